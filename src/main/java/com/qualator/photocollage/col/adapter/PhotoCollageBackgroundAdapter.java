/*
 * Lists background choices in a RecyclerView, and the constructor decides the kind of list: solid
 * colors taken from DataBinder, a fixed set of gradient drawable resources, or drawables passed in
 * by the caller, which is blur mode. Blur mode inflates a different row layout. Binding either
 * paints the square with a color or resource or shows the drawable in an image view, and the
 * selected index gets a visible border while every other index gets a transparent one. A click
 * moves the selection, rebinds all rows and passes the chosen SquareView to the listener.
 */
package com.qualator.photocollage.col.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.utils.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class PhotoCollageBackgroundAdapter extends RecyclerView.Adapter<PhotoCollageBackgroundAdapter.ViewHolder> {
    private Context context;
    private List<SquareView> squareViews;
    /**
     * Defaults to 0, so the first entry starts bordered, and setSelectedIndex does not trigger a
     * refresh.
     */
    private int selectedIndex;
    private BackgroundChangeListener listener;
    /**
     * Read only in onCreateViewHolder to choose between the blur row layout and the plain square
     * row.
     */
    private boolean blurMode = false;

    public PhotoCollageBackgroundAdapter(Context c, BackgroundChangeListener listener) {
        context = c;
        this.listener = listener;
        squareViews = new ArrayList<>();
        // Each entry is flagged isColor, so its value is applied as a color int rather than as a
        // resource id.
        List<Integer> lists = DataBinder.getColorsForType("");
        for (int i = 0; i < lists.size(); i++) {
            squareViews.add(new SquareView(lists.get(i), "", true));
        }
        blurMode = false;
    }

    public PhotoCollageBackgroundAdapter(Context c, BackgroundChangeListener listener, boolean backgroundMode) {
        context = c;
        this.listener = listener;
        squareViews = new ArrayList<>();
        // These entries have isColor false and no drawable, so binding applies the value as a
        // background resource, and the label names the gradient.
        squareViews.add(new SquareView(R.drawable.gradient_1, "G1"));
        squareViews.add(new SquareView(R.drawable.gradient_2, "G2"));
        squareViews.add(new SquareView(R.drawable.gradient_3, "G3"));
        squareViews.add(new SquareView(R.drawable.gradient_4, "G4"));
        squareViews.add(new SquareView(R.drawable.gradient_5, "G5"));
        squareViews.add(new SquareView(R.drawable.gradient_11, "G11"));
        squareViews.add(new SquareView(R.drawable.gradient_10, "G10"));
        squareViews.add(new SquareView(R.drawable.gradient_6, "G6"));
        squareViews.add(new SquareView(R.drawable.gradient_7, "G7"));
        squareViews.add(new SquareView(R.drawable.gradient_13, "G13"));
        squareViews.add(new SquareView(R.drawable.gradient_14, "G14"));
        squareViews.add(new SquareView(R.drawable.gradient_16, "G16"));
        squareViews.add(new SquareView(R.drawable.gradient_17, "G17"));
        squareViews.add(new SquareView(R.drawable.gradient_18, "G18"));
        blurMode = false;
    }

    public PhotoCollageBackgroundAdapter(Context c, BackgroundChangeListener listener, List<Drawable> drawables) {
        context = c;
        this.listener = listener;
        squareViews = new ArrayList<>();
        for (Drawable drawable : drawables) {
            // Entries carry the drawable itself, so binding shows it in the image view and does
            // not use value.
            squareViews.add(new SquareView(1, "", false, true, drawable));
        }
        blurMode = true;
    }

    @Override
    public void onBindViewHolder(PhotoCollageBackgroundAdapter.ViewHolder holder, int position) {
        SquareView squareView = squareViews.get(position);
        // There are three cases: a color is painted directly, a supplied drawable replaces the
        // square with the image view, and anything else is treated as a drawable resource id.
        if (squareView.isColor)
            holder.squareView.setBackgroundColor(squareView.value);
        else {
            if (squareView.drawable != null) {
                holder.squareView.setVisibility(View.GONE);
                holder.imgView.setVisibility(View.VISIBLE);
                holder.imgView.setImageDrawable(squareView.drawable);
            } else
                holder.squareView.setBackgroundResource(squareView.value);
        }
        // Every row is rebound after a click, so exactly one row keeps the solid border.
        if ( selectedIndex == position) {
            holder.wrapper.setBackground(context.getResources().getDrawable(R.drawable.border_view));
        } else {
            holder.wrapper.setBackground(context.getResources().getDrawable(R.drawable.border_transparent_view));
        }
    }

    @Override
    public int getItemCount() {
        return squareViews.size();
    }

    @Override
    public PhotoCollageBackgroundAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = blurMode ? inflater.inflate(R.layout.adapter_blur_background, viewGroup, false) : inflater.inflate(R.layout.row_square_view_item, viewGroup, false);
        PhotoCollageBackgroundAdapter.ViewHolder holder = new PhotoCollageBackgroundAdapter.ViewHolder(v);
        return holder;
    }

    /**
     * Describes one background option, and how value is read depends on isColor and on whether
     * drawable is set.
     */
    public static class SquareView {
        public int value;
        public boolean isColor, isDrawable;
        public String label;
        public Drawable drawable;

        SquareView(int value, String label) {
            this.value = value;
            this.label = label;
        }

        public SquareView(int value, String label, boolean isColor) {
            this.value = value;
            this.label = label;
            this.isColor = isColor;
        }

        public SquareView(int value, String label, boolean isColor, boolean isDrawable, Drawable drawable) {
            this.value = value;
            this.label = label;
            this.isColor = isColor;
            this.isDrawable = isDrawable;
            this.drawable = drawable;
        }
    }

    /**
     * Non-static so that the click can update the adapter's selectedIndex and reach squareViews
     * and the listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View squareView;
        private ConstraintLayout wrapper;
        private ImageView imgView;

        public ViewHolder(View view) {
            super(view);
            squareView = view.findViewById(R.id.squareView);
            wrapper = view.findViewById(R.id.wrapSquareView);
            imgView = view.findViewById(R.id.imgView);
            // The image view starts hidden, and only entries that carry a drawable make it visible
            // during binding.
            imgView.setVisibility(View.GONE);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            // NO_POSITION means the holder is no longer bound to an adapter item, so the click is
            // ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            selectedIndex = position;
            // Any exception from the refresh or from the listener is logged, so the click ends
            // quietly, but selectedIndex has already changed by then.
            try {
                notifyDataSetChanged();
                listener.onBackgroundChanged(squareViews.get(selectedIndex));
            } catch (Exception e) {
                Log.e("PhotoCollageBackgroundAdapter", "Background change failed", e);
            }
        }
    }

    public interface BackgroundChangeListener {
        void onBackgroundChanged(SquareView backgroundValue);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
