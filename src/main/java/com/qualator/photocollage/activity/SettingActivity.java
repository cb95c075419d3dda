/*
 * Lets the user pick the format and size of saved images with two radio groups, writing each
 * change straight to the default SharedPreferences, so there is no separate save step.
 */
package com.qualator.photocollage.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.qualator.photocollage.R;

/**
 * The output settings the screens read from the default preferences: "photoformate" (".jpg" or
 * ".png") and "photosize" ("4096" or "2048").
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.btn_Back).setOnClickListener(v -> onBackPressed());

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        RadioGroup formatGroup = findViewById(R.id.rgFormat);
        RadioGroup sizeGroup = findViewById(R.id.rgSize);
        // Any stored value other than ".png" checks JPG, and any size other than "2048" checks
        // 4096, so a missing or unknown value shows the default. The listeners are attached only
        // after these check() calls, so showing the stored choice doesn't write it back.
        formatGroup.check(prefs.getString("photoformate", ".jpg").equals(".png") ? R.id.rbPng : R.id.rbJpg);
        sizeGroup.check(prefs.getString("photosize", "4096").equals("2048") ? R.id.rbSize2048 : R.id.rbSize4096);
        // apply() saves in the background as soon as another button is checked.
        formatGroup.setOnCheckedChangeListener((group, checkedId) ->
                prefs.edit().putString("photoformate", checkedId == R.id.rbPng ? ".png" : ".jpg").apply());
        sizeGroup.setOnCheckedChangeListener((group, checkedId) ->
                prefs.edit().putString("photosize", checkedId == R.id.rbSize2048 ? "2048" : "4096").apply());
    }
}
