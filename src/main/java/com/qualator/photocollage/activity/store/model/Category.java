package com.qualator.photocollage.activity.store.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Store answer listing the categories of one resource type; status "1" means success.
 */
public class Category {
    @SerializedName("status")
    private String status;
    @SerializedName("response")
    private List<CategoryData> response;

    public String getStatus() {
        return status;
    }

    public List<CategoryData> getResponse() {
        return response;
    }
}
