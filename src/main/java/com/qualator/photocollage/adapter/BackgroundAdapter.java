/*
 * Binds a list of Background items into rows that show a thumbnail loaded by Glide and a title.
 * When a row is tapped, it sends that row's sub-pattern list to the hosting activity. The
 * constructor casts the activity to BackgroundCallback, so the activity passed in must implement
 * that interface. A tap stores the row index as a string, rebinds every row and then calls
 * onSubPatternsSelected.
 */
package com.qualator.photocollage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualator.photocollage.R;
import com.qualator.photocollage.model.Background;
import com.qualator.photocollage.model.SubPattern;

import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

    /**
     * The constructor stores the caller's list reference, so later changes to that list show up
     * after a notify call.
     */
    ArrayList<Background> backgrounds;
    Activity activity;
    BackgroundCallback callback;

    /**
     * Row index of the last tap as a decimal string; it stays empty until the first tap.
     */
    String selectedPosition = "";

    /**
     * Throws ClassCastException if the activity does not implement BackgroundCallback.
     */
    public BackgroundAdapter(Activity activity, ArrayList<Background> backgrounds) {
        this.backgrounds = backgrounds;
        this.activity = activity;
        callback = (BackgroundCallback) activity;
    }

    @NonNull
    @Override
    public BackgroundAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(activity).inflate(R.layout.adapter_background, parent, false);

        BackgroundAdapter.ViewHolder vh = new BackgroundAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundAdapter.ViewHolder holder, int position) {


        // Glide ties the load to the activity's lifecycle and replaces any earlier request on this
        // recycled ImageView.
        Glide.with(activity).load(backgrounds.get(position).getThumbPath()).into(holder.thumbnail);

        holder.title.setText(backgrounds.get(position).getTitle());



        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the index this row was bound at, which the listener captures.
                selectedPosition = String.valueOf(position);
                notifyDataSetChanged();
                // The result of getSubPatternPath is cast to ArrayList, so any other runtime list
                // type throws ClassCastException here.
                callback.onSubPatternsSelected((ArrayList<SubPattern>) backgrounds.get(position).getSubPatternPath());
            }
        });



    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        RelativeLayout mainLayout, border;
        TextView title;



        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.imgBackground);

            border = itemView.findViewById(R.id.border);
            mainLayout = itemView.findViewById(R.id.rlMain);

            title = itemView.findViewById(R.id.tvName);




        }
    }



    /**
     * Implemented by the activity passed to the constructor; it receives the sub-patterns of the
     * tapped background.
     */
    public interface BackgroundCallback{
         void onSubPatternsSelected(ArrayList<SubPattern> patterns);

    }


}
