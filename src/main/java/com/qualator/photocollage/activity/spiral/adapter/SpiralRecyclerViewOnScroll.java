/*
 * Keeps the effect list's current category in step with scrolling and tells the adapter's listener
 * about it. It reads and writes state it shares with SpiralSubEffectAdapter. While scrollLocked is
 * true, scroll events are not reported. selectedByClick makes the next idle state use the tapped
 * item rather than the first visible one, and skipNextSelect then ignores one onScrolled call.
 * Casts the layout manager to LinearLayoutManager.
 */
package com.qualator.photocollage.activity.spiral.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.activity.spiral.model.SpiralCategory;

public class SpiralRecyclerViewOnScroll extends RecyclerView.OnScrollListener {
    final SpiralSubEffectAdapter adapter;
    /**
     * Set when an idle state came from a click, so the next onScrolled does not overwrite the
     * category that the click chose.
     */
    boolean skipNextSelect = false;

    public SpiralRecyclerViewOnScroll(SpiralSubEffectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (!adapter.scrollLocked) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // State 0 is RecyclerView.SCROLL_STATE_IDLE; each stop reports the category, even when
            // it has not changed, unlike onScrolled.
            if (layoutManager != null && newState == 0) {
                int position;
                if (adapter.selectedByClick) {
                    position = adapter.selectedIndex;
                    adapter.selectedByClick = false;
                    skipNextSelect = true;
                } else {
                    // After a manual scroll, the first visible item decides the category.
                    position = layoutManager.findFirstVisibleItemPosition();
                    skipNextSelect = false;
                }

                SpiralCategory category = adapter.items.get(position).getCategory();
                adapter.currentCategoryIndex = category.getIndex();
                if (adapter.listener != null) {
                    adapter.listener.onCategorySelected(adapter.currentCategoryIndex);
                }
            }
        } else if (newState == 0 || newState == 1) {
            adapter.scrollLocked = false;
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!this.adapter.scrollLocked) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // Ignore the scroll event that follows a click-driven selection.
                if (this.skipNextSelect) {
                    this.skipNextSelect = false;
                    return;
                }

                SpiralCategory category = this.adapter.items.get(layoutManager.findFirstVisibleItemPosition()).getCategory();
                // Only a change of category index reaches the listener, so scrolling within one
                // category fires nothing; moving from category 2's items into category 3's fires
                // once, with 3.
                int previousIndex = this.adapter.currentCategoryIndex;
                this.adapter.currentCategoryIndex = category.getIndex();
                if (this.adapter.listener != null && this.adapter.currentCategoryIndex != previousIndex) {
                    this.adapter.listener.onCategorySelected(this.adapter.currentCategoryIndex);
                }
            }
        }

    }
}
