/*
 * Shows a RecyclerView of swatches and reports each tap to the Color listener as an adapter
 * position. An entry equal to 1 is drawn as the "none" swatch. Any other entry depends on
 * colorMode: in mode 1 it is a color used to tint the stroke_rect drawable, and in any other mode
 * it is a drawable resource id. The selected row is stored as a string, where empty means none.
 * setSelectedPosition rebinds every row so only the matching one shows its border.
 */
package com.qualator.photocollage.col.addtext.adapter;

import android.app.Activity;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;

import java.util.ArrayList;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {
    ArrayList<Integer> colors;
    /**
     * Empty means nothing is selected; otherwise it is compared as text against each bound
     * position.
     */
    String selectedPosition = "";
    int colorMode;
    Color colorListener;

    private Activity activity;

    public TextColorAdapter(ArrayList<Integer> colors, int colorMode, Activity activity) {
        this.colors = colors;
        this.colorMode = colorMode;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull TextColorAdapter.ViewHolder holder, final int position) {

        if (selectedPosition.equals("")) {
            holder.borderView.setVisibility(View.GONE);
        } else {
            if (selectedPosition.equals(String.valueOf(position))) {
                holder.borderView.setVisibility(View.VISIBLE);
            } else {
                holder.borderView.setVisibility(View.GONE);
            }
        }

        // The value 1 marks the "none" entry, which shows noneColorView instead of a color.
        if (colors.get(position) == 1) {
            holder.noneColorView.setVisibility(View.VISIBLE);
        } else {
            holder.noneColorView.setVisibility(View.GONE);

            if (colorMode == 1) {
                //stroke

                Drawable unwrappedDrawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
                // LightingColorFilter multiplies each channel by the first color and adds the
                // second. For red 0xFF0000, a white pixel's red becomes 255*1+255, clamped to 255,
                // while green and blue become 0, so the stroke shows pure red.
                unwrappedDrawable.setColorFilter(new LightingColorFilter(colors.get(position), colors.get(position)));

                holder.colorView.setImageDrawable(unwrappedDrawable);
            } else {
                // In this mode the list entry is a drawable resource id, not a color value.
                holder.colorView.setImageResource(colors.get(position));
            }
        }


    }

    @NonNull
    @Override
    public TextColorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_color_item, parent, false);

        return new ViewHolder(view);
    }

    public void setColorListener(Color colorListener) {
        this.colorListener = colorListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = String.valueOf(selectedPosition);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public interface Color {
        void onColorSelected(int selectedPosition);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView colorView, borderView, noneColorView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.ivColor);
            borderView = itemView.findViewById(R.id.ivBorder);
            noneColorView = itemView.findViewById(R.id.ivNoneColor);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw adapter position is passed and is not clamped as it is in
                    // FontsAdapter, so a pending position arrives as -1. setColorListener must be
                    // called before the first tap.
                    colorListener.onColorSelected(getAdapterPosition());
                }
            });


        }
    }
}
