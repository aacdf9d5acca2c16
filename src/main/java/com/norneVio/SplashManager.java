/*
 * Keeps the param and app ID of the latest splash request in one process-wide instance and starts
 * the splash activity, which reads them back in onCreate. When the splash ends,
 * onEnterMainActivity marks that param closed.
 */
package com.norneVio;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Opens a splash activity for the host app, and hears when the splash is over.
 */
public class SplashManager {

    public static final String TAG = "SplashManager";
    private static final SplashManager sInstance = new SplashManager();

    ADParam mADParam;
    /**
     * Package-private so BaseSplashAgent can read both; each openSplash overwrites them.
     */
    String mAppId;

    public static SplashManager getInstance() {
        return sInstance;
    }

    /**
     * Opens splashClass from the host app's activity. The param's code is the splash code ID.
     */
    public void openSplash(Activity activity, Class<? extends BaseSplashAgent> splashClass, ADParam adParam, String appId) {
        // Set before startActivity so they are in place when the new activity is created.
        mADParam = adParam;
        mAppId = appId;
        activity.startActivity(new Intent(activity, splashClass));
    }

    /**
     * The splash is over: the game goes on in its main activity.
     */
    public void onEnterMainActivity(Activity splash) {
        Log.i(TAG, "onEnterMainActivity from " + splash.getClass().getSimpleName());
        // Null when no splash has been opened.
        if (mADParam != null) {
            mADParam.setStatusClosed();
        }
    }
}
