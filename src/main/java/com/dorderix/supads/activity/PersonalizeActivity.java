/*
 * Shows a switch bound to KEY in the PayUtils string store: its state is read once in onCreate and
 * each toggle writes it back.
 */
package com.dorderix.supads.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dorderix.supads.utils.PayUtils;
import com.qualator.photocollage.R;

/**
 * Personalized ads setting, kept in the supads store. The ad service behind it is a stand-in, so
 * the choice is only recorded.
 */
public class PersonalizeActivity extends SimpleScreen {
    public static final String KEY = "personalize_ad";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addText(getString(R.string.supads_string_personalize_setting), 20);
        Switch toggle = new Switch(this);
        toggle.setText(R.string.supads_string_personalize_ad);
        // An unset key reads as "1", so the switch starts on; any stored value other than "0" also
        // counts as on.
        toggle.setChecked(!"0".equals(PayUtils.getString(this, KEY, "1")));
        // The listener is attached after setChecked, so setting the first state writes nothing.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PayUtils.putString(PersonalizeActivity.this, KEY, isChecked ? "1" : "0");
            }
        });
        column.addView(toggle);
        addText(getString(R.string.supads_string_personalize_summary), 14);
    }
}
