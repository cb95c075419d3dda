/*
 * Cuts a StraightArea into child areas divided by new StraightLine objects: an equal grid, a split
 * by one line, a four-way cross and a five-piece pinwheel. createLine turns a fraction of an
 * area's height or width into an edge-to-edge line and copies the area's bounding lines onto it as
 * its attach, upper and lower lines; splitGrid calls it while narrowing working copies of the
 * area. Every child starts as a copy of the parent and then has some of its four edge fields
 * pointed at the new lines, so neighbouring children share the same line objects. No state is kept
 * between calls.
 */
package com.qualator.photocollage.col.straight;

import android.graphics.PointF;
import android.util.Pair;

import com.qualator.photocollage.col.photocollage.Line;

import java.util.ArrayList;
import java.util.List;

class StraightUtils {
    // 创建一条直线
    static StraightLine createLine(StraightArea area, Line.Direction direction, float position) {
        // The position is a fraction of the area measured from its top or left edge: with top 100,
        // height 400 and position 0.25, a horizontal line sits at y = 100 + 400 × 0.25 = 200 and
        // runs from the area's left to its right edge. A direction other than HORIZONTAL or
        // VERTICAL leaves both points at (0, 0) and attaches nothing.
        final PointF start = new PointF();
        final PointF end = new PointF();
        if (direction == Line.Direction.HORIZONTAL) {
            start.x = area.left();
            start.y = area.top() + area.height() * position;
            end.x = area.right();
            end.y = area.top() + area.height() * position;
        } else if (direction == Line.Direction.VERTICAL) {
            start.x = area.left() + area.width() * position;
            start.y = area.top();
            end.x = area.left() + area.width() * position;
            end.y = area.bottom();
        }
        final StraightLine line = new StraightLine(start, end);
        // The ends are attached to the two edges the line touches, and the upper and lower lines
        // are the two edges parallel to it: top and bottom for a horizontal line, left and right
        // for a vertical one.
        if (direction == Line.Direction.HORIZONTAL) {
            line.attachLineStart = area.lineLeft;
            line.attachLineEnd = area.lineRight;
            line.setLowerLine(area.lineBottom);
            line.setUpperLine(area.lineTop);
        } else if (direction == Line.Direction.VERTICAL) {
            line.attachLineStart = area.lineTop;
            line.attachLineEnd = area.lineBottom;
            line.setLowerLine(area.lineRight);
            line.setUpperLine(area.lineLeft);
        }
        // 设置直线位置
        line.setPosition(position);
        return line;
    }

