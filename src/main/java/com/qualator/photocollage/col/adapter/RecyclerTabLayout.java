/*
 * Shows a horizontal strip of tabs whose selected tab follows a ViewPager. The adapter holds both
 * the pager and the indicator position. setUpWithAdapter adds a page listener that moves that
 * position while the user drags and whenever a page is selected. select() then rebinds the tabs,
 * scrolls the strip and repaints, and onDraw paints a bar under whichever tab view sits at the
 * indicator position.
 */
package com.qualator.photocollage.col.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal row of tabs over a ViewPager: the tab of the current page is marked with an
 * indicator line, a tab tap turns the pager, and the row scrolls to follow the pager.
 */
public class RecyclerTabLayout extends RecyclerView {
    private final Paint indicatorPaint = new Paint();
    private int indicatorHeight;
    /**
     * This is the share of a page drag past which the indicator moves to the next tab. With 0.6,
     * an offset of 0.7 from page 2 selects tab 3, while an offset of 0.5 keeps tab 2.
     */
    private float positionThreshold = 0.6f;
    private Adapter<?> tabAdapter;

    public RecyclerTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerTabLayout(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this the view may skip onDraw, and the indicator bar would never be painted.
        setWillNotDraw(false);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        indicatorPaint.setColor(Color.parseColor("#FF4081"));
        // This is 3 dp in pixels, for example 9 at density 3.0.
        indicatorHeight = Math.round(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setPositionThreshold(float positionThreshold) {
        this.positionThreshold = positionThreshold;
    }

    public void setUpWithAdapter(final Adapter<?> adapter) {
        this.tabAdapter = adapter;
        // The adapter must already hold its pager. The indicator starts on the pager's current
        // page.
        final ViewPager viewPager = adapter.getViewPager();
        adapter.setCurrentIndicatorPosition(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int state;

            @Override
            public void onPageScrollStateChanged(int state) {
                this.state = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only finger drags move the indicator early. Settling and idle scrolls are left
                // to onPageSelected.
                if (state != ViewPager.SCROLL_STATE_DRAGGING) return;
                int target = positionOffset > positionThreshold ? position + 1 : position;
                // The count check keeps the indicator from moving to a tab index the adapter does
                // not have.
                if (target != adapter.getCurrentIndicatorPosition() && target < adapter.getItemCount()) {
                    select(target);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        setAdapter(adapter);
        // Jumps to the starting tab without animation.
        scrollToPosition(viewPager.getCurrentItem());
    }

    private void select(int position) {
        tabAdapter.setCurrentIndicatorPosition(position);
        // Rebinds every tab so each one can mark whether it is the selected tab.
        tabAdapter.notifyDataSetChanged();
        smoothScrollToPosition(position);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabAdapter == null) return;
        // The holder is null when the selected tab is scrolled out of view, and then no bar is
        // drawn.
        ViewHolder holder = findViewHolderForAdapterPosition(tabAdapter.getCurrentIndicatorPosition());
        if (holder != null) {
            View tab = holder.itemView;
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    /**
     * Base for tab adapters. Subclasses supply the tab views and read the indicator position when
     * binding, while the tab layout is what writes that position.
     */
    public abstract static class Adapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
        protected ViewPager viewPager;
        protected int indicatorPosition;

        public Adapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        public int getCurrentIndicatorPosition() {
            return indicatorPosition;
        }

        public void setCurrentIndicatorPosition(int indicatorPosition) {
            this.indicatorPosition = indicatorPosition;
        }
    }
}
