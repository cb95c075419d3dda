package com.qualator.photocollage.activity.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * What the editor's mosaic and splash layers share: the layer's bitmap fitted into the view,
 * strokes with undo/redo, the brush size and the lock that stops touches.
 */
public abstract class StrokeLayerView<S> extends View {
    /** Bitmap to view, and back: strokes are kept in bitmap coordinates. */
    protected final Matrix fitMatrix = new Matrix();
    protected final Matrix inverseMatrix = new Matrix();
    protected Bitmap bitmap;
    protected final List<S> strokes = new ArrayList<>();
    private final List<S> redoStrokes = new ArrayList<>();
    protected boolean locked;
    protected int brushSize = 45;

    public StrokeLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fits the bitmap into the view, centred, keeping its aspect ratio. */
    protected void updateMatrix() {
        fitMatrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        fitMatrix.setScale(scale, scale);
        fitMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        fitMatrix.invert(inverseMatrix);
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
