/*
 * Animates a view's size by rewriting its layout width and height on each animation frame, moving
 * between the given start and end values.
 */
package com.qualator.photocollage.col.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RatioAnimation extends Animation {

    public View view;
    public float startWidth;
    public float startHeight;
    public float endWidth;
    public float endHeight;

    public RatioAnimation(View view, float startWidth, float startHeight, float endWidth, float endHeight) {
        this.view = view;
        this.startWidth = startWidth;
        this.startHeight = startHeight;
        this.endWidth = endWidth;
        this.endHeight = endHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 按插值进度在起止尺寸之间过渡
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // At interpolatedTime 0.5, a height going from 100 to 300 gives 100 + 200 × 0.5 = 200; the
        // int cast drops any fraction, so 150.7 becomes 150.
        params.height = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
        params.width = (int) (startWidth + (endWidth - startWidth) * interpolatedTime);
        // 再次更新我们的控件布局参数
        view.requestLayout();
    }
}
