/*
 * Holds the placement state shared by every sticker kind: one matrix from content coordinates (0
 * to getWidth, 0 to getHeight) to view coordinates, flip flags, and visibility and lock flags.
 * Subclasses supply the content and its size. The mapping methods push corners, the centre or a
 * touch point through the matrix or its inverse. StickerView uses them to draw the border, place
 * icons and hit-test touches.
 */
package com.qualator.photocollage.col.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One item on a {@link StickerView}: content of getWidth() x getHeight() placed on the view by its
 * matrix.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    /**
     * Scratch buffer for getCurrentScale, reused so each call does not allocate.
     */
    private final float[] matrixValues = new float[9];
    private boolean flippedHorizontally;
    private boolean flippedVertically;
    private boolean show = true;
    private boolean locked;
    /**
     * Set by StickerView.addSticker; while it is null, invalidateView does nothing.
     */
    StickerView stickerView;

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    public abstract Sticker setAlpha(int alpha);

    /** Redraws the StickerView holding this sticker, if any. */
    protected void invalidateView() {
        if (stickerView != null) stickerView.invalidate();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        // Copies the values into the sticker's own matrix, so the caller may keep reusing the
        // Matrix it passed.
        this.matrix.set(matrix);
        return this;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setVisible(boolean visible) {
        setShow(visible);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    /** Mirrors the content about its own centre; 1 = horizontal, 2 = vertical. */
    public void flip(int direction) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (direction == 1) {
            // preScale acts in content coordinates, so the mirror is about the content's centre
            // whatever the current rotation or scale; a direction other than 1 or 2 does nothing.
            matrix.preScale(-1f, 1f, cx, cy);
            flippedHorizontally = !flippedHorizontally;
        } else if (direction == 2) {
            matrix.preScale(1f, -1f, cx, cy);
            flippedVertically = !flippedVertically;
        }
    }

    /** Corners in view coordinates: left-top, right-top, left-bottom, right-bottom (x, y pairs). */
    public float[] getMappedBoundPoints() {
        float w = getWidth(), h = getHeight();
        float[] points = {0, 0, w, 0, 0, h, w, h};
        // After the horizontal mirror, content point (w, 0) lands where (0, 0) did before, so
        // listing it first keeps points[0..1] on the on-screen left-top corner; the vertical case
        // swaps the top and bottom pairs the same way.
        if (flippedHorizontally) {
            points = new float[]{w, 0, 0, 0, w, h, 0, h};
        }
        if (flippedVertically) {
            points = new float[]{points[4], points[5], points[6], points[7], points[0], points[1], points[2], points[3]};
        }
        matrix.mapPoints(points);
        return points;
    }

    public RectF getMappedBound() {
        RectF bound = new RectF(0, 0, getWidth(), getHeight());
        // mapRect gives the axis-aligned box around the mapped corners, so a rotated sticker's
        // bound is larger than its content.
        matrix.mapRect(bound);
        return bound;
    }

    public PointF getMappedCenterPoint() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    public float getCurrentScale() {
        matrix.getValues(matrixValues);
        // Length of the mapped x unit vector, so rotation does not change it: scale 2 rotated 90
        // degrees has MSCALE_X 0 and MSKEW_Y 2, giving 2; a horizontal flip still gives a positive
        // value.
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    /** True when the view point (x, y) falls on the sticker's content rectangle. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to zero, counts as no hit; points
        // on the edges count as inside.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }
}
