package com.qualator.photocollage.model;

/**
 * A mirror mode: dimen is the number of panes (2 or 4), orientation 1 is vertical, position is the
 * mode number and image the thumbnail drawable.
 */
public class Mirror {
    private final String name;
    private final int dimen;
    private final int orientation;
    private final int position;
    private final int image;

    public Mirror(String name, int dimen, int orientation, int position, int image) {
        this.name = name;
        this.dimen = dimen;
        this.orientation = orientation;
        this.position = position;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getDimen() {
        return dimen;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPosition() {
        return position;
    }

    public int getImage() {
        return image;
    }
}
