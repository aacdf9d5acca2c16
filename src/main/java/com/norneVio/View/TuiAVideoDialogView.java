/*
 * Shows a URL in a full-screen dialog whose WebView fills the screen, with a close button at the
 * upper right. showAD opens the dialog, starts the load and reports the ad as presented at once.
 * The WebView later reports the page as loaded or failed. Any dismissal, by the button or
 * otherwise, reports the ad as closed. Callbacks go to the listener only if one is set, so
 * setAdListener must come before showAD to hear them all.
 */
package com.norneVio.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * A full-screen dialog that shows TuiA's video page in a WebView, with a close button.
 */
public class TuiAVideoDialogView extends Dialog {

    public interface DialogVideoADListener {
        void onADClosed(TuiAVideoDialogView videoAdView);

        void onADPresent(TuiAVideoDialogView videoAdView);

        void onADLoaded(TuiAVideoDialogView videoAdView);

        void onADError(TuiAVideoDialogView videoAdView, int error, String message);

        void onADClicked(TuiAVideoDialogView videoAdView);
    }

    private DialogVideoADListener mListener;
    private final WebView mWebView;

    public TuiAVideoDialogView(Context context) {
        // This theme removes the title bar and fills the screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout layout = new FrameLayout(context);
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (mListener != null) {
                    mListener.onADLoaded(TuiAVideoDialogView.this);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mListener != null) {
                    mListener.onADError(TuiAVideoDialogView.this, errorCode, description);
                }
            }
        });
        layout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here also reaches the dismiss listener, which reports onADClosed.
                dismiss();
            }
        });
        // Added after the WebView, so the button draws above it.
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(layout);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onADClosed(TuiAVideoDialogView.this);
                }
            }
        });
    }

    public void setAdListener(DialogVideoADListener listener) {
        mListener = listener;
    }

    public void showAD(String url) {
        // The dialog is shown before the load starts, and onADPresent is called without waiting
        // for the page.
        show();
        mWebView.loadUrl(url);
        if (mListener != null) {
            mListener.onADPresent(this);
        }
    }
}
