/*
 * Every static factory ends in showEdit, which stores the properties and preview in fields and
 * shows the dialog. onViewCreated loads the text into the edit box and the preview, mirrors each
 * change to the preview, and raises the keyboard. The finished flag lets only the first of done or
 * cancel run. Done writes the text, typeface, measured size and a fallback size into the same
 * properties object, then calls onDone and onSave. Cancel calls onCancel and onBackButton. The
 * listener is set on the returned fragment.
 */
package com.qualator.photocollage.col.addtext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.qualator.photocollage.R;

/**
 * The full-screen keyboard dialog of the text tool. It edits the text of an
 * {@link AddTextProperties}, mirrors it into the screen's preview TextView, and on Done hands the
 * properties, with the preview's measured size, to the {@link TextEditor}.
 */
public class TextEditDialogFragment extends DialogFragment {
    public static final String TAG = "TextEditDialogFragment";

    private AddTextProperties addTextProperties;
    private TextView previewView;
    private TextEditor textEditor;
    private CustomEditText editText;
    /**
     * Set by the first of done or cancel, so a second tap, the back key and the dialog's own
     * cancel cannot report twice.
     */
    private boolean finished;

    public static TextEditDialogFragment showNew(AppCompatActivity activity, TextView previewView) {
        // A new text starts from default properties.
        return showEdit(activity, AddTextProperties.createDefault(), previewView);
    }

    public static TextEditDialogFragment showDialog(AppCompatActivity activity, TextView previewView) {
        return showNew(activity, previewView);
    }

    public static TextEditDialogFragment show(AppCompatActivity activity, TextView previewView) {
        return showNew(activity, previewView);
    }

    public static TextEditDialogFragment newInstance(AppCompatActivity activity, TextView previewView) {
        return showNew(activity, previewView);
    }

    /**
     * The caller's properties object is edited in place. The properties and preview live only in
     * this instance's fields, so a recreated fragment has neither, which onCreate handles by
     * closing.
     */
    public static TextEditDialogFragment showEdit(AppCompatActivity activity, AddTextProperties properties, TextView previewView) {
        TextEditDialogFragment fragment = new TextEditDialogFragment();
        fragment.addTextProperties = properties;
        fragment.previewView = previewView;
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    public static TextEditDialogFragment showEditDialog(AppCompatActivity activity, AddTextProperties properties, TextView previewView) {
        return showEdit(activity, properties, previewView);
    }

    public static TextEditDialogFragment showWithProperties(AppCompatActivity activity, AddTextProperties properties, TextView previewView) {
        return showEdit(activity, properties, previewView);
    }

    public static TextEditDialogFragment newInstanceForSticker(AppCompatActivity activity, AddTextProperties properties, TextView previewView) {
        return showEdit(activity, properties, previewView);
    }

    /**
     * Both setters store into the same field, and the last one called wins.
     */
    public void setOnTextEditorListener(TextEditor textEditor) {
        this.textEditor = textEditor;
    }

    public void setTextEditor(TextEditor textEditor) {
        this.textEditor = textEditor;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored with a recreated screen, the dialog has lost that screen's listener, text and
        // preview, so Done could not hand the text on: it closes instead.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature works only before the window's content is set, so it is done here rather
        // than in onStart.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Stretches the window over the whole screen. The 0x99 alpha in the colour dims the
            // screen behind while leaving the preview visible.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment created without a factory has no properties, and the defaults keep done from
        // dereferencing null.
        if (addTextProperties == null) {
            addTextProperties = AddTextProperties.createDefault();
        }
        editText = view.findViewById(R.id.add_text_edit_text);
        editText.setOnEditText(this);
        if (previewView != null) previewView.setText(addTextProperties.getText() == null ? "" : addTextProperties.getText());
        if (addTextProperties.getText() != null) {
            editText.setText(addTextProperties.getText());
            // Puts the cursor after the existing text.
            editText.setSelection(editText.length());
        }
        if (addTextProperties.getTypeface() != null) {
            editText.setTypeface(addTextProperties.getTypeface());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (previewView != null) previewView.setText(s.toString());
            }
        });
        view.findViewById(R.id.add_text_done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        // The edit box must have focus first, because the input method shows only for the focused
        // view. SHOW_IMPLICIT requests the keyboard without forcing it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        if (editText != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void done() {
        if (finished) return;
        finished = true;
        hideKeyboard();
        // A null text from the edit box is stored as an empty string.
        String text = editText.getText() == null ? "" : editText.getText().toString();
        addTextProperties.setText(text);
        if (previewView != null) {
            previewView.setText(text);
            // A text with no typeface takes the preview's typeface, so the result is drawn as it
            // was previewed.
            if (addTextProperties.getTypeface() == null) addTextProperties.setTypeface(previewView.getTypeface());
            View parent = (View) previewView.getParent();
            // The width limit is the preview's parent, or the screen width when there is no parent
            // or it is not laid out yet. For example, a 0-width parent on a 1080-pixel screen
            // gives 1080.
            int maxWidth = parent != null && parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
            // AT_MOST lets the text wrap within that width, and the unspecified height lets it
            // take as many lines as it needs. The measured size is what the caller receives.
            previewView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            addTextProperties.setTextWidth(previewView.getMeasuredWidth());
            addTextProperties.setTextHeight(previewView.getMeasuredHeight());
        }
        // A size of zero falls back to 30.
        if (addTextProperties.getTextSize() == 0) addTextProperties.setTextSize(30);
        if (textEditor != null) {
            // Both callbacks receive the same object, so each screen can implement whichever name
            // it uses.
            textEditor.onDone(addTextProperties);
            textEditor.onSave(addTextProperties);
        }
        // State-loss-tolerant dismissal, because Done may come after the activity has saved its
        // state.
        dismissAllowingStateLoss();
    }

    private void cancel() {
        // This does not dismiss by itself. onCancel runs while the dialog is already closing, and
        // onBackKeyPressed dismisses right after calling it.
        if (finished) return;
        finished = true;
        hideKeyboard();
        if (textEditor != null) {
            textEditor.onCancel();
            textEditor.onBackButton();
        }
    }

    /** Back key in the edit box: the same as cancel. */
    public void onBackKeyPressed() {
        cancel();
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Runs when the dialog is cancelled, for example by the back key or an outside tap. After
        // Done, the finished flag makes it do nothing.
        super.onCancel(dialog);
        cancel();
    }

    /** All optional: each screen implements the names it uses. */
    public interface TextEditor {
        default void onDone(AddTextProperties addTextProperties) {
        }

        default void onSave(AddTextProperties addTextProperties) {
        }

        default void onCancel() {
        }

        default void onBackButton() {
        }
    }
}
