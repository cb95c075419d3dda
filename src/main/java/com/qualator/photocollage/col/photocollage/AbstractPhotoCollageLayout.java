/*
 * Keeps the shared state of a collage layout and the steps that change it. setOuterBounds starts
 * over: it copies the bounds, clears areas, lines and steps, and seeds the list with one outer
 * area. replaceArea swaps one area for its pieces and re-sorts, so later indices follow the new
 * order. moveLine shifts an inner line and rolls the move back when any area falls under a minimum
 * size. generateInfo turns the steps and line ends into an Info with coordinates as fractions of
 * the bounds, and applyLineInfos maps such fractions back onto the lines.
 */
package com.qualator.photocollage.col.photocollage;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the straight and slant layouts share: bounds, areas kept sorted top to bottom then left to
 * right, lines, the recorded plan, padding, radian and the preview id.
 */
public abstract class AbstractPhotoCollageLayout<A extends Area, L extends Line> implements PhotoCollageLayout {
    /**
     * Null until setOuterBounds runs; width() and height() then report 0, and generateInfo falls
     * back to a unit square.
     */
    protected RectF bounds;
    protected A outerArea;
    protected final List<A> areas = new ArrayList<>();
    protected final List<L> lines = new ArrayList<>();
    protected final List<L> outerLines = new ArrayList<>();
    /**
     * Copied into each Info by generateInfo, and cleared whenever the bounds are set again.
     */
    protected final ArrayList<Step> steps = new ArrayList<>();
    private float padding;
    private float radian;
    private int color = Color.WHITE;
    private int previewResId;

    /** Makes the area filling the bounds and puts its four lines in outerLines. */
    protected abstract A createOuterArea(RectF bounds);

    protected abstract int infoType();

    @Override
    public void setOuterBounds(RectF bounds) {
        // Copied so that later changes to the caller's rect do not move this layout.
        this.bounds = new RectF(bounds);
        areas.clear();
        lines.clear();
        outerLines.clear();
        // Clearing all four lists lets the plan run again from one area without stacking on the
        // old cuts.
        steps.clear();
        outerArea = createOuterArea(this.bounds);
        areas.add(outerArea);
        // Gives the fresh outer area the current padding and radian, which may have been set
        // before any bounds.
        applyPaddingAndRadian();
    }

    /** Puts newAreas in place of the area at position, adds newLines and sorts the areas again. */
    protected void replaceArea(int position, List<? extends A> newAreas, List<? extends L> newLines) {
        // Removing first frees the slot; the new areas are appended and only reach their places in
        // the sort below.
        areas.remove(position);
        areas.addAll(newAreas);
        lines.addAll(newLines);
        // Tops or lefts closer than this count as equal, so float error from ratios like
        // 0.33333334 does not split a row. For 1000 × 800 bounds, eps is 1e-4 × 1800 = 0.18.
        final float eps = 1e-4f * (bounds.width() + bounds.height());
        Collections.sort(areas, (a, b) -> {
            if (Math.abs(a.top() - b.top()) > eps) {
                return Float.compare(a.top(), b.top());
            }
            // Returning 0 keeps such areas in list order, because Collections.sort is stable.
            return Math.abs(a.left() - b.left()) > eps ? Float.compare(a.left(), b.left()) : 0;
        });
        // Reapplies to every area so the new pieces get the current padding and radian.
        applyPaddingAndRadian();
    }

    private void applyPaddingAndRadian() {
        for (A area : areas) {
            area.setPadding(padding);
            area.setRadian(radian);
        }
    }

    @Override
    public int getAreaCount() {
        return areas.size();
    }

    @Override
    public Area getArea(int position) {
        return areas.get(position);
    }

    @Override
    public Area getOuterArea() {
        return outerArea;
    }

    @Override
    public List<Line> getLines() {
        return Collections.unmodifiableList(lines);
    }

