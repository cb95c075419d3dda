/*
 * Handles the zoom icon on a sticker. Each move event zooms and rotates the current sticker. On
 * release, the sticker view's operation listener, if one is set, is told that zooming finished for
 * the current sticker.
 */
package com.qualator.photocollage.col.event;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.qualator.photocollage.col.sticker.StickerIconEvent;
import com.qualator.photocollage.col.sticker.StickerView;

/**
 * @implNote 缩放事件处理
 */

public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onActionMove(@NonNull StickerView stickerView, @NonNull MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(@NonNull StickerView stickerView, @NonNull MotionEvent event) {
        // The listener is optional; without one, release does nothing.
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }

    @Override
    public void onActionDown(@NonNull StickerView stickerView, @NonNull MotionEvent event) {

    }
}
