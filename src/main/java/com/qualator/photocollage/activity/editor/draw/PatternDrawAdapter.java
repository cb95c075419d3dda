/*
 * Shows brush pattern drawables in a RecyclerView using the magic brush item layout, borders the
 * selected pattern and passes the tapped Drawable to BrushPatternListener. DataBinder supplies the
 * patterns once, in the constructor. The selection starts at 0, and each tap updates it and
 * rebinds every row.
 */
package com.qualator.photocollage.activity.editor.draw;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.utils.DataBinder;

import java.util.ArrayList;

public class PatternDrawAdapter extends RecyclerView.Adapter<PatternDrawAdapter.ViewHolder> {
    Context context;
    BrushPatternListener listener;
    public int selectedPosition = 0;
    ArrayList<Drawable> patterns;

    public PatternDrawAdapter(Context context, BrushPatternListener listener) {
        this.context = context;
        this.listener = listener;
        // The list is fixed after construction; the item count, binding and taps all index into
        // it.
        this.patterns = DataBinder.getBrushPatterns(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magic_brush_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The Drawable object itself is set, so a tap hands the listener the same instance that
        // the row displays.
        viewHolder.thumb.setImageDrawable(patterns.get(i));
        if (selectedPosition == i) {
            viewHolder.border.setVisibility(View.VISIBLE);
        } else {
            viewHolder.border.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return patterns.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageFilterView thumb;
        ImageView border;

        public ViewHolder(View view) {
            super(view);
            this.thumb = (ImageFilterView) view.findViewById(R.id.ivThumb);
            this.border = (ImageView) view.findViewById(R.id.ivBorder);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebinding all rows after the callback hides the previous border and shows
                    // the new one.
                    selectedPosition = getLayoutPosition();
                    listener.onPatternSelected(patterns.get(selectedPosition));
                    notifyDataSetChanged();
                }
            });
        }
    }
}
