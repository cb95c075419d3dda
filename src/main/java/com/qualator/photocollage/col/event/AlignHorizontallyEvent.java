package com.qualator.photocollage.col.event;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.qualator.photocollage.col.sticker.StickerIconEvent;
import com.qualator.photocollage.col.sticker.StickerView;

/**
 * @implNote Horizontally align event processing
 */

public class AlignHorizontallyEvent implements StickerIconEvent {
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
        // Alignment runs only when the touch is released. Down and move are no-ops, so dragging
        // across the icon changes nothing until the finger lifts.
        stickerView.alignHorizontally();
    }

    /**
     * @param stickerView the {@link StickerView} where belongs
     * @param event       the {@link MotionEvent} of the {@link StickerView}
     */
    @Override
    public void onActionDown(@NonNull StickerView stickerView, @NonNull MotionEvent event) {

    }
}
