package com.qualator.photocollage.pager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Page change animation. DEPTH: the page on the left slides off as usual, while the page coming
 * from the right stays in place, fading in and growing from behind.
 */
public class ReaderViewPagerTransformer implements ViewPager.PageTransformer {

    public enum TransformType {
        DEPTH
    }

    private static final float MIN_SCALE = 0.75f;

    private final TransformType transformType;

    public ReaderViewPagerTransformer(TransformType transformType) {
        this.transformType = transformType;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float alpha = 1f;
        float scale = 1f;
        float translationX = 0f;
        if (transformType == TransformType.DEPTH && position > 0 && position < 1) {
            alpha = 1 - position;
            scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            translationX = page.getWidth() * -position;
        }
        page.setAlpha(alpha);
        page.setTranslationX(translationX);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
