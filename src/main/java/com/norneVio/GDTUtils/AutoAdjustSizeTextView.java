/*
 * Shrinks its text one pixel at a time after each layout until the text fits the content width,
 * and never grows it again.
 */
package com.norneVio.GDTUtils;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits its width.
 */
public class AutoAdjustSizeTextView extends TextView {

    public AutoAdjustSizeTextView(Context context) {
        super(context);
    }

    public AutoAdjustSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before the view has a width there is nothing to fit, so the size is left alone.
        if (textWidth <= 0) return;
        String content = getText().toString();
        // Trial sizes go on a copy, so the view's own paint changes only when the final size is
        // set.
        TextPaint paintCopy = new TextPaint(getPaint());
        float aimTextSize = paintCopy.getTextSize();
        // For example, text about 300px wide at 40px in a 250px space stops near 33px; 1px is the
        // smallest size.
        while (aimTextSize > 1 && paintCopy.measureText(content) > textWidth) {
            aimTextSize--;
            paintCopy.setTextSize(aimTextSize);
        }
        if (aimTextSize != getTextSize()) {
            // Setting the size only when it changed avoids relayouts that would call onLayout
            // again with the same result.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, aimTextSize);
        }
    }
}
