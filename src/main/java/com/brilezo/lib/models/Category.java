/*
 * Carries a category's id and display name; Gson fills them from the categories answer, and the
 * two-argument constructor builds one in code.
 */
package com.brilezo.lib.models;

import com.google.gson.annotations.SerializedName;

/**
 * A category of promoted apps; one page of AppAdsActivity.
 */
public class Category {
    @SerializedName("app_cat_id")
    private String appCatId;
    @SerializedName("category_name")
    private String categoryName;

    public Category() {
    }

    public Category(String appCatId, String categoryName) {
        this.appCatId = appCatId;
        this.categoryName = categoryName;
    }

    public String getAppCatId() {
        return appCatId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
