/*
 * Draws the ruler from a fractional position, while currentDegrees holds the rounded value that is
 * reported and printed. A drag moves position by one degree for every tickSpacing pixels and tells
 * the listener only when the rounded value changes. On release the ruler snaps back onto that
 * whole value.
 */
package com.qualator.photocollage.activity.editor.filterscolor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal dial: a ruler of one tick per degree that slides under a fixed centre mark. Dragging
 * moves the value inside the degree range and reports it through the ScrollingListener;
 * setCurrentDegrees moves it without a callback.
 */
public class DegreeSeekBar extends View {
    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(int degrees);

        void onScrollEnd();
    }

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels between neighbouring ticks: 8dp, so an 8dp drag changes the value by one degree.
     */
    private final float tickSpacing;
    private int minDegrees = -45;
    private int maxDegrees = 45;
    /**
     * Ruler offset in degrees, fractional while dragging and kept between minDegrees and
     * maxDegrees.
     */
    private float position;
    /**
     * The rounded position, which onScroll reports and the label shows.
     */
    private int currentDegrees;
    private float lastX;
    private ScrollingListener listener;

    public DegreeSeekBar(Context context) {
        this(context, null);
    }

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        tickSpacing = 8 * density;
        tickPaint.setColor(Color.GRAY);
        tickPaint.setStrokeWidth(density);
        centerPaint.setColor(Color.parseColor("#FF4081"));
        centerPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The bounds may come in either order. The current value is clamped again to fit the new
     * range, e.g. 30 with (20, -10) becomes 20, and no callback is made.
     */
    public void setDegreeRange(int min, int max) {
        minDegrees = Math.min(min, max);
        maxDegrees = Math.max(min, max);
        setCurrentDegrees(currentDegrees);
    }

    public void setCurrentDegrees(int degrees) {
        // Clamps the value, e.g. 60 in the default range becomes 45. Setting position too makes
        // the ruler jump straight to the value, without onScroll.
        currentDegrees = Math.max(minDegrees, Math.min(maxDegrees, degrees));
        position = currentDegrees;
        invalidate();
    }

    public int getCurrentDegrees() {
        return currentDegrees;
    }

    public void setScrollingListener(ScrollingListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Keeps a scrolling parent from taking the horizontal drag away from the dial.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onScrollStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left moves the ruler left, which brings higher values under the mark.
                position += (lastX - event.getX()) / tickSpacing;
                // Example at density 2 (spacing 16px): position 10, with the finger moving from
                // x=200 to x=168, gives 10 + 32/16 = 12, and the result is clamped at the range's
                // ends.
                position = Math.max(minDegrees, Math.min(maxDegrees, position));
                lastX = event.getX();
                // Because of the rounding, onScroll fires when position crosses a half degree:
                // 12.4 gives 12 and 12.5 gives 13.
                int degrees = Math.round(position);
                if (degrees != currentDegrees) {
                    currentDegrees = degrees;
                    if (listener != null) {
                        listener.onScroll(currentDegrees);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps the ruler onto the last whole value, so no fractional offset remains after
                // release.
                position = currentDegrees;
                invalidate();
                if (listener != null) {
                    listener.onScrollEnd();
                }
                return true;
            default:
                // Other actions, such as extra pointers, are consumed too, so the gesture stays
                // with this view.
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float bottom = getHeight() - getPaddingBottom();
        float tickTop = bottom - getHeight() / 3f;
        for (int d = minDegrees; d <= maxDegrees; d++) {
            // A tick's x is its distance in degrees from position times the spacing, so the degree
            // equal to position sits under the centre mark. Ticks that fall off the view are
            // skipped.
            float x = centerX + (d - position) * tickSpacing;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Every fifth degree gets a taller tick, negatives included, since -5 % 5 is 0.
            float top = d % 5 == 0 ? tickTop - getHeight() / 8f : tickTop;
            canvas.drawLine(x, top, x, bottom, tickPaint);
        }
        // The fixed centre mark is drawn after the ticks so it lies on top of them, and it reaches
        // higher than even the taller ticks.
        canvas.drawLine(centerX, tickTop - getHeight() / 6f, centerX, bottom, centerPaint);
        // The label's baseline sits one text size below the top padding.
        canvas.drawText(String.valueOf(currentDegrees), centerX, textPaint.getTextSize() + getPaddingTop(), textPaint);
    }
}
