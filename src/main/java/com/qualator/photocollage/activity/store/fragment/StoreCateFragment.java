/*
 * Shows one store section: it fetches categories from the store server, can open a category's
 * subcategories, sends items to be downloaded, and when an item is chosen for use opens a photo
 * picker and passes the picked photos to the editor screen that fits the store type. onCreateView
 * reads the arguments, sets up the lists and starts loadCategories. Its callback builds the
 * category adapter, and when categories have subcategories it opens the first one itself through
 * categoryListener, which calls loadSubCategories. The "use" callbacks set selectedName before
 * openPictureSelector, and MyResultCallback reads it when the picker returns. DownloadActivity
 * gets its input through static fields that are set just before each startActivity.
 */
package com.qualator.photocollage.activity.store.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.editor.EditorActivity;
import com.qualator.photocollage.activity.pip.PIPActivity;
import com.qualator.photocollage.activity.spiral.StillCutPhotoActivity;
import com.qualator.photocollage.activity.store.activity.DownloadActivity;
import com.qualator.photocollage.activity.store.activity.StoreActivity;
import com.qualator.photocollage.activity.store.adapter.StoreCateAdapter;
import com.qualator.photocollage.activity.store.adapter.StoreSubCateAdapter;
import com.qualator.photocollage.activity.store.model.Category;
import com.qualator.photocollage.activity.store.model.CategoryData;
import com.qualator.photocollage.activity.store.model.SubCategory;
import com.qualator.photocollage.activity.store.model.SubCategoryData;
import com.qualator.photocollage.activity.store.net.ApiStoreClient;
import com.qualator.photocollage.activity.store.net.ApiStoreInterface;
import com.qualator.photocollage.activity.store.util.DownloadDialog;
import com.qualator.photocollage.col.PhotoCollageActivity;
import com.qualator.photocollage.photoselection.GlideEngine;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.MyRemoteConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the state of one store tab: the category list and the subcategory list, the item last
 * opened in each, and the picker limits for this store type.
 */
public class StoreCateFragment extends Fragment {
    /**
     * Store type from the arguments, such as "Pattern", "Sticker", "Spiral" or "Template". It
     * picks the subcategory layout, the picker limits, how downloads are started and which screen
     * receives the photos.
     */
    String storeType;
    /**
     * Id sent as the argument of the category request in loadCategories.
     */
    int storeCategoryId;
    RecyclerView categoryRecyclerView, subCategoryRecyclerView;

    List<CategoryData> categories;
    CategoryData selectedCategory;
    /**
     * Values saved when a category is opened; onDownloaded uses the position to refresh only that
     * row.
     */
    int selectedCategoryViewType, selectedCategoryPosition;
    StoreCateAdapter categoryAdapter;

    SubCategoryData selectedSubCategory;
    int selectedSubCategoryPosition;
    List<SubCategoryData> subCategories;
    StoreSubCateAdapter subCategoryAdapter;
    /**
     * Passed to StoreSubCateAdapter; setupRecyclerLayout replaces the default before any adapter
     * is created.
     */
    int subCategoryLayoutMode = 1;

    private int mediaType = PictureMimeType.ofImage();
    private PictureSelectorUIStyle pictureUIStyle;
    private PictureWindowAnimationStyle windowAnimationStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle();
    private int language = -1;
    private int recyclerAnimationMode = -1;
    /**
     * Both stay 0 for a store type that the switch in onCreateView does not list.
     */
    private int maxSelectNum, minSelectNum;
    private int selectionMode;

    List<LocalMedia> selectedMedia;
    /**
     * Effect reference sent under Constants.effectPathKey once photos are picked: a sticker's
     * title, or for other types a file path built in onSubCategoryUse.
     */
    String selectedName;

    /**
     * Keeps the store name and id in the arguments bundle; onCreateView reads them back under the
     * same keys, so the literal "ResID" must match in both places.
     */
    public static StoreCateFragment newInstance(String resName, int ResID) {
        StoreCateFragment fragment = new StoreCateFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.resNameKey, resName);
        bundle.putInt("ResID", ResID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_cate, container, false);

