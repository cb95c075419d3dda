/*
 * Shows the store for one resource type, named by an intent extra, as categories and subcategories
 * loaded from the store API. They are loaded in a chain: refreshData calls loadResources, which
 * finds the resource whose name matches templateType and takes its id. loadCategories then fills
 * the category list, and opening a category either loads its subcategories or launches
 * DownloadActivity. Data goes to DownloadActivity through its static fields, and it reports back
 * through downloadListener and onUse. The selected items and their adapter positions are kept as
 * shared state so those callbacks can redraw the right row. A "use" action either returns a result
 * and finishes (edit requests) or opens the gallery picker, whose result for Spiral starts
 * StillCutPhotoActivity.
 */
package com.qualator.photocollage.activity.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.spiral.StillCutPhotoActivity;
import com.qualator.photocollage.activity.store.adapter.StoreCateAdapter;
import com.qualator.photocollage.activity.store.adapter.StoreSubCateAdapter;
import com.qualator.photocollage.activity.store.model.Category;
import com.qualator.photocollage.activity.store.model.CategoryData;
import com.qualator.photocollage.activity.store.model.Resource;
import com.qualator.photocollage.activity.store.model.ResourceData;
import com.qualator.photocollage.activity.store.model.SubCategory;
import com.qualator.photocollage.activity.store.model.SubCategoryData;
import com.qualator.photocollage.activity.store.net.ApiStoreClient;
import com.qualator.photocollage.activity.store.net.ApiStoreInterface;
import com.qualator.photocollage.activity.store.util.DownloadDialog;
import com.qualator.photocollage.photoselection.GlideEngine;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DataBinder;
import com.qualator.photocollage.utils.Helper;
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
 * Implements OnUseListener so DownloadActivity can hand a "use" tap back to this screen, which
 * then runs the same path as tapping "use" here.
 */
public class Pattern_Sticker_Spiral_Template_DownloadActivity extends AppCompatActivity implements View.OnClickListener, DownloadActivity.OnUseListener {
    /**
     * Kept as the Context for API clients, toasts, adapters and transitions, including inside the
     * anonymous callbacks.
     */
    Activity activity = this;

    /**
     * Replaced by the server's whole resource list on a successful response; it is read only
     * inside loadResources.
     */
    List<ResourceData> resources = new ArrayList<>();
    /**
     * Read from the resNameKey extra in onCreate and overwritten by onUse; the switches compare it
     * with "Spiral", "Template" and "Sticker", and the download routes compare it with
     * Constants.patternKey and Constants.stickerKey.
     */
    String templateType;

    //category
    int categoryId;
    RecyclerView categoryRecycler;
    List<CategoryData> categories;
    StoreCateAdapter categoryAdapter;
    /**
     * Set on every category open; downloadListener uses selectedCategoryPosition to redraw that
     * row after a download.
     */
    CategoryData selectedCategory;
    int categoryViewType;
    int selectedCategoryPosition;

    //subcategory
    RecyclerView subCategoryRecycler;
    List<SubCategoryData> subCategories;
    StoreSubCateAdapter subCategoryAdapter;
    /**
     * Set on open and on download so downloadListener can redraw selectedSubCategoryPosition when
     * DownloadActivity reports a finished subcategory download.
     */
    SubCategoryData selectedSubCategory;
    int selectedSubCategoryPosition;

    private PictureSelectorUIStyle pictureUiStyle;

    /**
     * Read from the fromKey extra; when it equals Constants.editKey, use actions return a result
     * with RESULT_OK and finish instead of opening the picker.
     */
    String requestType;
    /**
     * The value sent under Constants.effectPathKey, either to the caller as a result or to
     * StillCutPhotoActivity.
     */
    String selectedResult;

    /**
     * Passed to StoreSubCateAdapter as its layout style, so it must match the layout manager
     * chosen in setupSubCategoryLayout.
     */
    int subLayoutType = 1;

    private LinearLayout dataLayout;
    private LinearLayout noDataLayout;
    private Button retryButton;
    /**
     * Static so DownloadDialog can be given it in onCreate; onDestroy clears it only when it
     * belongs to this instance.
     */
    public static RelativeLayout blurLayout;


