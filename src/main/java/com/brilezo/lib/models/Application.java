/*
 * Holds one promoted app as Gson reads it: each field is filled from the JSON key in its
 * SerializedName, and a key missing from the answer leaves the field null. The setters let an
 * entry be built or changed in code.
 */
package com.brilezo.lib.models;

import com.google.gson.annotations.SerializedName;

/**
 * One promoted app of the "more apps" service.
 */
public class Application {
    /**
     * The key strings, not the field names, set the wire format, so renaming a field is harmless,
     * while changing a key leaves the field null.
     */
    @SerializedName("app_name")
    private String appName;
    @SerializedName("icon")
    private String icon;
    @SerializedName("banner")
    private String banner;
    @SerializedName("app_url")
    private String appUrl;
    @SerializedName("description")
    private String description;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
