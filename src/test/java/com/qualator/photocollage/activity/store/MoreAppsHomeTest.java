/*
 * Tests the home screen's "more apps" grid and the install report that MainActivity sends to the
 * StubServer that ServerTestSupport starts. Reports are counted as files in the server's
 * "installs" records folder, and the grid is read through its adapter. One test checks that two
 * launches send a single report. The other stops the server and checks that a new home screen
 * still shows the same six apps it showed online.
 */
package com.qualator.photocollage.activity.store;

import static com.qualator.photocollage.activity.store.ServerTestSupport.startServer;
import static com.qualator.photocollage.activity.store.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.brilezo.lib.models.Application;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.StubServer;

/** The home screen's "more apps" grid and install report against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsHomeTest {

    /**
     * A missing records folder makes list() return null, which counts as no reports.
     */
    private static int reports(StubServer server) {
        String[] files = new File(server.getRecords(), "installs").list();
        return files == null ? 0 : files.length;
    }

    private static String firstApp(MainActivity home) {
        GridView grid = home.findViewById(R.id.moreAppGrid);
        // Returns an empty name while the grid has no adapter or no rows, so waitFor keeps polling
        // instead of failing on a cast or an index.
        return grid.getAdapter() == null || grid.getAdapter().isEmpty() ? "" : ((Application) grid.getAdapter().getItem(0)).getAppName();
    }

    @Test
    public void installIsReportedOnceAcrossLaunches() throws Exception {
        StubServer server = startServer();
        // The count is read first because the server's records can already hold reports from
        // earlier tests.
        int before = reports(server);
        Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("install report", () -> reports(server) == before + 1);

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("second launch", () -> firstApp(second).equals("Sketch Pad"));
        // The second launch is checked only after its grid has loaded, so its work has had time to
        // run and must not have added a report.
        assertEquals(before + 1, reports(server));
    }

    @Test
    public void serverDownShowsTheCachedApps() throws Exception {
        StubServer server = startServer();
        MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("served apps", () -> firstApp(online).equals("Sketch Pad"));
        assertEquals(6, ((GridView) online.findViewById(R.id.moreAppGrid)).getAdapter().getCount());

        // Once the server is stopped, the apps can only come from what the first launch stored.
        server.stop();
        try {
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor("cached apps", () -> firstApp(offline).equals("Sketch Pad"));
            assertEquals(6, ((GridView) offline.findViewById(R.id.moreAppGrid)).getAdapter().getCount());
        } finally {
            // The server is restarted even if the checks fail, so later tests find it running.
            startServer();
        }
    }
}
