/*
 * Starts the stub server through ServerTestSupport, opens AppAdsActivity under Robolectric and
 * waits until its pager holds two category pages. It then checks how each page shares its apps
 * between banner, grid and list, and that clicking an app starts a view intent for its store link.
 */
package com.brilezo.lib.ui;

import static com.qualator.photocollage.activity.store.ServerTestSupport.startServer;
import static com.qualator.photocollage.activity.store.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brilezo.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppAdsActivityTest {

    /**
     * Finds the fragment whose arguments hold the given cat_id. Only fragments with a created view
     * count, so pages the pager has not built yet are skipped.
     */
    private static View page(AppAdsActivity activity, String catId) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.getView() != null && catId.equals(page.getArguments().getString("cat_id"))) {
                return page.getView();
            }
        }
        return null;
    }

    private static String title(AppAdsActivity activity, String catId) {
        View page = page(activity, catId);
        // Gives an empty title while the page is absent, so the wait polls again instead of
        // failing on null.
        return page == null ? "" : ((TextView) page.findViewById(R.id.app_title)).getText().toString();
    }

    @Test
    public void listsServedAppsPerCategoryAndOpensTheirLinks() throws Exception {
        startServer();
        AppAdsActivity activity = Robolectric.buildActivity(AppAdsActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.app_ads_pager);
        // The adapter can still be null here, so the condition checks it before asking for the
        // count.
        waitFor("categories", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("Tools", pager.getAdapter().getPageTitle(1));

        // Eight apps: the first as the banner, six in the grid, the last in the list.
        waitFor("photo apps", () -> title(activity, "1").equals("Sketch Pad"));
        View photo = page(activity, "1");
        assertEquals(6, ((GridView) photo.findViewById(R.id.top_grid)).getAdapter().getCount());
        ListView list = photo.findViewById(R.id.app_list);
        assertEquals(1, list.getAdapter().getCount());
        // Passing null as convertView makes the adapter build the row; clicking it must start the
        // intent checked below.
        list.getAdapter().getView(0, null, list).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.cutpaste", open.getDataString());

        // Three apps: the banner and a list of two, no grid.
        pager.setCurrentItem(1);
        waitFor("tool apps", () -> title(activity, "2").equals("QR Reader"));
        View tools = page(activity, "2");
        // The tools page keeps the grid in its layout but hides it.
        assertEquals(View.GONE, tools.findViewById(R.id.top_grid).getVisibility());
        assertEquals(2, ((ListView) tools.findViewById(R.id.app_list)).getAdapter().getCount());
        tools.findViewById(R.id.open_button).performClick();
        assertEquals("market://details?id=com.example.qrscan", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
