/*
 * Keeps a rectangle as four line objects rather than numbers, so each edge is read from its line's
 * current coordinate and moving a line reshapes every area holding it. The package-private
 * constructor makes fresh lines on the bounds; the copy constructor takes over src's lines and
 * settings. Padding and radian affect only the rect and path handed out for drawing, while
 * contains and the edges use the unpadded lines.
 */
package com.qualator.photocollage.col.straight;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.qualator.photocollage.col.photocollage.Area;
import com.qualator.photocollage.col.photocollage.Line;

import java.util.Arrays;
import java.util.List;

/**
 * A rectangle bounded by two horizontal and two vertical lines.
 */
public class StraightArea implements Area {
    /**
     * Public; the layout reads these to register the outer lines.
     */
    public StraightLine lineLeft;
    public StraightLine lineTop;
    public StraightLine lineRight;
    public StraightLine lineBottom;
    /**
     * Inset applied on all four sides by getAreaRect; contains ignores it.
     */
    private float padding;
    /**
     * Corner radius of the rounded rectangle from getAreaPath.
     */
    private float radian;

    /** The outer area with four new lines on the edges of bounds. */
    StraightArea(RectF bounds) {
        // Each line gets its own PointF copies, so moving one edge's end never drags a
        // neighbouring line's point.
        PointF lt = new PointF(bounds.left, bounds.top);
        PointF rt = new PointF(bounds.right, bounds.top);
        PointF lb = new PointF(bounds.left, bounds.bottom);
        PointF rb = new PointF(bounds.right, bounds.bottom);
        lineLeft = new StraightLine(new PointF(lt.x, lt.y), new PointF(lb.x, lb.y));
        lineTop = new StraightLine(new PointF(lt.x, lt.y), new PointF(rt.x, rt.y));
        lineRight = new StraightLine(new PointF(rt.x, rt.y), new PointF(rb.x, rb.y));
        lineBottom = new StraightLine(new PointF(lb.x, lb.y), new PointF(rb.x, rb.y));
    }

    public StraightArea(StraightArea src) {
        // The line objects are shared rather than copied, so both areas follow any later move of
        // these lines.
        lineLeft = src.lineLeft;
        lineTop = src.lineTop;
        lineRight = src.lineRight;
        lineBottom = src.lineBottom;
        padding = src.padding;
        radian = src.radian;
    }

    @Override
    public float left() {
        return lineLeft.coordinate();
    }

    @Override
    public float top() {
        return lineTop.coordinate();
    }

    @Override
    public float right() {
        return lineRight.coordinate();
    }

    @Override
    public float bottom() {
        return lineBottom.coordinate();
    }

    @Override
    public List<Line> getLines() {
        return Arrays.asList(lineLeft, lineTop, lineRight, lineBottom);
    }

    @Override
    public RectF getAreaRect() {
        // Example: edges 0, 0, 100, 50 with padding 5 give 5, 5, 95, 45.
        return new RectF(left() + padding, top() + padding, right() - padding, bottom() - padding);
    }

    @Override
    public Path getAreaPath() {
        Path path = new Path();
        path.addRoundRect(getAreaRect(), radian, radian, Path.Direction.CW);
        return path;
    }

    @Override
    public boolean contains(float x, float y) {
        // Edges count as inside, so a point on a line shared by two areas lies in both.
        return x >= left() && x <= right() && y >= top() && y <= bottom();
    }

    @Override
    public void setPadding(float padding) {
        this.padding = padding;
    }

    @Override
    public void setRadian(float radian) {
        this.radian = radian;
    }

    @Override
    public boolean isValid(float minSize) {
        return width() >= minSize && height() >= minSize;
    }
}
