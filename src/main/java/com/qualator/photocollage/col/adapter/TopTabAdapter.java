/*
 * Supplies the tabs of a RecyclerTabLayout. Each tab loads its pack's thumbnail file with Glide,
 * and the tab at the indicator position is marked selected. A tap only turns the shared ViewPager.
 * The pager's page listener in RecyclerTabLayout then moves the indicator, so this adapter never
 * sets the position itself.
 */
package com.qualator.photocollage.col.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.qualator.photocollage.R;
import com.qualator.photocollage.model.StickerData;

import java.io.File;
import java.util.List;

/**
 * One tab per downloaded sticker pack, showing the pack's thumbnail; a tap turns the pager to it.
 */
public class TopTabAdapter extends RecyclerTabLayout.Adapter<TopTabAdapter.ViewHolder> {
    private final Context context;
    private final List<StickerData> stickerData;

    public TopTabAdapter(ViewPager viewPager, Context context, List<StickerData> stickerData) {
        super(viewPager);
        this.context = context;
        this.stickerData = stickerData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.top_tab_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context).load(new File(stickerData.get(position).getThumbPath())).into(holder.imageView);
        // The selected state lets the item layout style the current tab. It stays correct because
        // the tab layout rebinds every tab whenever the indicator moves.
        holder.itemView.setSelected(position == getCurrentIndicatorPosition());
    }

    @Override
    public int getItemCount() {
        // Tab positions are used directly as page indices when a tab is tapped.
        return stickerData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.tab_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A tap while the list is changing has no position and is ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        getViewPager().setCurrentItem(position);
                    }
                }
            });
        }
    }
}
