package com.qualator.photocollage.col.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The colour-splash shape: a mask bitmap that marks where the original photo shows through the
 * effect layer, and a frame (or shadow) bitmap drawn on top of it. Both share the sticker matrix.
 */
public class SplashSticker extends Sticker {
    private final Bitmap bitmapMask;
    private final Bitmap bitmapFrame;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint xorPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SplashSticker(Bitmap bitmapMask, Bitmap bitmapFrame) {
        this.bitmapMask = bitmapMask;
        this.bitmapFrame = bitmapFrame;
        xorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public Bitmap getBitmapMask() {
        return bitmapMask;
    }

    public Bitmap getBitmapFrame() {
        return bitmapFrame;
    }

    /** Cuts the mask's shape out of what is already on the canvas (the effect layer). */
    public void drawMask(Canvas canvas) {
        if (bitmapMask != null) canvas.drawBitmap(bitmapMask, getMatrix(), xorPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmapFrame != null) canvas.drawBitmap(bitmapFrame, getMatrix(), framePaint);
    }

    @Override
    public int getWidth() {
        return bitmapMask != null ? bitmapMask.getWidth() : bitmapFrame != null ? bitmapFrame.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return bitmapMask != null ? bitmapMask.getHeight() : bitmapFrame != null ? bitmapFrame.getHeight() : 0;
    }

    @Override
    public Drawable getDrawable() {
        return bitmapFrame == null ? null : new BitmapDrawable(null, bitmapFrame);
    }

    @Override
    public SplashSticker setAlpha(int alpha) {
        framePaint.setAlpha(alpha);
        invalidateView();
        return this;
    }
}
