/*
 * Groups a pattern category's title, thumbnail path and SubPattern list, each filled through its
 * setter and null until then.
 */
package com.qualator.photocollage.model;

import java.util.ArrayList;

/**
 * A pattern category: its folder name, thumbnail and patterns.
 */
public class Background {
    private String title;
    private String thumbPath;
    private ArrayList<SubPattern> subPatternPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object.
     */
    public ArrayList<SubPattern> getSubPatternPath() {
        return subPatternPath;
    }

    public void setSubPatternPath(ArrayList<SubPattern> subPatternPath) {
        this.subPatternPath = subPatternPath;
    }
}
