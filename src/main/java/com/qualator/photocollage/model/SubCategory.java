/*
 * Describes one filter entry through fields set one by one: the lookup image file, thumbnail, full
 * and short names, a colour string, and a link back to its Filter group. Nothing is set at
 * construction, so each getter returns null until its setter has run.
 */
package com.qualator.photocollage.model;

/**
 * One filter of a Filter group: its lookup image and thumbnail asset paths and its names.
 */
public class SubCategory {
    private String filterFile;
    private String filterNameFull;
    private String filterNameShort;
    private String categoryColor;
    /**
     * Back-reference to the owning group, so an entry can reach the group's data without another
     * lookup.
     */
    private Filter filter;
    private String filterThumb;

    public String getFilterFile() {
        return filterFile;
    }

    public void setFilterFile(String filterFile) {
        this.filterFile = filterFile;
    }

    public String getFilterNameFull() {
        return filterNameFull;
    }

    public void setFilterNameFull(String filterNameFull) {
        this.filterNameFull = filterNameFull;
    }

    public String getFilterNameShort() {
        return filterNameShort;
    }

    public void setFilterNameShort(String filterNameShort) {
        this.filterNameShort = filterNameShort;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public String getFilterThumb() {
        return filterThumb;
    }

    public void setFilterThumb(String filterThumb) {
        this.filterThumb = filterThumb;
    }
}
