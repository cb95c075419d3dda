package com.qualator.photocollage.col.photocollage;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

/**
 * One cell of a collage layout, bounded by four lines. The path and rect are inset by the padding;
 * the path's corners are rounded by the radian.
 */
public interface Area {
    float left();

    float top();

    float right();

    float bottom();

    default float width() {
        return right() - left();
    }

    default float height() {
        return bottom() - top();
    }

    default float centerX() {
        return (left() + right()) / 2;
    }

    default float centerY() {
        return (top() + bottom()) / 2;
    }

    /** Left, top, right and bottom line, in that order. */
    List<Line> getLines();

    Path getAreaPath();

    RectF getAreaRect();

    boolean contains(float x, float y);

    void setPadding(float padding);

    void setRadian(float radian);

    /** Too small or folded over: a line move that leads here is undone. */
    boolean isValid(float minSize);
}
