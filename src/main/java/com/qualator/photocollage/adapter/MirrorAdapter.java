/*
 * Shows Mirror items as image tiles titled M-1, M-2 and so on, and puts a check icon on the
 * selected tile, starting with index 0. The activity passed in must implement MirrorCallback. A
 * tap stores the index as a string, rebinds every row so the icon moves, and then calls
 * onMirrorSelected with that index.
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
import com.qualator.photocollage.model.Mirror;

import java.util.ArrayList;

public class MirrorAdapter extends RecyclerView.Adapter<MirrorAdapter.ViewHolder> {

    ArrayList<Mirror> mirrors;
    Activity activity;
    MirrorCallback callback;

    /**
     * Selected index as a decimal string, parsed back on every bind. It starts at "0", so the
     * first tile shows the icon before any tap.
     */
    String selectedPosition="0";

    public MirrorAdapter(Activity activity, ArrayList<Mirror> mirrors) {
        this.activity = activity;
        this.mirrors = mirrors;
         // Throws ClassCastException if the activity does not implement MirrorCallback.
         callback = (MirrorCallback) activity;


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.adapter_mirror,parent,false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MirrorAdapter.ViewHolder holder, int position) {

        // Within this class the string is only ever set from String.valueOf of an int, so parseInt
        // gets a valid number here.
        if(position == Integer.parseInt(selectedPosition)){

            holder.doneIcon.setVisibility(View.VISIBLE);
        }
        else {

            holder.doneIcon.setVisibility(View.GONE);

        }


        Glide.with(activity).load(mirrors.get(position).getImage()).into(holder.imageView);
        // Titles are 1-based: position 0 shows M-1, position 4 shows M-5.
        holder.titleText.setText("M-" + (position + 1));

        // The listener sits on borderLayout rather than on the item view, so only that view reacts
        // to taps.
        holder.borderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = String.valueOf(position);

                // Rebinding every row is what removes the icon from the previously selected tile.
                notifyDataSetChanged();
                callback.onMirrorSelected(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mirrors.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout outerBorder;
        ImageView doneIcon;
        LinearLayout borderLayout;
        TextView titleText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);

            doneIcon = itemView.findViewById(R.id.ivdone);
            outerBorder = itemView.findViewById(R.id.border1);
            titleText = itemView.findViewById(R.id.txtMirrorTitle);
            borderLayout = itemView.findViewById(R.id.border);
        }
    }

    /**
     * Implemented by the activity passed to the constructor; it receives the index of the tapped
     * tile.
     */
    public interface MirrorCallback{
        public void onMirrorSelected(int position);
    }
}
