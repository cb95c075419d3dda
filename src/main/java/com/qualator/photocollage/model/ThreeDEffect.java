/*
 * Immutable holder for one 3D mirror effect: the constructor fills six final fields and each
 * getter returns one of them unchanged.
 */
package com.qualator.photocollage.model;

/**
 * A 3D mirror effect: shape is the overlay drawable, image the thumbnail drawable.
 */
public class ThreeDEffect {
    private final String name;
    private final int position;
    private final int dimen;
    private final int shape;
    private final int image;
    private final int width;

    /**
     * Arguments are kept in the order passed and none is checked, so a zero or negative value is
     * returned as given.
     */
    public ThreeDEffect(String name, int position, int dimen, int shape, int image, int width) {
        this.name = name;
        this.position = position;
        this.dimen = dimen;
        this.shape = shape;
        this.image = image;
        this.width = width;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public int getDimen() {
        return dimen;
    }

    public int getShape() {
        return shape;
    }

    public int getImage() {
        return image;
    }

    public int getWidth() {
        return width;
    }
}
