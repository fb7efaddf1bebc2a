/*
 * Clips the ImageView's usual drawing to a circle in the view's centre with radius half the
 * smaller side; a 200 by 120 view shows a circle of radius 60.
 */
package com.priralio.system.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cut to a circle (avatars, company logos).
 */
public class CircularImageNormal extends ImageView {

    private final Path mClip = new Path();

    public CircularImageNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on each draw so the circle follows size changes.
        mClip.reset();
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
