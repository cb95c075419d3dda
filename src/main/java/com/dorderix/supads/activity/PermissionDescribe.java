package com.dorderix.supads.activity;

import android.os.Bundle;

import com.qualator.photocollage.R;

/**
 * Explains which permissions the app asks for and why.
 */
public class PermissionDescribe extends SimpleScreen {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addText(getString(R.string.supads_string_permission), 20);
        addText(getString(R.string.supads_string_permission_list), 15);
    }
}
