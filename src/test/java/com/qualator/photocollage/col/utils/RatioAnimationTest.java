package com.qualator.photocollage.col.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.qualator.photocollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatioAnimationTest {

    /** The ratio tool animates the collage frame to the new size inside an activity with the app theme. */
    @Test
    public void resizesViewToEndSize() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        View view = new View(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 200));
        RatioAnimation animation = new RatioAnimation(view, 100, 200, 300, 300);
        animation.setDuration(10);
        animation.initialize(100, 200, 100, 200);
        animation.getTransformation(animation.getStartTime() + 20, new android.view.animation.Transformation());
        animation.start();
        android.view.animation.Transformation t = new android.view.animation.Transformation();
        animation.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), t);
        animation.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis() + 1000, t);
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(300, view.getLayoutParams().height);
    }
}
