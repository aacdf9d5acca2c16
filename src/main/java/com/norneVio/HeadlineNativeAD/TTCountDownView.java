/*
 * Counts down on the view's own message queue from the moment it is attached, redraws the seconds
 * left each second, and tells a listener when counting starts and ends.
 */
package com.norneVio.HeadlineNativeAD;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The splash countdown. Once shown it counts down by itself from COUNT seconds, showing the
 * seconds left and that a tap skips.
 */
public class TTCountDownView extends TextView {

    public static final int COUNT = 5;

    public interface CountDownTimerListener {
        void onStartCount();

        void onFinishCount();
    }

    private CountDownTimerListener mListener;
    private int mLeft;

    /**
     * With COUNT 5 the view shows 5s on attach and 4s to 1s on the next four ticks; the fifth
     * tick, 5 seconds in, calls onFinishCount and posts no more.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mLeft--;
            if (mLeft > 0) {
                showLeft();
                postDelayed(this, 1000);
            } else if (mListener != null) {
                mListener.onFinishCount();
            }
        }
    };

    public TTCountDownView(Context context) {
        super(context);
    }

    public TTCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resetting on every attach restarts the count from COUNT if the view is attached again.
        mLeft = COUNT;
        showLeft();
        // The listener must be set before the view is attached, or it misses onStartCount.
        if (mListener != null) {
            mListener.onStartCount();
        }
        postDelayed(mTick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks, so a detached view never calls the listener.
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    private void showLeft() {
        setText(mLeft + "s  Skip");
    }
}
