package com.qualator.photocollage.model;

/**
 * A crop ratio entry: icon, label and the ratio's width (left) and height (right).
 */
public class Crop {
    private final int image;
    private final String text;
    private final int left;
    private final int right;

    public Crop(int image, String text, int left, int right) {
        this.image = image;
        this.text = text;
        this.left = left;
        this.right = right;
    }

    public int getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }
}
