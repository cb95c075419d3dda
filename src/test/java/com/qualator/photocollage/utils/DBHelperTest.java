/*
 * Round-trips "more apps" rows through DBHelper. Two Application rows are inserted and the helper
 * is closed. A new helper on the same application context then reads them back, checking every
 * field and the insertion order. Finally the rows are cleared.
 */
package com.qualator.photocollage.utils;

import static org.junit.Assert.assertEquals;

import com.brilezo.lib.models.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The home screen's cache of "more apps" rows. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * Every field is derived from the name, so each value read back can be checked against that
     * single name.
     */
    private static Application app(String name) {
        Application application = new Application();
        application.setAppName(name);
        application.setIcon("http://127.0.0.1/" + name + ".png");
        application.setBanner("http://127.0.0.1/" + name + "_banner.png");
        application.setAppUrl("market://details?id=" + name);
        application.setDescription(name + " description");
        return application;
    }

    @Test
    public void rowsRoundTripInOrderAndClear() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // A new Robolectric application starts with no rows, and hasHomeAds reports 0.
        assertEquals(0, db.hasHomeAds());
        db.insertHomeAd(app("first"));
        db.insertHomeAd(app("second"));
        // Closing and opening a new helper makes the reads come from the stored database.
        db.close();

        db = new DBHelper(RuntimeEnvironment.getApplication());
        // With two rows stored, hasHomeAds still returns 1, so it reports presence rather than a
        // count.
        assertEquals(1, db.hasHomeAds());
        ArrayList<Application> rows = db.getHomeAds();
        assertEquals(2, rows.size());
        Application first = rows.get(0);
        assertEquals("first", first.getAppName());
        assertEquals("http://127.0.0.1/first.png", first.getIcon());
        assertEquals("http://127.0.0.1/first_banner.png", first.getBanner());
        assertEquals("market://details?id=first", first.getAppUrl());
        assertEquals("first description", first.getDescription());
        assertEquals("second", rows.get(1).getAppName());

        // After clearing, the same open helper reports no rows and an empty list.
        db.clearHomeAds();
        assertEquals(0, db.hasHomeAds());
        assertEquals(0, db.getHomeAds().size());
        db.close();
    }
}
