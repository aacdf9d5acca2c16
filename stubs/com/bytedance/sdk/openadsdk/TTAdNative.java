// Stand-in for the Headline ad SDK (not the real SDK): what this library calls, and nothing more.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    /**
     * Calls back synchronously here; the real SDK answers after a network request.
     */
    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        String error = TTAdSdk.sErrors.get(slot.getCodeId());
        if (error != null) {
            listener.onError(-1, error);
            return;
        }
        List<TTNativeAd> ads = TTAdSdk.sAds.get(slot.getCodeId());
        listener.onNativeAdLoad(ads == null ? new ArrayList<TTNativeAd>() : ads);
    }
}
