/*
 * Opens AboutActivity with the stub server running and checks the version label and the record
 * number that is served. It checks that the VIP, account and ad rows stay hidden for a user who
 * has not paid, and that the feedback row starts FeedbackActivity.
 */
package com.dorderix.supads.activity;

import static com.qualator.photocollage.activity.store.ServerTestSupport.startServer;
import static com.qualator.photocollage.activity.store.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dorderix.supads.utils.PayUtils;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndServedRecordNumberAndHidesVipRowsForUnpaidUser() throws Exception {
        startServer();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0-release", ((TextView) about.findViewById(R.id.supads_tv_version)).getText().toString());

        TextView slogan = about.findViewById(R.id.supads_tv_slogan);
        // The wait needs both the served text and the hidden VIP row, so the checks after it run
        // on the updated screen.
        waitFor("record number", () -> slogan.getText().toString().equals("ICP-00000000-1A")
                && about.findViewById(R.id.supads_about_vip_open).getVisibility() == View.GONE);
        assertEquals(View.GONE, about.findViewById(R.id.supads_about_accmng).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.supads_about_adscore).getVisibility());
        // The served number is also stored where PayUtils reads it; "" is returned when the key is
        // absent.
        assertEquals("ICP-00000000-1A", PayUtils.getString(about, "application_beian_no", ""));

        about.findViewById(R.id.supads_about_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
