package com.qualator.photocollage.col.straight;

import android.graphics.RectF;
import android.util.Pair;

import com.qualator.photocollage.col.photocollage.AbstractPhotoCollageLayout;
import com.qualator.photocollage.col.photocollage.Line;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A layout cut by horizontal and vertical lines only. setupLines() holds the plan; each call names
 * an area by its index among the areas made so far.
 */
public abstract class StraightPhotoCollageLayout extends AbstractPhotoCollageLayout<StraightArea, StraightLine> {

    public abstract void setupLines();

    @Override
    public void layout() {
        setupLines();
    }

    @Override
    protected StraightArea createOuterArea(RectF bounds) {
        StraightArea area = new StraightArea(bounds);
        outerLines.addAll(Arrays.asList(area.lineLeft, area.lineTop, area.lineRight, area.lineBottom));
        return area;
    }

    @Override
    protected int infoType() {
        return Info.TYPE_STRAIGHT;
    }

    /** Cuts the area in two by a line at ratio of its height (horizontal) or width (vertical). */
    protected void addLine(int position, Line.Direction direction, float ratio) {
        StraightArea area = areas.get(position);
        StraightLine line = StraightUtils.createLine(area, direction, ratio);
        replaceArea(position, StraightUtils.splitByLine(area, line), Collections.singletonList(line));
        steps.add(new Step(Step.ADD_LINE, position, direction, ratio));
    }

    /** Cuts the area into part equal strips by part - 1 parallel lines. */
    protected void cutAreaEqually(int position, int part, Line.Direction direction) {
        StraightArea rest = new StraightArea(areas.get(position));
        List<StraightArea> pieces = new ArrayList<>();
        List<StraightLine> newLines = new ArrayList<>();
        for (int i = part; i > 1; i--) {
            StraightLine line = StraightUtils.createLine(rest, direction, (float) (i - 1) / i);
            newLines.add(line);
            List<StraightArea> halves = StraightUtils.splitByLine(rest, line);
            pieces.add(halves.get(1));
            rest = halves.get(0);
        }
        pieces.add(rest);
        replaceArea(position, pieces, newLines);
        Step step = new Step(Step.CUT_EQUAL_PART, position, direction);
        step.part = part;
        steps.add(step);
    }

    /** Cuts the area by rows horizontal and cols vertical lines into equal cells. */
    protected void cutAreaGrid(int position, int rows, int cols) {
        Pair<List<StraightLine>, List<StraightArea>> cut = StraightUtils.splitGrid(areas.get(position), rows, cols);
        replaceArea(position, cut.second, cut.first);
        Step step = new Step(Step.CUT_GRID, position, Line.Direction.HORIZONTAL);
        step.hSize = rows;
        step.vSize = cols;
        steps.add(step);
    }

    protected void addCross(int position, float ratio) {
        addCrossWithRatios(position, ratio, ratio);
    }

    /** Cuts the area in four by a horizontal line at hRatio and a vertical one at vRatio. */
    protected void addCrossWithRatios(int position, float hRatio, float vRatio) {
        StraightArea area = areas.get(position);
        StraightLine horizontal = StraightUtils.createLine(area, Line.Direction.HORIZONTAL, hRatio);
        StraightLine vertical = StraightUtils.createLine(area, Line.Direction.VERTICAL, vRatio);
        replaceArea(position, StraightUtils.splitByCrossLines(area, horizontal, vertical), Arrays.asList(horizontal, vertical));
        steps.add(new Step(Step.ADD_CROSS, position, Line.Direction.HORIZONTAL, hRatio, vRatio));
    }

    /** Cuts the area into five: four pieces turning around a middle square. */
    protected void cutAreaInFive(int position) {
        Pair<List<StraightLine>, List<StraightArea>> cut = StraightUtils.splitIntoPieces(areas.get(position));
        replaceArea(position, cut.second, cut.first);
        steps.add(new Step(Step.CUT_IN_FIVE, position, Line.Direction.HORIZONTAL));
    }

    protected void setPreviewResource(int resId) {
        setPreviewResId(resId);
    }
}
