/*
 * Tests TuiAAgent on a Robolectric activity against the stub SDK and the local web server reached
 * through AdTestSupport. startAgent points the reward check at that server and sets a per-test
 * ANDROID_ID before init and loadAdSource. The interstitial tests cover both close controls, a
 * missing app ID and the three-opens-a-day limit. The video tests cover a visited page, an
 * unvisited one and an unreachable check server.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.Utils.TuiAUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class TuiAAgentTest {

    static int devices;
    /**
     * JUnit makes a new instance per test, so the static counter gives each test its own ID, such
     * as android-1 then android-2, and a visitor recorded in an earlier test cannot pass this
     * test's check.
     */
    String androidId = "android-" + ++devices;
    Activity host;
    TuiAAgent agent;

    @Before
    public void startAgent() throws Exception {
        System.setProperty("tuia.check.url", AdTestSupport.url("/pushTrackCheck"));
        host = Robolectric.setupActivity(Activity.class);
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        agent = new TuiAAgent();
        agent.init(host);
        agent.loadAdSource(new ADSourceParam("app", "key"));
    }

    /**
     * Asserts LOAD_SUCCESS before opening, so a refused load stops the test here instead of
     * surfacing as an open failure.
     */
    private ADParam loadAndOpen(int id) {
        ADParam param = new ADParam(id, "plaque");
        agent.loadIntersitial(param);
        assertEquals(ADParam.Status.LOAD_SUCCESS, param.getStatus());
        agent.openIntersitial(param);
        return param;
    }

    @Test
    public void interstitialOpensAndCloses() {
        ADParam param = loadAndOpen(1);
        assertEquals(ADParam.Status.OPEN_SUCCESS, param.getStatus());
        assertEquals(View.VISIBLE, agent.mADLayout.getVisibility());
        assertEquals(View.VISIBLE, agent.ADCloseButton.getVisibility());
        assertEquals(1, TuiAUtils.getInstance(host).getPlaqueOpenCount());
        agent.ADCloseButton.performClick();
        assertEquals(ADParam.Status.CLOSED, param.getStatus());
        assertEquals(View.GONE, agent.mADLayout.getVisibility());

        // the SDK's own close control, inside its ad view
        ADParam again = loadAndOpen(2);
        // mADLayout's child 0 is the container given to the SDK's Ad.init; its child 0 is the ad
        // view, whose child 1 is the stub's Close button after the text.
        ViewGroup adView = (ViewGroup) ((ViewGroup) agent.mADLayout.getChildAt(0)).getChildAt(0);
        // That button calls the agent's callback close(), which must set CLOSED and hide the
        // agent's own close button too.
        adView.getChildAt(1).performClick();
        assertEquals(ADParam.Status.CLOSED, again.getStatus());
        assertEquals(View.GONE, agent.ADCloseButton.getVisibility());
    }

    @Test
    public void interstitialWithoutAnAppIdFails() {
        agent.loadAdSource(new ADSourceParam("", "key"));
        ADParam param = new ADParam(5, "plaque");
        agent.loadIntersitial(param);
        agent.openIntersitial(param);
        assertEquals(ADParam.Status.OPEN_FAIL, param.getStatus());
    }

    @Test
    public void interstitialOpensThreeTimesADayAndResetsNextDay() {
        for (int i = 0; i < 3; i++) {
            assertEquals(ADParam.Status.OPEN_SUCCESS, loadAndOpen(i).getStatus());
        }
        ADParam fourth = new ADParam(4, "plaque");
        agent.loadIntersitial(fourth);
        assertEquals(ADParam.Status.LOAD_FAIL, fourth.getStatus());

        // Moving the stored time back 24 hours makes the next load count as a new day, so it opens
        // and the count restarts at 1 instead of reaching 4.
        TuiAUtils.getInstance(host).setTime(false, System.currentTimeMillis() - 24 * 3600 * 1000L);
        assertEquals(ADParam.Status.OPEN_SUCCESS, loadAndOpen(5).getStatus());
        assertEquals(1, TuiAUtils.getInstance(host).getPlaqueOpenCount());
    }

    /** Loads and opens a video, visiting its page when visit is set, then closes the dialog. */
    private ADParam watchVideo(boolean visit) throws Exception {
        final ADParam param = new ADParam(7, AdTestSupport.url("/tuia/video?appKey=key"));
        agent.loadVideo(param);
        assertEquals(ADParam.Status.LOAD_SUCCESS, param.getStatus());
        agent.openVideo(param);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        String page = Shadows.shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl();
        // The page is the code plus this test's ANDROID_ID, for example
        // .../tuia/video?appKey=key&device_id=android-3.
        assertEquals(param.getCode() + "&device_id=" + androidId, page);
        // Robolectric's WebView fetches nothing, so this visit is what makes the server record the
        // device ID that /pushTrackCheck looks for.
        if (visit) {
            HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
            assertEquals(200, connection.getResponseCode());
            connection.disconnect();
        }
        layout.getChildAt(1).performClick();
        // Waits for a status ordered at or after OPEN_SUCCESS other than CLOSED, so passing
        // through CLOSED does not end the wait before the check decides.
        AdTestSupport.waitFor(() -> param.getStatus().compareTo(ADParam.Status.OPEN_SUCCESS) >= 0
                && param.getStatus() != ADParam.Status.CLOSED);
        return param;
    }

    @Test
    public void rewardVideoIsCheckedOnCloseOnceADay() throws Exception {
        assertEquals(ADParam.Status.OPEN_SUCCESS, watchVideo(true).getStatus());
        assertTrue(AdTestSupport.logged("type=1 result=1"));

        ADParam second = new ADParam(8, AdTestSupport.url("/tuia/video?appKey=key"));
        agent.loadVideo(second);
        // After one checked reward, a second video load on the same day is refused.
        assertEquals(ADParam.Status.LOAD_FAIL, second.getStatus());
    }

    @Test
    public void rewardVideoFailsWithoutAVisit() throws Exception {
        // Without a visit the server answers ret 0 for this device, so the check fails.
        assertEquals(ADParam.Status.OPEN_FAIL, watchVideo(false).getStatus());
    }

    @Test
    public void rewardVideoFailsWhenTheCheckServerIsDown() throws Exception {
        System.setProperty("tuia.check.url", "http://127.0.0.1:1/pushTrackCheck");
        assertEquals(ADParam.Status.OPEN_FAIL, watchVideo(true).getStatus());
    }
}
