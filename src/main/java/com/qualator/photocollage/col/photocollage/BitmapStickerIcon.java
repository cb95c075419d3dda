/*
 * Draws its drawable as a square of side 2 × iconRadius centred on (x, y), and hit-tests touches
 * against the circle of that radius; x and y start at 0 until set. Touch phases pass to the
 * handler given to setIconEvent and are dropped while none is set.
 */
package com.qualator.photocollage.col.photocollage;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.qualator.photocollage.col.sticker.StickerIconEvent;
import com.qualator.photocollage.col.sticker.StickerView;

/**
 * A round button drawn at one corner of the handling sticker. Gravity: 0 left-top, 1 right-top,
 * 2 left-bottom, 3 right-bottom. The tag names what it does ("REMOVE", "ZOOM", "FLIP", "EDIT",
 * "ALIGN_HORIZONTALLY"); the touch phases go to its {@link StickerIconEvent}.
 */
public class BitmapStickerIcon extends DrawableSticker implements StickerIconEvent {
    /**
     * Uses the same units as x and y; a radius of 30 gives a 60 × 60 square.
     */
    public static final float DEFAULT_ICON_RADIUS = 30f;

    private final int position;
    private final String tag;
    private float iconRadius = DEFAULT_ICON_RADIUS;
    private float x;
    private float y;
    private StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity, String tag) {
        super(drawable);
        // The gravity is kept as position and read back by getPosition.
        this.position = gravity;
        this.tag = tag;
    }

    /**
     * Replaces DrawableSticker's matrix-based draw: no matrix is applied, so x and y are canvas
     * coordinates.
     */
    public void draw(Canvas canvas) {
        Drawable d = getDrawable();
        // The int casts truncate, so x = 100.7 with radius 30 gives a left edge of 70.
        d.setBounds((int) (x - iconRadius), (int) (y - iconRadius), (int) (x + iconRadius), (int) (y + iconRadius));
        d.draw(canvas);
    }

    public boolean contains(float touchX, float touchY) {
        // The edge counts as a hit: with radius 30, a touch 18 to the right and 24 down is at
        // distance 30 and is inside.
        return Math.hypot(touchX - x, touchY - y) <= iconRadius;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public int getPosition() {
        return position;
    }

    public String getTag() {
        return tag;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getIconRadius() {
        return iconRadius;
    }

    public void setIconRadius(float iconRadius) {
        this.iconRadius = iconRadius;
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) iconEvent.onActionDown(stickerView, event);
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) iconEvent.onActionMove(stickerView, event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) iconEvent.onActionUp(stickerView, event);
    }
}
