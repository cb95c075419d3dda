package com.qualator.photocollage.col.event;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.qualator.photocollage.col.sticker.StickerIconEvent;
import com.qualator.photocollage.col.sticker.StickerView;

/**
 * @implNote Text edit event processing
 */

public class EditTextIconEvent implements StickerIconEvent {
    /**
     * This is a no-op, so dragging on the edit icon neither moves nor resizes the sticker.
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
        // The editor opens on release, once per tap.
        stickerView.editTextSticker();
    }

    @Override
    public void onActionDown(@NonNull StickerView stickerView, @NonNull MotionEvent event) {

    }
}
