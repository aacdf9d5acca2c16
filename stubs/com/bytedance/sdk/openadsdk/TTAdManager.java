// Stand-in for the Headline ad SDK (not the real SDK): what this library calls, and nothing more.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
