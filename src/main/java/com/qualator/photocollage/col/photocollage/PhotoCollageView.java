/*
 * Keeps one PhotoCollagePiece per layout area, in area order, and draws each one clipped to its
 * area, with optional lines and a highlight with handle bars on the selected piece. runLayout
 * sizes the layout to the view minus its padding and reassigns areas; it runs on a new layout and
 * on every size change. Touch handling is a small state machine: ACTION_DOWN picks a mode, moves
 * edit a matrix or a line, and up or cancel settles the result. The selection lives in
 * handlingPiece, which a drag borrows; previousHandlingPiece restores it when the gesture ends.
 */
package com.qualator.photocollage.col.photocollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows photos in the areas of a PhotoCollageLayout. A tap selects or unselects a piece; a drag
 * moves a piece inside its area, or swaps it with the piece it is dropped on; two fingers zoom
 * it; dragging an inner line resizes the areas on both sides. The view's background shows in the
 * gaps that the padding leaves.
 */
public class PhotoCollageView extends View {
    private static final String TAG = "PhotoCollageView";

    /**
     * Called from onTap with the tapped piece and its index in pieces, which is also its area
     * index.
     */
    public interface OnPieceSelectedListener {
        void onPieceSelected(PhotoCollagePiece piece, int position);
    }

    /**
     * Fired only when a tap clears a selection that existed before the gesture.
     */
    public interface OnPieceUnSelectedListener {
        void onPieceUnSelected();
    }

    /**
     * Set on ACTION_DOWN. ZOOM is reached only from DRAG when a second finger lands.
     */
    private enum Mode {NONE, DRAG, ZOOM, MOVE_LINE}

    private PhotoCollageLayout photoCollageLayout;
    /**
     * Index i holds the photo for area i, and addPiece never lets the count exceed the layout's
     * area count.
     */
    private final List<PhotoCollagePiece> pieces = new ArrayList<>();
    /**
     * The selected piece. During a drag or zoom it temporarily holds the touched piece, and the
     * end of the gesture puts back previousHandlingPiece.
     */
    private PhotoCollagePiece handlingPiece;
    private PhotoCollagePiece previousHandlingPiece;
    private Line handlingLine;
    private Mode mode = Mode.NONE;
    private boolean moved;
    private float downX, downY, lastX, lastY, downDistance;
    private final PointF zoomCenter = new PointF();
    /**
     * The piece's matrix when the drag or zoom began. Every move restarts from it and applies the
     * total offset or scale, so small steps do not pile up rounding drift.
     */
    private final android.graphics.Matrix downMatrix = new android.graphics.Matrix();
    private final RectF bounds = new RectF();

    private boolean needDrawLine;
    private boolean needDrawOuterLine;
    private boolean touchEnable = true;
    private int lineSize = 4;
    private int animateDuration;
    private float piecePadding;
    private float pieceRadian;
    private int backgroundResourceMode;
    private int ratioPosition;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Extra reach for grabbing an inner line: 12 dp, so 24 px at density 2.
     */
    private final float lineTouchExtra;
    private final int touchSlop;
    private OnPieceSelectedListener onPieceSelectedListener;
    private OnPieceUnSelectedListener onPieceUnSelectedListener;

    public PhotoCollageView(Context context) {
        this(context, null);
    }

