/*
 * Holds one process-wide instance that starts the Headline SDK on its first init call and ignores
 * later calls, whatever app ID they pass.
 */
package com.norneVio.ADAgents;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Initialises the Headline SDK once for the process.
 */
public class ADHeadLineAPI {

    private static final ADHeadLineAPI sInstance = new ADHeadLineAPI();
    private boolean mInited = false;

    public static ADHeadLineAPI getInstance() {
        return sInstance;
    }

    public void init(Context context, String appId) {
        if (!mInited) {
            // Passing the application context keeps the SDK from holding on to the calling
            // activity.
            TTAdSdk.init(context.getApplicationContext(), appId);
            mInited = true;
        }
    }
}
