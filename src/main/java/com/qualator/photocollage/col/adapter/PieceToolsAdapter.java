/*
 * Lists the editing tools for a single collage piece, where each row shows a title and an icon and
 * maps to a ToolType. Each constructor builds its own fixed list, and one of them can optionally
 * put a cancel entry first. Tapping a row looks up that row's tool and passes only its ToolType to
 * the listener given at construction.
 */
package com.qualator.photocollage.col.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.utils.ToolType;

import java.util.ArrayList;
import java.util.List;

public class PieceToolsAdapter extends RecyclerView.Adapter<PieceToolsAdapter.ViewHolder> {

    private List<ToolModel> tools = new ArrayList<>();
    private OnPieceFuncItemSelected listener;

    /**
     * Builds four tools in this order: replace, horizontal flip, rotate, and then cancel.
     */
    public PieceToolsAdapter(OnPieceFuncItemSelected listener) {
        this.listener = listener;
        tools.add(new ToolModel("更换", R.drawable.ic_i_replace, ToolType.REPLACE));
        tools.add(new ToolModel("水平翻转", R.drawable.ic_i_flip_h, ToolType.H_FLIP));
        tools.add(new ToolModel("旋转", R.drawable.ic_i_rotate_right, ToolType.ROTATE));
        tools.add(new ToolModel("取消", R.drawable.picture_icon_close, ToolType.Cancel));
    }

    /**
     * Holds the label, icon resource and action type for one row, and binding and clicks read its
     * fields directly.
     */
    class ToolModel {
        private String title;
        private int iconRes;

        private ToolType type;

        ToolModel(String title, int iconRes, ToolType type) {
            this.title = title;
            this.iconRes = iconRes;
            this.type = type;
        }
    }

    /**
     * Builds six editing tools, with cancel added at the front when addCancel is true, which gives
     * seven rows and shifts every other tool down by one.
     */
    public PieceToolsAdapter(OnPieceFuncItemSelected listener, boolean addCancel) {
        this.listener = listener;
        if(addCancel)
            tools.add(new ToolModel("取消", R.drawable.picture_icon_close, ToolType.Cancel));
        tools.add(new ToolModel("更换", R.drawable.ic_i_replace, ToolType.REPLACE));
        tools.add(new ToolModel("裁剪", R.drawable.ic_i_crop, ToolType.CROP));
        tools.add(new ToolModel("滤镜", R.drawable.ic_i_filter, ToolType.FILTER));
        tools.add(new ToolModel("旋转", R.drawable.ic_i_rotate_right, ToolType.ROTATE));
        tools.add(new ToolModel("水平翻转", R.drawable.ic_i_flip_h, ToolType.H_FLIP));
        tools.add(new ToolModel("垂直翻转", R.drawable.ic_i_flip_v, ToolType.V_FLIP));
    }

    @NonNull
    @Override
    public PieceToolsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_piece_tools, parent, false);
        return new PieceToolsAdapter.ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull PieceToolsAdapter.ViewHolder holder, int position) {
        // The list is fixed once construction finishes, so positions map directly onto the order
        // in which tools were added.
        ToolModel model = tools.get(position);
        holder.titleView.setText(model.title);
        holder.iconView.setImageResource(model.iconRes);
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        ViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.imgToolIcon);
            titleView = view.findViewById(R.id.txtTool);
            // The listener is attached once per holder, and it reads the position at click time,
            // so a recycled holder reports the tool it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFuncItemSelected(tools.get(getLayoutPosition()).type);
                }
            });
        }
    }

    /**
     * Receives only the ToolType, so receivers tell tools apart by type rather than by title or
     * position.
     */
    public interface OnPieceFuncItemSelected {
        void onFuncItemSelected(ToolType type);
    }
}
