package com.brilezo.lib.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of the app list call; the result list may be trimmed in place by its users.
 */
public class ApplicationList {
    @SerializedName("status")
    private String status;
    @SerializedName("result")
    private ArrayList<Application> result = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public ArrayList<Application> getResult() {
        return result;
    }
}
