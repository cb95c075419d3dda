package com.qualator.photocollage.model;

/**
 * A film strip frame layout. getType answers the third constructor value, which the film strip
 * screen compares with 1 to pick its margin handling.
 */
public class FilmStrip {
    private final int layout;
    private final int count;
    private final int type;

    public FilmStrip(int layout, int count, int type) {
        this.layout = layout;
        this.count = count;
        this.type = type;
    }

    public int getLayout() {
        return layout;
    }

    public int getType() {
        return type;
    }
}
