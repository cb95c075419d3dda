/*
 * Flattens every Template's sub-list into one strip of thumbnails in template order. It tracks the
 * highlighted row in selectedPosition and the template that owns it in selectedTemplateIndex. A
 * row click reports the template index, moves the highlight with a scroll and then reports the
 * clicked SubTemplate. TemlateRecyclerViewOnScroll, attached to the first RecyclerView that
 * creates a holder, reads and writes the public fields as the user scrolls. selectionPending,
 * scrollLocked and clickLocked pass state between the click path, outside callers and that
 * listener.
 */
package com.qualator.photocollage.activity.pip.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.model.SubTemplate;
import com.qualator.photocollage.model.Template;
import com.qualator.photocollage.utils.DataBinder;
import com.qualator.photocollage.utils.ScrollAnim;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TemplateSubEffectAdapter extends RecyclerView.Adapter<TemplateSubEffectAdapter.ViewHolder> {
    Context context;
    public subCategoryListener listener;
    public List<SubTemplate> subTemplates = new ArrayList<>();
    /**
     * The value comes from Template.getIndex and names a template, not a position in subTemplates.
     */
    public int selectedTemplateIndex = 0;
    public int selectedPosition = 0;
    /**
     * A click on a different row sets this, so at the next idle state the scroll listener keeps
     * selectedPosition instead of the first visible row.
     */
    public boolean selectionPending = false;
    /**
     * While true, the scroll listener ignores scroll callbacks until an idle or dragging state
     * clears it; clickLocked blocks row clicks in the same way, and neither is set to true within
     * this class.
     */
    public boolean scrollLocked = false;
    public boolean clickLocked = false;

    RecyclerView recyclerView;

    public TemplateSubEffectAdapter(Context context,
                                    List<Template> templates,
                                    subCategoryListener listener) {
        this.context = context;
        this.listener = listener;
        // Rows follow the template order, e.g. templates with 3 and 4 subs give rows 0-2 to the
        // first and 3-6 to the second.
        for (Template template : templates) {
            this.subTemplates.addAll(template.getSubList());
        }
    }

    /**
     * Linear search by thumbnail path; a miss returns 0, the same result as a match on the first
     * row.
     */
    public int findPositionByThumb(String thumb) {
        for(int i=0; i < subTemplates.size(); i++){
            SubTemplate item = subTemplates.get(i);
            if(item.getThumbPath().equals(thumb)) {
                return i;
            }
        }
        return 0;
    }

    public SubTemplate getSubTemplate(int position) {
        return subTemplates.get(position);
    }

    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        SubTemplate  sub = subTemplates.get(i);
        if (selectedPosition == i) {
            viewHolder.selectedView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedView.setVisibility(View.GONE);
        }
        // Decodes the thumbnail file on the calling thread at each bind; a file that BitmapFactory
        // cannot decode gives a null bitmap.
        viewHolder.thumbView.setImageBitmap(BitmapFactory.decodeFile(sub.getThumbPath()));
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if(recyclerView == null && viewGroup instanceof RecyclerView) {
            recyclerView = (RecyclerView) viewGroup;
            // setOnScrollListener replaces any earlier listener, and the null check makes this
            // happen once per adapter.
            recyclerView.setOnScrollListener(new TemlateRecyclerViewOnScroll(this));
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_spiral_sub_item, viewGroup, false));
    }

    /**
     * Does nothing when the row is already selected; otherwise it rebinds the old and new rows and
     * has ScrollAnim scroll the new one into view.
     */
    public void setSelectedPosition(int newPosition) {
        int oldPosition = selectedPosition;
        selectedPosition = newPosition;

        if (oldPosition >= 0 && oldPosition != selectedPosition) {
            notifyItemChanged(oldPosition);
        }
        if (selectedPosition >= 0 && oldPosition != selectedPosition) {
            notifyItemChanged(selectedPosition);
            ScrollAnim.scrollToPosition(this.recyclerView, selectedPosition);
        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private View selectedView;

        public ViewHolder(View view) {
            super(view);
            this.thumbView = (ImageView) view.findViewById(R.id.imgSpiralThumb);
            this.selectedView = view.findViewById(R.id.selected_view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!clickLocked) {
                        int i = getAdapterPosition();
                        SubTemplate sub = subTemplates.get(i);
                        // When the shape file is missing and DataBinder reports no network, the
                        // click shows a toast and stops before any selection changes.
                        if (!new File(sub.getShapePath()).exists() || !new File(sub.getShapePath()).exists()) {
                            if (!DataBinder.isNetworkConnected(context)) {
                                Toast.makeText(context, "失败，请检查您的网络连接！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Only a move to another row sets selectionPending, because
                        // setSelectedPosition does not scroll for the same row, so no settle would
                        // clear the flag.
                        if (i != selectedPosition) {
                            selectionPending = true;
                        }
                        // The template index is reported before setSelectedPosition starts the
                        // scroll, and onSubTemplateClicked runs last, after the new selection is
                        // stored.
                        Template template = sub.getPip();
                        if (listener != null) {
                            listener.onTemplateSelected(template.getIndex());
                        }
                        setSelectedPosition(i);
                        if (listener != null) {
                            listener.onSubTemplateClicked(sub, i);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return subTemplates.size();
    }

    public interface subCategoryListener {
        void onSubTemplateClicked(SubTemplate subTemplate, int pagePosition);
        void onTemplateSelected(int templateIndex);
    }

    /**
     * Jumps the strip so the row matching newTemplate.leftMarginData() sits at the start, and
     * records the template index without changing selectedPosition. indexOf gives -1 when that
     * value is not in subTemplates. Nothing happens until a RecyclerView with a layout manager has
     * been captured.
     */
    public void scrollToTemplate(Template newTemplate) {
        if(newTemplate == null) return;
        int index = subTemplates.indexOf(newTemplate.leftMarginData());

        if(recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if(layoutManager != null) {
                this.selectedTemplateIndex = newTemplate.getIndex();
                recyclerView.stopNestedScroll();
                layoutManager.scrollToPositionWithOffset(index, 0);
                layoutManager.setStackFromEnd(true);
            }
        }
    }

    /**
     * Sets the highlight without scrolling and rebinds every row, unlike the two-row refresh in
     * setSelectedPosition.
     */
    public void resetSelection(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