    // 创建网格布局
    static Pair<List<StraightLine>, List<StraightArea>> splitGrid(StraightArea area, int rows, int cols) {
        final List<StraightArea> currentAreas = new ArrayList<>();
        
        // 创建水平线
        final List<StraightLine> hLines = new ArrayList<>(rows);
        StraightArea tempArea = new StraightArea(area);
        // Makes rows horizontal lines at fractions rows/(rows+1), down to 2/3 and 1/2 of tempArea,
        // whose top never moves, so hLines runs from the lowest line upward; with rows = 2 the
        // first line is at 2/3 and the second at 1/2.
        for (int i = rows + 1; i > 1; i--) {
            StraightLine newLine = createLine(tempArea, Line.Direction.HORIZONTAL, (float) (i - 1) / i);
            hLines.add(newLine);
            // Moving tempArea's bottom to the new line makes it the lower line of the next one,
            // while every horizontal line keeps the original left, right and top edges.
            tempArea.lineBottom = newLine;
        }

        // 创建垂直线
        final List<StraightLine> vLines = new ArrayList<>();
        StraightArea vertTempArea = new StraightArea(area);
        // Vertical lines are made the same way from right to left, each spanning the original top
        // and bottom because vertTempArea's top and bottom never change; rightPartArea is the
        // column between the new line and vertTempArea's current right edge.
        for (int i = cols + 1; i > 1; i--) {
            StraightLine newLine = createLine(vertTempArea, Line.Direction.VERTICAL, (float) (i - 1) / i);
            vLines.add(newLine);
            StraightArea rightPartArea = new StraightArea(vertTempArea);
            rightPartArea.lineLeft = newLine;
            // Cuts that column into rows + 1 cells from bottom to top: j = 0 keeps the bottom edge
            // under the lowest line, the last j keeps the top edge, and a middle j lies between
            // hLines[j] above and hLines[j - 1] below. With rows = 0 hLines is empty and get(0)
            // throws IndexOutOfBoundsException, so rows must be at least 1.
            for (int j = 0; j <= hLines.size(); j++) {
                StraightArea mergeArea = new StraightArea(rightPartArea);
                if (j == 0) {
                    mergeArea.lineTop = hLines.get(j);
                } else if (j == hLines.size()) {
                    mergeArea.lineBottom = hLines.get(j - 1);
                } else {
                    mergeArea.lineTop = hLines.get(j);
                    mergeArea.lineBottom = hLines.get(j - 1);
                }
                currentAreas.add(mergeArea);
            }
            // The new line becomes the right edge of the next column to its left.
            vertTempArea.lineRight = newLine;
        }
        // The leftmost column is cut last, so areas come out column by column from right to left,
        // (rows + 1) × (cols + 1) in all; cols = 0 gives a single column.
        for (int i = 0; i <= hLines.size(); i++) {
            StraightArea mergeArea = new StraightArea(vertTempArea);
            if (i == 0) {
                mergeArea.lineTop = hLines.get(i);
            } else if (i == hLines.size()) {
                mergeArea.lineBottom = hLines.get(i - 1);
            } else {
                mergeArea.lineTop = hLines.get(i);
                mergeArea.lineBottom = hLines.get(i - 1);
            }
            currentAreas.add(mergeArea);
        }

        // Lines are returned horizontal first, bottom to top, then vertical, right to left.
        final List<StraightLine> currentLines = new ArrayList<>();
        currentLines.addAll(hLines);
        currentLines.addAll(vLines);
        return new Pair<>(currentLines, currentAreas);
    }

    // 按直线分割区域
    static List<StraightArea> splitByLine(StraightArea area, StraightLine line) {
        // Returns two copies of area that differ in one edge, upper then lower for a horizontal
        // line, left then right for a vertical one; any other direction gives an empty list.
        List<StraightArea> currentAreas = new ArrayList<>();
        if (line.direction() == Line.Direction.HORIZONTAL) {
            StraightArea upper = new StraightArea(area);
            upper.lineBottom = line;
            currentAreas.add(upper);
            StraightArea lower = new StraightArea(area);
            lower.lineTop = line;
            currentAreas.add(lower);
        } else if (line.direction() == Line.Direction.VERTICAL) {
            StraightArea left = new StraightArea(area);
            left.lineRight = line;
            currentAreas.add(left);
            StraightArea right = new StraightArea(area);
            right.lineLeft = line;
            currentAreas.add(right);
        }
        return currentAreas;
    }

    // 按交叉线分割区域
    static List<StraightArea> splitByCrossLines(StraightArea area, StraightLine line1, StraightLine line2) {
        List<StraightArea> currentAreas = new ArrayList<>();
        // line1 always becomes a top or bottom edge and line2 a left or right edge, whatever their
        // direction() reports; the quarters are listed upper-left, upper-right, lower-left,
        // lower-right.
        StraightArea upperLeft = new StraightArea(area);
        upperLeft.lineBottom = line1;
        upperLeft.lineRight = line2;
        currentAreas.add(upperLeft);
        StraightArea upperRight = new StraightArea(area);
        upperRight.lineBottom = line1;
        upperRight.lineLeft = line2;
        currentAreas.add(upperRight);
        StraightArea lowerLeft = new StraightArea(area);
        lowerLeft.lineTop = line1;
        lowerLeft.lineRight = line2;
        currentAreas.add(lowerLeft);
        StraightArea lowerRight = new StraightArea(area);
        lowerRight.lineTop = line1;
        lowerRight.lineLeft = line2;
        currentAreas.add(lowerRight);
        return currentAreas;
    }

