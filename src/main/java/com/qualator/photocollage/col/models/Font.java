/*
 * Pairs a font name with an int for its preview image; both are final, set once by the constructor
 * and only read through the getters.
 */
package com.qualator.photocollage.col.models;

/**
 * A downloadable font family with its preview image.
 */
public class Font {
    private final int fontThumb;
    private final String fontName;

    public Font(int fontThumb, String fontName) {
        this.fontThumb = fontThumb;
        this.fontName = fontName;
    }

    public int getFontThumb() {
        return fontThumb;
    }

    public String getFontName() {
        return fontName;
    }
}
