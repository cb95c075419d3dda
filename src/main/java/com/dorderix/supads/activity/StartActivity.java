package com.dorderix.supads.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qualator.photocollage.R;

/**
 * Exit hook of the host's home screen: not a screen itself.
 */
public class StartActivity {

    /** Asks to confirm leaving the app and finishes the screen on OK. */
    public static void onEventExit(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.supads_confirm_exit)
                .setPositiveButton(R.string.supads_string_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.supads_string_cancel, null)
                .show();
    }
}
