/*
 * Defines the calls every ad network agent must answer, covering interstitial, splash, video,
 * banner and offer-wall ads. All of them share the activity that init sets. Each call reports back
 * by changing the given ADParam's status, not by returning a value. ADAgentRecord gives an agent a
 * private SharedPreferences file for its own records.
 */
package com.norneVio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * One ad network. The host app calls init, then loadAdSource, then the load and open calls with
 * an ADParam whose status tells it what happened.
 */
public abstract class BaseADAgent {

    /**
     * Null until init runs, so subclasses that override init must call super.init before they use
     * it.
     */
    protected Activity mActivity;

    public boolean init(Activity act) {
        mActivity = act;
        return true;
    }

    protected void onInitFinish() {
        Log.i("BaseADAgent", getAgentName() + " init finish");
    }

    public abstract String getAgentName();

    public abstract void loadAdSource(ADSourceParam adSource);

    public abstract void loadIntersitial(ADParam adParam);

    public abstract void openIntersitial(ADParam adParam);

    public abstract void closeIntersitial(ADParam adParam);

    public abstract void loadSplash(ADParam adParam);

    public abstract void openSplash(ADParam adParam);

    public abstract void loadVideo(ADParam adParam);

    public abstract void openVideo(ADParam adParam);

    public abstract void closeVideo(ADParam adParam);

    public abstract void loadBanner(ADParam adParam);

    public abstract void openBanner(ADParam adParam);

    public abstract void closeBanner(ADParam adParam);

    public abstract void loadOfferWall(ADParam adParam);

    public abstract void openOfferWall(ADParam adParam);

    /**
     * An agent's own records, kept in the SharedPreferences file it names.
     */
    public static class ADAgentRecord {

        protected final SharedPreferences mPrefs;

        public ADAgentRecord(Context context, String prefsName) {
            // Agents that pass the same prefsName share one file.
            mPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }
}
