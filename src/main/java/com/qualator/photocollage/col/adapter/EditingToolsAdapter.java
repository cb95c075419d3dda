/*
 * Supplies a row of editing tools to a RecyclerView and forwards each tap as a ToolType through
 * OnItemSelected.onEditingToolSelected. The constructor decides the tool set. The one taking a
 * boolean fills the collage set: layout, border, ratio, background, filter, brush, sticker and
 * text. The single-argument one calls loadTools to get the single-image set. loadTools and
 * removeTool can change the list later, and both redraw every row. A tap reads the list as it is
 * at that moment.
 */
package com.qualator.photocollage.col.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.utils.ToolType;
import com.qualator.photocollage.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ViewHolder> {
    /**
     * Initialized here so the two-argument constructor can append to it directly; loadTools
     * replaces it with a new list.
     */
    private List<ToolModel> tools = new ArrayList<>();
    private OnItemSelected listener;

    /**
     * The boolean parameter is not read. This overload is chosen to get the eight collage tools
     * instead of the loadTools set.
     */
    public EditingToolsAdapter(OnItemSelected listener, boolean hideLayoutScreen) {
        this.listener = listener;
        tools.add(new ToolModel("布局", R.drawable.ic_grid, ToolType.LAYOUT));
        tools.add(new ToolModel("边框", R.drawable.ic_adjust, ToolType.BORDER));
        tools.add(new ToolModel("比例", R.drawable.ic_ratio, ToolType.RATIO));
        tools.add(new ToolModel("背景", R.drawable.ic_bg, ToolType.BACKGROUND));
        tools.add(new ToolModel("滤镜", R.drawable.ic_filter, ToolType.FILTER));
        tools.add(new ToolModel("笔刷", R.drawable.ic_brush, ToolType.BRUSH));
        tools.add(new ToolModel(Constants.stickerKey, R.drawable.ic_sticker, ToolType.STICKER));
        tools.add(new ToolModel("文本", R.drawable.ic_text, ToolType.TEXT));
        // The watermark tool is switched off.
        if (false) {
            tools.add(new ToolModel("水印", R.drawable.ic_watermark, ToolType.WATERMARK));
        }
    }

    /**
     * Builds ten entries. The first depends on originalMode: ORIGINAL when true, INSTA when false.
     * The same nine tools then follow in fixed order, so positions 1 to 9 never depend on the
     * flag.
     */
    public void loadTools(boolean originalMode){
        tools = new ArrayList<>();
        if (originalMode) {
            tools.add(new ToolModel("原始", R.drawable.ic_square, ToolType.ORIGINAL));
        } else {
            tools.add(new ToolModel("方形", R.drawable.ic_square, ToolType.INSTA));
        }

        tools.add(new ToolModel("滤镜", R.drawable.ic_filter, ToolType.FILTER));
        tools.add(new ToolModel("裁剪", R.drawable.ic_crop, ToolType.CROP));
        tools.add(new ToolModel("调节", R.drawable.ic_adjust, ToolType.ADJUST));
        tools.add(new ToolModel("上色", R.drawable.ic_splash, ToolType.SPLASH));
        tools.add(new ToolModel("模糊", R.drawable.ic_blur, ToolType.BLUR));
        tools.add(new ToolModel("笔刷", R.drawable.ic_brush, ToolType.BRUSH));
        tools.add(new ToolModel("马赛克", R.drawable.ic_mosaic, ToolType.MOSAIC));
        tools.add(new ToolModel(Constants.stickerKey, R.drawable.ic_sticker, ToolType.STICKER));
        tools.add(new ToolModel("文本", R.drawable.ic_text, ToolType.TEXT));
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ToolModel model = tools.get(position);
        holder.label.setText(model.label);
        holder.icon.setImageResource(model.iconRes);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    /**
     * Indexes into the current list, so positions shift after each call; e.g. removing 0 twice
     * drops the first two tools. A position out of range throws IndexOutOfBoundsException.
     */
    public void removeTool(int position){
        tools.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Starts with the INSTA variant; calling loadTools(true) afterwards swaps in ORIGINAL.
     */
    public EditingToolsAdapter(OnItemSelected listener) {
        this.listener = listener;
        loadTools(false);
    }

    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);

        /**
         * By default this forwards to onToolSelected, so an implementer needs only that method. An
         * implementer can override this one to handle taps from this adapter differently.
         */
        default void onEditingToolSelected(ToolType toolType) {
            onToolSelected(toolType);
        }
    }

    class ToolModel {
        private String label;
        private int iconRes;
        private ToolType tool;

        ToolModel(String label, int iconRes, ToolType tool) {
            this.label = label;
            this.iconRes = iconRes;
            this.tool = tool;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;
        ConstraintLayout wrapper;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgToolIcon);
            label = itemView.findViewById(R.id.txtTool);
            wrapper = itemView.findViewById(R.id.wrapTool);

            wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the layout position, so the reported tool is the one drawn at the
                    // tapped place in the current layout.
                    listener.onEditingToolSelected(tools.get(getLayoutPosition()).tool);
                }
            });
        }
    }

}
