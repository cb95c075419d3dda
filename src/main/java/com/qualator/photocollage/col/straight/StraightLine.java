package com.qualator.photocollage.col.straight;

import android.graphics.PointF;

import com.qualator.photocollage.col.photocollage.Line;

/**
 * A horizontal or vertical line. Its ends lie on attachLineStart and attachLineEnd, which run
 * across it; upper and lower are the parallel sides it was cut between (left counts as upper).
 */
public class StraightLine implements Line {
    private final PointF start;
    private final PointF end;
    private final Direction direction;
    public StraightLine attachLineStart;
    public StraightLine attachLineEnd;
    private StraightLine upperLine;
    private StraightLine lowerLine;
    private float position;

    public StraightLine(PointF start, PointF end) {
        this.start = start;
        this.end = end;
        this.direction = start.x == end.x && start.y != end.y ? Direction.VERTICAL : Direction.HORIZONTAL;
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

    /** The y of a horizontal line or the x of a vertical one. */
    float coordinate() {
        return direction == Direction.HORIZONTAL ? start.y : start.x;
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
        if (direction == Direction.HORIZONTAL) {
            start.x = attachLineStart.coordinate();
            end.x = attachLineEnd.coordinate();
        } else {
            start.y = attachLineStart.coordinate();
            end.y = attachLineEnd.coordinate();
        }
    }

    public void setAttachLineStart(StraightLine line) {
        this.attachLineStart = line;
    }

    public void setAttachLineEnd(StraightLine line) {
        this.attachLineEnd = line;
    }

    public void setUpperLine(StraightLine line) {
        this.upperLine = line;
    }

    public void setLowerLine(StraightLine line) {
        this.lowerLine = line;
    }

    public StraightLine upperLine() {
        return upperLine;
    }

    public StraightLine lowerLine() {
        return lowerLine;
    }

    /** The fraction of the cut area at which the line was placed. */
    public void setPosition(float position) {
        this.position = position;
    }

    public float getPosition() {
        return position;
    }
}
