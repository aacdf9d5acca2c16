// Stand-in for the GDT ad SDK (not the real SDK): what this library calls, and nothing more.
package com.qq.e.ads.nativ;

import android.view.View;

/** One native ad. The views it was told were exposed and clicked are kept for the caller. */
public class NativeADDataRef {

    private final String mIconUrl, mTitle, mDesc, mImgUrl;
    public View exposedView, clickedView;

    public NativeADDataRef(String iconUrl, String title, String desc, String imgUrl) {
        mIconUrl = iconUrl;
        mTitle = title;
        mDesc = desc;
        mImgUrl = imgUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    /**
     * Here both only record the view; the real SDK reports them to its servers.
     */
    public void onExposured(View view) {
        exposedView = view;
    }

    public void onClicked(View view) {
        clickedView = view;
    }
}
