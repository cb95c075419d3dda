/*
 * Flattens the sub-categories of every Filter into one list and shows them as filter thumbnails.
 * Position 0 is drawn as a "none" tile, and the entry at selectedPosition is marked. The entries
 * returned by their Filter's leftMarginData and rightMarginData get an extra start or end margin.
 * A tap reports the entry's group index, moves the selection and then reports the entry, with null
 * for position 0. The RecyclerView captured in onCreateViewHolder gets a RecyclerViewOnScroll,
 * which reads and writes scrollFromClick, scrollLocked, selectedFilterIndex and selectedPosition
 * on this adapter. scrollToFilter jumps to the start of a group.
 */
package com.qualator.photocollage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.model.Filter;
import com.qualator.photocollage.model.SubCategory;
import com.qualator.photocollage.utils.ScrollAnim;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FilterSubCategoryAdapter extends RecyclerView.Adapter<FilterSubCategoryAdapter.ViewHolder> {



    /**
     * onFilterIndexChanged is called by taps here and by RecyclerViewOnScroll while scrolling.
     * onSubCategorySelected is called only by taps here, always with isCallback true.
     */
    public interface subCategoryListener {
        void onFilterIndexChanged(int groupIndex);

        void onSubCategorySelected(SubCategory subCategory, int position, boolean isCallback);
    }

    RecyclerView recyclerView;


    /**
     * Set by a tap. When scrolling next goes idle, RecyclerViewOnScroll uses selectedPosition
     * instead of the first visible row and then clears this flag.
     */
    public boolean scrollFromClick = false;
    /**
     * 5 dp converted to pixels and rounded. At density 2.0 this is (int)(10 + 0.5) = 10 px; at
     * density 1.5 it is (int)(7.5 + 0.5) = 8 px.
     */
    private int itemMargin;

    Context context;

    /**
     * Adapter positions index into this list.
     */
    public List<SubCategory> subCategories = new ArrayList<>();

    public subCategoryListener listener;

    /**
     * While true, RecyclerViewOnScroll ignores scroll events. It clears the flag at the next idle
     * or dragging state; nothing in this class sets it.
     */
    public boolean scrollLocked;


    /**
     * Group index as returned by Filter.getIndex, kept in step with taps, scrolling and
     * scrollToFilter.
     */
    public int selectedFilterIndex = 0;
    /**
     * Adapter position of the marked entry; 0 is the none tile.
     */
    public int selectedPosition = 0;

    public FilterSubCategoryAdapter(Context context, List<Filter> filters, subCategoryListener listener) {
        this.context = context;

        itemMargin = (int) ((context.getResources().getDisplayMetrics().density * 5.0f) + 0.5f);

        this.listener = listener;

        // Adds each filter's sub-categories in turn, so every group's entries sit next to each
        // other in filter order.
        for (Filter filter : filters) {
            subCategories.addAll(filter.getSubCategories());
        }

    }

    public List<SubCategory> getSubCategories() {
        return subCategories;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        // Captures the RecyclerView once, from the first holder's parent, and attaches the scroll
        // listener then. setOnScrollListener replaces any listener set earlier through that same
        // method.
        if (recyclerView == null && parent instanceof RecyclerView) {
            recyclerView = (RecyclerView) parent;
            recyclerView.setOnScrollListener(new RecyclerViewOnScroll(this));
        }



        View view = LayoutInflater.from(context).inflate(R.layout.adapter_filter_sub_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        SubCategory subCategory = subCategories.get(position);

        // Position 0 is always drawn as the none tile with no thumbnail, whatever its sub-category
        // holds.
        if (position == 0) {
            holder.noneView.setVisibility(View.VISIBLE);
            holder.thumbnail.setVisibility(View.INVISIBLE);
        } else {


                try {
                    // Decodes the thumbnail from the app's assets on every bind. If the asset
                    // cannot be opened, the image is cleared.
                    Drawable drawable = Drawable.createFromStream(context.getAssets().open(subCategory.getFilterThumb()), null);
                    holder.thumbnail.setImageDrawable(drawable);
                } catch (IOException e) {
                    holder.thumbnail.setImageDrawable(null);
                }

            holder.noneView.setVisibility(View.INVISIBLE);
            holder.thumbnail.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(subCategory.getFilterNameShort());
        // Color.parseColor throws IllegalArgumentException for a colour string it does not
        // recognise.
        holder.nameText.setBackgroundColor(Color.parseColor(subCategory.getCategoryColor()));


        if (selectedPosition == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }


        // Both margins are reset to 0 first because a recycled item view keeps the params of the
        // item it last showed.
        ViewGroup.MarginLayoutParams parms = ((ViewGroup.MarginLayoutParams)holder.itemView.getLayoutParams());
        parms.leftMargin = 0;
        parms.rightMargin = 0;

        SubCategory subCategorys = subCategories.get(position);
        Filter category = subCategorys.getFilter();




        // Compared by reference, so only the exact object returned by leftMarginData gets the left
        // margin; the same holds for rightMarginData below.
        if (subCategorys == category.leftMarginData()) {

            parms.leftMargin = itemMargin;

        }


        if (subCategorys == category.rightMarginData()) {

            parms.rightMargin = itemMargin;

        }



        holder.itemView.setLayoutParams(parms);
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private View noneView;
        private View selectedView;
        private TextView nameText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgFilterView);
            selectedView = itemView.findViewById(R.id.selected_view);
            nameText = itemView.findViewById(R.id.txtFilterName);
            noneView = itemView.findViewById(R.id.none);

            // onFilterIndexChanged fires before the selection moves, and onSubCategorySelected
            // fires after it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    scrollFromClick = true;

                    SubCategory sub = subCategories.get(position);
                    Filter category = sub.getFilter();
                    if(FilterSubCategoryAdapter.this.listener!=null){
                        FilterSubCategoryAdapter.this.listener.onFilterIndexChanged(category.getIndex());
                    }

                    // The none tile is reported with a null sub-category, but the group index
                    // above is still taken from its real entry.
                    if (position == 0) {
                        sub = null;
                    }
                    setSelectedPosition(position);

                    if (FilterSubCategoryAdapter.this.listener != null) {
                        FilterSubCategoryAdapter.this.listener.onSubCategorySelected(sub, position, true);
                    }
                }
            });
        }

    }




    /**
     * Unlike the main-category adapter, choosing the current position again does nothing: no
     * rebind and no scroll. For example, moving from 3 to 7 rebinds rows 3 and 7 and scrolls to 7,
     * while 7 to 7 does nothing.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        if (oldPosition >= 0 && oldPosition != position) {
            notifyItemChanged(oldPosition);
        }
        if (selectedPosition >= 0 && oldPosition != selectedPosition) {
            notifyItemChanged(selectedPosition);
            ScrollAnim.scrollToPosition(recyclerView, selectedPosition);
        }
    }



    /**
     * Puts the group's leftMarginData entry at the start of the list with zero offset and records
     * the group's index. indexOf compares with equals. Nothing happens if the filter, the captured
     * RecyclerView or its layout manager is null.
     */
    public void scrollToFilter(Filter filter) {
        if (filter != null) {
            int filterDataIndex = subCategories.indexOf(filter.leftMarginData());
            if (recyclerView != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    selectedFilterIndex = filter.getIndex();
                    recyclerView.stopNestedScroll();
                    layoutManager.scrollToPositionWithOffset(filterDataIndex, 0);
                    layoutManager.setStackFromEnd(true);
                }
            }
        }
    }


}
