/*
 * Describes one effect: a thumbnail file path, paths to a back and a front effect file, an index,
 * and a link back to its category. The effect adapter decodes the thumbnail from thumbPath. A tap
 * is refused only when a back or front effect file is missing and the device is offline. The
 * category link maps any item in the flat list to its category index.
 */
package com.qualator.photocollage.activity.spiral.model;

public class SpiralSubCategoryData {
    String frontEffectPath;
    String thumbPath;
    String backEffectPath;
    SpiralCategory spiralCategory;
    /**
     * Set only through the constructor or setter; separate from the item's position in the adapter
     * list.
     */
    int effectIndex;

    /**
     * equals is not overridden, so List.indexOf in the adapter matches by identity; the category's
     * list and the flat list must hold the same instances, which addAll keeps.
     */
    public SpiralSubCategoryData(String thumbPath, String backEffectPath, String frontEffectPath, int effectIndex, SpiralCategory spiralCategory) {
        this.thumbPath = thumbPath;
        this.backEffectPath = backEffectPath;
        this.frontEffectPath = frontEffectPath;
        this.effectIndex = effectIndex;
        this.spiralCategory = spiralCategory;
    }

    public String getBackEffectPath() {
        return backEffectPath;
    }

    public SpiralCategory getCategory() {
        return spiralCategory;
    }

    public int getEffectIndex() {
        return effectIndex;
    }

    public String getFrontEffectPath() {
        return frontEffectPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setBackEffectPath(String backEffectPath) {
        this.backEffectPath = backEffectPath;
    }

    public void setCategory(SpiralCategory spiralCategory) {
        this.spiralCategory = spiralCategory;
    }

    public void setEffectIndex(int effectIndex) {
        this.effectIndex = effectIndex;
    }

    public void setFrontEffectPath(String frontEffectPath) {
        this.frontEffectPath = frontEffectPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public String toString() {
        return "SubCategoryData{thumbPath='" + this.thumbPath + '\'' +
                ", backEffectPath='" + this.backEffectPath + '\'' +
                ", frontEffectPath='" + this.frontEffectPath + '\'' +
                ", category=" + this.spiralCategory + '}';
    }
}
