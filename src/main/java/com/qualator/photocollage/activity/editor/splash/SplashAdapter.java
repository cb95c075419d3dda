/*
 * Shows a horizontal-style list of shape presets for the photo editor: a "none" entry followed by
 * preset shapes, each pairing a SplashSticker built from two asset bitmaps with a thumbnail
 * drawable. One constructor fills the list with eleven blur shapes (mask plus shadow), the other
 * with ten splash shapes (mask plus frame). Binding draws either the thumbnail or the "none" icon
 * and adds an accent border to the row at selectedPosition. A tap stores the tapped index, reports
 * that row's sticker to the listener that splashMode selects, and rebinds every row so the border
 * moves.
 */
package com.qualator.photocollage.activity.editor.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.sticker.SplashSticker;
import com.qualator.photocollage.col.utils.AssetUtils;
import com.qualator.photocollage.col.utils.SystemUtil;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.ViewHolder> {
    private Context context;
    /**
     * Index of the highlighted row, shared by onBindViewHolder and ViewHolder.onClick; it starts
     * at 0, the "none" entry.
     */
    private int selectedPosition = 0;
    /**
     * Border thickness in pixels, converted once from 3dp in the constructor so binding does no
     * conversion.
     */
    private int borderWidth;
    private BlurSplashChangeListener blurListener;
    private SplashChangeListener splashListener;
    private List<SplashItem> items;
    /**
     * Chooses which listener onClick calls: splashListener when true, blurListener otherwise; each
     * constructor assigns only its own listener.
     */
    private boolean splashMode;

    /**
     * Creates an adapter with the blur shapes.
     *
     * @param index not used
     */
    public SplashAdapter(Context context, BlurSplashChangeListener blurSplashChange, boolean splashMode, int index) {
        this.context = context;
        this.blurListener = blurSplashChange;
        this.splashMode = splashMode;
        // This constructor leaves splashListener unset, so onClick reaches blurListener only while
        // splashMode is false.
        borderWidth = SystemUtil.dpToPx(context, 3);

        // init items
        items = new ArrayList<>();
        // None Item
        items.add(new SplashItem(null, 0));

        // Each entry's list index equals its shape number because "none" sits at 0, so blur_3 is
        // at index 3. Both bitmaps of all eleven shapes are loaded here in the constructor, before
        // any row is shown.
        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_1_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_1_shadow.webp")),
                R.drawable.blur_1_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_2_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_2_shadow.webp")),
                R.drawable.blur_2_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_3_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_3_shadow.webp")),
                R.drawable.blur_3_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_4_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_4_shadow.webp")),
                R.drawable.blur_4_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_5_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_5_shadow.webp")),
                R.drawable.blur_5_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_6_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_6_shadow.webp")),
                R.drawable.blur_6_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_7_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_7_shadow.webp")),
                R.drawable.blur_7_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_8_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_8_shadow.webp")),
                R.drawable.blur_8_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_9_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_9_shadow.webp")),
                R.drawable.blur_9_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_10_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_10_shadow.webp")),
                R.drawable.blur_10_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_11_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "blur/icons/blur_11_shadow.webp")),
                R.drawable.blur_11_thumb));

    }

    /**
     * Creates an adapter with the splash shapes.
     */
    public SplashAdapter(Context context, SplashChangeListener splashSplashChangeListener, boolean splashMode) {
        this.context = context;
        this.splashListener = splashSplashChangeListener;
        this.splashMode = splashMode;
        borderWidth = SystemUtil.dpToPx(context, 3);

        // init items
        items = new ArrayList<>();
        // None Item
        items.add(new SplashItem(null, 0));

        // Splash entries pair a mask with a frame bitmap instead of a shadow; ten shapes plus
        // "none" give eleven rows.
        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_1_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_1_frame.webp")),
                R.drawable.splash_1_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_2_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_2_frame.webp")),
                R.drawable.splash_2_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_3_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_3_frame.webp")),
                R.drawable.splash_3_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_4_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_4_frame.webp")),
                R.drawable.splash_4_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_5_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_5_frame.webp")),
                R.drawable.splash_5_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_6_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_6_frame.webp")),
                R.drawable.splash_6_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_7_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_7_frame.webp")),
                R.drawable.splash_7_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_8_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_8_frame.webp")),
                R.drawable.splash_8_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_9_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_9_frame.webp")),
                R.drawable.splash_9_thumb));

        items.add(new SplashItem(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_10_mask.webp"),
                AssetUtils.loadBitmapFromAssets(context, "splash/icons/splash_10_frame.webp")),
                R.drawable.splash_10_thumb));
    }

    @Override
    public int getItemCount() {
        // Counts the "none" row too: 12 for the blur list, 11 for the splash list.
        return items.size();
    }

    public List<SplashItem> getItems() {
        // Returns the adapter's own list, so changes made through it alter the rows; call a notify
        // method afterwards.
        return items;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SplashItem item = items.get(position);

        // A thumbnail id of 0 marks the "none" entry, which shows the noneImage icon in place of a
        // thumbnail.
        if (item.thumbResId == 0) {
            holder.image.setVisibility(View.GONE);
            holder.noneImage.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.noneImage.setVisibility(View.GONE);
            holder.image.setImageResource(item.thumbResId);
        }

        if (selectedPosition == position) {

            // The "none" row has no visible RoundedImageView to carry a border, so its selection
            // is drawn as a background on noneLayout instead.
            if (position == 0) {
                //To set background on first none item because it is not an image view
                holder.noneLayout.setBackground(context.getResources().getDrawable(R.drawable.selected_item_border_shape));
            } else {
                //Sets border to indicate that it's selected
                holder.image.setBorderColor(context.getResources().getColor(R.color.colorAccent));
                // The accent colour plus the precomputed width makes the border visible on the
                // selected thumbnail.
                holder.image.setBorderWidth(borderWidth);
            }
        } else {
            //Removes border
            holder.image.setBorderColor(Color.TRANSPARENT);
            // The width stays the same as when selected; only the transparent colour hides the
            // border.
            holder.image.setBorderWidth(borderWidth);
            // Clears the "none" background as well, because a recycled holder may still carry it
            // from an earlier binding at position 0.
            holder.noneLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public SplashAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_view, parent, false);
        return new ViewHolder(v);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Rebinding every row both draws the new border and clears the old one; unlike a tap, this
        // does not call either listener.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }


    public interface BlurSplashChangeListener {
        /**
         * Splash is null when the "none" entry at position 0 is chosen.
         */
        void onBlurChanged(SplashSticker Splash, int selectedItemPosition);
    }

    public interface SplashChangeListener {
        /**
         * As with the blur listener, a null Splash with position 0 means the "none" entry was
         * chosen.
         */
        void onSplashChanged(SplashSticker Splash, int selectedItemPosition);
    }

    /**
     * Holds the three views of one row and turns a tap on the row into a selection change on the
     * outer adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RoundedImageView image;
        private ImageView noneImage;
        private RelativeLayout noneLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (RoundedImageView) itemView.findViewById(R.id.splash);
            noneImage = (ImageView) itemView.findViewById(R.id.splashNone);
            noneLayout = (RelativeLayout) itemView.findViewById(R.id.rlNone);
            // The whole row, not only the thumbnail, reacts to taps, so the "none" row can be
            // selected too.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder has no
            // current position, for example during a pending layout.
            selectedPosition = getAdapterPosition();

            // A position of -1 is clamped to 0, which selects the "none" entry and sends a null
            // sticker.
            if (selectedPosition < 0) {
                selectedPosition = 0;
            }

            // Clamps to the last row; with eleven items a position of 11 becomes 10.
            if (selectedPosition >= items.size()) {
                selectedPosition = items.size() - 1;
            }

            // The listener receives the clamped index, the same value stored in selectedPosition
            // for the next binding.
            if (splashMode) {
                splashListener.onSplashChanged(items.get(selectedPosition).sticker, selectedPosition);
            } else {
                blurListener.onBlurChanged(items.get(selectedPosition).sticker, selectedPosition);
            }
            // Rebinds all rows so the previous selection loses its border and the tapped row gains
            // it.
            notifyDataSetChanged();
        }
    }

    /**
     * One row of the list: sticker is null and thumbResId is 0 only for the "none" entry created
     * first by both constructors.
     */
    public class SplashItem {
        public SplashSticker sticker;
        public int thumbResId;

        SplashItem(SplashSticker sticker, int thumbResId) {
            this.sticker = sticker;
            this.thumbResId = thumbResId;
        }
    }
}
