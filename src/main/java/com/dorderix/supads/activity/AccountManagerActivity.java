package com.dorderix.supads.activity;

import android.os.Bundle;

import com.qualator.photocollage.R;

/**
 * Account management. Stand-in for the sign-in service, which can't be had: no user is signed in,
 * so there is no account to log out of or delete.
 */
public class AccountManagerActivity extends SimpleScreen {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addText(getString(R.string.supads_string_my_account), 20);
        addText(getString(R.string.supads_string_login_space), 15);
    }
}
