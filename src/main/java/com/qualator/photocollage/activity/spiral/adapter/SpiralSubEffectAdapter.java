/*
 * Shows every effect of every category in one flat list of thumbnails, marks the selected one, and
 * links taps and scrolling to category selection. The constructor flattens the items in category
 * order, so each category's effects sit together and scrollToCategory can jump to a category's
 * first item. On the first holder creation the adapter captures its RecyclerView and attaches a
 * SpiralRecyclerViewOnScroll, which shares selectedIndex, selectedByClick, scrollLocked and
 * currentCategoryIndex with it. A tap checks that the effect files exist or that the network is
 * up, reports the category, updates the selection and then reports the effect.
 */
package com.qualator.photocollage.activity.spiral.adapter;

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
import com.qualator.photocollage.activity.spiral.model.SpiralCategory;
import com.qualator.photocollage.activity.spiral.model.SpiralSubCategoryData;
import com.qualator.photocollage.utils.DataBinder;
import com.qualator.photocollage.utils.ScrollAnim;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpiralSubEffectAdapter extends RecyclerView.Adapter<SpiralSubEffectAdapter.ViewHolder> {
    /**
     * Position in items of the highlighted thumbnail.
     */
    public int selectedIndex = 0;
    /**
     * Set by a tap that changes the selection, so the scroll listener reports that item's category
     * at the next idle state instead of the first visible one's.
     */
    public boolean selectedByClick = false;
    /**
     * While true, taps are ignored entirely.
     */
    public boolean clickBusy = false;
    Context context;
    public subCategoryListener listener;
    RecyclerView recyclerView;
    /**
     * While true, the scroll listener reports nothing; it clears the flag when the list goes idle
     * or is dragged.
     */
    public boolean scrollLocked;
    public List<SpiralSubCategoryData> items = new ArrayList<>();

    /**
     * Linear search using equals on thumbPath, so each item's thumbPath must be non-null. When
     * nothing matches it returns 0 and selects the first effect rather than signalling absence.
     */
    public int indexOfThumbPath(String thumbPath) {
        int index = 0;

        while (index < this.items.size()) {
            if (this.items.get(index).getThumbPath().equals(thumbPath)) {
                return index;
            }

            ++index;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(SpiralSubEffectAdapter.ViewHolder holder, int position) {
        SpiralSubCategoryData data = this.items.get(position);
        if (this.selectedIndex == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }

        // Decodes the thumbnail from its file on every bind; decodeFile returns null for a missing
        // or unreadable file, which leaves the ImageView empty.
        holder.thumb.setImageBitmap(BitmapFactory.decodeFile(data.getThumbPath()));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public SpiralSubEffectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first holder creation attaches the scroll listener, so one
        // SpiralRecyclerViewOnScroll drives this list.
        if (this.recyclerView == null && parent instanceof RecyclerView) {
            this.recyclerView = (RecyclerView) parent;
            this.recyclerView.setOnScrollListener(new SpiralRecyclerViewOnScroll(this));
        }

        return new SpiralSubEffectAdapter.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_spiral_sub_item, parent, false));
    }

    /**
     * Re-selecting the current index does nothing: no redraw and no scroll. Moving from 3 to 7
     * redraws 3 and 7 and scrolls to 7.
     */
    public void setSelectedIndex(int index) {
        int previousIndex = this.selectedIndex;
        this.selectedIndex = index;
        if (previousIndex >= 0 && previousIndex != index) {
            this.notifyItemChanged(previousIndex);
        }

        if (this.selectedIndex >= 0 && previousIndex != this.selectedIndex) {
            this.notifyItemChanged(this.selectedIndex);
            ScrollAnim.scrollToPosition(this.recyclerView, this.selectedIndex);
        }

    }

    /**
     * Index of the category whose effects are in view; the scroll listener reads and writes it and
     * compares it to avoid repeat reports.
     */
    public int currentCategoryIndex = 0;

    public SpiralSubEffectAdapter(Context context, List<SpiralCategory> categories, SpiralSubEffectAdapter.subCategoryListener listener) {
        this.context = context;
        this.listener = listener;

        // Items keep each category's order and categories keep list order; categories of 3 and 2
        // effects give positions 0–2 and 3–4.
        for (SpiralCategory category : categories) {
            this.items.addAll(category.getSubList());
        }
    }

    public void scrollToCategory(SpiralCategory cate) {
        if (cate != null) {
            // Position of the category's first effect; indexOf returns -1 when the category has no
            // effects, because leftMarginData is then null.
            int index = this.items.indexOf(cate.leftMarginData());
            if (this.recyclerView != null) {
                LinearLayoutManager lm = (LinearLayoutManager) this.recyclerView.getLayoutManager();
                if (lm != null) {
                    // Set before the jump so that the later onScrolled finds no change when the
                    // first visible item belongs to this category, and reports nothing.
                    this.currentCategoryIndex = cate.getIndex();
                    this.recyclerView.stopNestedScroll();
                    lm.scrollToPositionWithOffset(index, 0);
                    lm.setStackFromEnd(true);
                }
            }
        }
    }

    /**
     * Sets the index without the previous-index check or any scrolling, then redraws every row.
     */
    public void setSelectedIndexAndRefresh(int index) {
        this.selectedIndex = index;
        this.notifyDataSetChanged();
    }

    public interface subCategoryListener {
        void onEffectSelected(SpiralSubCategoryData data, int index);

        void onCategorySelected(int index);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;
        private View selectedView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.thumb = (ImageView) itemView.findViewById(R.id.imgSpiralThumb);
            this.selectedView = itemView.findViewById(R.id.selected_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SpiralSubEffectAdapter.this.clickBusy)
                        return;

                    // getAdapterPosition gives the holder's position in the current data.
                    int position = ViewHolder.this.getAdapterPosition();
                    SpiralSubCategoryData data = SpiralSubEffectAdapter.this.items.get(position);

                    File backFile = new File(data.getBackEffectPath());
                    File frontFile = new File(data.getFrontEffectPath());
                    // A missing back or front file triggers the network check; when online, the
                    // tap goes ahead with the files still absent.
                    if (!backFile.exists() || !frontFile.exists()) {
                        // Effect files are not downloaded yet and cannot be fetched offline.
                        if (!DataBinder.isNetworkConnected(SpiralSubEffectAdapter.this.context)) {
                            Toast.makeText(SpiralSubEffectAdapter.this.context, "失败，请检查您的网络连接！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Re-tapping the selected item leaves selectedByClick false, because
                    // setSelectedIndex will not scroll and no idle state would consume the flag.
                    if (position != SpiralSubEffectAdapter.this.selectedIndex)
                        SpiralSubEffectAdapter.this.selectedByClick = true;
                    SpiralCategory cate = data.getCategory();
                    // The category is reported before the selection changes, so that listener call
                    // still sees the old selectedIndex; the effect is reported after it.
                    if (SpiralSubEffectAdapter.this.listener != null)
                        SpiralSubEffectAdapter.this.listener.onCategorySelected(cate.getIndex());

                    SpiralSubEffectAdapter.this.setSelectedIndex(position);
                    if (SpiralSubEffectAdapter.this.listener != null)
                        SpiralSubEffectAdapter.this.listener.onEffectSelected(data, position);
                }
            });
        }
    }
}
