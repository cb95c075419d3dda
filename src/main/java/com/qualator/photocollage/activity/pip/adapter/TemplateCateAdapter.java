/*
 * Binds a horizontal list of template categories and marks the row at selectedPosition through the
 * layout's selected state. A row click moves the mark, scrolls that row into view and passes the
 * Template and its index to the listener. Outside callers can use setSelectedPosition to sync the
 * mark without notifying the listener. The RecyclerView used for scrolling comes from the first
 * parent passed to onCreateViewHolder.
 */
package com.qualator.photocollage.activity.pip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.model.Template;
import com.qualator.photocollage.utils.ScrollAnim;

import java.util.List;

public class TemplateCateAdapter extends RecyclerView.Adapter<TemplateCateAdapter.ViewHolder> {
    Context context;
    List<Template> templates;
    onSelectCategoryListener listener;
    RecyclerView recyclerView;

    /**
     * Starts at 0, so the first category is marked before any click.
     */
    private int selectedPosition = 0;

    public TemplateCateAdapter(Context c, List<Template> list, onSelectCategoryListener listener1) {
        this.context = c;
        this.templates = list;
        this.listener = listener1;
    }

    /**
     * Rebinds the old and new rows so onBindViewHolder moves the selected state, and skips a
     * negative index. Choosing the row that is already selected rebinds it twice and scrolls
     * again.
     */
    public void setSelectedPosition(int newPosition) {
        int oldPosition = selectedPosition;
        selectedPosition = newPosition;

        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition);
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
            ScrollAnim.scrollToPosition(recyclerView, selectedPosition);
        }
    }

    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        Template c = templates.get(i);
        viewHolder.categoryName.setText(c.getCateName());
        viewHolder.categoryLayout.setSelected(i == selectedPosition);
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only the first RecyclerView parent is kept, and the scrolling in setSelectedPosition
        // goes through it.
        if(recyclerView == null && viewGroup instanceof RecyclerView) {
            recyclerView = (RecyclerView) viewGroup;
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_spiral_main_cate_item, viewGroup, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout categoryLayout;
        TextView categoryName;

        public ViewHolder(View view) {
            super(view);
            categoryLayout = view.findViewById(R.id.rlCategory);
            categoryName = view.findViewById(R.id.txt_group_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current adapter position, so the index reflects insertions
                    // or removals made since binding.
                    int i = getAdapterPosition();
                    setSelectedPosition(i);
                    if (listener != null) {
                        listener.onCategorySelected(templates.get(i), i);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    public interface onSelectCategoryListener {
        void onCategorySelected(Template category, int i);
    }
}