        // With no arguments the user sees a message and the host activity is finished.
        if (getArguments() != null) {
            storeType = getArguments().getString(Constants.resNameKey);
            storeCategoryId = getArguments().getInt("ResID");
        } else {
            Toast.makeText(getContext(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
            if (getActivity() != null)
                getActivity().finish();
        }

        categoryRecyclerView = view.findViewById(R.id.rvCategory);
        subCategoryRecyclerView = view.findViewById(R.id.rvSubCategory);

        // Must run after both views are found, because it sets the layout manager of
        // subCategoryRecyclerView.
        setupRecyclerLayout(storeType);

        // The request is asynchronous, so the adapters are attached later in its callback, not
        // here.
        loadCategories();

        // Binds the shared download dialog to the host activity and StoreActivity's blur layout;
        // show2 in onSubCategoryDownload depends on this setup.
        DownloadDialog.getInstance().init(getActivity(), StoreActivity.blurLayout);

        pictureUIStyle = PictureSelectorUIStyle.ofNewStyle();

        // Patterns are filled with several photos, the other store types with one.
        switch (storeType) {
            // Patterns fill a collage, so 2 to 18 photos can be picked; the next three types take
            // exactly one.
            case "Pattern":
                maxSelectNum = 18;
                minSelectNum = 2;
                selectionMode = 2;
                break;
            case "Sticker":
            case "Spiral":
            case "Template":
                maxSelectNum = 1;
                minSelectNum = 1;
                selectionMode = 2;
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * Category adapter callbacks: onCategoryUse opens the picker for a category, and
     * onCategoryOpen handles a tap on a category.
     */
    StoreCateAdapter.onSelectCategoryListener categoryListener = new StoreCateAdapter.onSelectCategoryListener() {
        @Override
        public void onCategoryUse(CategoryData categoryData) {
            selectedName = categoryData.getName();
            openPictureSelector();
        }

        @Override
        public void onCategoryOpen(CategoryData categoryData, int viewType, int position) {
            selectedCategory = categoryData;
            selectedCategoryViewType = viewType;
            selectedCategoryPosition = position;

            // modeOne is the mode that loadCategories uses when categories have subcategories, so
            // opening one fills the second list. In the other mode the category is downloaded as a
            // whole, but only for patterns and stickers.
            if (viewType == Constants.modeOne) {
                loadSubCategories(String.valueOf(categoryData.getId()));
            } else {
                if (storeType.equals(Constants.patternKey) || storeType.equals(Constants.stickerKey)) {
                    Intent intent = new Intent(getActivity(), DownloadActivity.class);
                    intent.putExtra(Constants.fromKey, Constants.categoryKey);

                    // DownloadActivity reads these statics, so all of them must be set before
                    // startActivity. A category together with a null subCategory matches the
                    // categoryKey extra.
                    DownloadActivity.storeType = storeType;
                    DownloadActivity.category = categoryData;
                    DownloadActivity.subCategory = null;
                    DownloadActivity.stickerTitle = categoryData.getName();
                    // Thumbnail URL built from the folder: a folder "Love" with secondary image
                    // "b.png" gives categoryImageUrl + "Love/thumb/b.png".
                    DownloadActivity.bannerUrl = Constants.categoryImageUrl + categoryData.getFolderName() + "/thumb/" + categoryData.getSeconryImage();
                    DownloadActivity.downloadListener = downloadCompleteListener;

                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "TOAss", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    StoreSubCateAdapter.onSelectSubCateListener subCategoryListener = new StoreSubCateAdapter.onSelectSubCateListener() {
        @Override
        public void onSubCategoryOpen(SubCategoryData subCategoryData, int position) {
            selectedSubCategory = subCategoryData;
            selectedSubCategoryPosition = position;

            if (storeType.equals(Constants.patternKey) || storeType.equals(Constants.stickerKey)) {
                Intent intent = new Intent(getActivity(), DownloadActivity.class);
                intent.putExtra(Constants.fromKey, Constants.subcategoryKey);

                DownloadActivity.storeType = storeType;
                DownloadActivity.category = null;
                DownloadActivity.subCategory = selectedSubCategory;
                DownloadActivity.stickerTitle = subCategoryData.getTitle();
                // Subcategory banners come from the "/banner/" folder of the subcategory base URL,
                // not from "/thumb/".
                DownloadActivity.bannerUrl = Constants.subcategoryImageUrl + subCategoryData.getFolderName() + "/banner/" + subCategoryData.getSeconryImage();
                DownloadActivity.downloadListener = downloadCompleteListener;

                startActivity(intent);
            }
        }

        @Override
        public void onSubCategoryUse(SubCategoryData subCategoryData) {
            // Stickers are referenced by title. Other types get the local file of the primary
            // image: store "Spiral", category "Nature" and image "a.png" give filesDir +
            // "/Spiral/Nature/a.png".
            if (storeType.equals(Constants.stickerKey))
                selectedName = subCategoryData.getTitle();
            else
                selectedName = getContext().getFilesDir() + "/" + storeType + "/" + subCategoryData.getCategoryName() + "/" + subCategoryData.getPrimaryImage();

            openPictureSelector();
        }

        @Override
        public void onSubCategoryDownload(SubCategoryData subCategoryData, int position) {
            // The position is saved so that onDownloaded can refresh just this row after a
            // DownloadActivity download.
            selectedSubCategory = subCategoryData;
            selectedSubCategoryPosition = position;

            if (storeType.equals(Constants.patternKey) || storeType.equals(Constants.stickerKey)) {
                Intent intent = new Intent(getActivity(), DownloadActivity.class);
                intent.putExtra(Constants.fromKey, Constants.subcategoryKey);

                DownloadActivity.storeType = storeType;
                DownloadActivity.category = null;
                DownloadActivity.subCategory = selectedSubCategory;
                DownloadActivity.stickerTitle = subCategoryData.getTitle();
                DownloadActivity.bannerUrl = Constants.subcategoryImageUrl + subCategoryData.getFolderName() + "/banner/" + subCategoryData.getSeconryImage();
                DownloadActivity.downloadListener = downloadCompleteListener;

                startActivity(intent);
            } else {
                // Other store types download inside the dialog, using the primary image for the
                // banner. Its completion triggers a full subcategory refresh through
                // dialogDownloadListener.
                DownloadDialog.getInstance().show2(storeType, null, selectedSubCategory, "subCategory", subCategoryData.getTitle(), Constants.subcategoryImageUrl + subCategoryData.getFolderName() + "/banner/" + subCategoryData.getPrimaryImage(), dialogDownloadListener);

            }
        }
    };


    /**
     * Opens the gallery for images with the selection limits chosen in onCreateView: portrait
     * only, four columns and at most one video. The result comes back asynchronously in
     * MyResultCallback.
     */
    public void openPictureSelector(){
        PictureSelector.create(getActivity())
                .openGallery(mediaType)
                .imageEngine(GlideEngine.getInstance())
                .setPictureUIStyle(pictureUIStyle)
                .setPictureWindowAnimationStyle(windowAnimationStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setLanguage(language)
                .isPageStrategy(false)
                .setRecyclerAnimationMode(recyclerAnimationMode)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(ContextCompat.getColor(getActivity(),R.color.app_color_blue))
                .maxSelectNum(maxSelectNum)
                .minSelectNum(minSelectNum)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .isAndroidQTransform(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)
                .selectionMode(selectionMode)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isZoomAnim(true)
                .synOrAsy(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback(selectedMedia));
    }

    /**
     * Receives the picker result. The constructor stores the list it is given into the fragment's
     * selectedMedia; onResult later replaces it with the new result.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {

        public MyResultCallback(List<LocalMedia> selectedMedia) {
            StoreCateFragment.this.selectedMedia = selectedMedia;
        }

        @Override
        public void onResult(List<LocalMedia> result) {

            // Fill in missing dimensions from the media file itself.
            for (LocalMedia media : result) {
                // A width or height of 0 is read again from the file, with the image or video
                // helper depending on the MIME type; other types are left as they are.
                if (media.getWidth() == 0 || media.getHeight() == 0) {
                    if (PictureMimeType.isHasImage(media.getMimeType())) {
                        MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(media.getPath());
                        media.setWidth(imageExtraInfo.getWidth());
                        media.setHeight(imageExtraInfo.getHeight());
                    } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                        MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(PictureAppMaster.getInstance().getAppContext(), media.getPath());
                        media.setWidth(videoExtraInfo.getWidth());
                        media.setHeight(videoExtraInfo.getHeight());
                    }
                }
            }

            selectedMedia = result;
            ArrayList<String> selectedIMages = getSelectedPaths(selectedMedia);
            // Needs at least one path, because every branch below reads the first path or passes
            // the list on.
            if (selectedIMages != null && selectedIMages.size() >= 1) {

                // Each branch starts its editor and then finishes the store activity. An unlisted
                // store type starts nothing.
                switch (storeType) {
                    case "Spiral":
                        Intent spiralIntent = new Intent(getContext(), StillCutPhotoActivity.class);
                        spiralIntent.putExtra("New", "New");
                        spiralIntent.putExtra(Constants.effectPathKey, selectedName);
                        // Spiral uses only the first photo, while Template and Pattern pass the
                        // whole list under "KEY_DATA_RESULT".
                        spiralIntent.putExtra("Path", selectedIMages.get(0));
                        startActivity(spiralIntent);
                        getActivity().finish();
                        break;
                    case "Template":
                        Intent templateIntent = new Intent(getContext(), PIPActivity.class);
                        templateIntent.putExtra(Constants.fromKey, Constants.storeKey);
                        templateIntent.putExtra(Constants.effectPathKey, selectedName);
                        templateIntent.putStringArrayListExtra("KEY_DATA_RESULT", selectedIMages);
                        startActivity(templateIntent);
                        getActivity().finish();
                        break;
                    case "Sticker":
                        Intent stickerIntent = new Intent(getContext(), EditorActivity.class);

                        stickerIntent.putExtra(Constants.fromKey, Constants.storeKey);
                        stickerIntent.putExtra(Constants.effectPathKey, selectedName);
                        // The sticker editor gets its photo through the static Constants.savedPath
                        // instead of an intent extra.
                        Constants.savedPath = selectedIMages.get(0);
                        startActivity(stickerIntent);
                        getActivity().finish();
                        break;
                    case "Pattern":
                        Intent collageIntent = new Intent(getContext(), PhotoCollageActivity.class);
                        collageIntent.putExtra(Constants.fromKey, Constants.storeKey);
                        collageIntent.putExtra(Constants.effectPathKey, selectedName);
                        collageIntent.putStringArrayListExtra("KEY_DATA_RESULT", selectedIMages);
                        startActivity(collageIntent);
                        getActivity().finish();
                        break;
                }

            }
        }

        @Override
        public void onCancel() {
            Log.i("PictureSelectorTag", "PictureSelector Cancel");
        }
    }

    public void loadCategories() {
        // Builds the store service from the shared client, then queues the category request for
        // storeCategoryId.
        ApiStoreInterface service = ApiStoreClient.getInstance().getStoreClient(getContext()).create(ApiStoreInterface.class);

        Call<Category> categoryCall = service.getCategory(String.valueOf(storeCategoryId));
        categoryCall.enqueue(new Callback<Category>() {
            @Override
            public void onResponse(Call<Category> call, Response<Category> response) {
                try {
                    // Success needs HTTP 200, a body, and status "1" in that body.
                    if (response.code() == 200 && response.body() != null && response.body().getStatus().equals("1")) {
                        categories = response.body().getResponse();

                        if (categories.size() > 0) {
                            if (categories != null) {
                                // The first category's hassubcategory flag sets the mode for the
                                // whole list. "No" gives a vertical list in modeTwo; anything else
                                // gives a horizontal strip in modeOne, and the first category is
                                // opened at once so that its subcategories load.
                                if (categories.get(0).getHassubcategory().equals("No")) {
                                    categoryAdapter = new StoreCateAdapter(getContext(), storeType, categories, categoryListener, Constants.modeTwo);
                                    categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                                } else {
                                    categoryAdapter = new StoreCateAdapter(getContext(), storeType, categories, categoryListener, Constants.modeOne);
                                    categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                                    categoryListener.onCategoryOpen(categories.get(0), Constants.modeOne , 0);
                                }
                                categoryRecyclerView.setHasFixedSize(true);
                                categoryRecyclerView.setAdapter(categoryAdapter);
                            }
                        }
                    }

                } catch (Exception e) {
                    // A parse or binding error is printed and sent to Crashlytics; the list is not
                    // shown.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }



            @Override
            public void onFailure(Call<Category> call, Throwable t) {
                // The fragment may be detached when the callback arrives, so the message is shown
                // only while a context exists.
                if (getContext() != null)
                    Toast.makeText(getContext(), "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loadSubCategories(String categoryId) {
        // Each call queues a separate request; the callback keeps only the response for the
        // category opened last.
        ApiStoreInterface service = ApiStoreClient.getInstance().getStoreClient(getContext()).create(ApiStoreInterface.class);

        Call<SubCategory> subCategoryCall = service.getSubCategory(categoryId);
        subCategoryCall.enqueue(new Callback<SubCategory>() {
            @Override
            public void onResponse(Call<SubCategory> call, Response<SubCategory> response) {
                try {
                    // Drops a stale response. If another category was opened after this request
                    // started, the ids differ and the result is ignored, so the list always
                    // matches selectedCategory.
                    if (selectedCategory == null || !categoryId.equals(String.valueOf(selectedCategory.getId())))
                        return;
                    if (response.code() == 200 && response.body() != null && response.body().getStatus().equals("1")) {
                        subCategories = response.body().getResponse();

                        if (subCategories.size() > 0) {
                            if (subCategories != null) {
                                // A new adapter replaces the old one, using the layout mode chosen
                                // by setupRecyclerLayout.
                                subCategoryAdapter = new StoreSubCateAdapter(getContext(), subCategoryLayoutMode, storeType, subCategories, subCategoryListener);
                                subCategoryRecyclerView.setAdapter(subCategoryAdapter);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onFailure(Call<SubCategory> call, Throwable t) {

            }
        });
    }

    /**
     * Returns the real path of each picked item in picker order; an empty input gives an empty
     * list.
     */
    ArrayList<String> getSelectedPaths(List<LocalMedia> ori_selectedMedia){
        ArrayList<String> results = new ArrayList<>();
        for(int i = 0; i < ori_selectedMedia.size(); i++){
            results.add(ori_selectedMedia.get(i).getRealPath());
        }
        return results;
    }

    /**
     * Template uses a two-column staggered grid with no gap handling, Spiral a two-column grid,
     * and every other type a vertical list. The matching style is given to the subcategory
     * adapter.
     */
    public void setupRecyclerLayout(String type){
        switch (type){
            case "Template":
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                subCategoryRecyclerView.setHasFixedSize(true);
                subCategoryRecyclerView.setLayoutManager(staggeredGridLayoutManager);
                subCategoryLayoutMode = Constants.styleThree;
                break;
            case "Spiral":
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                subCategoryRecyclerView.setLayoutManager(gridLayoutManager);
                subCategoryLayoutMode = Constants.styleTwo;
                break;
            default:
                subCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                subCategoryLayoutMode = Constants.styleOne;
                break;
        }
    }

    /**
     * Handed to DownloadActivity through its static field. onSelected closes the store, and
     * onDownloaded refreshes the one row saved when the item was opened, in the category or
     * subcategory adapter according to its flag.
     */
    DownloadActivity.onDownloadComplete downloadCompleteListener = new DownloadActivity.onDownloadComplete() {
        @Override
        public void onSelected() {
            getActivity().finish();
        }

        @Override
        public void onDownloaded(boolean isCategorySelected) {
            if (isCategorySelected)
                categoryAdapter.notifyItemChanged(selectedCategoryPosition);
            else
                subCategoryAdapter.notifyItemChanged(selectedSubCategoryPosition);
        }
    };

    /**
     * The dialog reports no position, so every subcategory row is redrawn to show the new download
     * state.
     */
    DownloadDialog.onDownloadComplete dialogDownloadListener = new DownloadDialog.onDownloadComplete() {
        @Override
        public void onComplete() {
            subCategoryAdapter.notifyDataSetChanged();
        }
    };
}
