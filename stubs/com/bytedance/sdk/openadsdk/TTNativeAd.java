// Stand-in for the Headline ad SDK (not the real SDK): what this library calls, and nothing more.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** One native ad with its pictures. */
public class TTNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    private final List<TTImage> mImages = new ArrayList<>();

    public TTNativeAd(String... imageUrls) {
        for (String url : imageUrls) {
            mImages.add(new TTImage(url));
        }
    }

    public List<TTImage> getImageList() {
        return mImages;
    }

    /**
     * A click on clickView is an ad click; the container's first showing is the ad's show, unless
     * its activity is leaving by then.
     */
    public void registerViewForInteraction(final ViewGroup container, View clickView, final AdInteractionListener listener) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, TTNativeAd.this);
            }
        });
        container.post(new Runnable() {
            @Override
            public void run() {
                if (!((Activity) container.getContext()).isFinishing()) {
                    listener.onAdShow(TTNativeAd.this);
                }
            }
        });
    }
}
