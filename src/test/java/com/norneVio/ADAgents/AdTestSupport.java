package com.norneVio.ADAgents;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.File;
import java.util.concurrent.Callable;

import adweb.AdWebServer;

/** The web stand-in over the placeholder art, and a wait that runs the paused main looper. */
final class AdTestSupport {

    static AdWebServer startWeb() throws Exception {
        return new AdWebServer(new File("src/main/res/drawable"));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
