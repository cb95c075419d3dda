/*
 * Holds one effect category: its display name, its index, its ordered effects, and a URL, count
 * and storage path. The scroll code uses the first effect as the category's starting point in the
 * flattened list of all effects.
 */
package com.qualator.photocollage.activity.spiral.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpiralCategory {
    String dataUrl;
    int index;
    /**
     * Starts empty, so leftMarginData and rightMarginData return null until effects are added;
     * both methods also treat a null list passed to setSubList as empty.
     */
    List<SpiralSubCategoryData> subList = new ArrayList<SpiralSubCategoryData>();
    String savePath;
    Integer count;
    String cateName;

    public SpiralCategory(String name, int index) {
        this.cateName = name;
        this.index = index;
    }

    public String getCateName() {
        return cateName;
    }

    public Integer getCount() {
        return count;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Built once from the app's internal files directory and cached; later calls ignore the
     * context they pass.
     */
    public String getPath(Context context) {
        if (savePath == null) {
            savePath = context.getFilesDir() + "/Spiral";
        }

        return savePath;
    }

    public List<SpiralSubCategoryData> getSubList() {
        return subList;
    }

    public SpiralSubCategoryData leftMarginData() {
        return this.subList != null && this.subList.size() > 0 ? this.subList.get(0) : null;
    }

    /**
     * Last effect, or null when the list is null or empty.
     */
    public SpiralSubCategoryData rightMarginData() {
        return this.subList != null && this.subList.size() > 0 ? this.subList.get(this.subList.size() - 1) : null;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubList(List<SpiralSubCategoryData> subList) {
        this.subList = subList;
    }


}
