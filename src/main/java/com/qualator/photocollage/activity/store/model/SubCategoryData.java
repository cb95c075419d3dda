package com.qualator.photocollage.activity.store.model;

import com.google.gson.annotations.SerializedName;

/**
 * One store item: a zip file, or for the "Images" kind a comma separated list of image files
 * (stickers), with its thumbnail and banner images.
 */
public class SubCategoryData {
    @SerializedName("title")
    private String title;
    @SerializedName("folder_name")
    private String folderName;
    @SerializedName("stickers")
    private String stickers;
    @SerializedName("primary_image")
    private String primaryImage;
    @SerializedName("seconry_image")
    private String seconryImage;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("ziporimage")
    private String ziporimage;

    public String getTitle() {
        return title;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getStickers() {
        return stickers;
    }

    public String getPrimaryImage() {
        return primaryImage;
    }

    public String getSeconryImage() {
        return seconryImage;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getZiporimage() {
        return ziporimage;
    }
}
