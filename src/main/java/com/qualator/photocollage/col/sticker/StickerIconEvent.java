package com.qualator.photocollage.col.sticker;

import android.view.MotionEvent;

/**
 * What an icon on the handling sticker's border does for each phase of a touch on it.
 */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
