package com.qualator.photocollage.activity.store.model;

import com.google.gson.annotations.SerializedName;

/**
 * One store category: its folder on the server, zip file (image), thumbnail and banner images,
 * and whether it has sub categories ("No" when it has none).
 */
public class CategoryData {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("folder_name")
    private String folderName;
    @SerializedName("image")
    private String image;
    @SerializedName("primary_image")
    private String primaryImage;
    @SerializedName("seconry_image")
    private String seconryImage;
    @SerializedName("hassubcategory")
    private String hassubcategory;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getImage() {
        return image;
    }

    public String getPrimaryImage() {
        return primaryImage;
    }

    public String getSeconryImage() {
        return seconryImage;
    }

    public String getHassubcategory() {
        return hassubcategory;
    }
}
