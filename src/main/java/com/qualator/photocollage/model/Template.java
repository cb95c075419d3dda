package com.qualator.photocollage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A PIP template category named after its folder. index is its position in discovery order.
 */
public class Template {
    private final String cateName;
    private final int index;
    private Integer count;
    private List<SubTemplate> subList = new ArrayList<>();

    public Template(String cateName, int index) {
        this.cateName = cateName;
        this.index = index;
    }

    public String getCateName() {
        return cateName;
    }

    public int getIndex() {
        return index;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<SubTemplate> getSubList() {
        return subList;
    }

    public void setSubList(List<SubTemplate> subList) {
        this.subList = subList;
    }

    /** The first template of the category, or null when it has none. */
    public SubTemplate leftMarginData() {
        return subList != null && !subList.isEmpty() ? subList.get(0) : null;
    }
}
