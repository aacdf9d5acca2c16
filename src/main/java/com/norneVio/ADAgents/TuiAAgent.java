/*
 * Adapts an ad source to the common agent interface, serving interstitials through the SDK's Ad
 * view and rewarded videos through a web dialog. loadAdSource stores the app ID, key and device
 * identifiers that later loads depend on, so it has to run first. Each format has a per-day cap
 * kept through TuiAUtils: interstitials stop after three opens on the same calendar day and videos
 * after one, and the count resets when the stored last-open day is earlier than today. A video
 * counts as rewarded only after its dialog closes and a GET to the check URL answers ret 1.
 * Banner, splash and offer-wall calls do nothing.
 */
package com.norneVio.ADAgents;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norneVio.ADManager;
import com.norneVio.ADManagerNative;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.Utils.TuiAUtils;
import com.norneVio.View.TuiAVideoDialogView;
import com.tuia.ad.Ad;
import com.tuia.ad.c;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiAAgent extends BaseADAgent {

    public static final String AGENTNAME = "TuiA";
    public static final String TAG = "TuiAAgent";
    private int clickLimit;

    @Override
    public boolean init(Activity act) {
        super.init(act);

        mADRecord = new ADAgentRecord(act, "ADPrefsFileTuiA");

        // Nothing is loaded asynchronously, so init finishes at once and always returns true.
        onInitFinish();
        return true;
    }

    /**
     * These stay empty until loadAdSource runs; while mAppid is empty, every interstitial load
     * fails.
     */
    String appkey = "";
    String mAppid = "";
    String deviceId = "";
    String androidId = "";
    RelativeLayout mADLayout;
    Button ADCloseButton;

    @Override
    public void loadAdSource(ADSourceParam adSource) {
        Log.e(TAG, "loadAdSource");
        mAppid = adSource.getAppId();
        appkey = adSource.getAppKey();
        // deviceId may be empty; checkOpenResult and openVideo then use androidId in its place.
        deviceId = getDeviceId(mActivity);
        androidId = getAndroidId(mActivity);
        clickLimit = ADManagerNative.getClickLimitNum();
    }

    private BaseADAgent.ADAgentRecord mADRecord;

    /**
     * Returns the telephony device ID only when READ_PHONE_STATE is granted, and an empty string
     * otherwise.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        String deviceId = "";
        // android.telephony.TelephonyManager.getDeviceId() requires READ_PHONE_STATE permission
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return tm.getDeviceId().toString();

        }
        return deviceId;
    }

    /**
     * Reads the ANDROID_ID value from secure settings, the fallback identifier when no device ID
     * is available.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private Ad ad;
    private ADParam loadADParam;

    @Override
    public void loadIntersitial(ADParam adParam) {
        Log.e(TAG, "loadIntersitial adParam.getid=" + adParam.getId());

        // The code is used only when the Ad is first created; later loads reuse that Ad, so their
        // codes have no effect.
        String code = adParam.getCode();
        // The SDK view and overlay are built once, on the first load with a non-empty app ID, and
        // later loads reuse them. With an empty app ID nothing is built and the load fails.
        if (mAppid.length() > 0) {
            if (ad == null) {
                ad = new Ad(appkey, code, deviceId);


                // The overlay is a RelativeLayout holding a white LinearLayout for the SDK to
                // render into, with the close button added after it so it sits on top.
                mADLayout = new RelativeLayout(mActivity);
                LinearLayout linearLayout = new LinearLayout(mActivity);
                linearLayout.setBackgroundColor(mActivity.getResources().getColor(android.R.color.white));


                ADCloseButton = new Button(mActivity);
                // The close icon is looked up by name among the framework drawables; if the name
                // is absent getIdentifier returns 0, and the button is left with no background.
                int resourceId = mActivity.getResources().getIdentifier("btn_close", "drawable", "android");
                ADCloseButton.setBackgroundResource(resourceId);
                ViewGroup.LayoutParams buttonLayout = new
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ADCloseButton.setLayoutParams(buttonLayout);


                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                mADLayout.setVisibility(View.GONE);
                ADCloseButton.setVisibility(View.GONE);
                // Hides the overlay and marks the most recently opened param closed; before any
                // open it does nothing.
                ADCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (openADParam != null) {
                            mADLayout.setVisibility(View.GONE);
                            ADCloseButton.setVisibility(View.GONE);
                            openADParam.setStatusClosed();
                            Log.e(TAG, "Closed openADParam.getid=" + openADParam.getId());
                        }
                    }
                });
                // The SDK's own close callback performs the same hide-and-close as the button.
                ad.setCallBack(new c() {
                    @Override
                    public void close() {
                        if (mADLayout != null) {
                            mADLayout.setVisibility(View.GONE);
                            ADCloseButton.setVisibility(View.GONE);
                            if (openADParam != null) {
                                openADParam.setStatusClosed();
                                Log.e(TAG, "AdCallBack openADParam.getid=" + openADParam.getId());
                            }
                        }
                    }
                });

                linearLayout.setLayoutParams(layoutParams);
                mADLayout.addView(linearLayout);
                mADLayout.addView(ADCloseButton);
                // The overlay is attached to the activity content but stays GONE until
                // openIntersitial makes it visible.
                mActivity.addContentView(mADLayout, layoutParams);
                // The SDK is given the container only after it is part of the overlay.
                ad.init(mActivity, linearLayout);


            }
        } else {
            adParam.setStatusLoadFail();
            return;
        }

        // The cap check compares zero-padded yyyy-MM-dd strings, which sort in calendar order: if
        // the last open was on today's day, compareTo gives 0 and three opens block the load; if
        // it was on an earlier day the result is negative and the count is reset to 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(new Date(System.currentTimeMillis()));
        String lastdate = format.format(new Date(TuiAUtils.getInstance(mActivity).getTime(false)));
        int openCount = TuiAUtils.getInstance(mActivity).getPlaqueOpenCount();
        int result = lastdate.compareTo(date);
        // A last-open day later than today also gives a non-negative result, so it is treated like
        // today.
        if (result >= 0) {
            if (openCount >= 3) {
                Log.d(TAG, "loadIntersitial Fail, because TuiAPlaque can only show three times a day");
                adParam.setStatusLoadFail(); //广告加载失败
                return;
            }
        } else {
            Log.d(TAG, "resetPlaqueOpenCount");
            TuiAUtils.getInstance(mActivity).setPlaqueOpenCount(0);
        }
        Log.d(TAG, "openPlaqueCount = " + openCount);
        // Storing loadADParam is what allows openIntersitial to show; it is never cleared
        // afterwards.
        adParam.setStatusLoadSuccess();
        this.loadADParam = adParam;

    }

    ADParam openADParam;
    @Override
    public void openIntersitial(ADParam adParam) {
        Log.e(TAG, "openIntersitial adParam.getid=" + adParam.getId());
        // The count is checked again here because several opens can follow one successful load.
        if (loadADParam != null) {
            int openCount = TuiAUtils.getInstance(mActivity).getPlaqueOpenCount();
            if (openCount < 3) {
                Log.e(TAG, "openIntersitial success");
                // Shows the overlay, remembers the param for the close handlers, then stamps the
                // open time and raises the daily count.
                mADLayout.setVisibility(View.VISIBLE);
                ADCloseButton.setVisibility(View.VISIBLE);
                ad.show();
                openADParam = adParam;
                adParam.openSuccess();
                TuiAUtils.getInstance(mActivity).setTime(false, System.currentTimeMillis());
                openCount++;
                TuiAUtils.getInstance(mActivity).setPlaqueOpenCount(openCount);
            } else {
                Log.e(TAG, "openIntersitial fail");
                adParam.openFail();
            }
        } else {
            Log.e(TAG, "openIntersitial fail");
            adParam.openFail();
        }
    }

    @Override
    public void closeIntersitial(ADParam adParam) {
        Log.e(TAG, "closeIntersitial adParam.getid=" + adParam.getId());
    }


    @Override
    public void loadSplash(ADParam adParam) {

    }

    @Override
    public void openSplash(ADParam adParam) {

    }


    @Override
    public void loadVideo(final ADParam adParam) {
        // A new dialog is created on each load and stored under the param ID, replacing any
        // earlier dialog with the same ID.
        TuiAVideoDialogView videoAdDialog = new TuiAVideoDialogView(mActivity);

        videoAdDialog.setAdListener(new TuiAVideoDialogView.DialogVideoADListener() {

            @Override
            public void onADClosed(TuiAVideoDialogView videoAdView) { // 视频广告被关闭
                Log.d(TAG, "onADClosed");
                // Closing the dialog starts the server check that decides open success or failure;
                // the param is then marked closed and its dialog dropped from the map.
                checkOpenResult(adParam);
                adParam.setStatusClosed();
                mVideoAdMap.remove(adParam.getId());

            }

            @Override
            public void onADPresent(TuiAVideoDialogView videoAdView) { // 视频广告展示
            }

            @Override
            public void onADLoaded(TuiAVideoDialogView videoAdView) { // 广告被加载成功
            }

            @Override
            public void onADError(TuiAVideoDialogView videoAdView, int error, String message) {
                // 广告载入失败
            }

            @Override
            public void onADClicked(TuiAVideoDialogView videoAdView) {
                // 点击广告

            }
        });
        mVideoAdMap.put(adParam.getId(), videoAdDialog);

        // Same day check as for interstitials, but with a cap of one video per day, and no network
        // loading is needed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(new Date(System.currentTimeMillis()));
        String lastdate = format.format(new Date(TuiAUtils.getInstance(mActivity).getTime(true)));
        int openCount = TuiAUtils.getInstance(mActivity).getVideoOpenCount();
        int result = lastdate.compareTo(date);
        if (result >= 0) {
            if (openCount >= 1) {
                Log.d(TAG, "LoadRewardVideoAd Fail, because TuiAWebVideo can only show once a day");
                adParam.setStatusLoadFail(); //广告加载失败
                return;
            }
        } else {
            Log.d(TAG, "resetVideoOpenCount");
            TuiAUtils.getInstance(mActivity).setVideoOpenCount(0);
        }
        Log.d(TAG, "openVideoCount = " + openCount);
        Log.d(TAG, "LoadRewardVideoAd Success, because TuiAWebVideo do not need to load");
        adParam.setStatusLoadSuccess();

    }

    // for web video
    HashMap<Integer, TuiAVideoDialogView> mVideoAdMap = new HashMap<>();

    final void checkOpenResult(ADParam adParam) {

        // The base URL comes from the tuia.check.url system property, or the built-in default;
        // userId is the device ID, or the Android ID when the device ID is empty.
        String checkURL = System.getProperty("tuia.check.url", "https://ws.example/pushTrackCheck");
        checkURL = checkURL + "?userId=" + (deviceId.equals("") ? androidId : deviceId);
        Log.d(TAG, "CheckTask Url=" + checkURL);
        // The HTTP check runs in an AsyncTask so the network call stays off the UI thread.
        new CheckTask(adParam).execute(checkURL);

    }

    @Override
    public void openVideo(final ADParam adParam) {
        String videoDeviceId = "";
        if (deviceId.equals(""))
            videoDeviceId = androidId;
        else
            videoDeviceId = deviceId;
        // The code is used as a URL with "&device_id=" appended, so it is expected to already
        // carry a query string.
        String webUrl = adParam.getCode() + "&device_id=" + videoDeviceId;
        Log.d(TAG, "Open Video WebUrl:" + webUrl);
        TuiAVideoDialogView videoAdView = mVideoAdMap.get(adParam.getId());

        int openCount = TuiAUtils.getInstance(mActivity).getVideoOpenCount();
        // Needs the dialog stored by loadVideo and fewer than one open today; time and count are
        // recorded before showing, while openSuccess is left to CheckTask after the dialog closes.
        if (videoAdView != null && openCount < 1) {
            TuiAUtils.getInstance(mActivity).setTime(true, System.currentTimeMillis());
            openCount++;
            TuiAUtils.getInstance(mActivity).setVideoOpenCount(openCount);
            videoAdView.showAD(webUrl);
        } else {
            adParam.openFail(); //广告播放失败
        }
    }

    @Override
    public void closeVideo(ADParam adParam) {
        Log.d(TAG, "close video dialog");
    }


    @Override
    public String getAgentName() {
        return AGENTNAME;
    }


    /**
     * Calls the check URL and turns the server's ret field into the video's open result for
     * mAdParam.
     */
    class CheckTask extends AsyncTask<String, Void, Integer> {

        ADParam mAdParam;

        private CheckTask(ADParam adParam) {
            mAdParam = adParam;
        }

        @Override

        protected Integer doInBackground(String... params) {

            Log.d(TAG, "CheckTask Start");

            // ret stays 0 on a non-200 response, any network exception, or a missing or
            // non-numeric ret field, and every such case is reported as a failed open.
            int ret = 0;
            String strUrl = params[0];

            try {

                URL url = new URL(strUrl);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("GET");//传输类型

                connection.connect();//连接

                if (connection.getResponseCode() == 200) {//成功200

                    //获取返回值

                    InputStream is = connection.getInputStream();

                    StringBuilder sb = new StringBuilder();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                    String line = null;

                    while ((line = reader.readLine()) != null) {

                        // Lines are trimmed and joined without separators before the JSON is
                        // parsed.
                        sb.append(line.trim());

                    }
                    reader.close();
                    String jsonString = sb.toString();
                    Log.d(TAG, "CheckTask result json:" + jsonString);

                    try {
                        JSONObject jsonObj = new JSONObject(jsonString);
                        // getInt throws JSONException when "ret" is absent or not a number,
                        // leaving ret at 0.
                        ret = jsonObj.getInt("ret");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                }
                connection.disconnect();

            } catch (Exception e) {

                e.printStackTrace();

                Log.e("CheckTask", e.getMessage());

            }
            return ret;
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Only a ret of exactly 1 counts as rewarded: it reports onADTJ(mAdParam, 1, 1) and
            // openSuccess, and any other value reports onADTJ(mAdParam, 1, 0) and openFail.
            if (result == 1) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "reward video open success");
                        ADManager.getInstance().onADTJ(mAdParam, 1, 1);
                        mAdParam.openSuccess();
                    }
                });

            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "reward video open fail");
                        ADManager.getInstance().onADTJ(mAdParam, 1, 0);
                        mAdParam.openFail();
                    }
                });

            }

            Log.d(TAG, "CheckTask End");
        }
    }


    @Override
    public void closeBanner(ADParam adParam) {

    }


    @Override
    public void loadBanner(ADParam adParam) {

    }


    @Override
    public void loadOfferWall(ADParam adParam) {

    }


    @Override
    public void openBanner(ADParam adParam) {

    }


    @Override
    public void openOfferWall(ADParam adParam) {

    }

}
