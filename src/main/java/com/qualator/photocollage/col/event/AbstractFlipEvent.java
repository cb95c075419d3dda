package com.qualator.photocollage.col.event;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.qualator.photocollage.col.sticker.StickerIconEvent;
import com.qualator.photocollage.col.sticker.StickerView;

/**
 * @implNote Flip event processing
 */

public abstract class AbstractFlipEvent implements StickerIconEvent {

    /**
     * This value is passed straight to flipCurrentSticker. FlipHorizontallyEvent returns 1 for a
     * horizontal flip.
     */
    protected abstract int getDirection();

    /**
     * @param stickerView the {@link StickerView} where belongs
     * @param event       the {@link MotionEvent} of the {@link StickerView}
     */
    @Override
    public void onActionMove(@NonNull StickerView stickerView, @NonNull MotionEvent event) {

    }

    /**
     * @param stickerView the {@link StickerView} where belongs
     * @param event       the {@link MotionEvent} of the {@link StickerView}
     */
    @Override
    public void onActionUp(@NonNull StickerView stickerView, @NonNull MotionEvent event) {
        // The flip happens on release only; down and move do nothing. So one tap on the icon flips
        // the sticker exactly once.
        stickerView.flipCurrentSticker(getDirection());
    }

    /**
     * no operation
     *
     * @param stickerView the {@link StickerView} where belongs
     * @param event       the {@link MotionEvent} of the {@link StickerView}
     */
    @Override
    public void onActionDown(@NonNull StickerView stickerView, @NonNull MotionEvent event) {

    }
}
