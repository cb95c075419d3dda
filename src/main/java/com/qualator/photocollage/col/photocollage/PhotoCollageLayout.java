package com.qualator.photocollage.col.photocollage;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage layout: outer bounds cut into areas by lines. layout() runs the cutting plan inside
 * the bounds last given to setOuterBounds, which first clears any earlier plan.
 */
public interface PhotoCollageLayout {

    void setOuterBounds(RectF bounds);

    void layout();

    int getAreaCount();

    Area getArea(int position);

    Area getOuterArea();

    /** The inner lines, which the user can drag. */
    List<Line> getLines();

    List<Line> getOuterLines();

    /** Moves a line and the ends of the lines attached to it; undone when an area gets too small. */
    boolean moveLine(Line line, float offset);

    void update();

    /** Runs the plan again in the same bounds, which undoes moved lines. */
    void reset();

    float width();

    float height();

    void setPadding(float padding);

    float getPadding();

    void setRadian(float radian);

    float getRadian();

    int getColor();

    void setColor(int color);

    /** The preview drawable named by the plan, 0 when there is none. */
    int getPreviewResId();

    /** The plan and the current line positions, which PhotoCollageLayoutParser.parse builds again. */
    Info generateInfo();

    class Info {
        public static final int TYPE_STRAIGHT = 0;
        public static final int TYPE_SLANT = 1;

        public int type;
        public ArrayList<Step> steps = new ArrayList<>();
        public ArrayList<LineInfo> lineInfos = new ArrayList<>();
        public float padding;
        public float radian;
        public int color;
        public float left;
        public float top;
        public float right;
        public float bottom;

        public float width() {
            return right - left;
        }

        public float height() {
            return bottom - top;
        }
    }

    class Step {
        public static final int ADD_LINE = 0;
        public static final int ADD_CROSS = 1;
        public static final int CUT_EQUAL_PART = 2;
        public static final int CUT_GRID = 3;
        public static final int CUT_IN_FIVE = 4;

        public int type;
        public int direction;
        public int position;
        public int part;
        public int hSize;
        public int vSize;
        public float[] ratios;

        public Step(int type, int position, Line.Direction direction, float... ratios) {
            this.type = type;
            this.position = position;
            this.direction = direction == Line.Direction.VERTICAL ? 1 : 0;
            this.ratios = ratios;
        }

        public Line.Direction direction() {
            return direction == 1 ? Line.Direction.VERTICAL : Line.Direction.HORIZONTAL;
        }
    }

    /** A line's ends as fractions of the outer bounds, so that they fit bounds of any size. */
    class LineInfo {
        public float startX;
        public float startY;
        public float endX;
        public float endY;
    }
}
