/*
 * Opens HeadlineNativeSplashActivity the way the host app does, through SplashManager, with ads
 * registered in TTAdSdk under splash codes and pictures served by the test server. The tests check
 * what each outcome does to the param and the activity. A shown ad reports a load and an open, and
 * a click is recorded. Skipping or letting the countdown run out closes the param and finishes the
 * splash. An empty app ID closes without any request, an SDK error is a load failure, and no ad or
 * no picture just closes. A landscape test checks that the landscape image is used.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.norneVio.ADParam;
import com.norneVio.HeadlineNativeAD.TTCountDownView;
import com.norneVio.SplashManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HeadlineNativeSplashActivityTest {

    /** Opens the splash as the host app does, through SplashManager. */
    static HeadlineNativeSplashActivity open(ADParam param, String appId) {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Robolectric's package manager has no icons of its own: give it the manifest's icon.
        Shadows.shadowOf(host.getPackageManager()).setApplicationIcon(host.getPackageName(),
                host.getDrawable(com.norneVio.GDT.R.drawable.ic_launcher));
        // openSplash has to come first, because it stores the param and app ID that the activity
        // reads in onCreate.
        SplashManager.getInstance().openSplash(host, HeadlineNativeSplashActivity.class, param, appId);
        // The started intent is replayed through Robolectric, which takes the activity through
        // create, start and resume.
        return Robolectric.buildActivity(HeadlineNativeSplashActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
    }

    static void putAd(String code, String picture) throws Exception {
        // One ad per code, carrying only its picture URL.
        TTAdSdk.putAds(code, Collections.singletonList(new TTNativeAd(AdTestSupport.url("/pic/" + picture))));
    }

    @Test
    public void portraitShowsTheAdAndReports() throws Exception {
        putAd("splash-1", "ic_launcher.png");
        final ADParam param = new ADParam(1, "splash-1");
        final HeadlineNativeSplashActivity splash = open(param, "app");
        // The picture arrives from another thread, so the checks wait for it.
        AdTestSupport.waitFor(() -> splash.imgVertical.getDrawable() != null);

        assertEquals(View.VISIBLE, splash.imgCheck.getVisibility());
        assertTrue(splash.imgAppIcon.getDrawable() instanceof BitmapDrawable);
        assertEquals("norneVio", splash.appName.getText().toString());
        assertEquals(View.INVISIBLE, splash.tt_native_splash_bg.getVisibility());
        assertNull(splash.imgLandscape.getDrawable());
        // Type 0 with result 1 is a successful load statistic.
        assertTrue(AdTestSupport.logged("type=0 result=1"));
        assertEquals(ADParam.Status.OPEN_SUCCESS, param.getStatus());

        splash.rootContanier.performClick();
        assertTrue(AdTestSupport.logged("id=1 code=splash-1 type=2 result=1"));

        // Tapping the countdown skips, which goes through SplashManager and marks the param
        // closed.
        splash.count_down_view.performClick();
        assertEquals(ADParam.Status.CLOSED, param.getStatus());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void countdownEndLeavesTheSplash() throws Exception {
        putAd("splash-2", "ic_launcher.png");
        ADParam param = new ADParam(2, "splash-2");
        final HeadlineNativeSplashActivity splash = open(param, "app");
        AdTestSupport.waitFor(() -> splash.imgVertical.getDrawable() != null);
        assertEquals(ADParam.Status.OPEN_SUCCESS, param.getStatus());

        assertFalse(splash.isFinishing());
        // 5100 ms of looper time covers all five one-second ticks, and the last one ends the count
        // and leaves the splash.
        ShadowLooper.idleMainLooper(TTCountDownView.COUNT * 1000 + 100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        assertEquals(ADParam.Status.CLOSED, param.getStatus());
    }

    /**
     * The land qualifier gives a landscape configuration, in which the landscape image is filled
     * and the portrait image and the check image are not.
     */
    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheLandscapeImage() throws Exception {
        putAd("splash-3", "ic_launcher.png");
        final HeadlineNativeSplashActivity splash = open(new ADParam(3, "splash-3"), "app");
        AdTestSupport.waitFor(() -> splash.imgLandscape.getDrawable() != null);
        assertNull(splash.imgVertical.getDrawable());
        assertEquals(View.GONE, splash.imgCheck.getVisibility());
    }

    @Test
    public void invalidIdsCloseWithoutARequest() throws Exception {
        putAd("splash-4", "ic_launcher.png");
        ADParam param = new ADParam(4, "splash-4");
        // An empty app ID fails checkIDValid, so the splash closes at once without requesting an
        // ad.
        HeadlineNativeSplashActivity splash = open(param, "");
        assertEquals(ADParam.Status.CLOSED, param.getStatus());
        assertNull(splash.imgVertical.getDrawable());
        // No statistic mentions the code, which shows no request was made.
        assertFalse(AdTestSupport.logged("code=splash-4"));
    }

    @Test
    public void sdkErrorIsALoadFail() {
        TTAdSdk.putError("splash-5", "boom");
        ADParam param = new ADParam(5, "splash-5");
        HeadlineNativeSplashActivity splash = open(param, "app");
        // An SDK error ends as LOAD_FAIL rather than CLOSED, and the splash still finishes.
        assertEquals(ADParam.Status.LOAD_FAIL, param.getStatus());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noAdOrNoPictureLeavesTheSplash() throws Exception {
        ADParam noAd = new ADParam(6, "splash-6");
        // With no ad for the code, the splash finishes during setup and the param ends closed.
        assertTrue(open(noAd, "app").isFinishing());
        assertEquals(ADParam.Status.CLOSED, noAd.getStatus());

        putAd("splash-7", "missing.png");
        final ADParam noPicture = new ADParam(7, "splash-7");
        final HeadlineNativeSplashActivity splash = open(noPicture, "app");
        // A missing picture fails later on the download thread, so the test waits for the splash
        // to finish.
        AdTestSupport.waitFor(splash::isFinishing);
        assertEquals(ADParam.Status.CLOSED, noPicture.getStatus());
    }
}
