/*
 * Shapes the drag shadow: it keeps the dragged view's size, puts the touch point at its centre and
 * draws the view at partial opacity.
 */
package com.qualator.photocollage.utils;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow showing the dragged view half transparent, touched at its centre.
 */
public class MyDragShadowBuilder extends View.DragShadowBuilder {

    public MyDragShadowBuilder(View view) {
        super(view);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        View view = getView();
        // Each side is at least 1, since the platform rejects a drag shadow with a zero dimension.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        outShadowSize.set(width, height);
        outShadowTouchPoint.set(width / 2, height / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // Alpha 160 of 255 draws the view at about 63% opacity; restore composites the layer.
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 160);
        getView().draw(canvas);
        canvas.restore();
    }
}
