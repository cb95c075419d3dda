/*
 * Stand-in for com.app.mylib (the maker's widget library, not served): the library's TextView,
 * used by the screens as a plain label.
 */
package com.app.mylib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
