/*
 * Checks two sticker-panel adapters on their own, hosting them in a FrameLayout that is measured
 * and laid out by hand at 400×400 pixels. The first test writes three PNGs, 10, 11 and 12 pixels
 * wide, to files/Sticker/pack1, gives their paths to StickerAdapter, and expects one grid cell per
 * file and the tapped cell's bitmap in the listener. The second links a RecyclerTabLayout through
 * TopTabAdapter to a three-page ViewPager. It checks that a tab click turns the pager, and that
 * the indicator follows when the pager is turned directly.
 */
package com.qualator.photocollage.col.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qualator.photocollage.model.StickerData;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerAdapterTest {

    @Test
    public void listsThePackFilesAndHandsTheTappedOneOnAsABitmap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File pack = new File(context.getFilesDir(), "Sticker/pack1");
        pack.mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File f = new File(pack, "s" + i + ".png");
            // Each file is one pixel wider than the last, so the width of the bitmap handed on,
            // 12, shows which file was decoded.
            Bitmap b = Bitmap.createBitmap(10 + i, 10, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(f.getAbsolutePath());
        }
        // A one-element array lets the anonymous listener store the bitmap for the assertions.
        final Bitmap[] picked = new Bitmap[1];
        // The 400 given here matches the laid-out width, and with four grid columns a cell is
        // expected to be 400 / 4 = 100 pixels wide.
        StickerAdapter adapter = new StickerAdapter(context, paths, 400, new StickerAdapter.OnClickStickerListener() {
            @Override
            public void onStickerClick(Bitmap bitmap) {
                picked[0] = bitmap;
            }
        });
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new GridLayoutManager(context, 4));
        rv.setAdapter(adapter);
        FrameLayout parent = new FrameLayout(context);
        parent.addView(rv);
        // Measuring and laying out by hand makes the RecyclerView create its children without a
        // window.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 400);

        assertEquals(3, adapter.getItemCount());
        assertEquals(3, rv.getChildCount());
        assertEquals(100, rv.getChildAt(0).getWidth());
        // Clicking the third cell must hand on the decoded s2.png, which is 12 pixels wide.
        rv.getChildAt(2).performClick();
        assertNotNull(picked[0]);
        assertEquals(12, picked[0].getWidth());
    }

    @Test
    public void packTabsFollowAndTurnThePager() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        // A minimal adapter of three plain views, enough for the pager to hold pages and take
        // current-item changes.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(android.view.ViewGroup container, int position) {
                View page = new View(context);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(android.view.ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        List<StickerData> packs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            StickerData data = new StickerData();
            // These thumbnail files are not created here, so only tab count and position are
            // checked.
            data.setThumbPath(new File(context.getFilesDir(), "t" + i + ".png").getPath());
            packs.add(data);
        }
        RecyclerTabLayout tabs = new RecyclerTabLayout(context);
        TopTabAdapter adapter = new TopTabAdapter(pager, context, packs);
        tabs.setUpWithAdapter(adapter);
        FrameLayout parent = new FrameLayout(context);
        parent.addView(tabs);
        parent.addView(pager);
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 400);

        assertEquals(3, tabs.getChildCount());
        // Clicking tab 2 must move the pager to page 2 and the indicator with it.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, adapter.getCurrentIndicatorPosition());
        // Turning the pager without animation must move the indicator to 1, the other direction of
        // the link.
        pager.setCurrentItem(1, false);
        assertEquals(1, adapter.getCurrentIndicatorPosition());
    }
}
