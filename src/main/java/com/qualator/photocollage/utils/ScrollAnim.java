/*
 * Builds a one-off smooth scroller that aims at the middle of the list instead of an edge, and
 * hands it to the list's own layout manager.
 */
package com.qualator.photocollage.utils;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Smoothly scrolls a list so that the given item ends up in its centre.
 */
public final class ScrollAnim {
    private ScrollAnim() {
    }

    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null || position < 0) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the shift that puts the item's centre on the list's centre. For a list
                // box of 0 to 1000 and an item at 100 to 200, this is 500 - 150 = 350.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel. At 400 dpi this is 0.25, so a 1000-pixel scroll takes
                // about 250 ms.
                return 100f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        recyclerView.getLayoutManager().startSmoothScroll(scroller);
    }
}
