package com.qualator.photocollage.activity.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The stroke history shared by the editor's mosaic and splash layers: strokes with undo/redo, the
 * brush size and the lock that stops touches.
 */
public abstract class StrokeLayerView<S> extends View {
    protected final List<S> strokes = new ArrayList<>();
    private final List<S> redoStrokes = new ArrayList<>();
    protected boolean locked;
    protected int brushSize = 45;

    public StrokeLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts a new stroke; it drops what could be redone. */
    protected void addStroke(S stroke) {
        strokes.add(stroke);
        redoStrokes.clear();
    }

    public void setLock(boolean locked) {
        this.locked = locked;
    }

    public void setBrushBitmapSize(int size) {
        brushSize = size;
    }

    public void refreshBrush() {
        invalidate();
    }

    public int getSizeOfPaths() {
        return strokes.size();
    }

    /**
     * Removes the last count strokes.
     */
    public void removePaths(int count) {
        for (int i = 0; i < count && !strokes.isEmpty(); i++) {
            strokes.remove(strokes.size() - 1);
        }
        invalidate();
    }

    protected void clearStrokes() {
        strokes.clear();
        redoStrokes.clear();
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!redoStrokes.isEmpty()) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            invalidate();
        }
    }
}
