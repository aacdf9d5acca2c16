/*
 * Reads and writes TuiA's open counts and last-open times in one private SharedPreferences file.
 * Each getInstance call builds a new wrapper over that same file, so all instances see the same
 * values.
 */
package com.norneVio.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * TuiA's daily open counts and last-open times, kept in SharedPreferences so that a day's limit
 * holds across restarts. The boolean picks the video (true) or the interstitial (false).
 */
public class TuiAUtils {

    private final SharedPreferences mPrefs;

    private TuiAUtils(Context context) {
        mPrefs = context.getSharedPreferences("TuiAUtils", Context.MODE_PRIVATE);
    }

    public static TuiAUtils getInstance(Context context) {
        return new TuiAUtils(context);
    }

    public long getTime(boolean video) {
        // Unset times and counts read as 0.
        return mPrefs.getLong(video ? "videoTime" : "plaqueTime", 0);
    }

    public void setTime(boolean video, long time) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        mPrefs.edit().putLong(video ? "videoTime" : "plaqueTime", time).apply();
    }

    public int getPlaqueOpenCount() {
        return mPrefs.getInt("plaqueOpenCount", 0);
    }

    public void setPlaqueOpenCount(int count) {
        mPrefs.edit().putInt("plaqueOpenCount", count).apply();
    }

    public int getVideoOpenCount() {
        return mPrefs.getInt("videoOpenCount", 0);
    }

    public void setVideoOpenCount(int count) {
        mPrefs.edit().putInt("videoOpenCount", count).apply();
    }
}
