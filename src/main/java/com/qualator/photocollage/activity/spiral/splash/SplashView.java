/*
 * Keeps an editable mask bitmap over a source image and shows it either through a tinting color
 * filter on top of the source or alone on black. Finger strokes are recorded as TouchPath objects
 * and painted into the mask, adding or erasing depending on each path's brush mode, while pinches
 * or move mode pan and zoom the view through imageMatrix. Touch positions are mapped back through
 * bounds, which updateMatrix derives from imageMatrix, so strokes land in bitmap coordinates at
 * any zoom. Undo replays every remaining path over the overlay, redo draws only the restored path,
 * and ordinary painting draws only the newest segment per frame. Only a background is drawn until
 * setBitmaps supplies a valid source; a caller-supplied canvas receives a circular magnifier while
 * drawing, and listeners hear about touches and about undo, redo, edit and zoom state changes.
 */
package com.qualator.photocollage.activity.spiral.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.qualator.photocollage.R;

import java.util.ArrayList;
import java.util.Iterator;

public class SplashView extends ImageView implements View.OnTouchListener {
    Bitmap circleBitmap;
    private Paint circleBitmapPaint;
    private Paint dstInPaint;
    /**
     * Screen-space left, top, right and bottom of the view after imageMatrix is applied, refreshed
     * by every updateMatrix call and read by onTouch to map touches into bitmap space.
     */
    public final float[] bounds;
    private boolean blackAndWhite;
    private boolean addMode;
    /**
     * Brush mode copied into each new path: 1 paints into the mask, any other value is drawn with
     * a CLEAR transfer mode and erases.
     */
    private int brushMode;
    /**
     * Edge style matching strokePaint's current mask filter: 1 is a hard edge, 2 a 5-pixel blur;
     * setPaintEdgeStyle only touches the filter when this value differs.
     */
    private int edgeStyle;
    /**
     * Chooses how onDraw updates the mask: 0 draws the newest stroke segment, 1 draws recentPaths
     * on top, 2 accompanies a full replay; onDraw resets it to 0 after each update.
     */
    private int redrawMode;
    final float[] defaultTranslation;
    final Context context;
    /**
     * Scale last applied by updateMatrix, after clamping; new strokes divide strokeSize by it.
     */
    float currentScale;
    /**
     * Stroke being drawn; created on the first drawing move after a touch-down and set to null on
     * ACTION_UP.
     */
    private TouchPath currentPath;
    /**
     * Holds only the segments added since the last draw; onDraw paints it and restarts it at
     * startPoint.
     */
    private final TouchPath tempPath;
    final ArrayList<TouchPath> paths;
    /**
     * Never holds more than one path after an add, because each add is followed by removing the
     * oldest entry once the size reaches 2.
     */
    final ArrayList<TouchPath> recentPaths;
    /**
     * Paths taken off the end of paths by undo(). Starting a new stroke empties it.
     */
    final ArrayList<TouchPath> undonePaths;
    /**
     * Canvas supplied through setLoupeCanvas; when null, no magnifier is drawn.
     */
    Canvas loupeCanvas;
    /**
     * Cached white disc used with dstInPaint to cut the magnifier down to a circle.
     */
    Bitmap loupeBitmap;
    public Paint strokePaint;
    private Paint ringPaint;
    /**
     * editedFlag, zoomedFlag, undoEnabled and redoEnabled track the last state reported to
     * changesListener, so each callback fires only when the state actually flips.
     */
    boolean editedFlag;
    boolean zoomedFlag;
    float defaultScale;
    private boolean redrawAll;
    boolean redoEnabled;

    /**
     * Receives touch progress: onTouchMoved gets raw view coordinates of a drawing move,
     * onTouchStopped fires on finger lift, on a secondary finger lift and on each pinch move.
     */
    public interface OnTouchViewListener {

        void onTouchStopped();

        void onTouchMoved(PointF point);
    }

    /**
     * Each method is called only when the matching flag changes, plus onPathsRedrawn after a full
     * or redo replay into the mask.
     */
    public interface OnChangesView {

        void onUndoStateChanged(boolean enabled);

        void onZoomStateChanged(boolean enabled);

        void onRedoStateChanged(boolean enabled);

        void onEditStateChanged(boolean enabled);

        void onPathsRedrawn();
    }

