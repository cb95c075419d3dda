/*
 * Shows ThreeDEffect items as image tiles titled 3D-1, 3D-2 and so on, and marks the selected tile
 * with the ivFlip icon, starting with index 0. The activity passed in must implement
 * ThreeDCallback. A tap stores the index as a string, rebinds every row and then reports the index
 * to the activity.
 */
package com.qualator.photocollage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualator.photocollage.R;
import com.qualator.photocollage.model.ThreeDEffect;

import java.util.ArrayList;

public class ThreeDEffectAdapter extends RecyclerView.Adapter<ThreeDEffectAdapter.ViewHolder> {

    ArrayList<ThreeDEffect> effects;
    Activity activity;
    ThreeDCallback callback;

    /**
     * Selected index as a decimal string, parsed on each bind. "0" means the first tile is marked
     * before any tap.
     */
    String selectedPosition = "0";

    public ThreeDEffectAdapter(Activity activity, ArrayList<ThreeDEffect> effects) {
        this.activity = activity;
        this.effects = effects;

        // Throws ClassCastException if the activity does not implement ThreeDCallback.
        callback = (ThreeDCallback) activity;

    }

    @NonNull
    @Override
    public ThreeDEffectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the same adapter_mirror layout as MirrorAdapter, but this holder reads the
        // ivFlip view from it instead of ivdone.
        View v = LayoutInflater.from(activity).inflate(R.layout.adapter_mirror,parent,false);
        ThreeDEffectAdapter.ViewHolder holder = new ThreeDEffectAdapter.ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ThreeDEffectAdapter.ViewHolder holder, int position) {

        // Within this class the string is only ever set from String.valueOf of an int, so parseInt
        // gets a valid number here.
        if(position == Integer.parseInt(selectedPosition)){
            holder.flipIcon.setVisibility(View.VISIBLE);
        }
        else {

            holder.flipIcon.setVisibility(View.GONE);

        }
        // Titles are 1-based: position 2 shows 3D-3.
        holder.titleText.setText("3D-"+(position+1));
        Glide.with(activity).load(effects.get(position).getImage()).into(holder.imageView);
        holder.borderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener captures the index this row was bound at.
                selectedPosition = String.valueOf(position);
                // Rebinds every row before the activity is told, so the icon has already moved
                // when onThreeDEffectSelected runs.
                notifyDataSetChanged();
                callback.onThreeDEffectSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout outerBorder;
        ImageView flipIcon;
        LinearLayout borderLayout;
        TextView titleText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);

            flipIcon = itemView.findViewById(R.id.ivFlip);
            outerBorder = itemView.findViewById(R.id.border1);
            borderLayout = itemView.findViewById(R.id.border);
            titleText = itemView.findViewById(R.id.txtMirrorTitle);
        }
    }

    /**
     * Implemented by the activity passed to the constructor; it receives the index of the tapped
     * tile.
     */
    public interface ThreeDCallback{
        void onThreeDEffectSelected(int pos);
    }

}
