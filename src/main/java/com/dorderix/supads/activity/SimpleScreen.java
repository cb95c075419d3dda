/*
 * Makes a padded vertical LinearLayout the content view in onCreate; subclasses must call
 * super.onCreate before addText or column, which is null until then.
 */
package com.dorderix.supads.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the plain supads screens: a title and a column of rows, built in code.
 */
abstract class SimpleScreen extends Activity {
    protected LinearLayout column;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, e.g. 32 at density 2.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);
        setContentView(column);
    }

    protected TextView addText(CharSequence text, float size) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(0xFF212121);
        // Row padding is 12 raw pixels, not scaled by density, while the text size is in sp.
        view.setPadding(0, 12, 0, 12);
        column.addView(view);
        return view;
    }
}
