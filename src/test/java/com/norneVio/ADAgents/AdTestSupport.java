/*
 * Gives the tests one shared web server for picture URLs, a check of ADManager's statistic log,
 * and a wait that keeps running the paused main looper until a condition holds.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.Callable;

import adweb.AdWebServer;

/** The web stand-in over the placeholder art, and a wait that runs the paused main looper. */
final class AdTestSupport {

    private static AdWebServer sWeb;

    static synchronized AdWebServer web() throws Exception {
        if (sWeb == null) {
            // The folder path is relative to the working directory, so the tests must run from the
            // module root.
            sWeb = new AdWebServer(new File("src/main/res/drawable"));
        }
        return sWeb;
    }

    /** The address of path on the web stand-in, started once for all tests. */
    static String url(String path) throws Exception {
        return web().url(path);
    }

    /** Whether a statistic holding text was recorded. */
    static boolean logged(String text) {
        // The tag must match ADManager.TAG.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADManager")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // Each round runs what is queued on the main looper, then sleeps 10 ms so download threads
        // can post their results; the loop gives up after 10 seconds.
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checking once more after the loop makes a timeout fail with "timed out" instead of
        // returning quietly.
        assertTrue("timed out", condition.call());
    }
}
