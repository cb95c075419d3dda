package com.qualator.photocollage.activity.store.model;

import com.google.gson.annotations.SerializedName;

/**
 * One store resource type ("Pattern", "Sticker", "Template" or "Spiral").
 */
public class ResourceData {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    private transient String displayName;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Sets the label shown for this type; getName keeps the server name, the store's key. */
    public void setName(String name) {
        this.displayName = name;
    }

    public String getDisplayName() {
        return displayName != null ? displayName : name;
    }
}
