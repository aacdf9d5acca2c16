/*
 * Serves GDT native interstitials for the host app. loadAdSource stores the app ID,
 * loadIntersitial makes a NativePlaqueLoader for the param's code and keeps it under the param's
 * id, and openIntersitial and closeIntersitial find that loader again by id. The loader's
 * callbacks become status changes on the same ADParam, and a click also goes to ADManager as a
 * statistic. A closed ad is dropped from the map, so the id must be loaded again before it can
 * open. The other ad kinds are accepted and ignored.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.util.Log;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.GDTnativeAD.NativePlaqueLoader;

import java.util.HashMap;

/**
 * Agent for GDT native interstitials. Each load makes a NativePlaqueLoader, kept by the param's id.
 */
public class GDTNativeAgent extends BaseADAgent {

    public static final String AGENTNAME = "GDTNative";
    public static final String TAG = "GDTNativeAgent";

    /**
     * Stays empty until loadAdSource runs, so a load before then passes the empty string to the
     * loader.
     */
    String mAppid = "";
    /**
     * Keyed by ADParam id; loading the same id twice replaces the first loader.
     */
    HashMap<Integer, NativePlaqueLoader> mPlaqueMap = new HashMap<>();

    @Override
    public boolean init(Activity act) {
        super.init(act);
        onInitFinish();
        return true;
    }

    @Override
    public void loadAdSource(ADSourceParam adSource) {
        mAppid = adSource.getAppId();
    }

    @Override
    public void loadIntersitial(final ADParam adParam) {
        Log.d(TAG, "loadIntersitial adParam.getid=" + adParam.getId());
        NativePlaqueLoader loader = new NativePlaqueLoader(mActivity, mAppid, adParam.getCode());
        // Stored before loading starts, so an open issued while the load is still running finds
        // the loader and fails on isReady rather than on a missing entry.
        mPlaqueMap.put(adParam.getId(), loader);
        loader.loadInProcess(new NativePlaqueLoader.DialogADListener() {
            @Override
            public void onADLoaded(NativePlaqueLoader adObject) {
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onADError(NativePlaqueLoader adObject, int errorCode, String errorMessage) {
                Log.e(TAG, "load error " + errorCode + " " + errorMessage);
                adParam.setStatusLoadFail();
            }

            @Override
            public void onADPresent(NativePlaqueLoader adObject) {
                adParam.openSuccess();
            }

            @Override
            public void onADClicked(NativePlaqueLoader adObject) {
                // Type 2 with result 1 records a successful click.
                ADManager.getInstance().onADTJ(adParam, 2, 1);
            }

            @Override
            public void onADClosed(NativePlaqueLoader adObject) {
                adParam.setStatusClosed();
                // Dropping the entry means a later openIntersitial with this id calls openFail
                // until loadIntersitial runs again.
                mPlaqueMap.remove(adParam.getId());
            }
        });
    }

    @Override
    public void openIntersitial(ADParam adParam) {
        NativePlaqueLoader loader = mPlaqueMap.get(adParam.getId());
        // A missing entry means the id was never loaded or is already closed.
        if (loader != null && loader.isReady()) {
            loader.showAD();
        } else {
            adParam.openFail();
        }
    }

    @Override
    public void closeIntersitial(ADParam adParam) {
        NativePlaqueLoader loader = mPlaqueMap.get(adParam.getId());
        if (loader != null) {
            // The entry stays in the map here; only onADClosed removes it.
            loader.cancleAD();
        }
    }

    /**
     * Splash, video, banner and offer-wall calls do nothing in this agent and leave the param's
     * status as it was.
     */
    @Override
    public void loadSplash(ADParam adParam) {

    }

    @Override
    public void openSplash(ADParam adParam) {

    }

    @Override
    public void loadVideo(ADParam adParam) {

    }

    @Override
    public void openVideo(ADParam adParam) {

    }

    @Override
    public void closeVideo(ADParam adParam) {

    }

    @Override
    public String getAgentName() {
        return AGENTNAME;
    }

    @Override
    public void loadBanner(ADParam adParam) {

    }

    @Override
    public void openBanner(ADParam adParam) {

    }

    @Override
    public void closeBanner(ADParam adParam) {

    }

    @Override
    public void loadOfferWall(ADParam adParam) {

    }

    @Override
    public void openOfferWall(ADParam adParam) {

    }
}
