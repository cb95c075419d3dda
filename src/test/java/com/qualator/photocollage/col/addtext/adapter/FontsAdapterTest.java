/*
 * Lays out a FontsAdapter in a three-column grid inside a 300×400 parent, taps its second cell and
 * waits for the adapter's font listener to report a typeface and the tapped position. The font
 * package is installed on the activity before the adapter is built. The test then polls the main
 * looper, because the typeface is not reported during the click itself.
 */
package com.qualator.photocollage.col.addtext.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.fonts.StandInFontsPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FontsAdapterTest {

    @Test
    public void tappingAFontDownloadsItsTypefaceFromTheFontProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandInFontsPackage.install(activity);
        // One-element arrays let the anonymous listener store results that the test reads
        // afterwards. The position starts at -1, which no adapter position can equal.
        final Typeface[] ready = new Typeface[1];
        final int[] position = {-1};
        FontsAdapter adapter = new FontsAdapter(activity);
        adapter.setFontListener(new FontsAdapter.TextFont() {
            @Override
            public void onFontReady(Typeface typeface, int pos) {
                ready[0] = typeface;
                position[0] = pos;
            }
        });
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new GridLayoutManager(activity, 3));
        rv.setAdapter(adapter);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(rv);
        // Measuring and laying out with exact sizes makes the RecyclerView create child views.
        // Without this, getChildAt would return null.
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 400);
        // The adapter offers 60 fonts.
        assertEquals(60, adapter.getItemCount());

        // Child index 1 is the middle cell of the first row of three, so the listener should
        // report position 1.
        rv.getChildAt(1).performClick();
        // Waits at most 100 rounds of 50 ms, about 5 seconds. Each round idles the main looper so
        // posted callbacks can run, and the loop stops as soon as a typeface arrives.
        for (int i = 0; i < 100 && ready[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(ready[0]);
        assertEquals(1, position[0]);
    }
}
