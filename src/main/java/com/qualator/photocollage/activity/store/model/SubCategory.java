package com.qualator.photocollage.activity.store.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Store answer listing the items of one category; status "1" means success.
 */
public class SubCategory {
    @SerializedName("status")
    private String status;
    @SerializedName("response")
    private List<SubCategoryData> response;

    public String getStatus() {
        return status;
    }

    public List<SubCategoryData> getResponse() {
        return response;
    }
}
