/*
 * Keeps finger strokes as Stroke objects and draws all of them again on each onDraw. Each stroke
 * takes its paints, and for magic mode its brush and stamp points, when the finger goes down.
 * Changing mode, colour or size later therefore leaves earlier strokes as they were. Touches are
 * taken only after setBrushDrawingMode(true), and a new stroke empties the redo stack. All strokes
 * are drawn into one offscreen layer, so an eraser stroke clears only earlier strokes of this view
 * and not what shows behind it.
 */
package com.qualator.photocollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer to draw on by finger. Draw modes: 1 line (a colour or a repeated pattern),
 * 2 neon, 3 magic (frames of a {@link DrawBitmapModel} stamped along the path), 4 eraser,
 * 5 dash. Strokes can be undone, redone and removed.
 */
public class BrushDrawingView extends View {
    public static final int MODE_LINE = 1;
    public static final int MODE_NEON = 2;
    public static final int MODE_MAGIC = 3;
    public static final int MODE_ERASE = 4;
    public static final int MODE_DASH = 5;

    /**
     * Drawn in list order, so later strokes, including eraser strokes, act on the earlier ones.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Stack of undone strokes; redo takes the most recently undone one first.
     */
    private final List<Stroke> redoStrokes = new ArrayList<>();
    /**
     * Off by default, so touches pass through until drawing is switched on.
     */
    private boolean drawingEnabled;
    private int drawMode = MODE_LINE;
    private float brushSize = 25f;
    private float eraserSize = 50f;
    private int brushColor = Color.RED;
    private Bitmap patternBitmap;
    private DrawBitmapModel magicBrush;
    private Stroke currentStroke;
    /**
     * Last point used as the curve's control point and, in magic mode, the last stamp position;
     * magic mode moves it only when a stamp is placed.
     */
    private float lastX;
    private float lastY;

    /**
     * paints are all drawn over the same path in order. Each stamp is {x, y, frame index}. size is
     * the brush size when the stroke began; it sets the spacing and the half width of magic
     * stamps.
     */
    private static class Stroke {
        final Path path = new Path();
        final List<Paint> paints = new ArrayList<>();
        final List<float[]> stamps = new ArrayList<>();
        DrawBitmapModel magic;
        float size;
    }

    public BrushDrawingView(Context context) {
        this(context, null);
    }

