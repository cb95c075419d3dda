/*
 * Lists sticker image files as square cells, each a quarter of the given screen width, and Glide
 * loads each file into its cell. A tap decodes that file at full size on the UI thread. The same
 * bitmap is then passed to all four listener methods in turn, so a screen that implements several
 * of them receives it several times.
 */
package com.qualator.photocollage.col.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualator.photocollage.R;

import java.io.File;
import java.util.List;

/**
 * The stickers of one pack, four to a row, loaded from their files. A tap decodes the file and
 * hands the bitmap to the listener.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    private final Context context;
    private final List<String> stickerPaths;
    private final int cellSize;
    private final OnClickStickerListener listener;

    public StickerAdapter(Context context, List<String> stickerPaths, int screenWidth, OnClickStickerListener listener) {
        this.context = context;
        this.stickerPaths = stickerPaths;
        // Integer division: a 1080-pixel width gives 270-pixel cells, and 1081 still gives 270.
        this.cellSize = screenWidth / 4;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false);
        // The fixed cell size replaces whatever size the item layout file declares.
        view.getLayoutParams().width = cellSize;
        view.getLayoutParams().height = cellSize;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes the path list directly, so the list must not change without the
        // adapter being notified.
        Glide.with(context).load(new File(stickerPaths.get(position))).into(holder.sticker);
    }

    @Override
    public int getItemCount() {
        return stickerPaths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView sticker;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            sticker = itemView.findViewById(R.id.sticker_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION occurs while the item is being removed or the data is reloading,
                    // and the tap is then dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || listener == null) return;
                    Bitmap bitmap = BitmapFactory.decodeFile(stickerPaths.get(position));
                    // A missing or unreadable file decodes to null, and the tap then does nothing.
                    if (bitmap == null) return;
                    listener.onStickerSelected(bitmap);
                    listener.onStickerPicked(bitmap);
                    // The calls happen in this order on the same bitmap object, so a screen
                    // implementing more than one name gets the sticker once per name.
                    listener.onStickerClick(bitmap);
                    listener.addBitmapSticker(bitmap);
                }
            });
        }
    }

    /** Each screen implements its own name for the pick; all are called. */
    public interface OnClickStickerListener {
        default void onStickerSelected(Bitmap bitmap) {
        }

        default void onStickerPicked(Bitmap bitmap) {
        }

        default void onStickerClick(Bitmap bitmap) {
        }

        default void addBitmapSticker(Bitmap bitmap) {
        }
    }
}