    @Override
    public List<Line> getOuterLines() {
        return Collections.unmodifiableList(outerLines);
    }

    @Override
    public boolean moveLine(Line line, float offset) {
        line.move(offset);
        update();
        // minSize is twice the padding plus 5% of the shorter side: padding 10 in 1000 × 800
        // bounds gives 20 + 40 = 60.
        float minSize = 2 * padding + 0.05f * Math.min(bounds.width(), bounds.height());
        for (A area : areas) {
            if (!area.isValid(minSize)) {
                // Moving back by the same offset and updating restores the earlier positions
                // before reporting failure.
                line.move(-offset);
                update();
                return false;
            }
        }
        return true;
    }

    @Override
    public void update() {
        // Only inner lines are updated; outer lines keep their ends.
        for (L line : lines) {
            line.update();
        }
    }

    @Override
    public void reset() {
        // Does nothing before any bounds are set; otherwise the plan runs again from a single
        // area, dropping any line moves.
        if (bounds != null) {
            setOuterBounds(bounds);
            layout();
        }
    }

    @Override
    public float width() {
        return bounds == null ? 0 : bounds.width();
    }

    @Override
    public float height() {
        return bounds == null ? 0 : bounds.height();
    }

    @Override
    public void setPadding(float padding) {
        this.padding = padding;
        // Pushed to every current area at once; areas made later get it through replaceArea.
        applyPaddingAndRadian();
    }

    @Override
    public float getPadding() {
        return padding;
    }

    @Override
    public void setRadian(float radian) {
        this.radian = radian;
        applyPaddingAndRadian();
    }

    @Override
    public float getRadian() {
        return radian;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        // Only stored here, not passed on to the areas.
        this.color = color;
    }

    @Override
    public int getPreviewResId() {
        return previewResId;
    }

    protected void setPreviewResId(int previewResId) {
        this.previewResId = previewResId;
    }

    @Override
    public Info generateInfo() {
        if (bounds == null) {
            // Without bounds, the plan runs in a unit square so that lines exist and the divisions
            // below have a nonzero box.
            setOuterBounds(new RectF(0, 0, 1, 1));
            layout();
        }
        Info info = new Info();
        info.type = infoType();
        info.steps.addAll(steps);
        for (L line : lines) {
            LineInfo lineInfo = new LineInfo();
            // Stored as a fraction of the bounds: with left 100 and width 400, an x of 300 becomes
            // 0.5.
            lineInfo.startX = (line.startPoint().x - bounds.left) / bounds.width();
            lineInfo.startY = (line.startPoint().y - bounds.top) / bounds.height();
            lineInfo.endX = (line.endPoint().x - bounds.left) / bounds.width();
            lineInfo.endY = (line.endPoint().y - bounds.top) / bounds.height();
            info.lineInfos.add(lineInfo);
        }
        info.padding = padding;
        info.radian = radian;
        info.color = color;
        info.left = bounds.left;
        info.top = bounds.top;
        info.right = bounds.right;
        info.bottom = bounds.bottom;
        return info;
    }

    /** Sets the lines made by a replayed plan to the saved positions, when they match one to one. */
    protected void applyLineInfos(List<LineInfo> lineInfos) {
        // Any mismatch ignores the saved positions entirely, leaving the lines where the plan put
        // them.
        if (lineInfos == null || lineInfos.size() != lines.size()) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            LineInfo info = lineInfos.get(i);
            PointF start = lines.get(i).startPoint();
            PointF end = lines.get(i).endPoint();
            // The inverse of generateInfo: 0.5 with left 100 and width 400 gives x = 300.
            start.set(bounds.left + info.startX * bounds.width(), bounds.top + info.startY * bounds.height());
            end.set(bounds.left + info.endX * bounds.width(), bounds.top + info.endY * bounds.height());
        }
        // Puts the line ends back on their attached lines after the raw points were overwritten.
        update();
    }
}
