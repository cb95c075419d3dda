/*
 * Binds a list of CategoryData into a RecyclerView in one of two adapter-wide modes fixed at
 * construction. When viewType equals Constants.modeOne, each row is a selectable text tab;
 * otherwise each row is a card with a remote thumbnail and either a download or a use control. In
 * tab mode, a row click first goes through setSelectedPosition, which re-binds the old and new
 * rows and scrolls to the new one, and then reports the category to onSelectCategoryListener. In
 * card mode, each bind checks for the category's folder under the app's files directory, so
 * re-binding a row after a download swaps its controls.
 */
package com.qualator.photocollage.activity.store.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.store.model.CategoryData;
import com.qualator.photocollage.model.GlideApp;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DataBinder;
import com.qualator.photocollage.utils.ScrollAnim;

import java.io.File;
import java.util.List;

public class StoreCateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<CategoryData> categories;
    /**
     * Adapter-wide display mode, not a per-row type: onCreateViewHolder ignores its own view type
     * argument and branches on this instead, and the value is passed back to the listener when a
     * category is opened.
     */
    int viewType;
    /**
     * Subfolder of the app's files directory under which downloaded categories are looked up by
     * name.
     */
    String folderName;
    Context context;
    onSelectCategoryListener listener;
    /**
     * Highlighted row in tab mode; it starts at 0, so the first tab shows as selected before any
     * click.
     */
    private int selectedPosition = 0;
    /**
     * Captured from the parent in onCreateViewHolder, only in tab mode, so that
     * setSelectedPosition has a list to scroll.
     */
    RecyclerView recyclerView;

    public StoreCateAdapter(Context context, String folder, List<CategoryData> list, onSelectCategoryListener onSelect, int i) {
        this.context = context;
        this.categories = list;
        this.listener = onSelect;
        this.viewType = i;
        this.folderName = folder;
    }

    /**
     * Stores the new index first, then notifies the old and new rows so each re-binds and compares
     * itself against the new value. A negative index skips its notify, and a negative new index
     * also skips the scroll. Example: moving from 2 to 5 re-binds rows 2 and 5 and scrolls to 5.
     */
    public void setSelectedPosition(int i) {
        int c = this.selectedPosition;
        this.selectedPosition = i;
        if (c >= 0) {
            this.notifyItemChanged(c);
        }
        if (this.selectedPosition >= 0) {
            this.notifyItemChanged(this.selectedPosition);
            ScrollAnim.scrollToPosition(recyclerView,selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final CategoryData category = categories.get(i);
        if (viewType == Constants.modeOne) {
            SubCateViewHolder subCateViewHolder = (SubCateViewHolder) viewHolder;
            subCateViewHolder.groupNameView.setText(category.getName());
            // The highlight is derived only from selectedPosition, so a recycled holder drops a
            // stale highlight when it is re-bound.
            subCateViewHolder.groupLayout.setSelected(i == selectedPosition);
        } else {
            NoSubCateViewHolder viewHolder2 = (NoSubCateViewHolder) viewHolder;

            // The thumbnail URL is the base URL, the category folder, /thumb/ and the primary
            // image; for example, folder love and image p.jpg give base + love/thumb/p.jpg. The
            // placeholder shows until Glide loads the image from network or disk cache.
            GlideApp.with(context)
                    .load(Constants.categoryImageUrl + category.getFolderName() + "/thumb/" + category.getPrimaryImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder_banner)
                    .dontAnimate()
                    .into(viewHolder2.thumbView);
            Log.d("TAG", "ThumbUrl:" + Constants.categoryImageUrl + category.getFolderName() + "/thumb/" + category.getPrimaryImage());
            viewHolder2.nameView.setText(category.getName());
            viewHolder2.videoIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_icon_video));

            // A category counts as downloaded when filesDir/folderName/categoryName exists, for
            // example filesDir/stickers/Love. Both controls are set in each branch because holders
            // are recycled and would otherwise keep another row's state.
            if (new File(this.context.getFilesDir(), this.folderName + "/" + category.getName()).exists()) {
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
        if (viewType == Constants.modeOne) {
            // The parent handed in is the RecyclerView being filled; only the first one is kept,
            // for scrolling in setSelectedPosition.
            if(recyclerView == null && viewGroup instanceof RecyclerView){
                recyclerView = (RecyclerView) viewGroup;
            }
            return new SubCateViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_store_cate_item, viewGroup, false));
        }
        return new NoSubCateViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_store_list_item, viewGroup, false));
    }

    /**
     * Host callbacks: onCategoryOpen gets the category, the adapter's mode and the row position,
     * and onCategoryUse gets a category whose folder was found locally.
     */
    public interface onSelectCategoryListener {
        void onCategoryOpen(final CategoryData category, int type, int layoutPos);
        void onCategoryUse(CategoryData category);
    }

    public class SubCateViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout groupLayout;
        TextView groupNameView;

        public SubCateViewHolder(@NonNull View view) {
            super(view);

            groupLayout = view.findViewById(R.id.rlCategory);
            groupNameView = view.findViewById(R.id.txt_group_name);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection only changes while a network is reachable; otherwise a short toast
                    // is shown and the highlight stays where it was.
                    if (DataBinder.isNetworkAvailable(context)) {
                        int position = getAdapterPosition();
                        // Clicking the tab that is already selected does nothing, so the host is
                        // not asked to reload the same category.
                        if (selectedPosition==position)
                            return;
                        setSelectedPosition(position);
                        if (listener != null) {
                            // The category is fetched by the position read before the update, and
                            // the binding position is what the host receives.
                            listener.onCategoryOpen(categories.get(position),getOuterAdapter().viewType,getBindingAdapterPosition());
                        }
                    } else {
                        Toast.makeText(context,"失败，请检查您的网络连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


        /**
         * Gives the click handler the enclosing adapter, whose viewType is forwarded to the
         * listener.
         */
        final StoreCateAdapter getOuterAdapter() {
            return StoreCateAdapter.this;
        }
    }

    public class NoSubCateViewHolder extends RecyclerView.ViewHolder {
        private Button useButton;
        private LinearLayout downloadLayout;
        private ImageView thumbView;
        private TextView nameView;
        private ImageView videoIcon;

        public NoSubCateViewHolder(@NonNull View view) {
            super(view);

            thumbView = view.findViewById(R.id.img);
            nameView = view.findViewById(R.id.txtName);
            useButton = view.findViewById(R.id.btnUse);
            downloadLayout = view.findViewById(R.id.btnDownload);
            videoIcon = view.findViewById(R.id.icVideo);

            // Both the download control and a tap anywhere on the card call onCategoryOpen, each
            // behind the network check.
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DataBinder.isNetworkAvailable(context)) {
                        if (listener != null) {
                            listener.onCategoryOpen(categories.get(getBindingAdapterPosition()),getOuterAdapter().viewType,getBindingAdapterPosition());
                        }
                    } else {
                        Toast.makeText(context,"失败，请检查您的网络连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Use skips the network check; bind shows this button only when the category folder
            // exists locally.
            useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCategoryUse(categories.get(getBindingAdapterPosition()));
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DataBinder.isNetworkAvailable(context)) {
                        if (listener != null) {
                            listener.onCategoryOpen(categories.get(getBindingAdapterPosition()),getOuterAdapter().viewType,getBindingAdapterPosition());
                        }
                    } else {
                        Toast.makeText(context,"失败，请检查您的网络连接！",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        final StoreCateAdapter getOuterAdapter() {
            return StoreCateAdapter.this;
        }
    }

}
