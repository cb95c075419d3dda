package com.dorderix.supads.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.qualator.photocollage.R;

/**
 * VIP screen. Stand-in for the billing and sign-in services, which can't be had: it shows the
 * signed-out user without VIP, and a purchase is refused.
 */
public class AccountActivity extends SimpleScreen {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addText(getString(R.string.supads_string_my_vip), 20);
        addText(getString(R.string.supads_string_no_vip), 15);
        Button open = new Button(this);
        open.setText(R.string.supads_string_open_vip);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AccountActivity.this, R.string.supads_string_disconnected, Toast.LENGTH_SHORT).show();
            }
        });
        column.addView(open);
    }
}
