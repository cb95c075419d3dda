/*
 * Binds a list of SubCategoryData into a RecyclerView in one of two adapter-wide layouts chosen at
 * construction: a list row with banner, title and video icon, or a grid cell with banner and video
 * icon. Each bind checks files under the app's files directory to decide between a download
 * control and a use button, so re-binding a row after a download swaps them. Clicks go to
 * onSelectSubCateListener: download and open require a reachable network, while use does not. Both
 * holders wire the same three click targets and differ only in layout and the views they fill.
 */
package com.qualator.photocollage.activity.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.store.model.SubCategoryData;
import com.qualator.photocollage.model.GlideApp;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DataBinder;

import java.io.File;
import java.util.List;

public class StoreSubCateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<SubCategoryData> subCategories;
    Context context;
    /**
     * Layout mode set once in the constructor: onCreateViewHolder builds list rows when it equals
     * Constants.styleOne, and onBindViewHolder takes the list branch when it equals 1.
     */
    int viewType;
    /**
     * Top folder under the app's files directory; downloads are looked up at
     * filesDir/folderName/categoryName/...
     */
    String folderName;
    onSelectSubCateListener listener;

    public StoreSubCateAdapter(Context context2, int i, String folder, List<SubCategoryData> list, onSelectSubCateListener onSelect) {
        this.context = context2;
        this.viewType=i;
        this.folderName = folder;
        this.subCategories = list;
        this.listener = onSelect;
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        SubCategoryData subCategoryData = subCategories.get(i);
        // Each branch casts the holder without a check, so it relies on onCreateViewHolder having
        // built the matching holder type.
        if (viewType == 1) {
            LinearViewHolder textViewHolder = (LinearViewHolder) viewHolder;
            // The banner URL is the subcategory base URL, the item's folder, /banner/ and its
            // primary image. Disk caching lets rows that scroll back into view reuse the stored
            // image.
            GlideApp.with(context)
                    .load(Constants.subcategoryImageUrl + subCategoryData.getFolderName() + "/banner/" + subCategoryData.getPrimaryImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder_banner)
                    .dontAnimate()
                    .into(((LinearViewHolder)textViewHolder).thumbView);
            ((LinearViewHolder) textViewHolder).nameView.setText(subCategoryData.getTitle());
            ((LinearViewHolder) textViewHolder).videoIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_video));

            // A list row counts as downloaded when filesDir/folderName/categoryName/title exists,
            // for example stickers/Love/Hearts. Both controls are set in each branch because
            // holders are recycled.
            if (new File(context.getFilesDir(), folderName + "/" + subCategoryData.getCategoryName() + "/" + subCategoryData.getTitle()).exists()) {
                ((LinearViewHolder) textViewHolder).downloadLayout.setVisibility(View.GONE);
                ((LinearViewHolder) textViewHolder).useButton.setVisibility(View.VISIBLE);
            } else {
                ((LinearViewHolder) textViewHolder).downloadLayout.setVisibility(View.VISIBLE);
                ((LinearViewHolder) textViewHolder).useButton.setVisibility(View.GONE);
            }
        } else {
            GridViewHolder viewHolder2 = (GridViewHolder) viewHolder;

            // Same banner URL as the list row, but with the template placeholder while it loads.
            GlideApp.with(context)
                    .load(Constants.subcategoryImageUrl + subCategoryData.getFolderName() + "/banner/" + subCategoryData.getPrimaryImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_placeholder_template)
                    .dontAnimate()
                    .into(viewHolder2.thumbView);
            viewHolder2.videoIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_video));

            // The stickers field is an array-like string; strip brackets and quotes from its first two entries
            String [] arrStick = subCategoryData.getStickers().split(",");
            // For a stickers value of ["a.png","b.png"], the split gives ["a.png" and "b.png"],
            // and the replacements leave a.png and b.png.
            String stickPath = arrStick[0].replaceAll("\\[" , "").replaceAll("\"", "");
            String stickPath2 = arrStick[1].replaceAll("\\]" , "").replaceAll("\"", "");
            // Each file resolves inside filesDir/folderName/categoryName, for example
            // filesDir/stickers/Love/a.png.
            File file2 = new File(context.getFilesDir(), folderName + "/" + subCategoryData.getCategoryName() + "/" + stickPath);
            File file3 = new File(context.getFilesDir(), folderName + "/" + subCategoryData.getCategoryName() + "/" +stickPath2);
            File file4 = new File(context.getFilesDir(), folderName + "/" + subCategoryData.getCategoryName() + "/" +subCategoryData.getPrimaryImage());

            // A grid cell counts as downloaded only when both sticker files and the primary image
            // are present; if any one is missing, the download control stays visible.
            if (file2.exists() && file3.exists() && file4.exists()) {
                viewHolder2.downloadLayout.setVisibility(View.GONE);
                viewHolder2.useButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder2.downloadLayout.setVisibility(View.VISIBLE);
                viewHolder2.useButton.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The int argument is ignored because every row in this adapter uses the same layout.
        if (viewType == Constants.styleOne) {
            return new LinearViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_store_list_item, viewGroup, false));
        }
        return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_store_grid_item, viewGroup, false));
    }

    /**
     * Host callbacks: download and open carry the item and its binding position, while use carries
     * only the item.
     */
    public interface onSelectSubCateListener {
        void onSubCategoryDownload(SubCategoryData subCategoryData, int i);
        void onSubCategoryOpen(SubCategoryData subCategoryData, int i);
        void onSubCategoryUse(SubCategoryData subCategoryData);
    }

    public class LinearViewHolder extends RecyclerView.ViewHolder {
        private Button useButton;
        private LinearLayout downloadLayout;
        private ImageView thumbView;
        private TextView nameView;
        private ImageView videoIcon;

        public LinearViewHolder(@NonNull View view) {
            super(view);

            thumbView = view.findViewById(R.id.img);
            nameView = view.findViewById(R.id.txtName);
            useButton = view.findViewById(R.id.btnUse);
            downloadLayout = view.findViewById(R.id.btnDownload);
            videoIcon = view.findViewById(R.id.icVideo);

            // Download only reports the item and position to the host and does not change the row
            // itself; the use button appears only once the row is re-bound and its file is found.
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DataBinder.isNetworkAvailable(context)) {
                        if (listener != null) {
                            listener.onSubCategoryDownload(subCategories.get(getBindingAdapterPosition()),getBindingAdapterPosition());
                        }
                    } else {
                        Toast.makeText(context,"失败，请检查您的网络连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Use has no network check; bind shows it only when the files were found locally.
            useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSubCategoryUse(subCategories.get(getBindingAdapterPosition()));
                    }
                }
            });

            // A tap elsewhere on the row opens the subcategory instead of downloading it, behind
            // the same network check.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DataBinder.isNetworkAvailable(context)) {
                        if (listener != null) {
                            listener.onSubCategoryOpen(subCategories.get(getBindingAdapterPosition()),getBindingAdapterPosition());
                        }
                    } else {
                        Toast.makeText(context,"失败，请检查您的网络连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        final StoreSubCateAdapter getOuterAdapter() {
            return StoreSubCateAdapter.this;
        }
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        private Button useButton;
        private LinearLayout downloadLayout;
        private ImageView thumbView;
        private ImageView videoIcon;

        /**
         * Grid cells wire the same three callbacks as list rows; they differ only in the thumbnail
         * view id and in having no title.
         */
        public GridViewHolder(@NonNull View view) {
            super(view);
            thumbView = view.findViewById(R.id.thumb);
            useButton = view.findViewById(R.id.btnUse);
            downloadLayout = view.findViewById(R.id.btnDownload);
            videoIcon = view.findViewById(R.id.icVideo);

            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DataBinder.isNetworkAvailable(context)) {
                        if (listener != null) {
                            listener.onSubCategoryDownload(subCategories.get(getBindingAdapterPosition()),getBindingAdapterPosition());
                        }
                    } else {
                        Toast.makeText(context,"失败，请检查您的网络连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSubCategoryUse(subCategories.get(getBindingAdapterPosition()));
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DataBinder.isNetworkAvailable(context)) {
                        if (listener != null) {
                            listener.onSubCategoryOpen(subCategories.get(getBindingAdapterPosition()),getBindingAdapterPosition());
                        }
                    } else {
                        Toast.makeText(context,"失败，请检查您的网络连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        final StoreSubCateAdapter getOuterAdapter() {
            return StoreSubCateAdapter.this;
        }
    }
}
