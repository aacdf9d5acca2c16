/*
 * Clips its drawing to a rounded rectangle whose corner radius is one sixth of its shorter side.
 */
package com.norneVio.GDTUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners.
 */
public class RoundImageView extends ImageView {

    private final Path mPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 120 by 90 view gets a 15px radius.
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        // The path is reused on each draw; without the reset the shapes would pile up.
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw makes the image itself take the rounded shape.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
