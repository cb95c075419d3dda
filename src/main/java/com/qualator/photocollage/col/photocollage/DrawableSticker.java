/*
 * Draws a drawable under the sticker matrix, at a size taken from the drawable's intrinsic width
 * and height. realBounds caches that size as a rect at the origin, and setDrawable refreshes it so
 * that a drawable of another size is not squeezed into the old box.
 */
package com.qualator.photocollage.col.photocollage;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.qualator.photocollage.col.sticker.Sticker;

/**
 * A sticker showing a drawable at its intrinsic size, placed by the sticker matrix.
 */
public class DrawableSticker extends Sticker {
    private Drawable drawable;
    private final Rect realBounds;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // The drawable must be assigned first, because getWidth and getHeight read it; a drawable
        // with no intrinsic size reports -1 and yields an empty rect.
        this.realBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the sticker matrix from applying to anything drawn later on the
        // canvas.
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(realBounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public DrawableSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        realBounds.set(0, 0, getWidth(), getHeight());
        return this;
    }

    @Override
    public DrawableSticker setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        invalidateView();
        return this;
    }
}
