package com.qualator.photocollage.model;

/**
 * One PIP template: thumbnail, shape mask and frame files. type is 0 for a square template and 1
 * for a portrait one.
 */
public class SubTemplate {
    private final String thumbPath;
    private final String shapePath;
    private final String framePath;
    private final Template pip;
    private final int type;

    public SubTemplate(String thumbPath, String shapePath, String framePath, int effectIndex, Template pip, int type) {
        this.thumbPath = thumbPath;
        this.shapePath = shapePath;
        this.framePath = framePath;
        this.pip = pip;
        this.type = type;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getShapePath() {
        return shapePath;
    }

    public String getFramePath() {
        return framePath;
    }

    public Template getPip() {
        return pip;
    }

    public int getType() {
        return type;
    }
}
