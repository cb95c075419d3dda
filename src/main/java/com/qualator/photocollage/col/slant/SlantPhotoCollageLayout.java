/*
 * Builds slanted collage layouts by cutting areas with lines whose two ends may sit at different
 * ratios. Each cut method takes the area at a position in the inherited areas list and creates
 * lines pinned to that area's sides. It splits the area into copies that share the new lines as
 * borders, swaps those pieces in through replaceArea and appends a Step recording the cut.
 * Subclasses call these methods from layout(), so a position refers to the list as the earlier
 * cuts left it.
 */
package com.qualator.photocollage.col.slant;

import android.graphics.PointF;
import android.graphics.RectF;

import com.qualator.photocollage.col.photocollage.AbstractPhotoCollageLayout;
import com.qualator.photocollage.col.photocollage.Line;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A layout whose lines may lean. layout() holds the plan; each call names an area by its index
 * among the areas made so far.
 */
public abstract class SlantPhotoCollageLayout extends AbstractPhotoCollageLayout<SlantArea, SlantLine> {

    public SlantPhotoCollageLayout() {
    }

    @Override
    protected SlantArea createOuterArea(RectF bounds) {
        // Corners of the bounding rectangle; each side line below gets its own PointF copies, so
        // moving one side's end points never drags a neighbouring side's ends along.
        PointF lt = new PointF(bounds.left, bounds.top);
        PointF rt = new PointF(bounds.right, bounds.top);
        PointF lb = new PointF(bounds.left, bounds.bottom);
        PointF rb = new PointF(bounds.right, bounds.bottom);
        SlantArea area = new SlantArea();
        area.lineLeft = new SlantLine(new PointF(lt.x, lt.y), new PointF(lb.x, lb.y), Line.Direction.VERTICAL);
        area.lineTop = new SlantLine(new PointF(lt.x, lt.y), new PointF(rt.x, rt.y), Line.Direction.HORIZONTAL);
        area.lineRight = new SlantLine(new PointF(rt.x, rt.y), new PointF(rb.x, rb.y), Line.Direction.VERTICAL);
        area.lineBottom = new SlantLine(new PointF(lb.x, lb.y), new PointF(rb.x, rb.y), Line.Direction.HORIZONTAL);
        // The four sides go into outerLines; they get no attach lines, so SlantLine.update()
        // returns early and leaves them where they are.
        outerLines.addAll(Arrays.asList(area.lineLeft, area.lineTop, area.lineRight, area.lineBottom));
        return area;
    }

    @Override
    protected int infoType() {
        return Info.TYPE_SLANT;
    }

    /**
     * A horizontal line starts on the area's left side at startRatio of its height and ends on the
     * right side at endRatio; a vertical one runs from the top side to the bottom side.
     */
    private static SlantLine createLine(SlantArea area, Line.Direction direction, float startRatio, float endRatio) {
        // The corner pairs used below fix the order: c[0] and c[3] bound the left side, c[1] and
        // c[2] the right, c[0] and c[1] the top, and c[3] and c[2] the bottom.
        PointF[] c = area.corners();
        SlantLine line;
        if (direction == Line.Direction.HORIZONTAL) {
            line = new SlantLine(between(c[0], c[3], startRatio), between(c[1], c[2], endRatio), direction);
            // The attach lines are the sides the ends lie on, which update() re-intersects to move
            // the ends; upperLine and lowerLine are the two sides parallel to the new line.
            line.attachLineStart = area.lineLeft;
            line.attachLineEnd = area.lineRight;
            line.upperLine = area.lineTop;
            line.lowerLine = area.lineBottom;
        } else {
            line = new SlantLine(between(c[0], c[1], startRatio), between(c[3], c[2], endRatio), direction);
            line.attachLineStart = area.lineTop;
            line.attachLineEnd = area.lineBottom;
            line.upperLine = area.lineLeft;
            line.lowerLine = area.lineRight;
        }
        return line;
    }

    private static PointF between(PointF a, PointF b, float ratio) {
        // Linear interpolation from a to b: ratio 0 gives a and ratio 1 gives b; for a = (0, 0), b
        // = (0, 100) and ratio 0.25 the point is (0, 25).
        return new PointF(a.x + (b.x - a.x) * ratio, a.y + (b.y - a.y) * ratio);
    }

