/*
 * Draws a spinning arc by redrawing itself each animation frame, moving the arc's start angle
 * forward every time. Its size is fixed at construction and does not follow the parent's measure
 * specs.
 */
package com.selvabex.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A spinner: a three-quarter ring in the given colour, turning while it is shown.
 */
public class YFYLoadingView extends View {

    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float startAngle = 0;

    public YFYLoadingView(Context context, int size, int color) {
        super(context);
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is one eighth of the size with a floor of 2 pixels: size 48 gives 6, and size
        // 8 gives 2.
        paint.setStrokeWidth(Math.max(2, size / 8f));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the ring inside the view; for size 48 and stroke 6
        // the oval runs from 3 to 45.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(oval, startAngle, 270, false, paint);
        // At 8 degrees per frame a full turn takes 45 frames, and the modulo keeps the angle
        // between 0 and 352.
        startAngle = (startAngle + 8) % 360;
        // The next frame is requested only while the view is shown, so the redraw loop ends once
        // it is hidden.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