    public BrushDrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushDrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Software rendering lets the BlurMaskFilter of neon strokes take effect, which
        // hardware-accelerated drawing has not always supported.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setBrushDrawingMode(boolean enabled) {
        this.drawingEnabled = enabled;
    }

    /** The current draw mode, 1 to 5. */
    public int getBrushDrawingMode() {
        return drawMode;
    }

    /**
     * The value is not checked; a mode that newStroke does not match draws as a plain line through
     * its default branch.
     */
    public void setDrawMode(int mode) {
        this.drawMode = mode;
    }

    public void brushEraser() {
        this.drawMode = MODE_ERASE;
    }

    public void setBrushSize(float size) {
        this.brushSize = size;
    }

    public void setBrushEraserSize(float size) {
        this.eraserSize = size;
    }

    /** Line, neon and dash colour; a line drawn after this uses the colour, not a pattern. */
    public void setBrushColor(int color) {
        this.brushColor = color;
        this.patternBitmap = null;
    }

    /** Line mode with the drawable repeated along the stroke. */
    public void setBrushDrawable(Drawable drawable) {
        // A BitmapDrawable gives its own bitmap. Any other drawable is rendered once into a new
        // bitmap. A null drawable leaves the current pattern as it is.
        if (drawable instanceof BitmapDrawable) {
            patternBitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable != null) {
            // Drawables with no intrinsic size, such as plain colours, report -1, so they are
            // rendered at 32 pixels.
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 32;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 32;
            patternBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(patternBitmap));
        }
    }

    public void setCurrentMagicBrush(DrawBitmapModel model) {
        this.magicBrush = model;
    }

    public int getSizeOfPaths() {
        return strokes.size();
    }

    /** Removes the last count strokes. */
    public void removePaths(int count) {
        // Removes at most count strokes; a larger count just empties the list, and zero or less
        // removes none. The redo stack is not touched.
        for (int i = 0; i < count && !strokes.isEmpty(); i++) {
            strokes.remove(strokes.size() - 1);
        }
        invalidate();
    }

    public boolean undo() {
        if (strokes.isEmpty()) return false;
        redoStrokes.add(strokes.remove(strokes.size() - 1));
        invalidate();
        return true;
    }

    public boolean redo() {
        if (redoStrokes.isEmpty()) return false;
        strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
        invalidate();
        return true;
    }

    private Paint strokePaint(float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
        paint.setColor(brushColor);
        return paint;
    }

    private Stroke newStroke() {
        Stroke stroke = new Stroke();
        // Recorded in every mode, including the eraser, but read only by magic strokes.
        stroke.size = brushSize;
        switch (drawMode) {
            case MODE_ERASE: {
                Paint paint = strokePaint(eraserSize);
                // CLEAR makes the covered pixels of the offscreen layer transparent, which erases
                // earlier strokes.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                stroke.paints.add(paint);
                break;
            }
            case MODE_NEON: {
                Paint glow = strokePaint(brushSize);
                // A glow at full width is blurred by half the width, with a white core a third as
                // wide on top. Size 25 gives a blur radius of 12.5 and a core width of about 8.3.
                glow.setMaskFilter(new BlurMaskFilter(brushSize / 2f, BlurMaskFilter.Blur.SOLID));
                Paint core = strokePaint(brushSize / 3f);
                core.setColor(Color.WHITE);
                stroke.paints.add(glow);
                stroke.paints.add(core);
                break;
            }
            case MODE_DASH: {
                Paint paint = strokePaint(brushSize);
                paint.setStrokeCap(Paint.Cap.BUTT);
                // Dashes and gaps are each twice the size, so size 25 gives 50 on and 50 off; butt
                // caps keep round ends from filling the gaps.
                paint.setPathEffect(new DashPathEffect(new float[]{brushSize * 2, brushSize * 2}, 0));
                stroke.paints.add(paint);
                break;
            }
            case MODE_MAGIC:
                // Magic strokes get no paint, so the path is not drawn. With no magic brush set,
                // the stroke has neither paints nor stamps and draws nothing.
                stroke.magic = magicBrush;
                break;
            default: {
                Paint paint = strokePaint(brushSize);
                if (patternBitmap != null) {
                    // The shader has no local matrix, so the tiles line up with the view's origin
                    // rather than with where the stroke starts.
                    paint.setShader(new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
                stroke.paints.add(paint);
            }
        }
        return stroke;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingEnabled) {
            // Returning false lets the parent and the views behind the layer handle the gesture.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The stroke is added to the list on down, so it shows while the finger is still
                // moving.
                currentStroke = newStroke();
                currentStroke.path.moveTo(x, y);
                stamp(x, y);
                lastX = x;
                lastY = y;
                strokes.add(currentStroke);
                redoStrokes.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke == null) break;
                // Ends the curve at the midpoint between the last point and the new one, with the
                // last point as control, which smooths corners. From (0,0) to (10,20) the curve
                // ends at (5,10).
                currentStroke.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                // Non-magic strokes advance on every move. Magic strokes stamp only after moving
                // at least size pixels: with size 25, moving from (0,0) to (15,20) covers exactly
                // 25 and stamps.
                if (currentStroke.magic == null || Math.hypot(x - lastX, y - lastY) >= currentStroke.size) {
                    stamp(x, y);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Closes the gap left because each quadTo stops at a midpoint.
                if (currentStroke != null) currentStroke.path.lineTo(x, y);
                currentStroke = null;
                break;
        }
        invalidate();
        return true;
    }

    private void stamp(float x, float y) {
        if (currentStroke.magic != null) {
            // The third value is the stamp count, so frames follow in turn along the stroke. It is
            // stored as a float and cast back in onDraw.
            currentStroke.stamps.add(new float[]{x, y, currentStroke.stamps.size()});
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Offscreen layer that eraser strokes clear; restoreToCount below puts it onto the canvas.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (Stroke stroke : strokes) {
            for (Paint paint : stroke.paints) {
                canvas.drawPath(stroke.path, paint);
            }
            if (stroke.magic != null) {
                for (float[] s : stroke.stamps) {
                    // getBitmapByIndex wraps the index around the frame count; it gives null when
                    // the brush has no frames, and those stamps are skipped.
                    Bitmap bitmap = stroke.magic.getBitmapByIndex((int) s[2]);
                    if (bitmap == null) continue;
                    // Each stamp is a square twice the stroke size, so size 25 gives 50 by 50
                    // pixels centred on the point.
                    float half = stroke.size;
                    canvas.drawBitmap(bitmap, null, new RectF(s[0] - half, s[1] - half, s[0] + half, s[1] + half), null);
                }
            }
        }
        canvas.restoreToCount(layer);
    }
}
