/*
 * Computes a four-sided area from four SlantLine objects, working out its corners afresh on each
 * call, so the shape follows wherever the lines currently are. Padding pushes each side inward
 * along its normal and crosses neighbouring sides again, and radian rounds the padded corners in
 * the clip path. The bounding queries, hit test and validity check use the unpadded corners, while
 * the area rect and path use the padded ones.
 */
package com.qualator.photocollage.col.slant;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.qualator.photocollage.col.photocollage.Line;

import java.util.Arrays;
import java.util.List;

/**
 * A four-sided area whose corners are where its left, top, right and bottom lines cross.
 */
public class SlantArea implements com.qualator.photocollage.col.photocollage.Area {
    SlantLine lineLeft;
    SlantLine lineTop;
    SlantLine lineRight;
    SlantLine lineBottom;
    private float padding;
    private float radian;

    SlantArea() {
    }

    /**
     * Copies the line references rather than the lines, so the copy and the source share their
     * boundaries.
     */
    SlantArea(SlantArea src) {
        lineLeft = src.lineLeft;
        lineTop = src.lineTop;
        lineRight = src.lineRight;
        lineBottom = src.lineBottom;
        padding = src.padding;
        radian = src.radian;
    }

    /** Left top, right top, right bottom and left bottom corner, clockwise on screen. */
    PointF[] corners() {
        return new PointF[]{Line.intersection(lineLeft, lineTop), Line.intersection(lineTop, lineRight),
                Line.intersection(lineRight, lineBottom), Line.intersection(lineBottom, lineLeft)};
    }

    /** The corners moved inward so that each side lies padding away from its line. */
    private PointF[] paddedCorners() {
        PointF[] c = corners();
        if (padding == 0) {
            return c;
        }
        // The average of the corners lies inside a convex area and is used only to tell which way
        // each side's normal should point.
        float cx = (c[0].x + c[1].x + c[2].x + c[3].x) / 4;
        float cy = (c[0].y + c[1].y + c[2].y + c[3].y) / 4;
        PointF[][] sides = new PointF[4][];
        for (int i = 0; i < 4; i++) {
            PointF a = c[i];
            PointF b = c[(i + 1) % 4];
            float len = (float) Math.hypot(b.x - a.x, b.y - a.y);
            // A unit normal to side a→b; it is flipped below if it points away from the centre.
            float nx = -(b.y - a.y) / len;
            float ny = (b.x - a.x) / len;
            if ((cx - a.x) * nx + (cy - a.y) * ny < 0) {
                nx = -nx;
                ny = -ny;
            }
            // Each side is shifted inward by padding. For a square from 0 to 100 with padding 5,
            // the top side moves to y = 5.
            sides[i] = new PointF[]{new PointF(a.x + nx * padding, a.y + ny * padding), new PointF(b.x + nx * padding, b.y + ny * padding)};
        }
        PointF[] result = new PointF[4];
        // Each padded corner is where the previous and current shifted sides cross, giving (5,5)
        // in that square. The unpadded corner is used when they do not cross.
        for (int i = 0; i < 4; i++) {
            PointF[] prev = sides[(i + 3) % 4];
            PointF p = Line.intersection(prev[0], prev[1], sides[i][0], sides[i][1]);
            result[i] = p == null ? c[i] : p;
        }
        return result;
    }

    @Override
    public float left() {
        // Takes the leftmost of the two left-side corners, since a slanted left line leaves them
        // at different x.
        PointF[] c = corners();
        return Math.min(c[0].x, c[3].x);
    }

    @Override
    public float top() {
        PointF[] c = corners();
        return Math.min(c[0].y, c[1].y);
    }

    @Override
    public float right() {
        PointF[] c = corners();
        return Math.max(c[1].x, c[2].x);
    }

    @Override
    public float bottom() {
        PointF[] c = corners();
        return Math.max(c[2].y, c[3].y);
    }

    @Override
    public List<Line> getLines() {
        return Arrays.asList(lineLeft, lineTop, lineRight, lineBottom);
    }

    @Override
    public RectF getAreaRect() {
        PointF[] c = paddedCorners();
        // Starts from the first corner instead of an empty rect, so the union is not stretched
        // toward the origin.
        RectF rect = new RectF(c[0].x, c[0].y, c[0].x, c[0].y);
        for (PointF p : c) {
            rect.union(p.x, p.y);
        }
        return rect;
    }

    /** The padded outline; each corner is cut at radian along both sides and rounded. */
    @Override
    public Path getAreaPath() {
        PointF[] c = paddedCorners();
        Path path = new Path();
        for (int i = 0; i < 4; i++) {
            PointF corner = c[i];
            PointF prev = c[(i + 3) % 4];
            PointF next = c[(i + 1) % 4];
            PointF a = towards(corner, prev, radian);
            PointF b = towards(corner, next, radian);
            if (i == 0) {
                path.moveTo(a.x, a.y);
            } else {
                path.lineTo(a.x, a.y);
            }
            path.quadTo(corner.x, corner.y, b.x, b.y);
        }
        path.close();
        return path;
    }

    private static PointF towards(PointF from, PointF to, float distance) {
        float len = (float) Math.hypot(to.x - from.x, to.y - from.y);
        // Cuts at most half of the side, so roundings from both ends never overlap. A radian of 10
        // on a side of 12 cuts 6 from each end, and a zero-length side cuts nothing.
        float t = len == 0 ? 0 : Math.min(distance, len / 2) / len;
        return new PointF(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t);
    }

    @Override
    public boolean contains(float x, float y) {
        PointF[] c = corners();
        for (int i = 0; i < 4; i++) {
            PointF a = c[i];
            PointF b = c[(i + 1) % 4];
            // Uses the sign of the cross product of each edge with the point, taken in clockwise
            // corner order on screen. A point on an edge gives 0 and counts as inside; any
            // negative sign means it lies outside that edge.
            if ((b.x - a.x) * (y - a.y) - (b.y - a.y) * (x - a.x) < 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setPadding(float padding) {
        this.padding = padding;
    }

    @Override
    public void setRadian(float radian) {
        this.radian = radian;
    }

    /**
     * Fails when any two lines do not cross. Otherwise the left corners must lie at least minSize
     * left of the right ones, and the top corners at least minSize above the bottom ones.
     */
    @Override
    public boolean isValid(float minSize) {
        PointF[] c = corners();
        for (PointF p : c) {
            if (p == null) {
                return false;
            }
        }
        return c[0].x + minSize <= c[1].x && c[3].x + minSize <= c[2].x
                && c[0].y + minSize <= c[3].y && c[1].y + minSize <= c[2].y;
    }
}
