/*
 * Shows a full-screen splash built from one native ad. onCreate locks the orientation, inflates
 * the splash layout, checks the IDs, initializes the SDK and requests a native ad sized for the
 * current orientation. When ads arrive, the first ad's first image is downloaded into the portrait
 * or landscape view, and the whole root view is registered so that clicks and impressions go to
 * the base agent callbacks with mADParam. The countdown view reports time-out when it ends and a
 * skip when tapped, and enterMainActivity hands control back to the splash manager whenever ad
 * data or the picture is missing.
 */
package com.norneVio.ADAgents;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.R;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.norneVio.ADManager;
import com.norneVio.BaseSplashAgent;
import com.norneVio.HeadlineNativeAD.TTCountDownView;
import com.norneVio.SplashManager;
import com.norneVio.utils.NormalLoadPictrue;
import com.libVigame.VigameLoader;

import java.util.List;

public class HeadlineNativeSplashActivity extends BaseSplashAgent {

    TTCountDownView count_down_view;
    RelativeLayout rootContanier, tt_native_splash_bg;
    ImageView imgLandscape, imgVertical, imgCheck, imgAppIcon;
    TextView appName;
    private boolean isIn = false;
    /**
     * Cached in onCreate so that the later load and picture callbacks pick the same layout branch
     * that chose the ad size.
     */
    boolean screenPortrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation follows the loader's screen flag so the splash matches the game.
        screenPortrait = VigameLoader.isScreenPortrait();
        if (screenPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tt_native_splash);
        tt_native_splash_bg = findViewById(R.id.tt_native_splash_bg);
        rootContanier = findViewById(R.id.tt_root_view);
        count_down_view = findViewById(R.id.countDownView);
        imgLandscape = findViewById(R.id.img_landscape_big);
        imgVertical = findViewById(R.id.img_vertical_big);
        imgCheck = findViewById(R.id.img_check_immediately);
        imgAppIcon = findViewById(R.id.img_app_icon);
        appName = findViewById(R.id.tv_app_name);

        // The listener is attached before any ad request, so when the countdown finishes it
        // reports time-out with mADParam whatever the load outcome.
        count_down_view.setCountDownTimerListener(new TTCountDownView.CountDownTimerListener() {
            @Override
            public void onStartCount() {
                Log.d(TAG, "Start time Count");
            }

            @Override
            public void onFinishCount() {
                Log.d(TAG, "Countdown time finish");
                timeOver(mADParam);                // report that the ad time is over
            }
        });

        // Makes the countdown view act as the skip button.
        clickEvent();

        Log.i(TAG, "appId=" + mAppId + " codeId=" + mCodeId);
        // With invalid IDs the param is marked closed and onCreate returns before SDK init, so no
        // ad is requested.
        if (!checkIDValid()) {
            if (mADParam != null)
                mADParam.setStatusClosed();
            return;
        }

        // init AD SDK before creating the Ad
        ADHeadLineAPI.getInstance().init(this, mAppId);

        // Both slots request native ad type 2 with deep-link support; only the accepted image size
        // differs, 690x690 in portrait and 690x388 in landscape, which is about a 16:9
        // width-to-height ratio.
        AdSlot adSlot;
        if (screenPortrait) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 690)
                    .setNativeAdType(2)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(690, 388)
                    .setNativeAdType(2)
                    .build();
        }
        // create AD
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this);
        adNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load natvie splash Ad error.Msg=" + message);
                // A load error is passed to loadError rather than to enterMainActivity, so leaving
                // the splash is up to that handler.
                loadError(mADParam);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // A null or empty list, or a null first entry, counts as no ad: the splash is left
                // at once and no load success is reported.
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    Log.e(TAG, "Ad data is null");
                    enterMainActivity();
                    return;
                }
                Log.i(TAG, "natvie splash Ad load success");
                // Load success is reported only once a usable first ad exists.
                ADManager.getInstance().onADTJ(mADParam, 0, 1);

                TTNativeAd ttNativeAd = list.get(0);
                // Only the first image of the first ad is used; without an image URL no picture is
                // fetched and the placeholder background stays visible, but the root view is still
                // registered below.
                if (ttNativeAd.getImageList() != null && ttNativeAd.getImageList().size() > 0 && ttNativeAd.getImageList().get(0).getImageUrl() != null) {
                    new NormalLoadPictrue().getPicture(ttNativeAd.getImageList().get(0).getImageUrl(), new NormalLoadPictrue.PicLoadListener() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            // In portrait, the check button is shown and the icon and name come
                            // from this app's own package info.
                            if (screenPortrait) {
                                imgVertical.setImageBitmap(bitmap);
                                imgCheck.setVisibility(View.VISIBLE);
                                imgAppIcon.setImageBitmap(getAppIconBitmap());
                                appName.setText(getAppName());
                            } else {
                                imgLandscape.setImageBitmap(bitmap);
                            }
                            // The placeholder background is hidden only after a bitmap is in
                            // place.
                            tt_native_splash_bg.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFail() {
                            Log.e(TAG, "Ad picture is null");
                            // A failed picture download leaves the splash.
                            enterMainActivity();
                        }
                    });
                }

                // The root container is both the container and the clickable view, so a tap
                // anywhere on the splash counts as a click; both click kinds report clickedAD.
                ttNativeAd.registerViewForInteraction(rootContanier, rootContanier, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        clickedAD(mADParam);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        clickedAD(mADParam);
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        // An impression is reported on the SDK's show callback, not when the image
                        // finishes loading.
                        showAD(mADParam);
                    }
                });
            }
        });

        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }

        }
    };

    /**
     * The splash manager is notified before finish() ends this activity.
     */
    final void enterMainActivity() {
        SplashManager.getInstance().onEnterMainActivity(HeadlineNativeSplashActivity.this);
        finish();
    }

    /**
     * A tap on the countdown only reports skipAD with mADParam; this method does not finish the
     * activity itself.
     */
    public void clickEvent() {
        count_down_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAD(mADParam);
            }
        });
    }

    /**
     * Looks up this app's ApplicationInfo and returns its icon as a bitmap; the cast needs the
     * icon drawable to be a BitmapDrawable, otherwise a ClassCastException is thrown.
     */
    final Bitmap getAppIconBitmap() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        Drawable iconDrawable = packageManager.getApplicationIcon(applicationInfo);
        BitmapDrawable bmpDrawable = (BitmapDrawable) iconDrawable;
        return bmpDrawable.getBitmap();
    }


    /**
     * Uses the same package lookup as getAppIconBitmap and returns the application label as a
     * string.
     */
    final String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }
}