    //image picker
    List<LocalMedia> selectedMedia;
    /**
     * Bounds for the gallery picker, set from templateType in initViews.
     */
    private int maxSelectNum;
    private int minSelectNum;
    private int mediaType = PictureMimeType.ofImage();
    private PictureWindowAnimationStyle windowAnimStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle();
    /**
     * -1 is passed unchanged to the picker's setLanguage and setRecyclerAnimationMode.
     */
    private int languageCode = -1;
    private int recyclerAnimMode = -1;

    /**
     * templateType must already be set and non-null here, because the toolbar title uses it and a
     * Java switch on a null String throws NullPointerException.
     */
    private void initViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_titlle = findViewById(R.id.toolbar_title);
        findViewById(R.id.btn_Back).setOnClickListener(this);
        toolbar_titlle.setText(templateType);

        dataLayout = findViewById(R.id.llData);
        categoryRecycler = findViewById(R.id.rvCategory);
        subCategoryRecycler = findViewById(R.id.rvSubCategory);
        noDataLayout = findViewById(R.id.llNoData);
        retryButton = findViewById(R.id.btnRetry);
        blurLayout = findViewById(R.id.blur_layout);
        retryButton.setOnClickListener(this);
        // A default two-column grid; setupSubCategoryLayout runs right after in onCreate and may
        // replace it and subLayoutType.
        subCategoryRecycler.setLayoutManager(new GridLayoutManager(Pattern_Sticker_Spiral_Template_DownloadActivity.this, 2));
        subLayoutType = Constants.styleTwo;

