/*
 * Gson fills both fields from the store's answer by their serialized names. The getters only
 * return them, and a field is null when its key is absent.
 */
package com.qualator.photocollage.activity.store.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Store answer listing the resource types; status "1" means success.
 */
public class Resource {
    @SerializedName("status")
    private String status;
    @SerializedName("response")
    private List<ResourceData> response;

    public String getStatus() {
        return status;
    }

    public List<ResourceData> getResponse() {
        return response;
    }
}
