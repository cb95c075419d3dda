package com.qualator.photocollage.activity.spiral.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that skips drawing once its bitmap has been recycled (SplashContainerView recycles the
 * bitmaps of its pointer and preview views when it releases them).
 */
public class NoRecycleImageView extends ImageView {
    private String fromName = "";

    public NoRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Names the view in log lines, so a skipped draw tells which view it was.
     */
    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                android.util.Log.w("NoRecycleImageView", fromName + ": bitmap recycled, not drawn");
                return;
            }
        }
        super.onDraw(canvas);
    }
}
