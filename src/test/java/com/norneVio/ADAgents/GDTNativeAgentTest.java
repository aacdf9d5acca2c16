/*
 * Drives GDTNativeAgent through its interstitial calls under Robolectric, with ads registered
 * under position codes in NativeAD and pictures fetched from the shared test server. The first
 * test loads an ad, opens it, clicks it, tries a second open and then closes it, checking the
 * param's status and the click statistic at each step. The second test covers a code with no ad
 * and an open issued while the picture is still loading. Waits go through AdTestSupport.waitFor
 * because the load and the pictures finish on other threads.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.GDTUtils.AutoAdjustSizeTextView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GDTNativeAgentTest {

    GDTNativeAgent agent;

    @Before
    public void startAgent() {
        // Each test gets a fresh host activity and agent, loaded with the app ID gdt-app.
        Activity host = Robolectric.setupActivity(Activity.class);
        agent = new GDTNativeAgent();
        agent.init(host);
        agent.loadAdSource(new ADSourceParam("gdt-app", ""));
    }

    private static NativeADDataRef putAd(String position, String picture) throws Exception {
        // The icon URL, title, description and picture URL given here are what the shown dialog is
        // expected to display.
        NativeADDataRef ad = new NativeADDataRef(AdTestSupport.url("/pic/gdt_logo.png"), "Title", "Description",
                AdTestSupport.url("/pic/" + picture));
        NativeAD.putAds(position, ad);
        return ad;
    }

    /**
     * Collects views depth first in child order, which fixes the order in which shown reads them.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /**
     * Each TextView adds its text and a space, and each ImageView with a drawable adds "image ",
     * so the expected string ends with a space.
     */
    private static String shown(Dialog dialog) {
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        StringBuilder sb = new StringBuilder();
        for (View view : views) {
            if (view instanceof TextView) sb.append(((TextView) view).getText()).append(' ');
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) sb.append("image ");
        }
        return sb.toString();
    }

    @Test
    public void interstitialLoadsShowsReportsAClickAndCloses() throws Exception {
        NativeADDataRef ad = putAd("pos-1", "ic_launcher.png");
        final ADParam param = new ADParam(1, "pos-1");
        agent.loadIntersitial(param);
        AdTestSupport.waitFor(() -> param.getStatus() == ADParam.Status.LOAD_SUCCESS);

        agent.openIntersitial(param);
        // The agent shows the ad in a dialog, so the latest dialog is the interstitial.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ADParam.Status.OPEN_SUCCESS, param.getStatus());
        assertNotNull(ad.exposedView);
        // icon, title, description, picture, logo, ad mark and close button
        AdTestSupport.waitFor(() -> shown(dialog).equals("image Title Description image image image image "));
        // the description gets the header's width beside the icon, so it can shrink to fit
        List<View> views = new ArrayList<>();
        collect(ad.exposedView, views);
        for (View view : views) {
            // A positive width means a fixed width was set, which AutoAdjustSizeTextView needs in
            // order to shrink its text.
            if (view instanceof AutoAdjustSizeTextView) assertTrue(view.getLayoutParams().width > 0);
        }

        ad.exposedView.performClick();
        assertEquals(ad.exposedView, ad.clickedView);
        assertTrue(AdTestSupport.logged("id=1 code=pos-1 type=2 result=1"));
        agent.openIntersitial(param); // a second open while it shows
        // Opening while the ad is already showing must fail.
        assertEquals(ADParam.Status.OPEN_FAIL, param.getStatus());

        ((ViewGroup) ad.exposedView.getParent()).getChildAt(1).performClick();
        // The click above hits the second child of the ad view's parent, which must dismiss the
        // dialog and mark the param closed.
        assertFalse(dialog.isShowing());
        assertEquals(ADParam.Status.CLOSED, param.getStatus());
    }

    @Test
    public void noAdOrNoPictureFailsTheLoadAndAnUnreadyAdFailsTheOpen() throws Exception {
        ADParam noAd = new ADParam(2, "pos-none");
        agent.loadIntersitial(noAd);
        // With nothing registered for the code, the load fails at once with no wait.
        assertEquals(ADParam.Status.LOAD_FAIL, noAd.getStatus());

        putAd("pos-404", "missing.png");
        final ADParam noPicture = new ADParam(3, "pos-404");
        agent.loadIntersitial(noPicture);
        // Opening before the picture has arrived fails; the load failure for the missing picture
        // comes later and overwrites OPEN_FAIL.
        agent.openIntersitial(noPicture);
        assertEquals(ADParam.Status.OPEN_FAIL, noPicture.getStatus());
        AdTestSupport.waitFor(() -> noPicture.getStatus() == ADParam.Status.LOAD_FAIL);
    }
}
