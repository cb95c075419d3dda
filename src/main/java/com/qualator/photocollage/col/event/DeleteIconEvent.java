package com.qualator.photocollage.col.event;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.qualator.photocollage.col.sticker.StickerIconEvent;
import com.qualator.photocollage.col.sticker.StickerView;

/**
 * @implNote Deletes the current sticker event
 */

public class DeleteIconEvent implements StickerIconEvent {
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
        // The sticker is removed only on release. Down and move do nothing, so it stays on the
        // canvas for the whole press and goes only when the touch ends.
        stickerView.removeCurrentSticker();
    }

    /**
     * @param stickerView the {@link StickerView} where belongs
     * @param event       the {@link MotionEvent} of the {@link StickerView}
     */
    @Override
    public void onActionDown(@NonNull StickerView stickerView, @NonNull MotionEvent event) {

    }
}
