/*
 * Shows a fixed row of seven effect choices (a "none" entry, blur, mosaic and four shader
 * patterns) in a RecyclerView and tracks which one is picked. Each row shows either a rounded
 * thumbnail or a placeholder image, and the selected row is highlighted. A tap stores the new
 * position, reports the item to the listener, then rebinds every row so only that row keeps the
 * highlight. setSelectedPosition moves the highlight from outside without calling the listener.
 */
package com.qualator.photocollage.activity.editor.mosaic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualator.photocollage.R;
import com.qualator.photocollage.col.utils.SystemUtil;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MosaicAdapter extends RecyclerView.Adapter<MosaicAdapter.ViewHolder> {

    public enum Mode {
        BLUR, MOSAIC, SHADER
    }

    /**
     * thumbId is the drawable shown in the row, and 0 means the placeholder is shown instead.
     * imageId is 0 for the blur and mosaic entries and equals thumbId for the shader entries.
     */
    public static class MosaicItem {
        public int thumbId;
        public Mode mode;
        public int imageId;

        public MosaicItem(int thumbId, int imageId, Mode mode) {
            this.thumbId = thumbId;
            this.mode = mode;
            this.imageId = imageId;
        }
    }

    /**
     * Starts at 0, so the first entry is highlighted until something else is chosen.
     */
    private int selectedPosition;
    private MosaicChangeListener listener;
    private List<MosaicItem> items;
    private Context context;
    private int borderWidth;

    public MosaicAdapter(Context context, MosaicChangeListener listener) {
        this.context = context;
        this.listener = listener;
        // Converts 3 dp to pixels once here, so binding does not repeat the conversion.
        borderWidth = SystemUtil.dpToPx(context, 3);

        items = new ArrayList<>();
        // A thumbId of 0 makes this the placeholder row; it still carries Mode.BLUR.
        items.add(new MosaicItem(0, 0, Mode.BLUR));
        items.add(new MosaicItem(R.drawable.thumb_blur, 0, Mode.BLUR));
        items.add(new MosaicItem(R.drawable.thumb_mosaic, 0, Mode.MOSAIC));
        items.add(new MosaicItem(R.drawable.mosaic_3, R.drawable.mosaic_3, Mode.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_4, R.drawable.mosaic_4, Mode.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_5, R.drawable.mosaic_5, Mode.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_6, R.drawable.mosaic_6, Mode.SHADER));
    }

    public List<MosaicItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MosaicItem item = items.get(position);
        // Both visibilities are set on every bind because holders are recycled between rows.
        if (item.thumbId == 0) {
            holder.shapeImage.setVisibility(View.GONE);
            holder.noneImage.setVisibility(View.VISIBLE);
        } else {
            holder.shapeImage.setVisibility(View.VISIBLE);
            holder.noneImage.setVisibility(View.GONE);
            Glide.with(context).load(item.thumbId).into(holder.shapeImage);
        }

        if (selectedPosition == position) {
            // The placeholder row hides its shape image, so its highlight goes on the surrounding
            // layout's background instead of an image border.
            if (position == 0) {
                holder.noneLayout.setBackground(context.getResources().getDrawable(R.drawable.selected_item_border_shape));
            } else {
                holder.shapeImage.setBorderColor(context.getResources().getColor(R.color.colorAccent));
                holder.shapeImage.setBorderWidth(borderWidth);
            }
        } else {
            // Resets both kinds of highlight, since a recycled holder may last have shown the
            // selected row. The width stays the same and only the colour becomes transparent, so
            // row sizes don't shift when the selection moves.
            holder.shapeImage.setBorderColor(Color.TRANSPARENT);
            holder.shapeImage.setBorderWidth(borderWidth);
            holder.noneLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_view, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RoundedImageView shapeImage;
        private ImageView noneImage;
        private RelativeLayout noneLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            shapeImage = (RoundedImageView) itemView.findViewById(R.id.splash);
            noneImage = (ImageView) itemView.findViewById(R.id.splashNone);
            noneLayout = (RelativeLayout) itemView.findViewById(R.id.rlNone);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Returns NO_POSITION while the holder is being removed or a layout is pending; such
            // taps are ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            selectedPosition = position;

            // The listener runs first. notifyDataSetChanged then rebinds every row, which clears
            // the old row's border.
            listener.onItemSelected(items.get(selectedPosition), selectedPosition);
            notifyDataSetChanged();
        }
    }

    public interface MosaicChangeListener {
        void onItemSelected(MosaicItem item, int position);
    }

    /**
     * The value is not range-checked, so a position outside 0 to 6 leaves no row highlighted.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
