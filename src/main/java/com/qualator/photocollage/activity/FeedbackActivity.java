/*
 * Lists issues in a FeedbackIssueSelectionAdapter and, on Send, turns the picked issues, the typed
 * text and device details into a mail that a chooser hands to a mail app. The app itself sends
 * nothing.
 */
package com.qualator.photocollage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.adapter.FeedbackIssueSelectionAdapter;
import com.qualator.photocollage.model.Feedback;

/**
 * Feedback: the issues picked in FeedbackIssueSelectionAdapter and a free text, sent as a mail.
 */
public class FeedbackActivity extends AppCompatActivity {

    /**
     * Its selectedFeedbacks list is read only when Send is pressed, so every pick made up to then
     * counts.
     */
    FeedbackIssueSelectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.btn_Back).setOnClickListener(v -> onBackPressed());

        RecyclerView rvIssues = findViewById(R.id.rvIssues);
        rvIssues.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedbackIssueSelectionAdapter(this);
        rvIssues.setAdapter(adapter);

        final EditText etFeedback = findViewById(R.id.etFeedback);
        findViewById(R.id.btnSend).setOnClickListener(v -> {
            String text = etFeedback.getText().toString().trim();
            // Sending needs at least one picked issue or some non-blank text; either alone is
            // enough.
            if (adapter.selectedFeedbacks.isEmpty() && text.isEmpty()) {
                Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // The body reads e.g. "- issue A", "- issue B", a blank line, the text, another blank
            // line, then maker, model, Android release and app name on one line.
            StringBuilder body = new StringBuilder();
            for (Feedback feedback : adapter.selectedFeedbacks) {
                body.append("- ").append(feedback.getIssue()).append('\n');
            }
            body.append('\n').append(text).append("\n\n")
                    .append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                    .append(", Android ").append(Build.VERSION.RELEASE)
                    .append(", ").append(getString(R.string.app_name));
            // ACTION_SENDTO with a mailto URI limits the choice to mail apps; the address comes
            // from a string resource.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getString(R.string.app_name)));
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            startActivity(Intent.createChooser(intent, getString(R.string.feedback)));
        });
    }
}
