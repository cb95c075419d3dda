/*
 * Shows SubPattern thumbnails and draws a border around the one whose index was set through
 * setSelectedPosition. A tap does not change the highlight itself. It only passes the SubPattern
 * and its index to the OnClickSubPattern listener. The caller therefore has to call
 * setSelectedPosition and then a notify method for the border to move.
 */
package com.qualator.photocollage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualator.photocollage.R;
import com.qualator.photocollage.model.SubPattern;

import java.util.ArrayList;

public class SubPatternAdapter extends RecyclerView.Adapter<SubPatternAdapter.ViewHolder> {


    ArrayList<SubPattern> subPatterns;
    Activity activity;
    OnClickSubPattern listener;

    /**
     * An empty string means nothing is selected; otherwise it holds a decimal index that is parsed
     * on each bind.
     */
    String selectedPosition = "";

    public SubPatternAdapter(Activity activity, ArrayList<SubPattern> subPatterns,OnClickSubPattern listener) {
        this.subPatterns = subPatterns;
        this.activity = activity;
        this.listener = listener;
    }


    @NonNull
    @Override
    public SubPatternAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(activity).inflate(R.layout.adapter_sub_pattern, parent, false);

        SubPatternAdapter.ViewHolder vh = new SubPatternAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull SubPatternAdapter.ViewHolder holder, int position) {



        if(selectedPosition.equals("")){
            holder.border.setVisibility(View.INVISIBLE);
        }
        else if(position==Integer.parseInt(selectedPosition)){
            holder.border.setVisibility(View.VISIBLE);

        }
        else{
            holder.border.setVisibility(View.INVISIBLE);
        }


        Glide.with(activity).load(subPatterns.get(position).getThumb()).into(holder.thumbnail);



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the index this row was bound at; the adapter's own highlight is left as
                // it is.
                listener.onSubPatternClick(subPatterns.get(position),position);
            }
        });





    }

    @Override
    public int getItemCount() {
        return subPatterns.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        RelativeLayout border;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.imageView);
            border = itemView.findViewById(R.id.border);

        }
    }
    /**
     * Only stores the value, so rows keep their old border until the caller triggers a rebind.
     * Pass String.valueOf(index) to select a row, or an empty string to clear the selection.
     */
    public void setSelectedPosition(String pos){
        selectedPosition = pos;

    }






    public interface OnClickSubPattern{
        public void onSubPatternClick(SubPattern subPattern, int position);
    }

}
