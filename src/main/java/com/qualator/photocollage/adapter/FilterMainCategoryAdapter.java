/*
 * Lists filter groups by name and highlights one of them, starting with index 0. A tap moves the
 * highlight, rebinds the old and new rows, and scrolls to the new row through ScrollAnim. It then
 * passes the chosen Filter and its index to the listener. The RecyclerView handed to ScrollAnim
 * comes from the parent of the first holder created, and it is null before that.
 * setSelectedPosition is public, so a caller can also move the highlight from outside.
 */
package com.qualator.photocollage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.model.Filter;
import com.qualator.photocollage.utils.ScrollAnim;

import java.util.List;

public class FilterMainCategoryAdapter extends RecyclerView.Adapter<FilterMainCategoryAdapter.ViewHolder> {

    public interface onSelectCategoryListener {
        void onCategorySelected(Filter category, int position);
    }

    /**
     * Null until onCreateViewHolder runs with a RecyclerView parent.
     */
    RecyclerView recyclerView;

    Context context;
    List<Filter> filters;
    /**
     * A negative value makes setSelectedPosition skip the rebind and scroll for that index.
     */
    private int selectedPosition = 0;

    onSelectCategoryListener listener;

    public FilterMainCategoryAdapter(Context context, List<Filter> filters, onSelectCategoryListener listener) {
        this.context = context;

        this.filters = filters;
        this.listener = listener;
    }

    /**
     * Rebinds only the two affected rows instead of the whole list. For example, moving from 2 to
     * 5 rebinds rows 2 and 5 and scrolls to 5. Passing -1 rebinds only the old row and skips the
     * scroll. Passing the current index still rebinds that row and scrolls to it.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition);
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
            ScrollAnim.scrollToPosition(recyclerView, selectedPosition);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (recyclerView == null && parent instanceof RecyclerView) {
            recyclerView = (RecyclerView) parent;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.adapter_filter_main_cate_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Filter category = filters.get(position);


        holder.groupNameText.setText(category.getGroupName());

        // A row is highlighted exactly when its position equals selectedPosition; every bind sets
        // or clears the state, so recycled rows never keep a stale highlight.
        boolean wasSelect = (position == selectedPosition);
        holder.itemView.setSelected(wasSelect);

    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView groupNameText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            groupNameText = itemView.findViewById(R.id.txt_group_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so the click uses the holder's current index rather than
                    // the index it was bound at.
                    int position = getAdapterPosition();
                    setSelectedPosition(position);
                    if (listener != null) {
                        listener.onCategorySelected(filters.get(position), position);
                    }
                }
            });
        }

    }
}
