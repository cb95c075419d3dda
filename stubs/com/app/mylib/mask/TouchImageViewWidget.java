/*
 * Stand-in for com.app.mylib (the maker's widget library, not served): an ImageView whose picture
 * the user pans with one finger and zooms with two. The picture starts centre-cropped. After each
 * move the listener is told, and the mirror screen copies the move into the other panes with the
 * sync calls, mirrored where the pane shows a flipped copy.
 */
package com.app.mylib.mask;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TouchImageViewWidget extends ImageView {

    public interface OnTouchImageViewListener {
        void onMove();
    }

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 5f;

    /** Picture to view: scale, then translation in view pixels. */
    private float scale = 1f;
    private float translateX;
    private float translateY;
    private float baseScale = 1f;
    private OnTouchImageViewListener listener;

    private float lastX;
    private float lastY;
    private float lastSpan;

    public TouchImageViewWidget(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TouchImageViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenterCrop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenterCrop();
    }

    /** Scales the picture to cover the view and centres it. */
    private void fitCenterCrop() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        baseScale = Math.max(viewWidth / (float) drawable.getIntrinsicWidth(),
                viewHeight / (float) drawable.getIntrinsicHeight());
        scale = baseScale;
        translateX = (viewWidth - drawable.getIntrinsicWidth() * scale) / 2f;
        translateY = (viewHeight - drawable.getIntrinsicHeight() * scale) / 2f;
        applyMatrix();
    }

    private void applyMatrix() {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        setImageMatrix(matrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (getDrawable() == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                rememberTouch(event, event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        ? event.getActionIndex() : -1);
                break;
            case MotionEvent.ACTION_MOVE: {
                int skip = -1;
                float x = focusX(event, skip);
                float y = focusY(event, skip);
                float dx = x - lastX;
                float dy = y - lastY;
                if (event.getPointerCount() > 1 && lastSpan > 0) {
                    float span = span(event, x, y, skip);
                    float newScale = Math.max(baseScale * MIN_ZOOM,
                            Math.min(baseScale * MAX_ZOOM, scale * span / lastSpan));
                    float factor = newScale / scale;
                    translateX = x - (x - translateX) * factor;
                    translateY = y - (y - translateY) * factor;
                    scale = newScale;
                    lastSpan = span;
                }
                translateX += dx;
                translateY += dy;
                lastX = x;
                lastY = y;
                applyMatrix();
                if (listener != null) {
                    listener.onMove();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    private void rememberTouch(MotionEvent event, int skip) {
        lastX = focusX(event, skip);
        lastY = focusY(event, skip);
        lastSpan = span(event, lastX, lastY, skip);
    }

    private static float focusX(MotionEvent event, int skip) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sum += event.getX(i);
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    private static float focusY(MotionEvent event, int skip) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sum += event.getY(i);
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    private static float span(MotionEvent event, float focusX, float focusY, int skip) {
        float sum = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sum += (float) Math.hypot(event.getX(i) - focusX, event.getY(i) - focusY);
                count++;
            }
        }
        return count < 2 ? 0 : sum / count;
    }

    /**
     * Takes the source's zoom and position, mirrored left-right and/or top-bottom within this
     * view, as a pane showing a flipped copy of the same picture needs.
     */
    private void copyPosition(TouchImageViewWidget source, boolean mirrorX, boolean mirrorY) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        scale = source.scale;
        float pictureWidth = drawable.getIntrinsicWidth() * scale;
        float pictureHeight = drawable.getIntrinsicHeight() * scale;
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        translateX = mirrorX ? viewWidth - source.translateX - pictureWidth : source.translateX;
        translateY = mirrorY ? viewHeight - source.translateY - pictureHeight : source.translateY;
        applyMatrix();
    }

    /** Two-pane 3D mirror: the other pane shows the same picture, unmirrored. */
    public void setShapeImagePosition(TouchImageViewWidget source) {
        copyPosition(source, false, false);
    }

    /**
     * Four-pane 3D mirror: panes 1 and 3 hold one orientation, 2 and 4 its left-right flip, so a
     * pane of the other parity mirrors the move left-right.
     */
    public void syncShapePosition(TouchImageViewWidget source, int sourcePane, int targetPane) {
        copyPosition(source, sourcePane % 2 != targetPane % 2, false);
    }

    /**
     * 2x2 mirror, panes 1 2 / 3 4: a neighbour in the same row mirrors the move left-right, one
     * in the same column top-bottom, the diagonal one both ways.
     */
    public void syncMirrorPosition(TouchImageViewWidget source, int sourcePane, int targetPane) {
        int sourceRow = (sourcePane - 1) / 2;
        int sourceColumn = (sourcePane - 1) % 2;
        int targetRow = (targetPane - 1) / 2;
        int targetColumn = (targetPane - 1) % 2;
        copyPosition(source, sourceColumn != targetColumn, sourceRow != targetRow);
    }

    /**
     * Two-pane mirror by mode: 1 and 2 are left-right mirrors, 3, 4 and 17 top-bottom, 11, 12 and
     * 18 both ways (a half turn); other modes show the same picture twice.
     */
    public void syncMirrorMode(TouchImageViewWidget source, int mirrorMode) {
        boolean mirrorX = mirrorMode == 1 || mirrorMode == 2 || mirrorMode == 11 || mirrorMode == 12 || mirrorMode == 18;
        boolean mirrorY = mirrorMode == 3 || mirrorMode == 4 || mirrorMode == 17 || mirrorMode == 11 || mirrorMode == 12 || mirrorMode == 18;
        copyPosition(source, mirrorX, mirrorY);
    }
}
