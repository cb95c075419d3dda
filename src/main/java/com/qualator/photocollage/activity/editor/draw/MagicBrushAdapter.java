/*
 * Shows the magic brush thumbnails in a RecyclerView and reports the tapped brush through
 * BrushMagicListener. The brush list is a static field shared by every instance. The constructor
 * calls loadBrushes, which fills the list only when it is empty, so a second adapter reuses the
 * same models instead of adding duplicates. Each model pairs a thumbnail resource with its ordered
 * list of frame drawables. The selection is kept in selectedPosition and shown by the border view
 * on bind; a tap updates it and rebinds all rows.
 */
package com.qualator.photocollage.activity.editor.draw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.utils.SystemUtil;
import com.qualator.photocollage.view.DrawBitmapModel;

import java.util.ArrayList;
import java.util.List;

public class MagicBrushAdapter extends RecyclerView.Adapter<MagicBrushAdapter.ViewHolder> {
    /**
     * Static so that loadBrushes can run without an adapter and its result is kept across
     * adapters; once filled it holds 14 brushes.
     */
    public static List<DrawBitmapModel> brushes = new ArrayList<>();
    private int itemSize = 0;
    private Context context;
    private BrushMagicListener listener;
    /**
     * Starts at the int default of 0, so the first brush is bordered until another is chosen.
     */
    private int selectedPosition;

    public MagicBrushAdapter(Context context, BrushMagicListener listener) {
        this.context = context;
        itemSize = SystemUtil.dpToPx(context, 2);
        this.listener = listener;
        // The field keeps pointing at the same list, because loadBrushes appends to brushes and
        // returns that list.
        brushes = loadBrushes(context);
    }

