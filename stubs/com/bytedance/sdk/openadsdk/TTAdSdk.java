// Stand-in for the Headline ad SDK (not the real SDK): what this library calls, and nothing more.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry. Its ads are what the caller put in for a code ID with putAds or putError; a
 * code ID with nothing put in answers an empty list.
 */
public class TTAdSdk {

    static final Map<String, List<TTNativeAd>> sAds = new HashMap<>();
    static final Map<String, String> sErrors = new HashMap<>();
    private static TTAdManager sManager;

    /**
     * Context and app ID are ignored here; the real SDK sets itself up for that app ID.
     */
    public static void init(Context context, String appId) {
        sManager = new TTAdManager();
    }

    /** Null until init. */
    public static TTAdManager getAdManager() {
        return sManager;
    }

    public static void putAds(String codeId, List<TTNativeAd> ads) {
        sErrors.remove(codeId);
        sAds.put(codeId, ads);
    }

    public static void putError(String codeId, String message) {
        sErrors.put(codeId, message);
    }
}
