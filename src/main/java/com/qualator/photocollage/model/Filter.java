package com.qualator.photocollage.model;

import java.util.List;

/**
 * One filter group of assets/filter/filter_category.json, read by Gson. index and l are filled by
 * DataBinder.initFilterData.
 */
public class Filter {
    private String groupName;
    private int count;
    private String path;
    private List<String> filterName;
    private String color;
    private transient int index;
    private transient List<SubCategory> l;

    public String getGroupName() {
        return groupName;
    }

    public int getCount() {
        return count;
    }

    public String getPath() {
        return path;
    }

    public List<String> getFilterName() {
        return filterName;
    }

    public String getColor() {
        return color;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<SubCategory> getL() {
        return l;
    }

    public void setL(List<SubCategory> l) {
        this.l = l;
    }

    public List<SubCategory> getSubCategories() {
        return l;
    }

    /** The first entry of the group, or null when it has none. */
    public SubCategory leftMarginData() {
        return l != null && !l.isEmpty() ? l.get(0) : null;
    }

    /** The last entry of the group, or null when it has none. */
    public SubCategory rightMarginData() {
        return l != null && !l.isEmpty() ? l.get(l.size() - 1) : null;
    }
}
