/*
 * Drives the store screen under Robolectric against a local stub server. One test waits for the
 * served types to appear as three tabs, then for the sticker page to list its categories and the
 * packs of its first category. The other stops the server before launch and expects the retry view
 * in place of the data view. Both start the server first, and the second starts it again in a
 * finally block. pageList finds a page's list by the type name held in each fragment's arguments.
 */
package com.qualator.photocollage.activity.store;

import static com.qualator.photocollage.activity.store.ServerTestSupport.layout;
import static com.qualator.photocollage.activity.store.ServerTestSupport.startServer;
import static com.qualator.photocollage.activity.store.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.store.activity.StoreActivity;
import com.qualator.photocollage.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    @Test
    public void listsTheServedTypesAndACategorysPacks() throws Exception {
        startServer();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        TabLayout tabs = store.findViewById(R.id.tabLayout);
        // Loading is asynchronous, so the tab count is polled rather than asserted straight after
        // setup.
        waitFor("tabs", () -> tabs.getTabCount() == 3);
        // Spiral is left out; the others show their labels while the pages keep the server names.
        assertEquals("图案", tabs.getTabAt(0).getText().toString());
        assertEquals("贴纸", tabs.getTabAt(1).getText().toString());
        assertEquals("模板", tabs.getTabAt(2).getText().toString());

        ViewPager pager = store.findViewById(R.id.pager);
        // Selecting page 1 and forcing a layout makes the pager create the sticker page's fragment
        // and its view, which pageList needs.
        pager.setCurrentItem(1);
        layout(pager);
        // The sticker page shows its categories as tabs and opens the first at once.
        waitFor("sticker packs", () -> {
            // The page and its lists may not exist yet, so each poll lays the pager out again and
            // accepts a null list or adapter as not ready.
            layout(pager);
            RecyclerView packs = pageList(store, "Sticker", R.id.rvSubCategory);
            return packs != null && packs.getAdapter() != null && packs.getAdapter().getItemCount() == 2;
        });
        RecyclerView categories = pageList(store, "Sticker", R.id.rvCategory);
        assertEquals(2, categories.getAdapter().getItemCount());
    }

    @Test
    public void serverDownShowsTheRetryView() throws Exception {
        StubServer server = startServer();
        // Stopping the server before the activity is built makes its first fetch fail.
        server.stop();
        try {
            StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
            waitFor("retry view", () -> store.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, store.findViewById(R.id.llData).getVisibility());
        } finally {
            // Starting the server again in finally leaves it running for later tests, even when an
            // assertion above fails.
            startServer();
        }
    }

    /** The list of the store page whose type (its server name) is given. */
    private static RecyclerView pageList(StoreActivity store, String type, int id) {
        for (Fragment page : store.getSupportFragmentManager().getFragments()) {
            // A fragment whose view is not yet created is skipped, since it has no list to return.
            if (page.getView() != null && type.equals(page.getArguments().getString(Constants.resNameKey))) {
                return page.getView().findViewById(id);
            }
        }
        // Null means no created page has this type yet, which the polling caller treats as not
        // ready.
        return null;
    }
}
