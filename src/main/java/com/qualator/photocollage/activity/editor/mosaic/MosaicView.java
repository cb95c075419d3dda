/*
 * Each stroke is kept as a path with the brush width and the item active when it began. onDraw
 * draws the photo and the strokes into an offscreen layer, where plain strokes erase.
 * getResultBitmap instead paints plain strokes with the given effect bitmap onto a copy of the
 * source. Pattern bitmaps are decoded on first use and cached for both kinds of drawing.
 */
package com.qualator.photocollage.activity.editor.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qualator.photocollage.activity.editor.StrokeLayerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the unedited photo over the effect image that lies beneath it (mosaicbackImage). A finger
 * stroke wipes the photo away so the effect shows through; a stroke made with a SHADER item paints
 * that item's pattern instead. Strokes are kept in bitmap coordinates, so getResultBitmap renders
 * them at the photo's own size.
 */
public class MosaicView extends StrokeLayerView<MosaicView.Stroke> {
    /**
     * Path and width are in the shown bitmap's coordinates. The item is fixed when the stroke
     * starts, so choosing another item later doesn't change strokes already made.
     */
    static class Stroke {
        final Path path = new Path();
        final float width;
        final MosaicAdapter.MosaicItem item;

        Stroke(float width, MosaicAdapter.MosaicItem item) {
            this.width = width;
            this.item = item;
        }
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Decoded patterns by resource id, shared by onDraw and getResultBitmap so a pattern isn't
     * decoded on every draw.
     */
    private final Map<Integer, Bitmap> patterns = new HashMap<>();
    private MosaicAdapter.MosaicItem mosaicItem;
    private Stroke currentStroke;

    public MosaicView(Context context) {
        super(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setMosaicItem(MosaicAdapter.MosaicItem item) {
        this.mosaicItem = item;
    }

    public void clear() {
        clearStrokes();
    }

    /**
     * The photo with every stroke filled from mosaicBitmap (stretched to the photo's size), or
     * with its pattern for SHADER strokes.
     */
    public Bitmap getResultBitmap(Bitmap source, Bitmap mosaicBitmap) {
        // A mutable ARGB_8888 copy; the strokes are painted onto it and the source bitmap is left
        // as it is.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // Strokes were recorded against the shown bitmap, so the canvas is scaled by the ratio of
        // the widths. For example, a shown bitmap 1000 wide and a source 4000 wide give scale 4,
        // so a stroke 20 units wide lands 80 pixels wide.
        float scale = bitmap == null ? 1f : (float) source.getWidth() / bitmap.getWidth();
        canvas.scale(scale, scale);
        BitmapShader effectShader = null;
        if (mosaicBitmap != null) {
            effectShader = new BitmapShader(mosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix shaderMatrix = new Matrix();
            // The shader draws inside the scaled canvas, so scale is divided out to stretch the
            // effect bitmap over the whole source. With a source 4000 wide, an effect 1000 wide
            // and scale 4, the x factor is 4000/1000/4 = 1, because one canvas unit is already 4
            // pixels.
            shaderMatrix.setScale((float) source.getWidth() / mosaicBitmap.getWidth() / scale, (float) source.getHeight() / mosaicBitmap.getHeight() / scale);
            effectShader.setLocalMatrix(shaderMatrix);
        }
        for (Stroke stroke : strokes) {
            Paint paint = strokePaint(stroke);
            // Plain strokes erase in onDraw, but here they paint the effect bitmap instead; when
            // no effect bitmap is given they are skipped.
            if (stroke.item == null || stroke.item.mode != MosaicAdapter.Mode.SHADER) {
                if (effectShader == null) {
                    continue;
                }
                // Drops the CLEAR mode that strokePaint set, so the shader paints rather than
                // clearing the copy.
                paint.setXfermode(null);
                paint.setShader(effectShader);
            }
            canvas.drawPath(stroke.path, paint);
        }
        return result;
    }

    private Paint strokePaint(Stroke stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.width);
        if (stroke.item != null && stroke.item.mode == MosaicAdapter.Mode.SHADER) {
            // A null decode is stored too, so it is tried again next time and the stroke is drawn
            // without a shader.
            Bitmap pattern = patterns.get(stroke.item.imageId);
            if (pattern == null) {
                pattern = BitmapFactory.decodeResource(getResources(), stroke.item.imageId);
                patterns.put(stroke.item.imageId, pattern);
            }
            if (pattern != null) {
                // REPEAT tiles the pattern along the stroke in the canvas's current coordinates.
                paint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
        } else {
            // CLEAR erases the photo under the stroke so that whatever lies beneath shows through.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        updateMatrix();
        // The offscreen layer confines the CLEAR strokes to the photo drawn just below. The layer
        // is then composited over whatever lies under the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // Drawing through fitMatrix lets the bitmap and the stroke paths share bitmap coordinates.
        canvas.concat(fitMatrix);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, strokePaint(stroke));
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a locked view, or one with no bitmap, leaves the touch to other
        // views.
        if (locked || bitmap == null) {
            return false;
        }
        // Rebuilds the matrices for the current view size before the touch point is mapped into
        // bitmap coordinates.
        updateMatrix();
        float[] point = {event.getX(), event.getY()};
        inverseMatrix.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // mapRadius turns the brush size from view pixels into bitmap units. At a fit
                // scale of 0.5, a 45-pixel brush becomes 90 units wide and still looks 45 pixels
                // on screen.
                currentStroke = new Stroke(inverseMatrix.mapRadius(brushSize), mosaicItem);
                currentStroke.path.moveTo(point[0], point[1]);
                // A tiny segment lets a tap with no move still draw a round dot.
                currentStroke.path.lineTo(point[0] + 0.1f, point[1]);
                // Adding a stroke empties the redo list.
                addStroke(currentStroke);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Later MOVE events without a new DOWN add nothing to a stroke.
                currentStroke = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
