/*
 * Shows the spiral categories as a list of name rows and highlights one of them at a time. The
 * adapter keeps the RecyclerView it inflates into, so a change of selection can also scroll the
 * list. A tap goes through setSelectedPosition, which redraws the old and new rows and scrolls to
 * the new one. It then passes the tapped category and its position to the optional listener.
 */
package com.qualator.photocollage.activity.spiral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.spiral.model.SpiralCategory;
import com.qualator.photocollage.utils.ScrollAnim;

import java.util.List;

public class SpiralMainCateAdapter extends RecyclerView.Adapter<SpiralMainCateAdapter.ViewHolder> {
    RecyclerView recyclerView;
    Context context;
    List<SpiralCategory> categories;
    /**
     * Highlighted row, starting at 0 so the first category shows as selected before any tap; a
     * negative value makes setSelectedPosition skip the redraw and the scroll.
     */
    private int selectedPosition = 0;

    public SpiralMainCateAdapter(Context context, List<SpiralCategory> categories, onSelectCategoryListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    /**
     * Both the old and the new row are redrawn, so onBindViewHolder clears one highlight and sets
     * the other. For example, moving from 2 to 5 rebinds rows 2 and 5 and then scrolls to 5.
     * Passing the current position notifies that row twice.
     */
    public void setSelectedPosition(int position) {
        int previousPosition = this.selectedPosition;
        this.selectedPosition = position;
        if (previousPosition >= 0) {
            this.notifyItemChanged(previousPosition);
        }

        if (this.selectedPosition >= 0) {
            this.notifyItemChanged(this.selectedPosition);
            // Scrolls with the RecyclerView captured in onCreateViewHolder.
            ScrollAnim.scrollToPosition(this.recyclerView, this.selectedPosition);
        }

    }

    @Override
    public void onBindViewHolder(SpiralMainCateAdapter.ViewHolder holder, int position) {
        SpiralCategory category = this.categories.get(position);
        holder.nameText.setText(category.getCateName());
        // Only the row matching selectedPosition is marked selected, so a recycled row never keeps
        // an old highlight.
        holder.layout.setSelected(position == this.selectedPosition);
    }

    @Override
    public SpiralMainCateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent passed in is the RecyclerView itself, so the first holder creation captures
        // it for scrolling; the instanceof check keeps any other parent from being cast.
        if (this.recyclerView == null && parent instanceof RecyclerView) {
            this.recyclerView = (RecyclerView) parent;
        }

        return new SpiralMainCateAdapter.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_spiral_main_cate_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        RelativeLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.rlCategory);
            nameText = (TextView) itemView.findViewById(R.id.txt_group_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the holder's current position in the data, which
                    // can differ from the position it was bound at once the data has changed.
                    int position = ViewHolder.this.getAdapterPosition();
                    SpiralMainCateAdapter.this.setSelectedPosition(position);
                    if (SpiralMainCateAdapter.this.listener != null) {
                        SpiralMainCateAdapter.this.listener.onCategorySelected(SpiralMainCateAdapter.this.categories.get(position), position);
                    }

                }
            });
        }
    }


    /**
     * Tap callback; index is the row position of the tapped category.
     */
    public interface onSelectCategoryListener {
        void onCategorySelected(SpiralCategory category, int index);
    }

    /**
     * May be null, in which case a tap only moves the highlight.
     */
    onSelectCategoryListener listener;
}
