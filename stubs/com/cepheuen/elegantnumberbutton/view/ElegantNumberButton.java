/*
 * Stand-in for ElegantNumberButton (com.cepheuen.elegant-number-button, not served): a row of
 * "-", the number and "+" that steps the number within its range and reports each change.
 */
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElegantNumberButton extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(ElegantNumberButton view, int oldValue, int newValue);
    }

    private final TextView numberView;
    private int number;
    private int min = Integer.MIN_VALUE;
    private int max = Integer.MAX_VALUE;
    private OnValueChangeListener listener;

    public ElegantNumberButton(Context context) {
        this(context, null);
    }

    /**
     * Reads no XML attributes, so it always starts at 0 with no range limit; the library takes its
     * starting and final numbers and its colours from attributes.
     */
    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        numberView = new TextView(context);
        numberView.setGravity(Gravity.CENTER);
        numberView.setMinEms(2);
        Button plus = new Button(context);
        plus.setText("+");
        addView(minus);
        addView(numberView);
        addView(plus);
        minus.setOnClickListener(v -> setValue(number - 1));
        plus.setOnClickListener(v -> setValue(number + 1));
        numberView.setText(String.valueOf(number));
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the allowed range and brings the number into it. */
    public void setRange(Integer min, Integer max) {
        this.min = min;
        this.max = max;
        number = Math.max(min, Math.min(max, number));
        numberView.setText(String.valueOf(number));
    }

    private void setValue(int value) {
        int newValue = Math.max(min, Math.min(max, value));
        if (newValue == number) {
            return;
        }
        int oldValue = number;
        number = newValue;
        numberView.setText(String.valueOf(number));
        if (listener != null) {
            listener.onValueChange(this, oldValue, newValue);
        }
    }
}
