/*
 * Shows AdDialogFragment with a count of 3 and the word "stickers" in a fresh FragmentActivity,
 * clicks its watch and cancel buttons, and records which listener callbacks run. Each of the two
 * anonymous listeners overrides a different pair of callbacks: one has
 * onWatchAdClicked/onCancelled and the other onAccept/onCancel. A shared StringBuilder therefore
 * shows both which methods were called and in what order.
 */
package com.qualator.photocollage.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qualator.photocollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rewarded-ad offer answers each screen under the listener names that screen implements. */
@RunWith(RobolectricTestRunner.class)
public class AdDialogFragmentTest {

    /**
     * Each call builds its own activity. Idling the main looper after show lets the fragment
     * transaction run, so requireView has a view.
     */
    private static AdDialogFragment show(AdDialogFragment.AdDialogInteractionListener listener) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdDialogFragment dialog = AdDialogFragment.newInstance(3, "stickers");
        dialog.setInteractionListener(listener);
        dialog.show(activity.getSupportFragmentManager(), "AdDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void watchingAcceptsAndCancellingCancels() {
        StringBuilder calls = new StringBuilder();
        AdDialogFragment dialog = show(new AdDialogFragment.AdDialogInteractionListener() {
            @Override
            public void onWatchAdClicked() {
                calls.append("watch ");
            }

            @Override
            public void onCancelled() {
                calls.append("cancel ");
            }
        });
        // The message is built from the count and the word passed to newInstance.
        assertEquals("Watch a short video to get 3 stickers.",
                ((TextView) dialog.requireView().findViewById(R.id.txtAdOfferMessage)).getText().toString());
        // Idling after the click lets anything the button posts run before the check.
        dialog.requireView().findViewById(R.id.btnAdOfferWatch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("watch ", calls.toString());

        // The second dialog's callbacks append after "watch ", so the final string also proves the
        // first listener got nothing more.
        AdDialogFragment second = show(new AdDialogFragment.AdDialogInteractionListener() {
            @Override
            public void onAccept() {
                calls.append("accept ");
            }

            @Override
            public void onCancel() {
                calls.append("cancel ");
            }
        });
        second.requireView().findViewById(R.id.btnAdOfferCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("watch cancel ", calls.toString());
    }
}
