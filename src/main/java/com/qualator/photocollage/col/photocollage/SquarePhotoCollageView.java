/*
 * Measures with the width spec standing in for both dimensions. The three constructors only
 * forward to PhotoCollageView.
 */
package com.qualator.photocollage.col.photocollage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A PhotoCollageView as tall as it is wide, for layout thumbnails.
 */
public class SquarePhotoCollageView extends PhotoCollageView {

    public SquarePhotoCollageView(Context context) {
        super(context);
    }

    public SquarePhotoCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquarePhotoCollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored, so with an exact width of 300 px the view measures 300 by
        // 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
