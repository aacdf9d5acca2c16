// Stand-in for the GDT ad SDK (not the real SDK): what this library calls, and nothing more.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Loads native ads for a position: the ads the caller put in for it with putAds. */
public class NativeAD {

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError adError);

        void onADStatusChanged(NativeADDataRef nativeADDataRef);

        void onADError(NativeADDataRef nativeADDataRef, AdError adError);
    }

    private static final Map<String, List<NativeADDataRef>> sAds = new HashMap<>();
    private final String mPositionId;
    private final NativeAdListener mListener;

    public NativeAD(Context context, String appId, String positionId, NativeAdListener listener) {
        mPositionId = positionId;
        mListener = listener;
    }

    public static void putAds(String positionId, NativeADDataRef... ads) {
        sAds.put(positionId, Arrays.asList(ads));
    }

    /**
     * Answers synchronously, on the caller's thread; the real SDK answers after a network request.
     */
    public void loadAD(int count) {
        List<NativeADDataRef> ads = sAds.get(mPositionId);
        if (ads == null || ads.isEmpty()) {
            mListener.onNoAD(new AdError(501, "no ad for position " + mPositionId));
        } else {
            mListener.onADLoaded(new ArrayList<>(ads.subList(0, Math.min(count, ads.size()))));
        }
    }
}
