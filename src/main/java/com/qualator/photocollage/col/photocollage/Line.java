package com.qualator.photocollage.col.photocollage;

import android.graphics.PointF;

/**
 * A dividing line of a collage layout. Its ends lie on the two lines it is attached to; update()
 * slides them back onto those lines after any line has moved.
 */
public interface Line {
    enum Direction {
        HORIZONTAL, VERTICAL
    }

    Direction direction();

    PointF startPoint();

    PointF endPoint();

    /** Shifts the line across its direction: down for a horizontal line, right for a vertical one. */
    void move(float offset);

    /** Puts both ends back on the attached lines. Lines with no attached line keep their ends. */
    void update();

    /** True when (x, y) lies within extra pixels of the segment. */
    default boolean contains(float x, float y, float extra) {
        PointF a = startPoint();
        PointF b = endPoint();
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float len2 = dx * dx + dy * dy;
        float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len2));
        float px = a.x + t * dx - x;
        float py = a.y + t * dy - y;
        return px * px + py * py <= extra * extra;
    }

    /** The point where the infinite lines through a and b cross, or null when they are parallel. */
    static PointF intersection(Line a, Line b) {
        return intersection(a.startPoint(), a.endPoint(), b.startPoint(), b.endPoint());
    }

    /** The point where the line through p1 and p2 crosses the one through p3 and p4, or null. */
    static PointF intersection(PointF p1, PointF p2, PointF p3, PointF p4) {
        float d = (p1.x - p2.x) * (p3.y - p4.y) - (p1.y - p2.y) * (p3.x - p4.x);
        if (d == 0) {
            return null;
        }
        float c1 = p1.x * p2.y - p1.y * p2.x;
        float c2 = p3.x * p4.y - p3.y * p4.x;
        return new PointF((c1 * (p3.x - p4.x) - (p1.x - p2.x) * c2) / d, (c1 * (p3.y - p4.y) - (p1.y - p2.y) * c2) / d);
    }
}
