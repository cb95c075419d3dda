/*
 * Holds a brush's thumbnail resource and frame resource ids, and the bitmaps decoded from those
 * ids. Both frameCount and getBitmapByIndex call loadBitmaps first, so callers never see frames
 * that were not loaded yet.
 */
package com.qualator.photocollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A magic brush: a thumbnail and the frames that {@link BrushDrawingView} stamps along a stroke in
 * turn. With loadBitmaps the frames are decoded at once, else on first use.
 */
public class DrawBitmapModel {
    private final int thumbnailRes;
    private final List<Integer> frameResIds;
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final Context context;

    public DrawBitmapModel(int thumbnailRes, List<Integer> frameResIds, boolean loadBitmaps, Context context) {
        this.thumbnailRes = thumbnailRes;
        this.frameResIds = frameResIds;
        // Keeps the application context, so the model holds no activity, and falls back to the
        // given context when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (loadBitmaps) {
            loadBitmaps();
        }
    }

    private void loadBitmaps() {
        // A non-empty list means the frames are loaded. If no resource gave a drawable, the list
        // stays empty and each later call tries again.
        if (!bitmaps.isEmpty()) return;
        for (int res : frameResIds) {
            Drawable drawable = ContextCompat.getDrawable(context, res);
            if (drawable instanceof BitmapDrawable) {
                bitmaps.add(((BitmapDrawable) drawable).getBitmap());
            } else if (drawable != null) {
                // Drawables with no intrinsic size report -1 and are rendered at 48 pixels.
                int w = Math.max(1, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48);
                int h = Math.max(1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48);
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(new Canvas(bitmap));
                bitmaps.add(bitmap);
            }
        }
    }

    public int getThumbnailRes() {
        return thumbnailRes;
    }

    public int frameCount() {
        loadBitmaps();
        return bitmaps.size();
    }

    public Bitmap getBitmapByIndex(int index) {
        loadBitmaps();
        // With 3 frames, index 5 gives frame 2. With no frames it returns null, and
        // BrushDrawingView skips that stamp.
        return bitmaps.isEmpty() ? null : bitmaps.get(index % bitmaps.size());
    }
}