        // Spiral, Template and Sticker take exactly one photo; any other type, such as a pattern,
        // lets the user pick 2 to 18.
        switch (templateType) {
            case "Spiral":
            case "Template":
            case "Sticker":
                maxSelectNum = 1;
                minSelectNum = 1;
                break;
            default:
                maxSelectNum = 18;
                minSelectNum = 2;
                break;
        }
    }


    /**
     * Runs asynchronously, and Retrofit delivers the callbacks on the main thread, so the views
     * can be changed directly inside them.
     */
    public void loadResources() {
        ApiStoreInterface service = ApiStoreClient.getInstance().getStoreClient(activity).create(ApiStoreInterface.class);
        Call<Resource> call = service.getResource();
        call.enqueue(new Callback<Resource>() {
            @Override
            public void onFailure(Call<Resource> call, Throwable t) {
                // A network failure swaps to the no-data layout, whose retry button calls
                // loadResources again through onClick.
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<Resource> call, Response<Resource> response) {
                try {
                    // Status "1" in the body marks success; any other code, empty body or status
                    // leaves the screen as it is, with no message.
                    if (response.code() == 200 && response.body() != null) {
                        Resource resource = response.body();
                        if (resource.getStatus().equals("1")) {
                            resources = resource.getResponse();
                            if (resources.size() > 0) {
                                // Every match starts a category load; for example, with [{Sticker,
                                // 3}, {Spiral, 5}] and templateType "Spiral", categoryId becomes 5
                                // and loadCategories runs once.
                                for (int i = 0; i < resources.size(); i++) {
                                    if (resources.get(i).getName().equals(templateType)) {
                                        templateType = resources.get(i).getName();
                                        categoryId = resources.get(i).getId();
                                        loadCategories();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A malformed body, such as a missing status or name, throws here; it is
                    // printed and sent to Crashlytics, and the data layout stays visible but
                    // empty.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }


    /**
     * Opens the picker with the limits from initViews; the picked items go to MyResultCallback,
     * which acts only for Spiral.
     */
    public void openPictureSelector() {
        PictureSelector.create(activity)
                .openGallery(mediaType)
                .imageEngine(GlideEngine.getInstance())
                .setPictureUIStyle(pictureUiStyle)
                .setPictureWindowAnimationStyle(windowAnimStyle)
                .isWeChatStyle(true)// 是否使用微信图片选择风格
                .isUseCustomCamera(false)// 是否使用自定义相机
                .setLanguage(languageCode)// 设置语言
                .isPageStrategy(false)// 是否开启分页策略
                .setRecyclerAnimationMode(recyclerAnimMode)// 列表动画效果
                .isWithVideoImage(true)// 图片和视频是否可以同选
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(ContextCompat.getColor(activity, R.color.app_color_blue))
                .maxSelectNum(maxSelectNum)// 最大选择数量
                .minSelectNum(minSelectNum)// 最小选择数量
                .maxVideoSelectNum(1)// 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .isAndroidQTransform(true)// 是否需要处理Android Q 拷贝至应用沙盒的操作
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//屏幕方向
                .isOriginalImageControl(false)// 是否显示原图控制按钮
                .selectionMode(2)// 多选 or 单选
                .isSingleDirectReturn(true)// 单选模式下是否直接返回
                .isPreviewImage(true)// 是否可预览图片
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .synOrAsy(false)//同步true或异步false 压缩
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new MyResultCallback(selectedMedia));
    }


    /**
     * Fills in missing sizes, turns the picks into file paths and, for Spiral, starts the cut-out
     * editor with the photo and the chosen effect path.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        public MyResultCallback(List<LocalMedia> list) {
            selectedMedia = list;
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            for (LocalMedia media : result) {
                // The picker can report 0 for width or height, so the size is read from the file
                // itself, using the image or the video reader according to the MIME type.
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
            final ArrayList<String> list = extractPaths(result);
            // extractPaths always returns a list, so only an empty pick ends here, and nothing
            // else happens.
            if ((list == null) || (list.size() < 1)) {
                return;
            }
            // Only Spiral is handled; for other types the picks are stored in selectedMedia and
            // the screen stays open.
            switch (templateType) {
                case "Spiral":
                    Intent intent = new Intent(activity, StillCutPhotoActivity.class);
                    intent.putExtra("New", "New");
                    intent.putExtra(Constants.effectPathKey, selectedResult);
                    // Only the first path is sent, which matches the limit of one photo that
                    // initViews sets for Spiral.
                    intent.putExtra("Path", list.get(0));
                    startActivity(intent);
                    // Finishing before the transition removes this store screen from the back
                    // stack, so Back from the editor skips it.
                    finish();
                    Helper.slideLeftTransition(activity);
                    break;
            }


        }

        @Override
        public void onCancel() {
            Log.i("PictureSelectorTag", "PictureSelector Cancel");
        }
    }


    /**
     * Keeps one entry per pick, in order, including whatever getRealPath returns for each item.
     */
    ArrayList<String> extractPaths(List<LocalMedia> result) {
        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            list.add(result.get(i).getRealPath());

        }
        return list;
    }

    /**
     * Spiral uses a two-column grid (styleTwo), Template a two-column staggered grid with no gap
     * fixing (styleThree), and every other type a vertical list (styleOne).
     */
    public void setupSubCategoryLayout(String templateType) {
        switch (templateType) {
            case "Spiral":

                subCategoryRecycler.setLayoutManager(new GridLayoutManager(Pattern_Sticker_Spiral_Template_DownloadActivity.this, 2));
                subLayoutType = Constants.styleTwo;
                break;
            case "Template":
                StaggeredGridLayoutManager staggeredGridLayoutManager1 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                // GAP_HANDLING_NONE stops the staggered grid from moving items between columns to
                // close gaps as it scrolls.
                staggeredGridLayoutManager1.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                subCategoryRecycler.setHasFixedSize(true);
                subCategoryRecycler.setLayoutManager(staggeredGridLayoutManager1);
                subLayoutType = Constants.styleThree;
                break;
            default:
                subCategoryRecycler.setLayoutManager(new LinearLayoutManager(Pattern_Sticker_Spiral_Template_DownloadActivity.this, LinearLayoutManager.VERTICAL, false));
                subLayoutType = Constants.styleOne;
                break;
        }
    }


    /**
     * The first category's Hassubcategory flag decides the mode for the whole list, and onFailure
     * leaves the category list empty.
     */
    public void loadCategories() {
        ApiStoreInterface service = ApiStoreClient.getInstance().getStoreClient(activity).create(ApiStoreInterface.class);
        Call<Category> call = service.getCategory(String.valueOf(categoryId));
        call.enqueue(new Callback<Category>() {
            @Override
            public void onFailure(Call<Category> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<Category> call, Response<Category> response) {
                try {
                    if (response.code() == 200 && response.body() != null) {
                        Category category = response.body();
                        if (category.getStatus().equals("1")) {
                            categories = category.getResponse();
                            if (categories.size() > 0) {
                                if (categories != null) {
                                    // "No" means the categories are items in their own right,
                                    // shown as a vertical list in modeTwo; otherwise they are tabs
                                    // in a horizontal modeOne strip whose items are subcategories.
                                    if (categories.get(0).getHassubcategory().equals("No")) {
                                        categoryAdapter = new StoreCateAdapter((Activity) activity, templateType, categories, categoryListener, Constants.modeTwo);
                                        categoryRecycler.setLayoutManager(new LinearLayoutManager(Pattern_Sticker_Spiral_Template_DownloadActivity.this, LinearLayoutManager.VERTICAL, false));
                                    } else {
                                        categoryAdapter = new StoreCateAdapter((Activity) activity, templateType, categories, categoryListener, Constants.modeOne);
                                        categoryRecycler.setLayoutManager(new LinearLayoutManager(Pattern_Sticker_Spiral_Template_DownloadActivity.this, LinearLayoutManager.HORIZONTAL, false));
                                        // Opens the first tab right away so its subcategories
                                        // start loading without a tap; this is called before
                                        // setAdapter, and the load itself runs asynchronously.
                                        categoryListener.onCategoryOpen(categories.get(0), Constants.modeOne, 0);
                                    }

                                    categoryRecycler.setHasFixedSize(true);
                                    categoryRecycler.setAdapter(categoryAdapter);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }


    /**
     * Handles taps from StoreCateAdapter: opening either loads subcategories or shows the download
     * screen, and "use" returns the category to the caller.
     */
    StoreCateAdapter.onSelectCategoryListener categoryListener = new StoreCateAdapter.onSelectCategoryListener() {
        @Override
        public void onCategoryOpen(CategoryData category, int viewType, int position) {
            selectedCategory = category;
            categoryViewType = viewType;
            selectedCategoryPosition = position;
            // In modeTwo, only pattern and sticker types open DownloadActivity; for other types
            // the tap only records the selection.
            if (viewType == Constants.modeOne) {
                loadSubCategories(String.valueOf(category.getId()));
            } else if (templateType.equals(Constants.patternKey) || templateType.equals(Constants.stickerKey)) {
                Intent intent = new Intent(Pattern_Sticker_Spiral_Template_DownloadActivity.this, DownloadActivity.class);
                intent.putExtra("WHERE", "SINGLE_RES");
                intent.putExtra(Constants.fromKey, Constants.categoryKey);
                // The static fields are set before startActivity because DownloadActivity reads
                // them instead of intent extras.
                DownloadActivity.storeType = templateType;
                DownloadActivity.category = category;
                DownloadActivity.subCategory = null;
                DownloadActivity.stickerTitle = category.getName();
                // For example, a folder "floral" and secondary image "a.png" give categoryImageUrl
                // + "floral/thumb/a.png".
                DownloadActivity.bannerUrl = Constants.categoryImageUrl + category.getFolderName() + "/thumb/" + category.getSeconryImage();
                DownloadActivity.downloadListener = downloadListener;
                startActivity(intent);
                Helper.slideLeftTransition(activity);
            }
        }

        @Override
        public void onCategoryUse(CategoryData category) {
            if (requestType.equals(Constants.editKey)) {
                selectedResult = category.getName();
                Intent intent = new Intent();
                intent.putExtra(Constants.fromKey, Constants.storeDownloadKey);
                intent.putExtra(Constants.effectPathKey, selectedResult);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };


    /**
     * The list is cleared while loading, and only a response for the latest opened category
     * replaces the subcategory adapter.
     */
    public void loadSubCategories(String categoryId) {
        ApiStoreInterface service = ApiStoreClient.getInstance().getStoreClient(activity).create(ApiStoreInterface.class);
        Call<SubCategory> call = service.getSubCategory(categoryId);
        // Clearing the adapter first keeps the previous category's items from showing, or taking
        // taps, while the new list loads.
        subCategoryRecycler.setAdapter(null);
        call.enqueue(new Callback<SubCategory>() {
            @Override
            public void onFailure(Call<SubCategory> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<SubCategory> call, Response<SubCategory> response) {
                // For example, after opening category 4 and then 7 before 4 answers, 4's reply
                // compares "7" with "4" and is dropped.
                if (selectedCategory == null || !String.valueOf(selectedCategory.getId()).equals(categoryId)) {
                    return;
                }
                try {
                    if (response.code() == 200 && response.body() != null) {
                        SubCategory subCategory = response.body();
                        if (subCategory.getStatus().equals("1")) {
                            subCategories = subCategory.getResponse();
                            if (subCategories.size() > 0) {
                                if (subCategories != null) {
                                    subCategoryAdapter = new StoreSubCateAdapter((Activity) activity, subLayoutType, templateType, subCategories, subCategoryListener);
                                    subCategoryRecycler.setAdapter(subCategoryAdapter);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });

    }


    /**
     * Handles taps from StoreSubCateAdapter; the selection and position it records are later read
     * by downloadListener.
     */
    StoreSubCateAdapter.onSelectSubCateListener subCategoryListener = new StoreSubCateAdapter.onSelectSubCateListener() {
        @Override
        public void onSubCategoryOpen(SubCategoryData subCategory, int position) {
            selectedSubCategory = subCategory;
            selectedSubCategoryPosition = position;
            // This follows the same route as a category open, but it tags fromKey with
            // subcategoryKey and builds the banner from "/banner/".
            if (templateType.equals(Constants.patternKey) || templateType.equals(Constants.stickerKey)) {
                Intent intent = new Intent(Pattern_Sticker_Spiral_Template_DownloadActivity.this, DownloadActivity.class);
                intent.putExtra("WHERE", "SINGLE_RES");
                intent.putExtra(Constants.fromKey, Constants.subcategoryKey);
                DownloadActivity.storeType = templateType;
                DownloadActivity.category = null;
                DownloadActivity.subCategory = selectedSubCategory;
                DownloadActivity.stickerTitle = subCategory.getTitle();
                DownloadActivity.bannerUrl = Constants.subcategoryImageUrl + subCategory.getFolderName() + "/banner/" + subCategory.getSeconryImage();
                DownloadActivity.downloadListener = downloadListener;
                startActivity(intent);
                Helper.slideLeftTransition(activity);
            }
        }

        @Override
        public void onSubCategoryUse(SubCategoryData subCategory) {
            switch (templateType) {
                case "Spiral":
                    if (requestType.equals(Constants.editKey)) {
                        selectedResult = String.valueOf(getFilesDir() + "/" + templateType+"/"+subCategory.getCategoryName()+"/"+subCategory.getPrimaryImage());
                        Intent intent = new Intent();
                        intent.putExtra(Constants.effectPathKey, selectedResult);
                        setResult(RESULT_OK, intent);
                        finish();
                        Helper.slideRightTransition(activity);
                        return;
                    }
                    break;
                case "Template":
                    if (requestType.equals(Constants.editKey)) {
                        selectedResult = String.valueOf(getFilesDir() + "/" + templateType+"/"+subCategory.getCategoryName()+"/"+subCategory.getPrimaryImage());
                        Intent intent = new Intent();
                        intent.putExtra(Constants.fromKey, Constants.storeDownloadKey);
                        intent.putExtra(Constants.effectPathKey, selectedResult);
                        setResult(RESULT_OK, intent);
                        finish();
                        Helper.slideRightTransition(activity);
                        return;
                    }
                    break;
                case "Sticker":
                    if (requestType.equals(Constants.editKey)) {
                        selectedResult = subCategory.getTitle();
                        Intent intent = new Intent();
                        intent.putExtra(Constants.fromKey, Constants.storeDownloadKey);
                        intent.putExtra(Constants.effectPathKey, selectedResult);
                        setResult(RESULT_OK, intent);
                        finish();
                        Helper.slideRightTransition(activity);
                        return;
                    }
                    break;
            }
            // Other cases reach this line, and the picker then receives the photo. For example,
            // Spiral, category "Classic" and image "s1.png" give <filesDir>/Spiral/Classic/s1.png.
            selectedResult = String.valueOf(getFilesDir() + "/" + templateType+"/"+subCategory.getCategoryName()+"/"+subCategory.getPrimaryImage());
            openPictureSelector();
        }

        @Override
        public void onSubCategoryDownload(SubCategoryData subCategory, int position) {
            selectedSubCategory = subCategory;
            selectedSubCategoryPosition = position;
            if (templateType.equals(Constants.patternKey) || templateType.equals(Constants.stickerKey)) {
                Intent intent = new Intent(Pattern_Sticker_Spiral_Template_DownloadActivity.this, DownloadActivity.class);
                intent.putExtra("WHERE", "SINGLE_RES");
                intent.putExtra(Constants.fromKey, Constants.subcategoryKey);
                DownloadActivity.storeType = templateType;
                DownloadActivity.category = null;
                DownloadActivity.subCategory = selectedSubCategory;
                DownloadActivity.stickerTitle = subCategory.getTitle();
                DownloadActivity.bannerUrl = Constants.subcategoryImageUrl + subCategory.getFolderName() + "/banner/" + subCategory.getSeconryImage();
                DownloadActivity.downloadListener = downloadListener;
                startActivity(intent);
                Helper.slideLeftTransition(activity);
            } else {
                DownloadDialog.getInstance().show2(templateType, null, selectedSubCategory, "subCategory", subCategory.getTitle(), Constants.subcategoryImageUrl + subCategory.getFolderName() + "/banner/" + subCategory.getPrimaryImage(),dialogDownloadListener);
            }
        }
    };

    /**
     * Registered on DownloadActivity as its static listener; onSelected closes this screen as
     * well.
     */
    DownloadActivity.onDownloadComplete downloadListener = new DownloadActivity.onDownloadComplete() {
        @Override
        public void onSelected() {
            finish();
        }

        @Override
        public void onDownloaded(boolean categoryType) {
            // true means a category was downloaded; each branch redraws only the row at the last
            // recorded position, so its "downloaded" state can change.
            if (categoryType) {
                categoryAdapter.notifyItemChanged(selectedCategoryPosition);
            } else {

                subCategoryAdapter.notifyItemChanged(selectedSubCategoryPosition);
            }
        }
    };

    /**
     * A dialog download can change any item, so the whole subcategory list is redrawn.
     */
    DownloadDialog.onDownloadComplete dialogDownloadListener=new DownloadDialog.onDownloadComplete() {
        @Override
        public void onComplete() {
            subCategoryAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide-out animation applies to the screen that is closing.
        Helper.slideRightTransition(activity);
    }

    /**
     * Called once from onCreate; with no network, only the no-data layout and its retry button are
     * shown.
     */
    public void refreshData() {
        if (DataBinder.isNetworkConnected(activity)) {
            dataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            loadResources();
        } else {
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        // Does the same check as refreshData, but adds a toast on each path.
        if (view == retryButton) {
            if (DataBinder.isNetworkConnected(activity)) {
                dataLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                Toast.makeText(Pattern_Sticker_Spiral_Template_DownloadActivity.this, "Please Wait..", Toast.LENGTH_SHORT).show();
                loadResources();
            } else {
                Toast.makeText(activity, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.btn_Back) {
            // Goes through onBackPressed so the back button and the system Back play the same
            // transition.
            this.onBackPressed();
        }
    }

    /**
     * The order matters: the extras must be read before initViews, setupSubCategoryLayout needs
     * the recycler that initViews finds, and DownloadDialog needs the blurLayout that initViews
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_sticker_template_spiral_download);
        if (getIntent() != null) {
            templateType = getIntent().getStringExtra(Constants.resNameKey);
            requestType = getIntent().getStringExtra(Constants.fromKey);
        } else {
            Toast.makeText(activity, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            finish();
            Helper.slideRightTransition(activity);
        }
        initViews();
        setupSubCategoryLayout(templateType);
        refreshData();
        DownloadDialog.getInstance().init(activity, blurLayout);

        //image picker
        pictureUiStyle = PictureSelectorUIStyle.ofNewStyle();
        // Static registration, so DownloadActivity reports "use" actions to the instance of this
        // screen shown last (onResume registers it again).
        DownloadActivity.setUseListener(Pattern_Sticker_Spiral_Template_DownloadActivity.this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        DownloadActivity.setUseListener(this);
    }

    @Override
    protected void onDestroy() {
        // Each static reference is cleared only if it still points at this instance, so a newer
        // instance that has registered since keeps its own.
        if (DownloadActivity.useListener == this) {
            DownloadActivity.setUseListener(null);
        }
        if (DownloadActivity.downloadListener == downloadListener) {
            DownloadActivity.downloadListener = null;
        }
        if (blurLayout != null && blurLayout.getContext() == this) {
            blurLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public void onUse(String templateType, String downloadType, CategoryData category, SubCategoryData subCategory) {

        this.templateType = templateType;
        if (downloadType.equals(Constants.categoryKey)) {
            categoryListener.onCategoryUse(category);
        } else {
            subCategoryListener.onSubCategoryUse(subCategory);
        }
    }
}
