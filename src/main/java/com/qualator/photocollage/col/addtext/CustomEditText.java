/*
 * Edit text that catches the back key before the input method does, hiding the soft keyboard and
 * notifying the TextEditDialogFragment passed to setOnEditText.
 */
package com.qualator.photocollage.col.addtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    private TextEditDialogFragment textEditDialog;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Acts only on release of back; key-down and every other key pass straight through.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
        // Needs setOnEditText called first, or this throws NullPointerException; returning false
        // lets normal back handling continue.
        this.textEditDialog.onBackKeyPressed();
        return false;
    }

    public void setOnEditText(TextEditDialogFragment textEditDialog) {
        this.textEditDialog = textEditDialog;
    }
}
