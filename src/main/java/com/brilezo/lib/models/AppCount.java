/*
 * Holds the status and message that Gson reads from the answer to postApplicationCount; either
 * stays null when its key is missing.
 */
package com.brilezo.lib.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the install report.
 */
public class AppCount {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
