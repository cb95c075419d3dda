/*
 * Shows the feedback issues from DataBinder.getFeedbackIssues as rows the user can toggle on and
 * off. It keeps selectedFeedbacks in step with each item's selected flag. Binding copies the flag
 * onto the row view's selected state. A tap flips the flag, adds the item to or removes it from
 * selectedFeedbacks, and redraws every row.
 */
package com.qualator.photocollage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.model.Feedback;
import com.qualator.photocollage.utils.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class FeedbackIssueSelectionAdapter extends RecyclerView.Adapter<FeedbackIssueSelectionAdapter.ViewHolder> {


    /**
     * Public so the caller can read the chosen issues, in tap order. An item that was already
     * flagged selected when loaded is not in this list until it is toggled off and then on again.
     */
    public List<Feedback> selectedFeedbacks;
    List<Feedback> feedbacks;

    public FeedbackIssueSelectionAdapter(Context context) {
        feedbacks = DataBinder.getFeedbackIssues(context);
        selectedFeedbacks = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feedback_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final Feedback feedback = feedbacks.get(position);
        holder.typeName.setText(feedback.getIssue());
        // Set on every bind because a recycled row view may still carry the state of the item it
        // showed before.
        holder.itemView.setSelected(feedback.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedback.isSelected()) {
                    feedback.setSelected(false);
                    // Removing an item that is not in the list leaves the list unchanged.
                    selectedFeedbacks.remove(feedback);
                } else {
                    feedback.setSelected(true);
                    selectedFeedbacks.add(feedback);
                }
                // Rebinds every row, so the tapped row's selected state is redrawn from the
                // updated flag.
                notifyDataSetChanged();
            }
        });


    }


    @Override
    public int getItemCount() {
        return feedbacks.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView typeName;

        public ViewHolder(View itemView) {
            super(itemView);
            typeName = itemView.findViewById(R.id.tvTypeName);
        }


    }

}
