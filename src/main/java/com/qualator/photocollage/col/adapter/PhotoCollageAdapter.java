/*
 * Feeds a RecyclerView of collage layout choices, where each row pairs a non-interactive collage
 * preview with a preview image that is tinted accent when selected and white otherwise. setData
 * replaces both the layout list and the shared photo list and redraws every row. During binding,
 * the photos are added as pieces, and they repeat in a cycle when a layout has more areas than
 * there are photos. A click passes the layout and its theme to the listener, records that row as
 * selected and rebinds all rows so the tint moves.
 */
package com.qualator.photocollage.col.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.col.layout.slant.NumberSlantLayout;
import com.qualator.photocollage.col.layout.straight.NumberStraightLayout;
import com.qualator.photocollage.col.photocollage.PhotoCollageLayout;
import com.qualator.photocollage.col.photocollage.SquarePhotoCollageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoCollageAdapter extends RecyclerView.Adapter<PhotoCollageAdapter.PhotoCollageViewHolder> {
    /**
     * Used during binding to resolve colors and drawables from resources.
     */
    Context context;
    public PhotoCollageAdapter (Context c){
        context= c;
    }

    /**
     * One row per entry, and getItemCount reports 0 if setData was given null.
     */
    private List<PhotoCollageLayout> layouts = new ArrayList<>();


    /**
     * Photos placed into every row's collage, and when this is null, binding stops after the click
     * listener is set, so no pieces are added.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    public static  class PhotoCollageViewHolder extends  RecyclerView.ViewHolder {
        ImageView imageView;
         SquarePhotoCollageView collageView;

        public PhotoCollageViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.puzzle);
            collageView = itemView.findViewById(R.id.squarePhotoCollageView2);
        }
    }

    /**
     * Reuses a BitmapDrawable's own bitmap when it has one, and otherwise rasterizes the drawable
     * into a new ARGB_8888 bitmap at its intrinsic size.
     */
    public Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size report -1, and createBitmap rejects zero or negative
        // sizes, so a 1x1 bitmap is used instead.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw into its current bounds, which may be empty, so
        // they are set to cover the whole canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoCollageViewHolder holder, int position) {

        PhotoCollageLayout layout = layouts.get(position);

        // Configures the row as a static preview, showing lines and outer lines with touch turned
        // off.
        holder.collageView.setNeedDrawLine(true);
        holder.collageView.setNeedDrawOuterLine(true);
        holder.collageView.setTouchEnable(false);
        holder.collageView.setLineSize(4);
        holder.collageView.setSelectedLineColor(context.getResources().getColor(R.color.colorAccent));
        holder.collageView.setHandleBarColor(context.getResources().getColor(R.color.colorAccent));
        holder.collageView.setPhotoCollageLayout(layout);
        // MULTIPLY with white leaves the preview's colors unchanged, while the accent color tints
        // the selected row.
        if(selectedPosition == position){
           holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent ), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.white ), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        // A preview id of 0 means the layout has no preview image, so the image view is cleared.
        if(layout.getPreviewResId()!=0) {
                Bitmap bitmap = toBitmap(context.getResources().getDrawable(layout.getPreviewResId()));
                holder.imageView.setImageBitmap(bitmap);
        } else {
                holder.imageView.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Layouts other than the two numbered types report theme 0.
                        int theme = 0;
                        if(listener!=null){
                            if (layout instanceof NumberSlantLayout) {
                                theme = ((NumberSlantLayout) layout).getTheme();
                            } else if(layout instanceof NumberStraightLayout) {
                                theme = ((NumberStraightLayout) layout).getTheme();
                            }
                            listener.onItemClick(layout, theme);
                        }
                        // Uses the position captured when this row was bound, and a full refresh
                        // clears the tint from the previously selected row.
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                }
        );

        if(bitmaps == null)
            return;
        // For example, with 5 areas and 2 photos the loop adds photos 0, 1, 0, 1, 0, and otherwise
        // every photo is added at once.
        int size = bitmaps.size();
        // Repeat the available bitmaps until every area of the layout is filled
        if(layout.getAreaCount() > size) {
            for(int i=0; i<layout.getAreaCount(); i++) {
                holder.collageView.addPiece(bitmaps.get(i%size));
            }
        }
        else
            holder.collageView.addPieces(bitmaps);

    }

    @NonNull
    @Override
    public PhotoCollageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_collage, parent, false);
        return new PhotoCollageViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return layouts == null ? 0 : layouts.size();
    }

    /**
     * Keeps references to the caller's lists rather than copies, then redraws all rows.
     */
    public void setData(List<PhotoCollageLayout> layouts, List<Bitmap> bitmaps) {
        this.layouts = layouts;
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    /**
     * When it is null, a click still updates the selection but reports nothing.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(PhotoCollageLayout layout, int selectedTheme);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Starts at 0, so the first row is tinted by default, and the setter does not refresh, so
     * callers must notify the adapter themselves.
     */
    private int selectedPosition = 0;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
