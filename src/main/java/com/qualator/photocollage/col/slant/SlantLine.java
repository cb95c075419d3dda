package com.qualator.photocollage.col.slant;

import android.graphics.PointF;

import com.qualator.photocollage.col.photocollage.Line;

/**
 * A line that may lean. A horizontal one runs from its area's left side to its right side, a
 * vertical one from the top side to the bottom side; those sides are its attached lines.
 */
public class SlantLine implements Line {
    final PointF start;
    final PointF end;
    private final Direction direction;
    SlantLine attachLineStart;
    SlantLine attachLineEnd;
    SlantLine upperLine;
    SlantLine lowerLine;

    SlantLine(PointF start, PointF end, Direction direction) {
        this.start = start;
        this.end = end;
        this.direction = direction;
    }

    @Override
    public Direction direction() {
        return direction;
    }

    @Override
    public PointF startPoint() {
        return start;
    }

    @Override
    public PointF endPoint() {
        return end;
    }

    @Override
    public void move(float offset) {
        if (direction == Direction.HORIZONTAL) {
            start.y += offset;
            end.y += offset;
        } else {
            start.x += offset;
            end.x += offset;
        }
    }

    @Override
    public void update() {
        if (attachLineStart == null || attachLineEnd == null) {
            return;
        }
        PointF newStart = Line.intersection(this, attachLineStart);
        PointF newEnd = Line.intersection(this, attachLineEnd);
        if (newStart != null && newEnd != null) {
            start.set(newStart);
            end.set(newEnd);
        }
    }
}