    /**
     * Builds the brush catalog once. When brushes is empty, it appends 14 models in thumbnail
     * order 1 to 14 and returns the static list; otherwise it returns the existing list untouched.
     * Frame counts differ per brush, from 3 for brush 8 up to 6 for brush 10.
     */
    public static List<DrawBitmapModel> loadBrushes(Context context) {
        if (brushes == null || brushes.isEmpty()) {
            List<Integer> drawables = new ArrayList<>();
            drawables.add(R.drawable.m_1_1);
            drawables.add(R.drawable.m_1_2);
            drawables.add(R.drawable.m_1_3);
            drawables.add(R.drawable.m_1_4);
            brushes.add(new DrawBitmapModel(R.drawable.magic_b_thumb1, drawables, true, context));
            // A fresh list for each brush, so each model gets its own list object rather than one
            // shared list that keeps growing.
            drawables = new ArrayList<>();
            drawables.add(R.drawable.m_2_1);
            drawables.add(R.drawable.m_2_2);
            drawables.add(R.drawable.m_2_3);
            drawables.add(R.drawable.m_2_4);
            brushes.add(new DrawBitmapModel(R.drawable.magic_b_thumb2, drawables, true, context));
            drawables = new ArrayList<>();
            drawables.add(R.drawable.m_3_1);
            drawables.add(R.drawable.m_3_2);
            drawables.add(R.drawable.m_3_3);
            drawables.add(R.drawable.m_3_4);
            brushes.add(new DrawBitmapModel(R.drawable.magic_b_thumb3, drawables, true, context));
            drawables = new ArrayList<>();
            drawables.add(R.drawable.m_4_1);
            drawables.add(R.drawable.m_4_2);
            drawables.add(R.drawable.m_4_3);
            drawables.add(R.drawable.m_4_4);
            brushes.add(new DrawBitmapModel(R.drawable.magic_b_thumb4, drawables, true, context));
            drawables = new ArrayList<>();
            drawables.add(R.drawable.m_5_1);
            drawables.add(R.drawable.m_5_2);
            drawables.add(R.drawable.m_5_3);
            drawables.add(R.drawable.m_5_4);
            brushes.add(new DrawBitmapModel(R.drawable.magic_b_thumb5, drawables, true, context));
            drawables = new ArrayList<>();
            drawables.add(R.drawable.m_6_1);
            drawables.add(R.drawable.m_6_2);
            drawables.add(R.drawable.m_6_3);
            drawables.add(R.drawable.m_6_4);
            brushes.add(new DrawBitmapModel(R.drawable.magic_b_thumb6, drawables, true, context));
            drawables = new ArrayList<>();
            drawables.add(R.drawable.m_7_1);
            drawables.add(R.drawable.m_7_2);
            drawables.add(R.drawable.m_7_3);
            drawables.add(R.drawable.m_7_4);
            brushes.add(new DrawBitmapModel(R.drawable.magic_b_thumb7, drawables, true, context));
            drawables = new ArrayList<>();
            drawables.add(R.drawable.m_8_1);
            drawables.add(R.drawable.m_8_2);
            drawables.add(R.drawable.m_8_3);
            // Brush 8 has three frames, one fewer than brushes 1 to 7.
            brushes.add(new DrawBitmapModel(R.drawable.magic_b_thumb8, drawables, true, context));
            drawables = new ArrayList<>();
            drawables.add(R.drawable.m_9_1);
            drawables.add(R.drawable.m_9_2);
            drawables.add(R.drawable.m_9_3);
            drawables.add(R.drawable.m_9_4);
            drawables.add(R.drawable.m_9_5);
            brushes.add(new DrawBitmapModel(R.drawable.magic_b_thumb9, drawables, true, context));
            drawables = new ArrayList<>();
            drawables.add(R.drawable.m_10_1);
            drawables.add(R.drawable.m_10_2);
            drawables.add(R.drawable.m_10_3);
            drawables.add(R.drawable.m_10_4);
            drawables.add(R.drawable.m_10_5);
            drawables.add(R.drawable.m_10_6);
            // Brush 10 has the most frames, six.
            brushes.add(new DrawBitmapModel(R.drawable.magic_b_thumb10, drawables, true, context));
            drawables = new ArrayList<>();
            drawables.add(R.drawable.m_11_1);
            drawables.add(R.drawable.m_11_2);
            drawables.add(R.drawable.m_11_3);
            drawables.add(R.drawable.m_11_4);
            drawables.add(R.drawable.m_11_5);
            brushes.add(new DrawBitmapModel(R.drawable.magic_b_thumb11, drawables, true, context));
            drawables = new ArrayList<>();
            drawables.add(R.drawable.m_12_1);
            drawables.add(R.drawable.m_12_2);
            drawables.add(R.drawable.m_12_3);
            drawables.add(R.drawable.m_12_4);
            drawables.add(R.drawable.m_12_5);
            brushes.add(new DrawBitmapModel(R.drawable.magic_b_thumb12, drawables, true, context));
            drawables = new ArrayList<>();
            drawables.add(R.drawable.m_13_1);
            drawables.add(R.drawable.m_13_2);
            drawables.add(R.drawable.m_13_3);
            drawables.add(R.drawable.m_13_4);
            brushes.add(new DrawBitmapModel(R.drawable.magic_b_thumb13, drawables, true, context));
            drawables = new ArrayList<>();
            drawables.add(R.drawable.m_14_1);
            drawables.add(R.drawable.m_14_2);
            drawables.add(R.drawable.m_14_3);
            drawables.add(R.drawable.m_14_4);
            drawables.add(R.drawable.m_14_5);
            brushes.add(new DrawBitmapModel(R.drawable.magic_b_thumb14, drawables, true, context));
            return brushes;
        } else {
            return brushes;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_brush_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Position indexes the static list, so row order matches the order in which brushes were
        // appended.
        viewHolder.thumb.setImageResource(brushes.get(position).getThumbnailRes());
        if (selectedPosition == position) {
            viewHolder.border.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the border's space in the layout whether or not the
            // row is selected.
            viewHolder.border.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return brushes.size();
    }

    /**
     * Only stores the index; the border moves when rows are next bound, for example after the
     * caller notifies a data change.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageFilterView thumb;
        ImageView border;

        ViewHolder(View view) {
            super(view);
            thumb = (ImageFilterView) view.findViewById(R.id.ivThumb);
            border = (ImageView) view.findViewById(R.id.ivBorder);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The brush model at the row's current layout position goes to the
                    // constructor's listener, then every row rebinds to move the border.
                    selectedPosition = getLayoutPosition();
                    listener.onBrushSelected(brushes.get(selectedPosition));
                    notifyDataSetChanged();
                }
            });
        }
    }
}
