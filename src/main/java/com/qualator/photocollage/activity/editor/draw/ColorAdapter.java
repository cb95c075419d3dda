/*
 * Lists color swatches for the drawing editor, borders the selected item and reports taps through
 * ColorListener. DataBinder supplies the color list at construction. The selection lives in
 * selectedPosition; taps and setSelectedPosition both change it and then rebind every row so that
 * only one border shows.
 */
package com.qualator.photocollage.activity.editor.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.utils.DataBinder;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    private Context context;
    private List<Integer> colors;
    public int selectedPosition = 0;
    /**
     * With 1, entries are ARGB colors tinted into a swatch; with any other value, bind treats
     * entries as drawable resource IDs.
     */
    int colorMode = 1;
    ColorListener listener;

    public ColorAdapter(Context context) {
        this.context = context;
        colors = DataBinder.getColorPalette();
    }

    /**
     * Loads the color set of type BG instead of the default palette.
     */
    public ColorAdapter(Context context, boolean isBackground) {
        this.context = context;
        colors = DataBinder.getColorsForType("BG");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_color_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("ResourceType")
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (selectedPosition == position) {
            viewHolder.border.setVisibility(View.VISIBLE);
        } else {
            viewHolder.border.setVisibility(View.GONE);
        }

        // The value 1 marks the no-color entry, which shows the none icon instead of a swatch.
        if (colors.get(position) == 1) {
            viewHolder.noneColor.setVisibility(View.VISIBLE);
        } else {
            viewHolder.noneColor.setVisibility(View.GONE);
            if (colorMode == 1) {
                Drawable shape = context.getResources().getDrawable(R.drawable.stroke_rect);
                // LightingColorFilter(mul, add) gives channel*mul/255 + add, capped at 255. For
                // 0xFF336699, the red channel of a white stroke pixel becomes 0x33 + 0x33 = 0x66,
                // and that of a black pixel becomes 0x33.
                shape.setColorFilter(new LightingColorFilter(colors.get(position), colors.get(position)));
                viewHolder.colorView.setImageDrawable(shape);
            } else {
                viewHolder.colorView.setImageResource(colors.get(position));
            }

        }
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public void setColorListener(ColorListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the selection from code and rebinds all rows so the old border is hidden.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface ColorListener {
        public void onColorSelected(int color, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView colorView;
        ImageView noneColor;
        ImageView border;

        ViewHolder(View view) {
            super(view);
            border = (ImageView) view.findViewById(R.id.ivBorder);
            noneColor = (ImageView) view.findViewById(R.id.ivNoneColor);
            colorView = (ImageView) view.findViewById(R.id.ivColor);
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener must be set through setColorListener before the first tap; it
                    // receives the color value and its index, then every row rebinds to move the
                    // border.
                    selectedPosition = getLayoutPosition();
                    listener.onColorSelected(colors.get(selectedPosition), selectedPosition);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
