/*
 * Lists crop aspect ratios as tappable icons and reports the chosen one, with its position, to an
 * OnNewSelectedListener. Two separate selection states exist. selectedPosition and selectedRatio
 * change on a tap and decide which icon each row shows. selectedIndex changes only through
 * setSelectedIndex and controls the accent tint. The icon selection starts at row 0, but the tint
 * starts empty, so no row is tinted until the caller sets an index.
 */
package com.qualator.photocollage.col.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.steelkiwi.cropiwa.AspectRatio;

import java.util.Arrays;
import java.util.List;

public class AspectRatioPreviewAdapter extends RecyclerView.Adapter<AspectRatioPreviewAdapter.ViewHolder> {

    private List<AspectRatioCustom> ratios;
    /**
     * Defaults to 0, matching selectedRatio = ratios.get(0) in both constructors, so the first row
     * starts selected without a tap.
     */
    private int selectedPosition;
    private AspectRatioCustom selectedRatio;
    private OnNewSelectedListener listener;
    /**
     * Empty means no row is tinted; otherwise it holds a decimal position string written by
     * setSelectedIndex.
     */
    String selectedIndex = "";
    int accentColor = R.color.colorAccent;
    int fontColor = R.color.fontColor;

    Context context;

    public AspectRatioPreviewAdapter(Context context) {
        this.context = context;
        // Arrays.asList gives a fixed-size list, so entries can be read or replaced but not added
        // or removed. The 10:10 entry sits at position 0, and 1:1 follows at position 1.
        ratios = Arrays.asList(
                new AspectRatioCustom(10, 10, R.drawable.ic_ratio_free, R.drawable.ic_ratio_free),
                new AspectRatioCustom(1, 1,  R.drawable.ic_ratio_1_1,  R.drawable.ic_ratio_1_1),
                new AspectRatioCustom(4, 3,  R.drawable.ic_ratio_4_3,  R.drawable.ic_ratio_4_3),
                new AspectRatioCustom(3, 4,  R.drawable.ic_ratio_3_4,  R.drawable.ic_ratio_3_4),
                new AspectRatioCustom(5, 4,  R.drawable.ic_ratio_5_4,  R.drawable.ic_ratio_5_4),
                new AspectRatioCustom(4, 5,  R.drawable.ic_ratio_4_5,  R.drawable.ic_ratio_4_5),
                new AspectRatioCustom(3, 2,  R.drawable.ic_ratio_3_2,  R.drawable.ic_ratio_3_2),
                new AspectRatioCustom(2, 3,  R.drawable.ic_ratio_2_3,  R.drawable.ic_ratio_2_3),
                new AspectRatioCustom(9, 16, R.drawable.ic_ratio_9_16, R.drawable.ic_ratio_9_16),
                new AspectRatioCustom(16, 9, R.drawable.ic_ratio_16_9, R.drawable.ic_ratio_16_9)

        );
        this.selectedRatio = ratios.get(0);
    }

    /**
     * This overload is chosen only for its parameter list; the boolean's value is not read.
     * Without the 10:10 entry every ratio moves up one place, so 1:1 is position 0 here but
     * position 1 in the other constructor.
     */
    public AspectRatioPreviewAdapter(boolean withoutFree, Context context) {
        this.context = context;
        ratios = Arrays.asList(
                new AspectRatioCustom(1, 1,  R.drawable.ic_ratio_1_1,  R.drawable.ic_ratio_1_1),
                new AspectRatioCustom(4, 3,  R.drawable.ic_ratio_4_3,  R.drawable.ic_ratio_4_3),
                new AspectRatioCustom(3, 4,  R.drawable.ic_ratio_3_4,  R.drawable.ic_ratio_3_4),
                new AspectRatioCustom(5, 4,  R.drawable.ic_ratio_5_4,  R.drawable.ic_ratio_5_4),
                new AspectRatioCustom(4, 5,  R.drawable.ic_ratio_4_5,  R.drawable.ic_ratio_4_5),
                new AspectRatioCustom(3, 2,  R.drawable.ic_ratio_3_2,  R.drawable.ic_ratio_3_2),
                new AspectRatioCustom(2, 3,  R.drawable.ic_ratio_2_3,  R.drawable.ic_ratio_2_3),
                new AspectRatioCustom(9, 16, R.drawable.ic_ratio_9_16, R.drawable.ic_ratio_9_16),
                new AspectRatioCustom(16, 9, R.drawable.ic_ratio_16_9, R.drawable.ic_ratio_16_9)

        );
        this.selectedRatio = ratios.get(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_aspect_ratio, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AspectRatioPreviewAdapter.ViewHolder holder, int position) {
        final AspectRatioCustom ratio = ratios.get(position);

        // Every non-matching branch resets the tint, because a recycled holder can keep the colour
        // of an earlier row.
        if(selectedIndex.equals("")){
            holder.preview.setColorFilter(null);
        }else if(position == Integer.parseInt(selectedIndex)){
            holder.preview.setColorFilter(context.getResources().getColor(accentColor));
        }else {
            holder.preview.setColorFilter(null);
        }

        // The icon choice follows the tapped row and does not depend on the tint above.
        if (position == selectedPosition)
            holder.preview.setImageResource(ratio.getSelectedIcon());
        else holder.preview.setImageResource(ratio.getUnselectedIcon());
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    /**
     * Only stores the position and does not redraw; the icons change on the next bind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView preview;

        public ViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.aspect_ratio_preview);
            preview.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignores taps on rows with no adapter position and taps on the row already selected,
            // so the listener fires only when the choice changes.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION
                    || selectedPosition == getBindingAdapterPosition()) return;

            selectedRatio = ratios.get(getBindingAdapterPosition());
            selectedPosition = getBindingAdapterPosition();

            // The listener is optional; the selection still updates when none is set.
            if (listener != null)
                listener.onNewSelected(selectedRatio, getBindingAdapterPosition());

            // Rebinds every row so the previously selected row switches back to its unselected
            // icon.
            notifyDataSetChanged();
        }
    }

    public interface OnNewSelectedListener {
        void onNewSelected(AspectRatio aspectRatio, int position);
    }

    public void setOnNewSelectedListener(OnNewSelectedListener listener) {
        this.listener = listener;
    }


    /**
     * Stores the position as a string and redraws every row; e.g. 3 tints row 3 (3:4 in the list
     * that includes 10:10) with the accent colour and clears the others.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = String.valueOf(selectedIndex);
        notifyDataSetChanged();
    }
}
