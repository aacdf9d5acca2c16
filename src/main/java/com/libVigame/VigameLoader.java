/*
 * Tells the ad library whether the screen is portrait, judged from the system display metrics, so
 * a square screen counts as portrait.
 */
package com.libVigame;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The game's settings that the ad library reads.
 */
public class VigameLoader {

    /** Portrait unless the screen is wider than it is tall. */
    public static boolean isScreenPortrait() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels <= dm.heightPixels;
    }
}
