/*
 * Reads the param and app ID that SplashManager.openSplash left when the activity is created, and
 * gives subclasses helpers for each splash outcome. Skipping and timing out both go back through
 * SplashManager, which marks the param closed. A load error marks the param failed and finishes
 * directly.
 */
package com.norneVio;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * A splash activity that SplashManager opens. It takes the param and app ID that SplashManager was
 * given, and reports what the splash does.
 */
public class BaseSplashAgent extends Activity {

    public static final String TAG = "SplashAgent";

    protected ADParam mADParam;
    protected String mAppId;
    protected String mCodeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // openSplash must have run before this activity starts, and a later openSplash replaces
        // what this reads.
        mADParam = SplashManager.getInstance().mADParam;
        mAppId = SplashManager.getInstance().mAppId;
        // A missing param leaves the code null, which checkIDValid rejects.
        mCodeId = mADParam == null ? null : mADParam.getCode();
    }

    protected boolean checkIDValid() {
        return !TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mCodeId);
    }

    protected void showAD(ADParam adParam) {
        adParam.openSuccess();
    }

    protected void clickedAD(ADParam adParam) {
        ADManager.getInstance().onADTJ(adParam, 2, 1);
    }

    protected void skipAD(ADParam adParam) {
        leave();
    }

    protected void timeOver(ADParam adParam) {
        leave();
    }

    protected void loadError(ADParam adParam) {
        adParam.setStatusLoadFail();
        // Finishing without onEnterMainActivity keeps the LOAD_FAIL status instead of turning it
        // into CLOSED.
        finish();
    }

    private void leave() {
        SplashManager.getInstance().onEnterMainActivity(this);
        finish();
    }
}
