/*
 * Turns the scroll position of the sub-template strip into a selected template index on the shared
 * TemplateSubEffectAdapter and reports it through the adapter's listener. It works with the
 * adapter's flags. scrollLocked silences both callbacks during a programmatic scroll and is
 * cleared at the next idle or drag state. selectionPending makes the settle after a click keep the
 * clicked row instead of the first visible one.
 */
package com.qualator.photocollage.activity.pip.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.model.SubTemplate;
import com.qualator.photocollage.model.Template;

public class TemlateRecyclerViewOnScroll extends RecyclerView.OnScrollListener {

    final TemplateSubEffectAdapter adapter;

    public TemlateRecyclerViewOnScroll(TemplateSubEffectAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Set when a settle ends on a clicked row, so the next onScrolled keeps that selection and
     * doesn't replace it with findFirstVisibleItemPosition()'s position.
     */
    boolean suppressNextSelect = false;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // While locked, scrolling updates nothing; onScrollStateChanged clears the lock.
        if(adapter.scrollLocked)
            return;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if(linearLayoutManager != null) {
            if (suppressNextSelect) {
                suppressNextSelect = false;
                return;
            }

            // During a drag or fling the first visible row decides the template, and the listener
            // hears only changes, e.g. scrolling from rows of template 2 into template 3 fires
            // once with 3.
            SubTemplate e = adapter.subTemplates.get(linearLayoutManager.findFirstVisibleItemPosition());
            Template template = e.getPip();
            int old = adapter.selectedTemplateIndex;
            adapter.selectedTemplateIndex = template.getIndex();
            if(adapter.listener != null) {
                if(adapter.selectedTemplateIndex != old) {
                    adapter.listener.onTemplateSelected(adapter.selectedTemplateIndex);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if(adapter.scrollLocked) {
            // Idle or a new user drag ends the lock, but the call still returns, so this state
            // change selects nothing.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                adapter.scrollLocked = false; // tu unlock
            }
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if(linearLayoutManager == null) return;
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        int position;
        // A settle that follows a click takes the clicked row and sets suppressNextSelect.
        // Otherwise the first visible row is used. Either way the listener is notified, even when
        // the index is unchanged.
        if (adapter.selectionPending) {
            position = adapter.selectedPosition;
            adapter.selectionPending = false;
            suppressNextSelect = true;
        } else {
            position = linearLayoutManager.findFirstVisibleItemPosition();
            suppressNextSelect = false;
        }
        SubTemplate e = adapter.subTemplates.get(position);
        Template template = e.getPip();
        adapter.selectedTemplateIndex = template.getIndex();
        if(adapter.listener != null) {
            adapter.listener.onTemplateSelected(adapter.selectedTemplateIndex);
        }
    }
}