    // 用四条线分割成风车形的五块区域
    static Pair<List<StraightLine>, List<StraightArea>> splitIntoPieces(StraightArea area) {
        final List<StraightLine> currentLines = new ArrayList<>();
        final List<StraightArea> currentAreas = new ArrayList<>();
        final float justWidth = area.width();
        final float justHeight = area.height();
        final float left = area.left();
        final float top = area.top();

        // quarterHeight and quarterWidth hold one third of the area's size. For a 300 × 300 area
        // at the origin, the lines are (0,100)-(200,100), (200,0)-(200,200), (100,200)-(300,200)
        // and (100,100)-(100,300), each running from an outer edge to the next line and together
        // framing the square (100,100)-(200,200).
        final float quarterHeight = justHeight / 3;
        final float quarterWidth = justWidth / 3;

        final PointF leftUpperPoint = new PointF(left, top + quarterHeight);
        final PointF topRightPoint = new PointF(left + quarterWidth * 2, top);
        final PointF rightLowerPoint = new PointF(left + justWidth, top + quarterHeight * 2);
        final PointF bottomLeftPoint = new PointF(left + quarterWidth, top + justHeight);

        final PointF innerPoint1 = new PointF(left + quarterWidth, top + quarterHeight);
        final PointF innerPoint2 = new PointF(left + quarterWidth * 2, top + quarterHeight);
        final PointF innerPoint3 = new PointF(left + quarterWidth * 2, top + quarterHeight * 2);
        final PointF innerPoint4 = new PointF(left + quarterWidth, top + quarterHeight * 2);

        final StraightLine line1 = new StraightLine(leftUpperPoint, innerPoint2);
        final StraightLine line2 = new StraightLine(topRightPoint, innerPoint3);
        final StraightLine line3 = new StraightLine(innerPoint4, rightLowerPoint);
        final StraightLine line4 = new StraightLine(innerPoint1, bottomLeftPoint);

        // The attach lines form a cycle: line1 ends on line2, line2 ends on line3, line3 starts on
        // line4 and line4 starts on line1, with the remaining ends on outer edges.
        line1.setAttachLineStart(area.lineLeft);
        line1.setAttachLineEnd(line2);
        line1.setUpperLine(area.lineTop);
        line1.setLowerLine(line3);

        line2.setAttachLineStart(area.lineTop);
        line2.setAttachLineEnd(line3);
        line2.setUpperLine(line4);
        line2.setLowerLine(area.lineRight);

        line3.setAttachLineStart(line4);
        line3.setAttachLineEnd(area.lineRight);
        line3.setUpperLine(line1);
        line3.setLowerLine(area.lineBottom);

        line4.setAttachLineStart(line1);
        line4.setAttachLineEnd(area.lineBottom);
        line4.setUpperLine(area.lineLeft);
        line4.setLowerLine(line2);

        currentLines.add(line1);
        currentLines.add(line2);
        currentLines.add(line3);
        currentLines.add(line4);

        // Areas come out as top-left, top-right, bottom-left, middle and bottom-right; in the 300
        // × 300 example the top-left one spans x 0-200, y 0-100 and the middle one is the inner
        // square.
        StraightArea leftUpperArea = new StraightArea(area);
        leftUpperArea.lineRight = line2;
        leftUpperArea.lineBottom = line1;
        currentAreas.add(leftUpperArea);

        StraightArea topRightArea = new StraightArea(area);
        topRightArea.lineLeft = line2;
        topRightArea.lineBottom = line3;
        currentAreas.add(topRightArea);

        StraightArea bottomLeftArea = new StraightArea(area);
        bottomLeftArea.lineRight = line4;
        bottomLeftArea.lineTop = line1;
        currentAreas.add(bottomLeftArea);

        StraightArea middleArea = new StraightArea(area);
        middleArea.lineTop = line1;
        middleArea.lineRight = line2;
        middleArea.lineLeft = line4;
        middleArea.lineBottom = line3;
        currentAreas.add(middleArea);

        StraightArea bottomRightArea = new StraightArea(area);
        bottomRightArea.lineLeft = line4;
        bottomRightArea.lineTop = line3;
        currentAreas.add(bottomRightArea);

        return new Pair<>(currentLines, currentAreas);
    }
}