    /** Upper then lower, or left then right. */
    private static List<SlantArea> split(SlantArea area, SlantLine line) {
        // Both pieces start as copies of the area; the same line object becomes the bottom (or
        // right) of the first and the top (or left) of the second, so moving it reshapes both
        // pieces.
        SlantArea first = new SlantArea(area);
        SlantArea second = new SlantArea(area);
        if (line.direction() == Line.Direction.HORIZONTAL) {
            first.lineBottom = line;
            second.lineTop = line;
        } else {
            first.lineRight = line;
            second.lineLeft = line;
        }
        return Arrays.asList(first, second);
    }

    protected void addLine(int position, Line.Direction direction, float ratio) {
        // A straight cut is a slant cut with equal ratios, so it is recorded as ADD_LINE with the
        // ratio given twice.
        addSlantLine(position, direction, ratio, ratio);
    }

    protected void addSlantLine(int position, Line.Direction direction, float startRatio, float endRatio) {
        SlantArea area = areas.get(position);
        SlantLine line = createLine(area, direction, startRatio, endRatio);
        // The line is made from the area before it is split, so its ends sit on the area's own
        // sides.
        replaceArea(position, split(area, line), Collections.singletonList(line));
        steps.add(new Step(Step.ADD_LINE, position, direction, startRatio, endRatio));
    }

    /** Cuts the area in four by a horizontal and a vertical line, each given by its two end ratios. */
    protected void addCross(int position, float startRatio1, float endRatio1, float startRatio2, float endRatio2) {
        SlantArea area = areas.get(position);
        // Both lines are made against the whole area, so the vertical one runs from its top to its
        // bottom and crosses the horizontal one.
        SlantLine horizontal = createLine(area, Line.Direction.HORIZONTAL, startRatio1, endRatio1);
        SlantLine vertical = createLine(area, Line.Direction.VERTICAL, startRatio2, endRatio2);
        List<SlantArea> pieces = new ArrayList<>();
        // Pieces come out upper-left, upper-right, lower-left, lower-right: each half from the
        // horizontal cut is split again by the same vertical line.
        for (SlantArea half : split(area, horizontal)) {
            pieces.addAll(split(half, vertical));
        }
        replaceArea(position, pieces, Arrays.asList(horizontal, vertical));
        steps.add(new Step(Step.ADD_CROSS, position, Line.Direction.HORIZONTAL, startRatio1, endRatio1, startRatio2, endRatio2));
    }

    /** Cuts the area by hSize horizontal and vSize vertical lines into (hSize + 1) x (vSize + 1) cells. */
    protected void cutArea(int position, int hSize, int vSize) {
        SlantArea area = areas.get(position);
        List<SlantLine> newLines = new ArrayList<>();
        List<SlantArea> rows = new ArrayList<>();
        SlantArea rest = area;
        // Each pass cuts the remaining lower part at 1/i of its height, which gives equal rows:
        // for hSize = 2 the first line sits at 1/3 of the area and the second at 1/2 of the lower
        // two thirds, that is at 2/3 of the area.
        for (int i = hSize + 1; i > 1; i--) {
            SlantLine line = createLine(rest, Line.Direction.HORIZONTAL, 1f / i, 1f / i);
            newLines.add(line);
            List<SlantArea> halves = split(rest, line);
            rows.add(halves.get(0));
            rest = halves.get(1);
        }
        rows.add(rest);
        List<SlantLine> verticals = new ArrayList<>();
        // Vertical lines are placed the same way; only the right part of each cut is kept, to
        // place the next line, and every vertical spans the whole area from top to bottom.
        rest = area;
        for (int i = vSize + 1; i > 1; i--) {
            SlantLine line = createLine(rest, Line.Direction.VERTICAL, 1f / i, 1f / i);
            verticals.add(line);
            rest = split(rest, line).get(1);
        }
        newLines.addAll(verticals);
        List<SlantArea> cells = new ArrayList<>();
        // Every row is split by each vertical in turn, so cells come out in row-major order,
        // (hSize + 1) x (vSize + 1) of them; with hSize and vSize both 0 the area itself is the
        // only cell.
        for (SlantArea row : rows) {
            SlantArea cell = row;
            for (SlantLine vertical : verticals) {
                List<SlantArea> halves = split(cell, vertical);
                cells.add(halves.get(0));
                cell = halves.get(1);
            }
            cells.add(cell);
        }
        replaceArea(position, cells, newLines);
        // A grid cut is recorded with its two counts instead of ratios.
        Step step = new Step(Step.CUT_GRID, position, Line.Direction.HORIZONTAL);
        step.hSize = hSize;
        step.vSize = vSize;
        steps.add(step);
    }

    protected void setIconResource(int resId) {
        setPreviewResId(resId);
    }
}
