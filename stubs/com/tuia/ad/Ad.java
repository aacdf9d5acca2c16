// Stand-in for the TuiA ad SDK (not the real SDK): what this library calls, and nothing more.
package com.tuia.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** An interstitial: init puts its view, hidden, into the container, and show shows it. */
public class Ad {

    private final String mCode;
    private c mCallBack;
    private View mAdView;

    public Ad(String appKey, String code, String deviceId) {
        mCode = code;
    }

    public void setCallBack(c callBack) {
        mCallBack = callBack;
    }

    public void init(Activity activity, ViewGroup container) {
        LinearLayout adView = new LinearLayout(activity);
        adView.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText("TuiA ad " + mCode);
        text.setTextColor(Color.BLACK);
        adView.addView(text);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.close();
                }
            }
        });
        adView.addView(close);
        adView.setVisibility(View.GONE);
        container.addView(adView);
        mAdView = adView;
    }

    public void show() {
        mAdView.setVisibility(View.VISIBLE);
    }
}
