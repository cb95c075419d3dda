/*
 * Keeps FilterSubCategoryAdapter's selectedFilterIndex equal to the group of the first visible
 * sub-category while the list scrolls, and tells the adapter's listener about changes. When a
 * scroll that a tap started comes to rest, the tapped position is used instead, and the next
 * onScrolled call is skipped. While the adapter's scrollLocked flag is set, both callbacks ignore
 * movement.
 */
package com.qualator.photocollage.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.model.Filter;

public class RecyclerViewOnScroll extends RecyclerView.OnScrollListener {
    final com.qualator.photocollage.adapter.FilterSubCategoryAdapter adapter;
    /**
     * Set when a tap-driven scroll settles, so the following onScrolled does not replace the group
     * the tap chose with the first visible row's group.
     */
    boolean ignoreNextScroll = false;

    public RecyclerViewOnScroll(FilterSubCategoryAdapter adapter2) {
        this.adapter = adapter2;
    }



    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (!this.adapter.scrollLocked) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // State 0 is SCROLL_STATE_IDLE; group tracking on state changes happens only when the
            // list comes to rest.
            if (layoutManager != null && newState == 0) {
                int position;
                if (this.adapter.scrollFromClick) {
                    position = this.adapter.selectedPosition;
                    com.qualator.photocollage.adapter.FilterSubCategoryAdapter filterSubCategoryAdapter = this.adapter;
                    filterSubCategoryAdapter.scrollFromClick = false;
                    this.ignoreNextScroll = true;
                } else {
                    // Without a pending tap, the group comes from the first visible row.
                    position = layoutManager.findFirstVisibleItemPosition();
                    this.ignoreNextScroll = false;
                }
                Filter category = this.adapter.subCategories.get(position).getFilter();
                this.adapter.selectedFilterIndex = category.getIndex();
                // On idle, the listener is called even when the index has not changed.
                if (this.adapter.listener != null) {
                    this.adapter.listener.onFilterIndexChanged(this.adapter.selectedFilterIndex);
                }
            }
        } else if (newState == 0 || newState == 1) {
            // State 1 is SCROLL_STATE_DRAGGING, so the lock is released when the list goes idle or
            // a new drag starts.
            this.adapter.scrollLocked = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!this.adapter.scrollLocked) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                if (this.ignoreNextScroll) {
                    this.ignoreNextScroll = false;
                    return;
                }
                Filter category = this.adapter.subCategories.get(layoutManager.findFirstVisibleItemPosition()).getFilter();
                // Unlike the idle path, this path notifies only when the group index actually
                // changes. For example, scrolling from group 1's entries into group 2's moves the
                // index from 1 to 2 and fires once; further movement inside group 2 fires nothing.
                int previousIndex = this.adapter.selectedFilterIndex;
                this.adapter.selectedFilterIndex = category.getIndex();
                int selectedFilterIndex = this.adapter.selectedFilterIndex;
                if (this.adapter.listener != null && selectedFilterIndex != previousIndex) {
                    this.adapter.listener.onFilterIndexChanged(selectedFilterIndex);
                }
            }
        }
    }
}
