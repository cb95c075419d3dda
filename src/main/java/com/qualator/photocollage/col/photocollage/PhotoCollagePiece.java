package com.qualator.photocollage.col.photocollage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One photo of a collage: a drawable placed by a matrix and clipped to its area.
 */
public class PhotoCollagePiece {
    private Drawable drawable;
    private String path;
    private Area area;
    private final Matrix matrix = new Matrix();

    PhotoCollagePiece(Drawable drawable, String path, Area area) {
        this.drawable = drawable;
        this.path = path;
        this.area = area;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /** Keeps the matrix, so a drawable of the same size (such as a filtered copy) stays in place. */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getPath() {
        return path;
    }

    void setPath(String path) {
        this.path = path;
    }

    public Area getArea() {
        return area;
    }

    void setArea(Area area) {
        this.area = area;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    private int drawableWidth() {
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    private int drawableHeight() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    /** The drawable's bounds as the matrix places them. */
    public RectF getMappedBounds() {
        RectF rect = new RectF(0, 0, drawableWidth(), drawableHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Scales the drawable, keeping its flips and turns, to just cover the area, centred. */
    void fill() {
        RectF target = area.getAreaRect();
        RectF mapped = getMappedBounds();
        float scale = Math.max(target.width() / mapped.width(), target.height() / mapped.height());
        matrix.postScale(scale, scale, mapped.centerX(), mapped.centerY());
        matrix.postTranslate(target.centerX() - mapped.centerX(), target.centerY() - mapped.centerY());
    }

    /** Enlarges and shifts the drawable as little as needed so that no gap shows in the area. */
    void ensureCovers() {
        RectF target = area.getAreaRect();
        RectF mapped = getMappedBounds();
        if (mapped.width() < target.width() || mapped.height() < target.height()) {
            float scale = Math.max(target.width() / mapped.width(), target.height() / mapped.height());
            matrix.postScale(scale, scale, mapped.centerX(), mapped.centerY());
            mapped = getMappedBounds();
        }
        float dx = mapped.left > target.left ? target.left - mapped.left : Math.max(0, target.right - mapped.right);
        float dy = mapped.top > target.top ? target.top - mapped.top : Math.max(0, target.bottom - mapped.bottom);
        matrix.postTranslate(dx, dy);
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(area.getAreaPath());
        canvas.concat(matrix);
        drawable.setBounds(0, 0, drawableWidth(), drawableHeight());
        drawable.draw(canvas);
        canvas.restore();
    }
}
