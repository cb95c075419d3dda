package com.qualator.photocollage.model;

/**
 * One pattern: its thumbnail file and its full-size file.
 */
public class SubPattern {
    private final String thumb;
    private final String path;

    public SubPattern(String thumb, String path) {
        this.thumb = thumb;
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPath() {
        return path;
    }
}
