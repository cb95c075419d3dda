/*
 * Tests, under Robolectric with native graphics, the filter groups that DataBinder hands out and
 * the GPUImage filters it builds from them. The first test walks every group and entry, checking
 * counts, links back to the group, colours, and that each listed asset path opens and decodes as a
 * bitmap. The second test checks that preset names yield a filter without a lookup image, while
 * other names need one. It then compares the colour cast two groups' lookup filters give to the
 * same grey.
 */
package com.qualator.photocollage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.qualator.photocollage.model.Filter;
import com.qualator.photocollage.model.SubCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

/** The filter panels' data, loaded from assets/filter/filter_category.json when the app starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterDataTest {
    /**
     * Used only to open asset files; the filters themselves are built with an Activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appStartLoadsFilterGroupsWithTheirAssetFiles() throws Exception {
        List<Filter> filters = DataBinder.getFilters();
        // The second test indexes groups 1 and 2, so it relies on at least three groups being
        // present.
        assertEquals(3, filters.size());
        Filter first = filters.get(0);
        assertEquals("none", first.getSubCategories().get(0).getFilterNameShort());
        // The left margin entry must be the very first element of the group's getL list, not just
        // an equal copy.
        assertEquals(first.leftMarginData(), first.getL().get(0));
        Filter warm = filters.get(1);
        assertEquals(1, warm.getIndex());
        // The right margin short name is the group name's first character plus "-2"; a group named
        // "Abc" would need "A-2".
        assertEquals(warm.getGroupName().charAt(0) + "-2", warm.rightMarginData().getFilterNameShort());
        for (Filter filter : filters) {
            // The stored count has to match the real list size, so the two cannot drift apart.
            assertEquals(filter.getCount(), filter.getSubCategories().size());
            for (SubCategory sub : filter.getSubCategories()) {
                // Each entry must point back to its own group and carry that group's colour.
                assertEquals(filter, sub.getFilter());
                assertEquals(filter.getColor(), sub.getCategoryColor());
                // Both paths are asset-relative. decodeStream returns null for unreadable data,
                // and passing the path as the message names the failing file.
                for (String path : new String[]{sub.getFilterFile(), sub.getFilterThumb()}) {
                    try (InputStream in = context.getAssets().open(path)) {
                        assertNotNull(path, BitmapFactory.decodeStream(in));
                    }
                }
            }
        }
    }

    @Test
    public void presetNamesBuildNamedFiltersAndOthersUseTheirLookupImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Mode 0 with a null lookup bitmap must still produce a filter for each of these seven
        // names.
        for (String preset : new String[]{"Nashville", "Autumn", "BW", "Fresh", "Lomo", "Tropic", "Valencia"}) {
            assertNotNull(preset, DataBinder.createFilter(activity, 0, null, preset));
        }
        // A name outside that list gives null under the same arguments, with no lookup bitmap to
        // build from.
        assertNull(DataBinder.createFilter(activity, 0, null, "Sun"));

        int sun = lookUp(activity, DataBinder.getFilters().get(1).getSubCategories().get(0));
        int ice = lookUp(activity, DataBinder.getFilters().get(2).getSubCategories().get(0));
        // Group 1's red-minus-blue must beat group 2's by more than 40. For example, 160/110
        // (difference 50) against 110/140 (difference -30) passes, since 50 > -30 + 40.
        assertTrue(Color.red(sun) - Color.blue(sun) > Color.red(ice) - Color.blue(ice) + 40);
    }

    /** Mid grey through the entry's lookup filter. */
    private int lookUp(Activity activity, SubCategory sub) throws Exception {
        Bitmap lookup;
        try (InputStream in = context.getAssets().open(sub.getFilterFile())) {
            lookup = BitmapFactory.decodeStream(in);
        }
        // Mode 1 with the decoded lookup image and the entry's full name must give a lookup
        // filter, as checked next.
        GPUImageFilter filter = DataBinder.createFilter(activity, 1, lookup, sub.getFilterNameFull());
        assertTrue(filter instanceof GPUImageLookupFilter);
        // The 8x8 bitmap is uniform, so the centre pixel shows exactly how the filter maps
        // rgb(128,128,128).
        Bitmap grey = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(128, 128, 128));
        return filter.apply(grey).getPixel(4, 4);
    }
}
