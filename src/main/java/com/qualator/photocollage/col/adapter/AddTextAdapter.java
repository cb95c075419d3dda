/*
 * Shows the six text-editing tools in a RecyclerView and reports each tap to an OnTextToolSelected
 * listener as a ToolType. The highlight is set only from outside: the caller sets selectedIndex
 * through selectPosition or setSelectedIndex. Both of these redraw every row, tinting the chosen
 * one with the accent colour and giving the rest the normal font colour. Tapping a row does not
 * change the highlight by itself.
 */
package com.qualator.photocollage.col.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.utils.ToolType;
import com.qualator.photocollage.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class AddTextAdapter extends RecyclerView.Adapter<AddTextAdapter.ViewHolder> {
    private OnTextToolSelected listener;
    private List<TextFunction> functions;
    /**
     * Position of the highlighted row, stored as text; an empty string means no row is
     * highlighted. Any other value must parse as an int, or binding throws NumberFormatException.
     */
    String selectedIndex = "";
    /**
     * These hold colour resource ids, not colours; ContextCompat.getColor resolves them at bind
     * time.
     */
    int accentColor = R.color.colorAccent;
    int textColor = R.color.fontColor;

    Context context;

    public AddTextAdapter(Context context, OnTextToolSelected listener) {
        this.context = context;
        this.listener = listener;
        functions = createFunctions();
    }

    /**
     * Static, so the same six entries can be built without an adapter. The list order is the row
     * order, which gives selectedIndex its meaning.
     */
    public static List<TextFunction> createFunctions() {
        List<TextFunction> items = new ArrayList<>();

        // Index 0 is the keyboard tool, 1 font, 2 colour, 3 style, 4 background and 5 align; e.g.
        // selectPosition(2) highlights the colour tool.
        items.add(new TextFunction(R.drawable.ic_f_keyboard, Constants.editKey, ToolType.Keyboard));
        items.add(new TextFunction(R.drawable.ic_f_font, "字体", ToolType.Font));
        items.add(new TextFunction(R.drawable.ic_f_color, "颜色", ToolType.ColorText));
        items.add(new TextFunction(R.drawable.ic_f_style, "风格", ToolType.Style));
        items.add(new TextFunction(R.drawable.ic_f_bg, "背景", ToolType.BG));
        items.add(new TextFunction(R.drawable.ic_f_align, "对其", ToolType.Align));

        return items;
    }

    public String getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextFunction function = functions.get(position);
        // Every bind sets both the icon tint and the label colour, including in the reset
        // branches, because a recycled holder can still carry the accent from an earlier position.
        if(selectedIndex.equals("")){
            holder.icon.setColorFilter(null);
            holder.label.setTextColor(ContextCompat.getColor(context, textColor));
        }else if(position == Integer.parseInt(selectedIndex)){
            holder.icon.setColorFilter(ContextCompat.getColor(context, accentColor));
            holder.label.setTextColor(ContextCompat.getColor(context, accentColor));
        }else {
            holder.icon.setColorFilter(null);
            holder.label.setTextColor(ContextCompat.getColor(context, textColor));
        }

        holder.icon.setImageResource(function.iconRes);
        holder.label.setText(function.label);
    }

    @Override
    public int getItemCount() {
        return functions.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools, parent, false);
        return new ViewHolder(v);
    }

    public interface OnTextToolSelected {
        void onToolSelected(ToolType toolType);
    }

    /**
     * Stores the position as a string and redraws every row, which clears the previous highlight
     * in the same pass; e.g. moving from 1 to 4 gives row 1 the plain colour and row 4 the accent.
     */
    public void selectPosition(int position) {
        selectedIndex = String.valueOf(position);
        notifyDataSetChanged();
    }

    static class TextFunction {
        int iconRes;
        String label;
        ToolType tool;

        public TextFunction(int iconRes, String label, ToolType tool) {
            this.iconRes = iconRes;
            this.label = label;
            this.tool = tool;
        }
    }

    /**
     * An empty string clears the highlight on every row; see selectedIndex for the accepted
     * values.
     */
    public void setSelectedIndex(String selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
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
                    try {
                        // The adapter position maps back into functions, so the reported tool
                        // matches the row's current data even after rebinding.
                        listener.onToolSelected(functions.get(getBindingAdapterPosition()).tool);
                    }catch (Exception e){
                        e.getMessage();
                    }

                }
            });
        }
    }
}