    public PhotoCollageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoCollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        lineTouchExtra = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(Color.BLUE);
        handleBarPaint.setStyle(Paint.Style.STROKE);
        handleBarPaint.setStrokeCap(Paint.Cap.ROUND);
        handleBarPaint.setColor(Color.BLUE);
        // Runs after the paints are styled so that all three stroke widths are set from the
        // default size.
        setLineSize(lineSize);
    }

    /** Clears the pieces and lays the new layout out at once, in a unit square while unsized. */
    public void setPhotoCollageLayout(PhotoCollageLayout layout) {
        // Pieces are dropped before runLayout so the old pieces are not given areas of the new
        // layout. The selection goes with them.
        pieces.clear();
        handlingPiece = null;
        previousHandlingPiece = null;
        this.photoCollageLayout = layout;
        runLayout();
        invalidate();
    }

    public PhotoCollageLayout getPhotoCollageLayout() {
        return photoCollageLayout;
    }

    /** Shows another layout with the current photos, repeated in turn when it has more areas. */
    public void updateLayout(PhotoCollageLayout layout) {
        // Copied before setPhotoCollageLayout clears the list.
        List<PhotoCollagePiece> old = new ArrayList<>(pieces);
        setPhotoCollageLayout(layout);
        if (old.isEmpty()) {
            return;
        }
        // Photos cycle by index: 2 old photos and 5 areas give photos 0,1,0,1,0. The same Drawable
        // object is placed in each repeat, and every piece starts from a fresh, filled matrix, so
        // earlier zooms and flips are lost.
        for (int i = 0; i < layout.getAreaCount(); i++) {
            PhotoCollagePiece piece = old.get(i % old.size());
            addPiece(piece.getDrawable(), piece.getPath());
        }
    }

    private void runLayout() {
        if (photoCollageLayout == null) {
            return;
        }
        // The outer bounds are the view's size minus its padding.
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Before the first measure the width and height are 0, so a 1×1 square keeps the layout
        // maths away from empty bounds.
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            bounds.set(0, 0, 1, 1);
        }
        photoCollageLayout.setOuterBounds(bounds);
        photoCollageLayout.layout();
        // These are applied after layout(), so the view's padding and radian win over whatever the
        // layout held.
        photoCollageLayout.setPadding(piecePadding);
        photoCollageLayout.setRadian(pieceRadian);
        // Stops at the shorter of pieces and areas. fill rescales each piece to just cover its new
        // area, which undoes any manual zoom.
        for (int i = 0; i < pieces.size() && i < photoCollageLayout.getAreaCount(); i++) {
            pieces.get(i).setArea(photoCollageLayout.getArea(i));
            pieces.get(i).fill();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Lays out again with the real size, replacing the unit-square layout made while the view
        // was unsized.
        runLayout();
        invalidate();
    }

    public void addPiece(Bitmap bitmap) {
        addPiece(new BitmapDrawable(getResources(), bitmap), null);
    }

    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            addPiece(bitmap);
        }
    }

    private void addPiece(Drawable drawable, String path) {
        // With no layout, or with every area already taken, the photo is logged and dropped.
        if (photoCollageLayout == null || pieces.size() >= photoCollageLayout.getAreaCount()) {
            Log.e(TAG, "addPiece: there are already " + pieces.size() + " pieces, one for each area");
            return;
        }
        // The new piece takes the area whose index equals the current count, so areas fill in
        // order.
        PhotoCollagePiece piece = new PhotoCollagePiece(drawable, path, photoCollageLayout.getArea(pieces.size()));
        piece.fill();
        pieces.add(piece);
        invalidate();
    }

    /** Puts the bitmap in the handling piece, filling its area; does nothing when none is handled. */
    public void replace(Bitmap bitmap, String path) {
        if (handlingPiece == null) {
            return;
        }
        handlingPiece.setDrawable(new BitmapDrawable(getResources(), bitmap));
        handlingPiece.setPath(path);
        // Resetting first keeps the old photo's flips, turns and zoom from carrying over to the
        // new bitmap.
        handlingPiece.getMatrix().reset();
        handlingPiece.fill();
        invalidate();
    }

    public void flipHorizontally() {
        flip(-1, 1);
    }

    public void flipVertically() {
        flip(1, -1);
    }

    /**
     * Scaling by -1 around the mapped centre mirrors the photo in place. The size is unchanged, so
     * no refill is needed.
     */
    private void flip(float sx, float sy) {
        if (handlingPiece == null) {
            return;
        }
        RectF mapped = handlingPiece.getMappedBounds();
        handlingPiece.getMatrix().postScale(sx, sy, mapped.centerX(), mapped.centerY());
        invalidate();
    }

    public void rotate(float degrees) {
        if (handlingPiece == null) {
            return;
        }
        RectF mapped = handlingPiece.getMappedBounds();
        // After turning about the centre, fill scales from the rotated bounding box so the area is
        // covered again.
        handlingPiece.getMatrix().postRotate(degrees, mapped.centerX(), mapped.centerY());
        handlingPiece.fill();
        invalidate();
    }

    public PhotoCollagePiece getHandlingPiece() {
        return handlingPiece;
    }

    /**
     * Neither setter redraws, so a changed highlight shows at the next invalidate.
     */
    public void setHandlingPiece(PhotoCollagePiece handlingPiece) {
        this.handlingPiece = handlingPiece;
    }

    public void setPreviousHandlingPiece(PhotoCollagePiece previousHandlingPiece) {
        this.previousHandlingPiece = previousHandlingPiece;
    }

    /** The pieces in area order. */
    public List<PhotoCollagePiece> getPhotoCollagePieces() {
        // The live list is returned, so changes made through it change what is drawn.
        return pieces;
    }

    /**
     * Keeps the current layout and only empties it of photos, selection and a grabbed line.
     */
    public void reset() {
        pieces.clear();
        handlingPiece = null;
        previousHandlingPiece = null;
        handlingLine = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (photoCollageLayout == null) {
            return;
        }
        // Pieces are drawn first, so lines, highlight and handle bars sit on top of the photos.
        for (PhotoCollagePiece piece : pieces) {
            piece.draw(canvas);
        }
        if (needDrawOuterLine) {
            for (Line line : photoCollageLayout.getOuterLines()) {
                drawLine(canvas, line, linePaint);
            }
        }
        if (needDrawLine) {
            for (Line line : photoCollageLayout.getLines()) {
                drawLine(canvas, line, linePaint);
            }
        }
        // The contains check skips a selection that is no longer in the list, for example one set
        // by setHandlingPiece after a reset.
        if (handlingPiece != null && pieces.contains(handlingPiece)) {
            canvas.drawPath(handlingPiece.getArea().getAreaPath(), selectedPaint);
            // half is 12 dp, so each bar is 24 dp long and centred on the line's midpoint along
            // the line's own direction.
            float half = 12 * getResources().getDisplayMetrics().density;
            for (Line line : handlingPiece.getArea().getLines()) {
                // Only inner lines get a bar, since only those can be dragged in findLine.
                if (photoCollageLayout.getLines().contains(line)) {
                    PointF a = line.startPoint();
                    PointF b = line.endPoint();
                    float length = (float) Math.hypot(b.x - a.x, b.y - a.y);
                    float ux = (b.x - a.x) / length * half;
                    float uy = (b.y - a.y) / length * half;
                    float mx = (a.x + b.x) / 2;
                    float my = (a.y + b.y) / 2;
                    canvas.drawLine(mx - ux, my - uy, mx + ux, my + uy, handleBarPaint);
                }
            }
        }
    }

    private static void drawLine(Canvas canvas, Line line, Paint paint) {
        canvas.drawLine(line.startPoint().x, line.startPoint().y, line.endPoint().x, line.endPoint().y, paint);
    }

    /**
     * The first piece in area order whose area holds the point; null over gaps outside every area.
     */
    private PhotoCollagePiece findPiece(float x, float y) {
        for (PhotoCollagePiece piece : pieces) {
            if (piece.getArea().contains(x, y)) {
                return piece;
            }
        }
        return null;
    }

    /**
     * Only the layout's inner lines are searched, and the first within lineTouchExtra wins.
     */
    private Line findLine(float x, float y) {
        for (Line line : photoCollageLayout.getLines()) {
            if (line.contains(x, y, lineTouchExtra)) {
                return line;
            }
        }
        return null;
    }

    /**
     * Distance between the first two pointers, used as the zoom baseline and current span.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event go to other handlers while touch is off or there is no
        // layout.
        if (!touchEnable || photoCollageLayout == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                // The selection before this gesture, restored when a drag or zoom ends.
                previousHandlingPiece = handlingPiece;
                handlingLine = findLine(x, y);
                PhotoCollagePiece touched = findPiece(x, y);
                // A line takes precedence over the piece under it, so a touch near an inner line
                // always moves the line.
                if (handlingLine != null) {
                    mode = Mode.MOVE_LINE;
                } else if (touched != null) {
                    mode = Mode.DRAG;
                    handlingPiece = touched;
                    downMatrix.set(touched.getMatrix());
                } else {
                    mode = Mode.NONE;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == Mode.DRAG && event.getPointerCount() >= 2) {
                    mode = Mode.ZOOM;
                    moved = true;
                    // At least 1, so the later division by downDistance cannot divide by zero when
                    // both fingers start on one spot.
                    downDistance = Math.max(1, distance(event));
                    zoomCenter.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    // Re-captured so the zoom starts from the matrix left by any drag already done
                    // in this gesture.
                    downMatrix.set(handlingPiece.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement counts only past the touch slop. With a slop of 8, a move of 5 by 5 is
                // about 7.07 and is still treated as a tap.
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                if (!moved) {
                    break;
                }
                if (mode == Mode.MOVE_LINE) {
                    // A horizontal line moves by y and a vertical one by x. The change since the
                    // previous event is passed, not the change since down.
                    float offset = handlingLine.direction() == Line.Direction.HORIZONTAL ? y - lastY : x - lastX;
                    // Pieces re-cover their areas only when moveLine reports that the line moved.
                    if (photoCollageLayout.moveLine(handlingLine, offset)) {
                        for (PhotoCollagePiece piece : pieces) {
                            piece.ensureCovers();
                        }
                    }
                } else if (mode == Mode.DRAG) {
                    // The total offset from the down point is applied to the saved matrix, so the
                    // photo follows the finger exactly.
                    handlingPiece.getMatrix().set(downMatrix);
                    handlingPiece.getMatrix().postTranslate(x - downX, y - downY);
                } else if (mode == Mode.ZOOM && event.getPointerCount() >= 2) {
                    float scale = distance(event) / downDistance;
                    handlingPiece.getMatrix().set(downMatrix);
                    // Scales around the midpoint where the two fingers first landed.
                    handlingPiece.getMatrix().postScale(scale, scale, zoomCenter.x, zoomCenter.y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger ends the zoom: the piece is made to cover its area, the
                // selection is restored, and mode becomes NONE, so the remaining finger does
                // nothing until it lifts.
                if (mode == Mode.ZOOM) {
                    handlingPiece.ensureCovers();
                    handlingPiece = previousHandlingPiece;
                    mode = Mode.NONE;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that never passed the slop is a tap on up, while a cancel just
                // restores the selection.
                if (!moved) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        onTap(x, y);
                    } else {
                        handlingPiece = previousHandlingPiece;
                    }
                } else if (handlingPiece != null && (mode == Mode.DRAG || mode == Mode.ZOOM)) {
                    PhotoCollagePiece target = findPiece(x, y);
                    if (mode == Mode.DRAG && target != null && target != handlingPiece) {
                        swap(handlingPiece, target);
                    } else {
                        handlingPiece.ensureCovers();
                    }
                    handlingPiece = previousHandlingPiece;
                }
                // A moved line needs no settling, so every gesture ends here with no grabbed line
                // and mode NONE.
                handlingLine = null;
                mode = Mode.NONE;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Tapping a new piece selects it. Tapping the piece already selected, or empty space, clears
     * the selection. For example, with A selected, tapping B selects B, and tapping A again
     * selects nothing.
     */
    private void onTap(float x, float y) {
        PhotoCollagePiece tapped = findPiece(x, y);
        if (tapped != null && tapped != previousHandlingPiece) {
            handlingPiece = tapped;
            if (onPieceSelectedListener != null) {
                onPieceSelectedListener.onPieceSelected(tapped, pieces.indexOf(tapped));
            }
        } else {
            handlingPiece = null;
            if (previousHandlingPiece != null && onPieceUnSelectedListener != null) {
                onPieceUnSelectedListener.onPieceUnSelected();
            }
        }
        // Keeps the two fields equal after a tap, so the next gesture starts from this selection.
        previousHandlingPiece = handlingPiece;
    }

    /**
     * Photos and paths are exchanged while each piece keeps its area. Both matrices are reset and
     * refilled because the old placement was sized for the other photo.
     */
    private void swap(PhotoCollagePiece a, PhotoCollagePiece b) {
        Drawable drawable = a.getDrawable();
        String path = a.getPath();
        a.setDrawable(b.getDrawable());
        a.setPath(b.getPath());
        b.setDrawable(drawable);
        b.setPath(path);
        for (PhotoCollagePiece piece : new PhotoCollagePiece[]{a, b}) {
            piece.getMatrix().reset();
            piece.fill();
        }
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        linePaint.setStrokeWidth(lineSize);
        selectedPaint.setStrokeWidth(lineSize);
        // The handle bar is drawn three times as thick as the lines.
        handleBarPaint.setStrokeWidth(lineSize * 3);
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setSelectedLineColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    public void setHandleBarColor(int color) {
        handleBarPaint.setColor(color);
        invalidate();
    }

    public void setAnimateDuration(int animateDuration) {
        this.animateDuration = animateDuration;
    }

    /**
     * Padding shrinks each area rect, so every piece is checked again so that it still covers
     * without gaps.
     */
    public void setPiecePadding(float padding) {
        this.piecePadding = padding;
        if (photoCollageLayout != null) {
            photoCollageLayout.setPadding(padding);
            for (PhotoCollagePiece piece : pieces) {
                piece.ensureCovers();
            }
        }
        invalidate();
    }

    public float getPiecePadding() {
        return piecePadding;
    }

    /**
     * Passed straight to the layout, with no covering pass run for the pieces.
     */
    public void setPieceRadian(float radian) {
        this.pieceRadian = radian;
        if (photoCollageLayout != null) {
            photoCollageLayout.setRadian(radian);
        }
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    /** 0 colour, 1 resource or gradient, 2 drawable (pattern or blur); kept for the screen. */
    public void setBackgroundResourceMode(int backgroundResourceMode) {
        this.backgroundResourceMode = backgroundResourceMode;
    }

    public int getBackgroundResourceMode() {
        return backgroundResourceMode;
    }

    public void setRatioPosition(int ratioPosition) {
        this.ratioPosition = ratioPosition;
    }

    public int getRatioPosition() {
        return ratioPosition;
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        this.onPieceSelectedListener = listener;
    }

    public void setOnPieceUnSelectedListener(OnPieceUnSelectedListener listener) {
        this.onPieceUnSelectedListener = listener;
    }
}
