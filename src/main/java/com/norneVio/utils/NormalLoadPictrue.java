/*
 * Fetches a picture over HTTP on a new thread for each call and decodes it into a Bitmap. It
 * passes the result or a failure to the listener through a handler on the main looper. A non-200
 * answer, an undecodable body or any exception all become onFail, so the listener hears exactly
 * one of its two calls.
 */
package com.norneVio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads and decodes a picture off the main thread, and answers on the main thread.
 */
public class NormalLoadPictrue {

    public interface PicLoadListener {
        void onLoaded(Bitmap bitmap);

        void onFail();
    }

    public void getPicture(final String url, final PicLoadListener listener) {
        // Bound to the main looper, so the listener runs on the main thread whichever thread
        // called getPicture.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any other status code leaves the bitmap null.
                    if (connection.getResponseCode() == 200) {
                        InputStream is = connection.getInputStream();
                        // decodeStream returns null for data it cannot decode, which also ends in
                        // onFail.
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e("NormalLoadPictrue", "download fail " + url, e);
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is called without a null check, so callers must pass one.
                        if (result != null) {
                            listener.onLoaded(result);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }
}