    /**
     * Image copied into the mask whenever it is reset, at the origin and without scaling.
     */
    Bitmap overlayBitmap;
    Bitmap sourceBitmap;
    private Paint maskPaint;
    /**
     * resultBitmap is the mask, the same size as sourceBitmap; resultCanvas draws into it.
     */
    Canvas resultCanvas;
    Bitmap resultBitmap;
    boolean undoEnabled;
    private OnTouchViewListener touchListener;
    OnChangesView changesListener;
    Matrix imageMatrix;
    private boolean multiTouch;
    private boolean moveMode;
    /**
     * Committed zoom; scaleDelta holds the pinch change not yet folded in, and updateMatrix uses
     * their sum clamped to 0.5 to 10.
     */
    float scale;
    /**
     * Brush width in screen pixels; 30 by default.
     */
    int strokeSize;
    /**
     * 1 after a touch-down, 2 while a stroke is moving, 3 after a lift, 0 once onDraw has shown
     * the magnifier for a touch-down; the magnifier is drawn only in states 1 and 2.
     */
    int touchState;
    final float[] translation;
    /**
     * Set so the first onDraw calls updateMatrix, when the view has been laid out and getWidth and
     * getHeight are real.
     */
    boolean needsInit;
    /**
     * Pointer count seen on the last handled event; a move with a different count is swallowed so
     * a finger change does not cause a jump.
     */
    int pointerCount;
    final PointF midPoint;
    /**
     * Distance between the first two pointers on the previous pinch move; 0 means the next move
     * starts a fresh measurement.
     */
    float lastSpan;
    float scaleDelta;
    /**
     * lastPoint is in raw view coordinates and drives panning; startPoint is in bitmap coordinates
     * and is the end of the last stroke segment and the magnifier center.
     */
    final PointF lastPoint;
    private boolean modified;
    final PointF startPoint;
    /**
     * onDraw draws nothing of its own while false; only the constructor sets it to true.
     */
    private boolean ready;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.loupeCanvas = null;
        this.loupeBitmap = null;
        this.paths = new ArrayList<TouchPath>();
        this.recentPaths = new ArrayList<TouchPath>();
        this.undonePaths = new ArrayList<TouchPath>();
        this.redrawAll = false;
        this.currentPath = null;
        this.tempPath = new TouchPath();
        this.strokeSize = 30;
        this.edgeStyle = 1;
        this.touchState = 3;
        this.redrawMode = 0;
        this.brushMode = 1;
        this.multiTouch = false;
        this.modified = false;
        this.lastPoint = new PointF();
        this.midPoint = new PointF();
        this.startPoint = new PointF();
        this.scaleDelta = 0.0f;
        this.defaultScale = 1.0f;
        this.scale = 1.0f;
        this.lastSpan = 0.0f;
        this.defaultTranslation = new float[]{0.0f, 0.0f};
        this.translation = new float[]{0.0f, 0.0f};
        this.bounds = new float[4];
        this.currentScale = 1.0f;
        this.needsInit = true;
        this.pointerCount = 0;
        this.moveMode = false;
        this.blackAndWhite = false;
        this.addMode = true;
        this.ready = true;
        this.undoEnabled = false;
        this.redoEnabled = false;
        this.editedFlag = false;
        this.zoomedFlag = false;
        // Must be assigned before init, which loads circleBitmap through this context.
        this.context = context;
        this.init();
    }

    /**
     * Replaces the whole canvas with the overlay. When there is no usable overlay the canvas is
     * only cleared.
     */
    private void drawOverlay(Canvas canvas) {
        // CLEAR wipes every pixel, including alpha, so strokes erased before are not kept.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if (this.overlayBitmap != null && !this.overlayBitmap.isRecycled()) {
            canvas.drawBitmap(this.overlayBitmap, 0.0f, 0.0f, null);
        }
    }

    /**
     * Builds the paints, registers this view as its own touch listener and takes ImageView's
     * matrix, which onDraw then uses directly so in-place changes by updateMatrix show on the next
     * draw.
     */
    private void init() {
        this.strokePaint = new Paint();
        this.strokePaint.setColor(-1);
        this.strokePaint.setStrokeWidth(this.strokeSize);
        this.strokePaint.setAlpha(255);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.dstInPaint = new Paint();
        this.dstInPaint.setAntiAlias(true);
        this.dstInPaint.setDither(true);
        this.dstInPaint.setStyle(Paint.Style.FILL);
        this.dstInPaint.setStrokeWidth(1.0f);
        this.dstInPaint.setColor(-1);
        // DST_IN keeps the destination only where the drawn bitmap is opaque, which is how the
        // white disc masks the magnifier.
        this.dstInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.circleBitmapPaint = new Paint();
        this.circleBitmapPaint.setDither(true);
        this.circleBitmapPaint.setAntiAlias(true);
        this.ringPaint = new Paint();
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setColor(-1);
        this.ringPaint.setStrokeWidth(5.0f);
        // Turns the painted mask into a tinted overlay driven by its alpha channel
        ColorMatrix cm = new ColorMatrix(new float[]{0.0f, 0.0f, 0.0f, 0.957f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.69f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f});
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        this.maskPaint = new Paint();
        this.maskPaint.setColorFilter(filter);
        this.maskPaint.setAntiAlias(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
        setScaleType(ScaleType.MATRIX);
        // Marker drawn in the middle of the magnifier; its size there matches the brush width.
        this.circleBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.splash_circle);
        this.imageMatrix = getImageMatrix();
    }

    /**
     * Averages the first two pointers; callers must have at least two pointers in the event.
     */
    private void computeMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2.0f, y / 2.0f);
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Euclidean distance between pointers 0 and 1, so it is only called when the event has two or
     * more pointers.
     */
    private float pinchSpan(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Drops references to the bitmaps and canvases and stops onDraw from drawing content, since
     * ready is never set back to true.
     */
    public void release(boolean fullRelease) {
        this.ready = false;
        this.sourceBitmap = null;
        this.overlayBitmap = null;
        this.currentPath = null;
        this.resultCanvas = null;
        this.loupeCanvas = null;
        if (fullRelease) {
            // With fullRelease false the mask is only dereferenced, so a bitmap handed out by
            // getResultBitmap stays usable.
            this.recycleBitmap(this.resultBitmap);
        }
        this.resultBitmap = null;
        // Always recycled, so a released view cannot show the brush marker again.
        this.recycleBitmap(this.circleBitmap);
        if (this.loupeBitmap != null && !this.loupeBitmap.isRecycled()) {
            this.loupeBitmap.recycle();
        }

        this.loupeBitmap = null;
    }

    public Bitmap getResultBitmap() {
        return this.resultBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Any failure in ImageView's own drawing is printed and ignored so the mask and source are
        // still drawn.
        try {
            super.onDraw(canvas);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (this.ready) {
            try {
                // Opaque black under the mask in black-and-white mode, otherwise transparent.
                if (this.blackAndWhite) {
                    canvas.drawColor(-16777216);
                } else {
                    canvas.drawColor(0);
                }

                // One-time matrix setup; bounds stay at zero until this or a touch runs
                // updateMatrix.
                if (this.needsInit) {
                    this.needsInit = false;
                    this.updateMatrix();
                }

                if (this.sourceBitmap == null) {
                    return;
                }

                if (!this.sourceBitmap.isRecycled()) {
                    // Rebuilds a missing or recycled mask from the overlay; any strokes painted
                    // earlier are lost until the next full replay.
                    if (this.resultBitmap == null || this.resultBitmap.isRecycled()) {
                        this.resultBitmap = Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        this.resultCanvas = new Canvas(this.resultBitmap);
                        this.drawOverlay(this.resultCanvas);
                    }

                    if (this.resultBitmap == null) {
                        return;
                    }

                    if (!this.resultBitmap.isRecycled()) {
                        // In move mode the mask is left as is and only redrawn on screen at the
                        // new position.
                        if (!this.moveMode) {
                            ArrayList<TouchPath> pathList;
                            TouchPath path;
                            Iterator<TouchPath> pathsIt;
                            // Replays below change the edge style per path; this value is restored
                            // afterwards so the user's brush setting survives.
                            int localEdgeStyle = this.edgeStyle;
                            // Full replay: the mask is reset to the overlay and every path in
                            // paths is drawn in order, because an undone stroke cannot be removed
                            // from a raster any other way.
                            if (this.redrawAll) {
                                this.drawOverlay(this.resultCanvas);
                                pathList = this.paths;
                                pathsIt = pathList.iterator();

                                while (pathsIt.hasNext()) {
                                    path = pathsIt.next();
                                    if (path != null && !path.isEmpty()) {
                                        int pathEdgeStyle = path.getEdgeStyle();
                                        this.setPaintEdgeStyle(pathEdgeStyle);
                                        float offset;
                                        // Blurred paths are drawn 5 pixels narrower, never below
                                        // 1: width 30 gives 25, width 4 gives 1.
                                        if (pathEdgeStyle == 2) {
                                            offset = path.getStrokeWidth() - 5.0f;
                                            if (offset < 1.0f) {
                                                offset = 1.0f;
                                            }

                                            this.strokePaint.setStrokeWidth(offset);
                                        } else {
                                            this.strokePaint.setStrokeWidth(path.getStrokeWidth());
                                        }

                                        // Each path uses the brush mode it was recorded with, not
                                        // the current one.
                                        if (path.getBrushMode() == 1) {
                                            this.strokePaint.setXfermode(null);
                                        } else {
                                            this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                                        }

                                        this.resultCanvas.drawPath(path, this.strokePaint);
                                    }
                                }

                                // Restores the transfer mode for the current add or erase setting,
                                // since the loop left the last path's mode on the paint.
                                if (this.addMode) {
                                    this.strokePaint.setXfermode(null);
                                } else {
                                    this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                                }

                                // undo() and fillAll() set redrawAll together with mode 2, so the
                                // full replay runs exactly once per call.
                                if (this.redrawMode == 2) {
                                    this.redrawAll = false;
                                }

                                if (this.changesListener != null) {
                                    this.changesListener.onPathsRedrawn();
                                }
                            } else if (this.redrawMode == 1) {
                                // Redo: only the restored path is drawn over the current mask,
                                // which already holds all earlier paths.
                                pathList = this.recentPaths;
                                pathsIt = pathList.iterator();

                                while (pathsIt.hasNext()) {
                                    path = pathsIt.next();
                                    if (path != null && !path.isEmpty()) {
                                        int pathEdgeStyle = path.getEdgeStyle();
                                        this.setPaintEdgeStyle(pathEdgeStyle);
                                        if (pathEdgeStyle == 2) {
                                            float offset = path.getStrokeWidth() - 5.0f;
                                            if (offset < 1.0f) {
                                                offset = 1.0f;
                                            }

                                            this.strokePaint.setStrokeWidth(offset);
                                        } else {
                                            this.strokePaint.setStrokeWidth(path.getStrokeWidth());
                                        }

                                        if (path.getBrushMode() == 1) {
                                            this.strokePaint.setXfermode(null);
                                        } else {
                                            this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                                        }

                                        this.resultCanvas.drawPath(path, this.strokePaint);
                                    }
                                }

                                if (this.addMode) {
                                    this.strokePaint.setXfermode(null);
                                } else {
                                    this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                                }

                                if (this.changesListener != null) {
                                    this.changesListener.onPathsRedrawn();
                                }
                            } else {
                                // Normal painting draws only what was added since the last frame;
                                // with no stroke in progress or no new segment nothing is drawn.
                                if (this.tempPath != null && !this.tempPath.isEmpty() && this.currentPath != null && !this.currentPath.isEmpty()) {
                                    int currentPathEdgeStyle = this.currentPath.getEdgeStyle();
                                    this.setPaintEdgeStyle(currentPathEdgeStyle);
                                    float offset;
                                    if (currentPathEdgeStyle == 2) {
                                        offset = this.currentPath.getStrokeWidth() - 5.0f;
                                        float offset2 = offset < 1.0f ? 1.0f : offset;
                                        this.strokePaint.setStrokeWidth(offset2);
                                    } else {
                                        this.strokePaint.setStrokeWidth(this.currentPath.getStrokeWidth());
                                    }

                                    // Only the latest segment is drawn, then the segment path restarts at the last point
                                    this.resultCanvas.drawPath(this.tempPath, this.strokePaint);
                                    this.tempPath.reset();
                                    this.tempPath.moveTo(this.startPoint.x, this.startPoint.y);
                                }
                            }

                            // Every mask update is one-shot; the next frame goes back to
                            // incremental painting unless undo, redo or fillAll sets a mode again.
                            this.redrawMode = 0;
                            this.setPaintEdgeStyle(localEdgeStyle);
                        }

                        // Black-and-white mode shows the mask alone; otherwise the source is drawn
                        // and the mask is laid over it through maskPaint.
                        if (this.blackAndWhite) {
                            canvas.drawBitmap(this.resultBitmap, this.imageMatrix, null);
                        } else {
                            canvas.drawBitmap(this.sourceBitmap, this.imageMatrix, null);
                            canvas.drawBitmap(this.resultBitmap, this.imageMatrix, this.maskPaint);
                        }

                        // Without a touch listener the magnifier is never drawn.
                        if (this.touchListener == null) {
                            return;
                        }

                        // Magnified preview around the touch point while drawing
                        if ((this.touchState == 1 || this.touchState == 2) && this.loupeCanvas != null) {
                            // Brush width for the magnifier comes from the stroke in progress,
                            // else from the newest recorded path; with neither, nothing is drawn.
                            TouchPath brushSample = this.currentPath;
                            if (brushSample == null || brushSample.isEmpty()) {
                                if (this.paths.size() <= 0) {
                                    return;
                                }

                                brushSample = this.paths.get(this.paths.size() - 1);
                            }

                            float zoom;
                            PointF center;
                            Rect src;
                            if (this.loupeCanvas != null) {
                                int loupeSize = this.loupeCanvas.getWidth();
                                int circleSize = loupeSize;
                                // Source square side is loupe width times stroke width over 100,
                                // so the stroke always appears 100 pixels wide in the magnifier:
                                // loupe 300 and stroke 30 give a 90-pixel square, and 30 * 300 /
                                // 90 = 100.
                                zoom = brushSample.getStrokeWidth() / 100.0F;
                                int maxZoom = (int) ((float) circleSize * zoom);
                                int zoom1 = 100;
                                // When the square would exceed the source it is clamped and the
                                // marker grows to keep the same ratio: loupe 300, stroke 200 and
                                // source width 500 give 600, clamped to 500, marker 120. Height is
                                // checked only when width did not overflow.
                                if (maxZoom > this.sourceBitmap.getWidth()) {
                                    zoom1 = maxZoom * 100 / this.sourceBitmap.getWidth();
                                    maxZoom = this.sourceBitmap.getWidth();
                                } else if (maxZoom > this.sourceBitmap.getHeight()) {
                                    zoom1 = maxZoom * 100 / this.sourceBitmap.getHeight();
                                    maxZoom = this.sourceBitmap.getHeight();
                                }

                                this.loupeCanvas.drawColor(-16777216);
                                float half = (float) maxZoom / 2.0F;
                                center = this.startPoint;
                                src = new Rect((int) (center.x - half), (int) (center.y - half), (int) (center.x + half), (int) (center.y + half));
                                Rect dst = new Rect(0, 0, this.loupeCanvas.getWidth(), this.loupeCanvas.getHeight());
                                this.loupeCanvas.drawBitmap(this.sourceBitmap, src, dst, null);
                                this.loupeCanvas.drawBitmap(this.resultBitmap, src, dst, this.maskPaint);
                                if (this.circleBitmap != null && !this.circleBitmap.isRecycled()) {
                                    // Centers the marker, zoom1 pixels wide: with loupe 300 and
                                    // zoom1 100 it spans 100 to 200.
                                    int postX = (int) ((float) (circleSize - zoom1) / 2.0F);
                                    int postOffX = (int) ((float) (circleSize + zoom1) / 2.0F);
                                    src = new Rect(0, 0, this.circleBitmap.getWidth(), this.circleBitmap.getHeight());
                                    dst = new Rect(postX, postX, postOffX, postOffX);
                                    this.loupeCanvas.drawBitmap(this.circleBitmap, src, dst, this.circleBitmapPaint);
                                }

                                Canvas circleCanvas;
                                // The disc bitmap is (re)built when missing or recycled, or when
                                // circleBitmap's width differs from the loupe size; its radius is
                                // one pixel short of half the size to keep the edge inside.
                                if (this.loupeBitmap == null || this.loupeBitmap.isRecycled() || this.circleBitmap.getWidth() != circleSize) {
                                    this.recycleBitmap(this.loupeBitmap);
                                    this.loupeBitmap = Bitmap.createBitmap(circleSize, circleSize, Bitmap.Config.ARGB_4444);
                                    circleCanvas = new Canvas(this.loupeBitmap);
                                    circleCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                    Paint srcPaint = new Paint();
                                    srcPaint.setStyle(Paint.Style.FILL);
                                    srcPaint.setColor(-1);
                                    circleCanvas.drawCircle((float) circleSize / 2.0F, (float) circleSize / 2.0F, (float) circleSize / 2.0F - 1.0F, srcPaint);
                                }

                                // Clip the loupe to a circle and draw its ring
                                this.loupeCanvas.drawBitmap(this.loupeBitmap, 0.0F, 0.0F, this.dstInPaint);
                                this.loupeCanvas.drawCircle((float) circleSize / 2.0F, (float) circleSize / 2.0F, (float) circleSize / 2.0F - 3.0F, this.ringPaint);
                            }

                            // A touch-down shows the magnifier for one frame; it returns only once
                            // movement sets state 2.
                            if (this.touchState == 1) {
                                this.touchState = 0;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int pointerCount = event.getPointerCount();
        // Maps the touch from screen to bitmap coordinates by undoing imageMatrix through bounds.
        // Example: width 1000, scale 2 about the center and no translation give bounds 0 and 2 of
        // -500 and 1500, so a touch at screen x 0 maps to (0 + 500) / 2000 * 1000 = 250.
        float x = (event.getX() - this.bounds[0]) / (this.bounds[2] - this.bounds[0]) * (float) this.getWidth();
        float y = (event.getY() - this.bounds[1]) / (this.bounds[3] - this.bounds[1]) * (float) this.getHeight();
        int masked = event.getActionMasked();
        switch (masked) {
            case MotionEvent.ACTION_DOWN:
                // Folds any pending pinch change into scale before a new gesture begins.
                this.scale += this.scaleDelta;
                this.touchState = 1;
                this.multiTouch = false;
                this.lastPoint.set(event.getX(), event.getY());
                // startPoint is stored in bitmap space, lastPoint in screen space.
                this.startPoint.set(x, y);
                this.scaleDelta = 0.0f;
                this.pointerCount = 1;
                this.updateMatrix();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Entering multi-touch disables painting until the next ACTION_DOWN, even after
                // extra fingers lift; lastSpan is zeroed so the first pinch move only measures.
                if (pointerCount >= 1) {
                    this.multiTouch = true;
                    this.scale += this.scaleDelta;
                    this.scaleDelta = 0.0f;
                    this.lastSpan = 0.0f;
                    this.computeMidpoint(this.midPoint, event);
                    this.pointerCount = pointerCount;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A lifted secondary finger also hides the magnifier.
                if (this.touchListener != null) {
                    this.touchListener.onTouchStopped();
                }

                this.touchState = 3;
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move after a pointer count change only records the count, avoiding a
                // jump in span or position.
                if (this.pointerCount != pointerCount) {
                    this.pointerCount = pointerCount;
                    return true;
                }

                // Pinch zoom and two-finger pan; a single finger left after a pinch does nothing
                // here.
                if (this.multiTouch) {
                    if (this.touchListener != null) {
                        this.touchListener.onTouchStopped();
                    }

                    if (pointerCount > 1) {
                        // First pinch move sets the baseline so its own scale and pan change are
                        // zero.
                        if (this.lastSpan == 0.0f) {
                            this.lastSpan = this.pinchSpan(event);
                            this.lastPoint.set(event.getX(), event.getY());
                        }

                        float span = this.pinchSpan(event);
                        // Span change is added to scaleDelta, not multiplied: spans 200 then 220
                        // add 0.1.
                        this.scaleDelta += span / this.lastSpan - 1.0f;
                        this.lastSpan = span;
                        // Panning follows the first pointer, not the midpoint of the two.
                        this.translation[0] += event.getX() - this.lastPoint.x;
                        this.translation[1] += event.getY() - this.lastPoint.y;
                        this.lastPoint.set(event.getX(), event.getY());
                        this.updateMatrix();
                        if (!this.editedFlag) {
                            this.editedFlag = true;
                            if (this.changesListener != null) {
                                this.changesListener.onEditStateChanged(true);
                            }
                        }

                        if (!this.zoomedFlag) {
                            this.zoomedFlag = true;
                            if (this.changesListener != null) {
                                this.changesListener.onZoomStateChanged(true);
                            }
                        }

                        this.invalidate();
                    }
                } else if (this.moveMode) {
                    // Move mode pans with one finger by the raw screen delta, without changing the
                    // mask.
                    float dx = event.getX() - this.lastPoint.x;
                    float dy = event.getY() - this.lastPoint.y;
                    this.translation[0] += dx;
                    this.translation[1] += dy;
                    this.lastPoint.set(event.getX(), event.getY());
                    this.updateMatrix();
                    if (!this.editedFlag) {
                        this.editedFlag = true;
                        if (this.changesListener != null) {
                            this.changesListener.onEditStateChanged(true);
                        }
                    }

                    if (!this.zoomedFlag) {
                        this.zoomedFlag = true;
                        if (this.changesListener != null) {
                            this.changesListener.onZoomStateChanged(true);
                        }
                    }

                    this.invalidate();
                } else {
                    // A stroke starts on the first drawing move, so a tap without movement records
                    // no path.
                    if (this.currentPath == null) {
                        this.currentPath = new TouchPath();
                        this.currentPath.reset();
                        // A new stroke discards the redo history.
                        this.undonePaths.clear();
                        this.currentPath.setBrushMode(this.brushMode);
                        this.currentPath.setEdgeStyle(this.edgeStyle);
                        // Dividing by the zoom keeps the brush the same on screen: strokeSize 30
                        // at scale 2 gives a 15-pixel stroke in the bitmap.
                        this.currentPath.setStrokeWidth((float) this.strokeSize / this.currentScale);
                        this.recentPaths.add(this.currentPath);
                        this.paths.add(this.currentPath);
                        // Keeps only the newest path in recentPaths.
                        if (this.recentPaths.size() >= 2) {
                            this.recentPaths.remove(0);
                        }

                        this.tempPath.reset();
                        this.tempPath.moveTo(x, y);
                        this.currentPath.moveTo(x, y);
                        if (this.redoEnabled) {
                            this.redoEnabled = false;
                            if (this.changesListener != null) {
                                this.changesListener.onRedoStateChanged(false);
                            }
                        }

                        if (!this.editedFlag) {
                            this.editedFlag = true;
                            if (this.changesListener != null) {
                                this.changesListener.onEditStateChanged(true);
                            }
                        }

                        if (!this.undoEnabled) {
                            this.undoEnabled = true;
                            if (this.changesListener != null) {
                                this.changesListener.onUndoStateChanged(true);
                            }
                        }

                        this.updateMatrix();
                    }

                    float dy = Math.abs(this.startPoint.y - y);
                    float dx = Math.abs(this.startPoint.x - x);
                    // Moves under 3 bitmap pixels in both axes add no curve and leave startPoint
                    // unchanged, so small moves accumulate until one passes the threshold.
                    if (dx >= 3.0f || dy >= 3.0f) {
                        if (this.touchListener != null) {
                            this.touchListener.onTouchMoved(new PointF(event.getX(), event.getY()));
                        }

                        // cy holds the x midpoint and cx the y midpoint of the previous and
                        // current point; the curve uses that midpoint as its control point and
                        // ends at the current point.
                        float cx = (this.startPoint.y + y) / 2.0f;
                        float cy = (this.startPoint.x + x) / 2.0f;
                        this.tempPath.quadTo(cy, cx, x, y);
                        this.currentPath.quadTo(cy, cx, x, y);
                        this.touchState = 2;
                        this.lastPoint.set(event.getX(), event.getY());
                        this.startPoint.set(x, y);
                        this.modified = true;
                        this.invalidate();
                    }

                    // Runs on every drawing move, whether or not a segment was added.
                    this.tempPath.addPoint(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ending the stroke here makes the next drawing move start a new path.
                this.currentPath = null;
                this.touchState = 3;
                this.lastPoint.set(event.getX(), event.getY());
                if (this.touchListener != null) {
                    this.touchListener.onTouchStopped();
                }
            default:
                break;
        }

        return true;
    }

    /**
     * Scales about the view center.
     */
    public void updateMatrix() {
        this.updateMatrix(true, 0.0f, 0.0f);
    }

    /**
     * Rebuilds imageMatrix from scale, scaleDelta and translation, then maps the view corners
     * through it into bounds.
     */
    public void updateMatrix(boolean scaleFromCenter, float scaleCenterX, float scaleCenterY) {
        this.bounds[0] = 0.0f;
        this.bounds[1] = 0.0f;
        this.bounds[2] = this.getWidth();
        this.bounds[3] = this.getHeight();
        // When the sum leaves 0.5 to 10, scale is pinned to the limit and scaleDelta dropped, so a
        // pinch past a limit does not build up hidden zoom.
        float newScale = this.scale + this.scaleDelta;
        if (newScale < 0.5f) {
            this.scale = 0.5f;
            newScale = 0.5f;
            this.scaleDelta = 0.0f;
        }

        if (newScale > 10.0f) {
            this.scaleDelta = 0.0f;
            this.scale = 10.0f;
            newScale = 10.0f;
        }

        // Translation is applied after scaling, so it is in screen pixels regardless of zoom.
        if (scaleFromCenter) {
            this.imageMatrix.setScale(newScale, newScale, this.bounds[2] / 2.0f, this.bounds[3] / 2.0f);
        } else {
            this.imageMatrix.setScale(newScale, newScale, scaleCenterX, scaleCenterY);
        }

        this.imageMatrix.postTranslate(this.translation[0], this.translation[1]);
        // Maps the corners (0,0) and (width,height) in place, turning bounds into the on-screen
        // rectangle of the image.
        this.imageMatrix.mapPoints(this.bounds);
        this.currentScale = newScale;
    }

    /**
     * Restores default pan and zoom without touching the strokes.
     */
    public void resetView() {
        this.translation[0] = this.defaultTranslation[0];
        this.translation[1] = this.defaultTranslation[1];
        this.scaleDelta = 0.0f;
        this.scale = this.defaultScale;
        this.updateMatrix();
        this.invalidate();
        if (this.zoomedFlag) {
            this.zoomedFlag = false;
            if (this.changesListener != null) {
                this.changesListener.onZoomStateChanged(false);
            }
        }

    }

    /**
     * Sets the mode for future strokes and the paint; recorded paths keep their own brush mode.
     */
    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
        if (addMode) {
            this.brushMode = 1;
            this.strokePaint.setXfermode(null);
        } else {
            this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.brushMode = 2;
        }
    }

    public void setBlackAndWhiteMode(boolean blackAndWhiteMode) {
        this.blackAndWhite = blackAndWhiteMode;
        this.invalidate();
    }

    public void setColorSplashImageViewOnTouchListener(OnTouchViewListener onTouchListener) {
        this.touchListener = onTouchListener;
    }

    public void setControlStateListener(OnChangesView controlStateListener) {
        this.changesListener = controlStateListener;
    }

    public void setDefaultScale(float scale) {
        this.defaultScale = scale;
        this.scaleDelta = 0.0f;
        this.scale = scale;
        this.updateMatrix();
        this.invalidate();
    }

    public void setMoveMode(boolean moveMode) {
        this.moveMode = moveMode;
    }

    /**
     * Styles 1 and 3 select the blurred edge, style 2 and any other value the hard edge; edgeStyle
     * is set directly here.
     */
    public void setPaintBrushStyle(int brushStyle) {
        switch (brushStyle) {
            case 1:
            case 3:
                this.edgeStyle = 2;
                this.strokePaint.setMaskFilter(new BlurMaskFilter(5.0F, BlurMaskFilter.Blur.NORMAL));
                return;
            case 2:
            default:
                this.edgeStyle = 1;
                this.strokePaint.setMaskFilter(null);
        }
    }

    /**
     * Applied only when style differs from edgeStyle, so edgeStyle must always reflect the paint's
     * real filter; values other than 1 or 2 change the field but not the filter.
     */
    public void setPaintEdgeStyle(int style) {
        if (this.edgeStyle != style) {
            if (style == 1) {
                this.strokePaint.setMaskFilter(null);
            } else if (style == 2) {
                this.strokePaint.setMaskFilter(new BlurMaskFilter(5.0F, BlurMaskFilter.Blur.NORMAL));
            }

            this.edgeStyle = style;
        }

    }

    /**
     * Also changes the stroke in progress; new strokes take strokeSize divided by currentScale
     * when they start.
     */
    public void setStrokeWidth(int width) {
        this.strokeSize = width;
        if (this.currentPath != null) {
            this.currentPath.setStrokeWidth((float) width);
        }

    }

    /**
     * Moves the newest undone path back onto paths and into recentPaths, which then holds only
     * that path.
     */
    public void redo() {
        if (this.undonePaths.size() > 0) {
            this.paths.add(this.undonePaths.remove(this.undonePaths.size() - 1));
            this.recentPaths.add(this.paths.get(this.paths.size() - 1));
            if (this.recentPaths.size() >= 2) {
                this.recentPaths.remove(0);
            }

            // Mode 1 makes the next draw paint just the restored path over the current mask.
            this.redrawMode = 1;
            if (this.undonePaths.size() == 0) {
                this.redoEnabled = false;
                if (this.changesListener != null) {
                    this.changesListener.onRedoStateChanged(false);
                }
            }

            if (!this.undoEnabled) {
                this.undoEnabled = true;
                if (this.changesListener != null) {
                    this.changesListener.onUndoStateChanged(true);
                }
            }

            this.modified = true;
            this.invalidate();
        }

    }

    /**
     * Removes all strokes, resets the mask to the overlay and the view to its defaults, then
     * reports each flag that flips back.
     */
    public void clear() {
        this.paths.clear();
        this.undonePaths.clear();
        this.recentPaths.clear();
        this.currentPath = null;
        this.translation[0] = this.defaultTranslation[0];
        this.translation[1] = this.defaultTranslation[1];
        this.scaleDelta = 0.0f;
        this.scale = this.defaultScale;
        // resultCanvas exists whenever setBitmaps accepted a valid source, so the overlay can be
        // redrawn into it.
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            this.drawOverlay(this.resultCanvas);
        }

        this.updateMatrix();
        this.invalidate();
        if (this.undoEnabled) {
            this.undoEnabled = false;
            if (this.changesListener != null) {
                this.changesListener.onUndoStateChanged(false);
            }
        }

        if (this.redoEnabled) {
            this.redoEnabled = false;
            if (this.changesListener != null) {
                this.changesListener.onRedoStateChanged(false);
            }
        }

        if (this.editedFlag) {
            this.editedFlag = false;
            if (this.changesListener != null) {
                this.changesListener.onEditStateChanged(false);
            }
        }

        if (this.zoomedFlag) {
            this.zoomedFlag = false;
            if (this.changesListener != null) {
                this.changesListener.onZoomStateChanged(false);
            }
        }

        this.modified = !this.modified;
    }

    /**
     * Sets both the default and current pan, so resetView and clear return here.
     */
    public void setTranslation(float x, float y) {
        this.defaultTranslation[0] = x;
        this.defaultTranslation[1] = y;
        this.translation[0] = x;
        this.translation[1] = y;
        this.updateMatrix();
    }

    /**
     * Replaces the images and starts a new mask seeded with the overlay; the previous mask is not
     * recycled here.
     */
    public void setBitmaps(Bitmap sourceBitmap, Bitmap sourceOverlayBitmap) {
        this.sourceBitmap = sourceBitmap;
        this.overlayBitmap = sourceOverlayBitmap;
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            // The mask always has the source size, so strokes in bitmap coordinates line up with
            // the source.
            this.resultBitmap = Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            this.resultCanvas = new Canvas(this.resultBitmap);
            this.drawOverlay(this.resultCanvas);
        } else {
            // A recycled source is dropped so onDraw returns before using it.
            this.sourceBitmap = null;
        }
    }

    /**
     * Magnifier size is read from this canvas on each draw.
     */
    public void setLoupeCanvas(Canvas loupeCanvas, int sizePercent) {
        this.loupeCanvas = loupeCanvas;
    }

    /**
     * Moves the newest path to undonePaths and schedules a full replay of the remaining ones.
     */
    public void undo() {
        if (this.paths.size() > 0) {
            this.undonePaths.add(this.paths.remove(this.paths.size() - 1));
            if (this.recentPaths.size() > 0) {
                this.recentPaths.remove(this.recentPaths.size() - 1);
            }

            // redrawAll together with mode 2 makes the next draw rebuild the mask once and then
            // clear redrawAll.
            this.redrawAll = true;
            this.redrawMode = 2;
            // Drops any pending segment so it is not painted back into the rebuilt mask.
            this.tempPath.reset();
            if (!this.redoEnabled) {
                this.redoEnabled = true;
                if (this.changesListener != null) {
                    this.changesListener.onRedoStateChanged(true);
                }
            }

            if (this.paths.size() == 0) {
                this.undoEnabled = false;
                if (this.changesListener != null) {
                    this.changesListener.onUndoStateChanged(false);
                }
            }

            this.modified = true;
            this.invalidate();
        }

    }

    /**
     * Marks the whole image as kept: one undoable path whose stroke covers the source, replayed
     * like the others.
     */
    public void fillAll() {
        if (this.sourceBitmap == null) {
            return;
        }
        float w = this.sourceBitmap.getWidth();
        float h = this.sourceBitmap.getHeight();
        TouchPath path = new TouchPath();
        path.setBrushMode(1);
        path.setEdgeStyle(1);
        // Round caps and a width of twice the larger side cover the bitmap: for 400 by 300 the
        // stroke is 800 wide along y = 150, reaching from -250 to 550 vertically.
        path.setStrokeWidth(2.0f * Math.max(w, h));
        path.moveTo(0.0f, h / 2.0f);
        path.quadTo(w / 2.0f, h / 2.0f, w, h / 2.0f);
        this.paths.add(path);
        this.undonePaths.clear();
        this.redrawAll = true;
        this.redrawMode = 2;
        if (!this.undoEnabled) {
            this.undoEnabled = true;
            if (this.changesListener != null) {
                this.changesListener.onUndoStateChanged(true);
            }
        }
        if (!this.editedFlag) {
            this.editedFlag = true;
            if (this.changesListener != null) {
                this.changesListener.onEditStateChanged(true);
            }
        }
        this.invalidate();
    }
}
