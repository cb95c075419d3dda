/*
 * Shows a full-screen dialog that previews GPUImage filters on one bitmap and hands the chosen
 * result back. newInstance stores the bitmap and save listener in fields and then shows the
 * dialog. onCreateView builds the GPUImage, both filter lists and the preview, and the selection
 * callbacks need all of these. Picking a category asks the filter list to scroll, and the filter
 * list reports its index back to the category adapter. Picking a filter renders sourceBitmap
 * through it into the preview, and Save passes the preview's bitmap to the listener before
 * dismissing.
 */
package com.qualator.photocollage.col.fragment;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qualator.photocollage.R;
import com.qualator.photocollage.adapter.FilterMainCategoryAdapter;
import com.qualator.photocollage.adapter.FilterSubCategoryAdapter;
import com.qualator.photocollage.model.Filter;
import com.qualator.photocollage.model.SubCategory;
import com.qualator.photocollage.utils.DataBinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterDialogFragment extends DialogFragment implements FilterMainCategoryAdapter.onSelectCategoryListener, FilterSubCategoryAdapter.subCategoryListener {

    /**
     * Receives the preview bitmap when Save is tapped, so it must be set before then, as
     * newInstance does.
     */
    private OnFilterSavePhoto saveListener;
    private RecyclerView categoryList;
    private RecyclerView filterList;
    /**
     * Created once in onCreateView and reused for every filter choice; only its current filter is
     * replaced.
     */
    GPUImage gpuImage;
    /**
     * The unfiltered image, which every preview is rendered from.
     */
    private Bitmap sourceBitmap;
    private FilterMainCategoryAdapter mainCategoryAdapter;
    private FilterSubCategoryAdapter subCategoryAdapter;
    private ImageView previewView;

    /**
     * Called by the category list; the chosen category is handed to scrollToFilter on the filter
     * list's adapter.
     */
    @Override
    public void onCategorySelected(Filter filter, int position) {
        subCategoryAdapter.scrollToFilter(filter);
    }


    /**
     * Position 0 is the no-effect entry: no asset is read and a plain GPUImageFilter, which passes
     * pixels through, is set. Any other position opens the entry's filter file from assets and
     * decodes it as a lookup bitmap.
     */
    @Override
    public void onSubCategorySelected(SubCategory subCategory, int position, boolean isFullSize) {
        Bitmap lookUp = null;
        if (position != 0) {
            // If opening the asset throws, the exception is caught and lookUp stays null; a null
            // result from decodeStream also leaves it null, and either way the value is passed on
            // as is.
            try {
                AssetManager assets = requireContext().getAssets();
                InputStream ims = assets.open(subCategory.getFilterFile());

                lookUp = BitmapFactory.decodeStream(ims);
                ims.close();

            } catch (IOException exception) {
                exception.getMessage();
            }
        }

        if (position == 0) {
            gpuImage.setFilter(new GPUImageFilter());
        } else {
            // These filters are built without a lookup bitmap
            if (subCategory.getFilterNameFull().equals("Tropic")
                    || subCategory.getFilterNameFull().equals("Valencia")
                    || subCategory.getFilterNameFull().equals("Nashville")
                    || subCategory.getFilterNameFull().equals("BW")
                    || subCategory.getFilterNameFull().equals("Lomo")
                    || subCategory.getFilterNameFull().equals("Autumn")
                    || subCategory.getFilterNameFull().equals("Fresh")){
                // Example: a named filter from this list at position 5 reaches createFilter as 0
                // and null, while any other name at position 5 reaches it as 5 with its decoded
                // lookup.
                gpuImage.setFilter(DataBinder.createFilter(getActivity(), 0, null, subCategory.getFilterNameFull()));
            } else {
                gpuImage.setFilter(DataBinder.createFilter(getActivity(), position, lookUp, subCategory.getFilterNameFull()));
            }
        }

        // The filter is applied to sourceBitmap rather than to the current preview, so moving from
        // one filter to another shows only the latest and effects never stack.
        previewView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
    }

    /**
     * Called by the filter list adapter; its index goes straight to the category adapter's
     * setSelectedPosition.
     */
    @Override
    public void onFilterIndexChanged(int index) {
        mainCategoryAdapter.setSelectedPosition(index);
    }

    public interface OnFilterSavePhoto {
        void onPhotoSaved(Bitmap bitmap);
    }

    /**
     * The bitmap and listener live only in fields, not in a Bundle; setRetainInstance in onCreate
     * keeps this instance, and so these fields, across configuration changes.
     */
    public static FilterDialogFragment newInstance(AppCompatActivity activity, OnFilterSavePhoto saveListener, Bitmap bitmap){

        FilterDialogFragment dialogFragment = new FilterDialogFragment();
        dialogFragment.setBitmap(bitmap);
        dialogFragment.setSaveListener(saveListener);
        dialogFragment.show(activity.getSupportFragmentManager(), "FilterDialogFragment");
        return dialogFragment;
    }

    public void setBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog exists, so its window can take the DialogAnimation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    public void setSaveListener(OnFilterSavePhoto listener) {
        this.saveListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The full-screen flag is set on the dialog window before inflation; onStart later sizes
        // that window to match the parent.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View root = inflater.inflate(R.layout.filter_layout, container, false);

        categoryList = (RecyclerView) root.findViewById(R.id.rvFilterCat);
        filterList = (RecyclerView) root.findViewById(R.id.rvFilterView);

        gpuImage = new GPUImage(getActivity());

        // Both adapters are built from this same list returned by getFilters.
        List<Filter> filters = DataBinder.getFilters();

        mainCategoryAdapter = new FilterMainCategoryAdapter(getActivity(), filters, this);
        categoryList.setAdapter(mainCategoryAdapter);

        subCategoryAdapter = new FilterSubCategoryAdapter(getActivity(), filters, this);
        filterList.setAdapter(subCategoryAdapter);

        previewView = root.findViewById(R.id.preview);
        // Until a filter is picked the preview shows sourceBitmap itself, so tapping Save right
        // away returns the unfiltered image.
        previewView.setImageBitmap(sourceBitmap);

        ImageView imgSave = root.findViewById(R.id.imgSave);
        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because setImageBitmap wraps the bitmap in a BitmapDrawable; the
                // listener gets the preview's current bitmap.
                BitmapDrawable drawable = (BitmapDrawable) previewView.getDrawable();
                saveListener.onPhotoSaved(drawable.getBitmap());
                dismiss();
            }
        });

        root.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Size and black background are applied only when a dialog exists.
        Dialog dialog = getDialog();
        // Make sure that we cover the whole window
        if (dialog != null) {
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.MATCH_PARENT;

            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
