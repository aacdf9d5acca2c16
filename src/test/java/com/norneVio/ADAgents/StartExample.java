/*
 * Runs four ad flows of the library in one Robolectric run, against the SDK stubs and the local
 * AdWebServer: a Headline native splash, a TuiA interstitial, a TuiA reward video and a GDT native
 * interstitial. The stubs are filled, and the check-URL property, host icon and ANDROID_ID are
 * set, before any flow runs, since the flows read them. Each step prints the ADParam status and
 * what the views show rather than asserting anything.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.SplashManager;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import adweb.AdWebServer;

/**
 * The host app's part, under Robolectric: the README's start command runs it. It is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static void say(String step, Object what) {
        System.out.println(step + ": " + what);
    }

    /**
     * Prints each message logged under the ADManager tag, then clears all of ShadowLog, so the
     * next call prints only what was logged after this one.
     */
    private static void statistics() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADManager")) {
            say("  statistic", item.msg);
        }
        ShadowLog.clear();
    }

    @Test
    public void run() throws Exception {
        AdWebServer web = AdTestSupport.web();
        // Set before any TuiA call; TuiAAgentTest shows that an unreachable address here makes the
        // reward video fail.
        System.setProperty("tuia.check.url", web.url("/pushTrackCheck"));
        // The splash code ID answers one ad with one picture; a code ID nothing was put in for
        // would answer an empty list.
        TTAdSdk.putAds("splash-code", Collections.singletonList(new TTNativeAd(web.url("/pic/ic_launcher.png"))));
        NativeADDataRef gdtAd = new NativeADDataRef(web.url("/pic/gdt_logo.png"), "A game", "Play it now", web.url("/pic/ic_launcher.png"));
        NativeAD.putAds("gdt-position", gdtAd);
        Activity host = Robolectric.setupActivity(Activity.class);
        Shadows.shadowOf(host.getPackageManager()).setApplicationIcon(host.getPackageName(),
                host.getDrawable(com.norneVio.GDT.R.drawable.ic_launcher));
        // TuiAAgentTest shows the video page URL ends with this ID as device_id, so the visit at
        // the video step records it as a visitor for the reward check.
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "example-android-id");

        // 1. native splash
        final ADParam splashParam = new ADParam(1, "splash-code");
        SplashManager.getInstance().openSplash(host, HeadlineNativeSplashActivity.class, splashParam, "headline-app");
        // Robolectric only records the intent the host started, so the splash activity is built
        // and set up from that intent here.
        final HeadlineNativeSplashActivity splash = Robolectric.buildActivity(HeadlineNativeSplashActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        // The picture comes over HTTP from the local server, so the drawable appears later, not
        // right after setup.
        AdTestSupport.waitFor(() -> splash.imgVertical.getDrawable() != null);
        say("splash shown", "picture " + splash.imgVertical.getDrawable().getIntrinsicWidth() + "px, check button "
                + (splash.imgCheck.getVisibility() == View.VISIBLE) + ", label '" + splash.appName.getText()
                + "', countdown '" + splash.count_down_view.getText() + "', status " + splashParam.getStatus());
        splash.rootContanier.performClick();
        say("splash tapped", splashParam.getStatus());
        statistics();
        // Advances the main looper six seconds, running what the countdown posted in that span,
        // without real waiting.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        say("splash countdown over", "finishing " + splash.isFinishing() + ", status " + splashParam.getStatus());

        // 2. TuiA interstitial
        TuiAAgent tuia = new TuiAAgent();
        tuia.init(host);
        tuia.loadAdSource(new ADSourceParam("tuia-app", "tuia-key"));
        ADParam plaque = new ADParam(2, "tuia-plaque");
        tuia.loadIntersitial(plaque);
        say("TuiA interstitial load", plaque.getStatus());
        tuia.openIntersitial(plaque);
        say("TuiA interstitial open", plaque.getStatus() + ", overlay shown " + (tuia.mADLayout.getVisibility() == View.VISIBLE));
        tuia.ADCloseButton.performClick();
        say("TuiA interstitial close button", plaque.getStatus() + ", overlay shown " + (tuia.mADLayout.getVisibility() == View.VISIBLE));

        // 3. TuiA reward video
        final ADParam video = new ADParam(3, web.url("/tuia/video?appKey=tuia-key"));
        tuia.loadVideo(video);
        say("TuiA video load", video.getStatus());
        tuia.openVideo(video);
        // The dialog's content holds one layout: child 0 is the WebView, child 1 the control
        // clicked below to close it.
        ViewGroup layout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView fetches nothing, so the page is opened by hand next; without that
        // visit the server never records the device and the check answers ret 0.
        String page = Shadows.shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl();
        say("TuiA video dialog", page);
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        say("TuiA video page visited", "HTTP " + connection.getResponseCode());
        connection.disconnect();
        layout.getChildAt(1).performClick();
        // The reward check finishes after the close, so the step waits for either outcome.
        AdTestSupport.waitFor(() -> video.getStatus() == ADParam.Status.OPEN_SUCCESS || video.getStatus() == ADParam.Status.OPEN_FAIL);
        say("TuiA video closed, reward checked", video.getStatus());
        statistics();

        // 4. GDT native interstitial
        GDTNativeAgent gdt = new GDTNativeAgent();
        gdt.init(host);
        gdt.loadAdSource(new ADSourceParam("gdt-app", ""));
        final ADParam gdtParam = new ADParam(4, "gdt-position");
        gdt.loadIntersitial(gdtParam);
        AdTestSupport.waitFor(() -> gdtParam.getStatus() != ADParam.Status.NONE);
        say("GDT load", gdtParam.getStatus());
        gdt.openIntersitial(gdtParam);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // exposedView is set only by the stub's onExposured, so a non-null value shows the agent
        // reported the exposure when opening.
        say("GDT open", gdtParam.getStatus() + ", dialog shown " + dialog.isShowing() + ", exposure recorded " + (gdtAd.exposedView != null));
        gdtAd.exposedView.performClick();
        say("GDT tapped", "click recorded " + (gdtAd.clickedView != null));
        statistics();
        ((ViewGroup) gdtAd.exposedView.getParent()).getChildAt(1).performClick();
        say("GDT close button", gdtParam.getStatus() + ", dialog shown " + dialog.isShowing());
    }
}
