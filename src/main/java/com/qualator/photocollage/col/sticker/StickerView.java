/*
 * Draws a list of stickers over its child views and turns touches into selection, drag, two-finger
 * scale and rotate, and icon actions on one handling sticker. On the first touch of each gesture
 * the handling sticker's matrix is saved into downMatrix. Every move rebuilds moveMatrix from that
 * snapshot, so changes never pile up across move events. currentMode, chosen on ACTION_DOWN or
 * ACTION_POINTER_DOWN, decides what later moves and ups do, including routing them to the touched
 * icon. Events are reported to an optional listener, often under several names.
 */
package com.qualator.photocollage.col.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.qualator.photocollage.col.photocollage.BitmapStickerIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of stickers over its children. Touch a sticker to select it, drag to move it, pinch or
 * use the ZOOM icon to scale and rotate; the icons around the selected sticker delete, flip, edit
 * or centre it.
 */
public class StickerView extends FrameLayout {
    /**
     * Gesture state kept from one touch event to the next; in MODE_NONE, moves and ups do nothing
     * but reset.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM_WITH_TWO_FINGER = 2;
    private static final int MODE_ICON = 3;
    /**
     * Milliseconds allowed between two clicks on the same sticker for a double tap, compared
     * against MotionEvent event times.
     */
    private static final long DOUBLE_TAP_TIMEOUT = 200;

    /**
     * Drawing follows list order, so later stickers appear on top; findSticker walks the list
     * backwards so the topmost sticker wins a touch.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * downMatrix is the handling sticker's matrix at the start of a gesture; moveMatrix is scratch
     * space rebuilt from it on each move and then copied into the sticker.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    /**
     * Distance in pixels a finger may travel and still count as a click.
     */
    private final int touchSlop;

    private Sticker handlingSticker;
    private Sticker lastHandlingSticker;
    private BitmapStickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private OnStickerOperationListener onStickerOperationListener;

    private int currentMode = MODE_NONE;
    private float downX;
    private float downY;
    /**
     * Pivot for scaling and rotating: the midpoint of the two fingers for a pinch, or the
     * sticker's mapped centre for an icon drag.
     */
    private PointF midPoint = new PointF();
    /**
     * oldDistance and oldRotation are the span and angle at the start of a gesture; later moves
     * are measured as a ratio and a difference against them.
     */
    private float oldDistance;
    private float oldRotation;
    private long lastClickTime;
    private Sticker lastClickedSticker;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so stickers always sit above them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            if (sticker.isShow()) {
                sticker.draw(canvas);
            }
        }
        if (handlingSticker != null && !locked && handlingSticker.isShow()) {
            float[] p = handlingSticker.getMappedBoundPoints();
            // Points come as left-top, right-top, left-bottom, right-bottom pairs; the lines join
            // left-top to right-top, left-top to left-bottom, right-top to right-bottom and
            // right-bottom to left-bottom. The border and icons show only while the view is
            // unlocked and the sticker visible.
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
            for (BitmapStickerIcon icon : icons) {
                if (showsIcon(icon)) {
                    // Icons are moved to their corner on every draw because the sticker's matrix
                    // may have changed since the last one.
                    placeIcon(icon, p);
                    icon.draw(canvas);
                }
            }
        }
    }

    /** EDIT and FLIP share a corner: EDIT belongs to text stickers, FLIP to the others. */
    private boolean showsIcon(BitmapStickerIcon icon) {
        boolean text = handlingSticker instanceof TextSticker;
        if ("EDIT".equals(icon.getTag())) return text;
        if ("FLIP".equals(icon.getTag())) return !text;
        return true;
    }

    private void placeIcon(BitmapStickerIcon icon, float[] p) {
        // Clamps the icon position to 0..3 and doubles it to index the x of that corner pair: 0
        // left-top, 1 right-top, 2 left-bottom, 3 right-bottom; a position of 7 is treated as 3,
        // giving index 6.
        int i = Math.max(0, Math.min(3, icon.getPosition())) * 2;
        icon.setX(p[i]);
        icon.setY(p[i + 1]);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Takes the gesture from the children only when the down lands on an icon or a
            // touchable sticker; otherwise the children get it as usual.
            return findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        // Icons exist only around a visible handling sticker, so without one there is no icon hit.
        if (handlingSticker == null || !handlingSticker.isShow()) return null;
        float[] p = handlingSticker.getMappedBoundPoints();
        for (BitmapStickerIcon icon : icons) {
            if (showsIcon(icon)) {
                // Positions are refreshed before the hit test so it uses the current matrix, not
                // the one from the last draw.
                placeIcon(icon, p);
                if (icon.contains(x, y)) return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker s = stickers.get(i);
            // Hidden and locked stickers are passed over, so a touch can reach a sticker below
            // them.
            if (s.isShow() && !s.isLocked() && s.contains(x, y)) return s;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // A locked view leaves touches to FrameLayout's default handling, so stickers cannot
            // be selected or moved.
            return super.onTouchEvent(event);
        }
        OnStickerOperationListener l = onStickerOperationListener;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                if (handlingSticker != null && event.getPointerCount() >= 2) {
                    // Takes the pinch baseline from pointers 0 and 1 and saves the matrix; a
                    // second finger without a handling sticker changes nothing.
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    midPoint = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    downMatrix.set(handlingSticker.getMatrix());
                    currentMode = MODE_ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                if (l != null) l.onTouchDrag(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                if (l != null) l.onTouchUp(x, y);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (currentMode == MODE_ZOOM_WITH_TWO_FINGER && handlingSticker != null && l != null) {
                    l.onStickerZoomFinished(handlingSticker);
                }
                // Lifting one finger of a pinch ends the gesture; the remaining finger does not
                // start a drag.
                currentMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                currentMode = MODE_NONE;
                break;
        }
        // Every event after a consumed down is claimed, so the view keeps receiving the rest of
        // the gesture.
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        OnStickerOperationListener l = onStickerOperationListener;
        downX = event.getX();
        downY = event.getY();
        if (l != null) l.onTouchDown(downX, downY);
        // Drag is the default mode, replaced below by icon mode or by none.
        currentMode = MODE_DRAG;
        // Icons are tested before stickers, so an icon lying over another sticker takes the touch.
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            currentMode = MODE_ICON;
            // findIcon returns an icon only while a handling sticker exists, so it is not null
            // here. The baseline is the distance and angle from the sticker's centre to the touch,
            // which zoomAndRotateCurrentSticker measures against.
            midPoint = handlingSticker.getMappedCenterPoint();
            oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
            oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
            downMatrix.set(handlingSticker.getMatrix());
            currentIcon.onActionDown(this, event);
            return true;
        }
        Sticker touched = findSticker(downX, downY);
        if (touched == null) {
            // A touch on empty space deselects and reports the outside touch under all three
            // names; returning false means Android delivers no further events of this gesture to
            // the view.
            currentMode = MODE_NONE;
            lastClickedSticker = null;
            setHandlingSticker(null);
            if (l != null) {
                l.onNoStickerSelected();
                l.onStickerTouchOutside();
                l.onStickerTouchedOutside();
            }
            return false;
        }
        setHandlingSticker(touched);
        // Saved for the drag: each move adds its offset to this matrix.
        downMatrix.set(touched.getMatrix());
        if (l != null) {
            l.onStickerTouchedDown(touched);
            l.onStickerSelected(touched);
        }
        return true;
    }

    private void handleMove(MotionEvent event) {
        OnStickerOperationListener l = onStickerOperationListener;
        if (currentMode == MODE_ICON && currentIcon != null) {
            currentIcon.onActionMove(this, event);
        } else if (currentMode == MODE_DRAG && handlingSticker != null) {
            // The offset is taken from the down point and applied to the down-time matrix, so the
            // sticker follows the finger without drift.
            float dx = event.getX() - downX, dy = event.getY() - downY;
            moveMatrix.set(downMatrix);
            moveMatrix.postTranslate(dx, dy);
            handlingSticker.setMatrix(moveMatrix);
            // When constrained, the centre is pulled back into the view after each drag move.
            if (constrained) constrainSticker(handlingSticker);
            if (l != null) l.onStickerMoved(dx, dy);
        } else if (currentMode == MODE_ZOOM_WITH_TWO_FINGER && handlingSticker != null && event.getPointerCount() >= 2) {
            // Scale is the current finger span over the span at pointer-down, and angle is the
            // change of the fingers' line in degrees: fingers 100 px apart that spread to 150 px
            // give 1.5. Both are applied about the midpoint fixed at pointer-down.
            float scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / oldDistance;
            float angle = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - oldRotation;
            moveMatrix.set(downMatrix);
            moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
            moveMatrix.postRotate(angle, midPoint.x, midPoint.y);
            handlingSticker.setMatrix(moveMatrix);
            if (l != null) {
                // The same value is passed as both arguments.
                l.onStickerScaled(scale, scale);
                l.onStickerRotated(angle, angle);
            }
        }
    }

    private void onTouchUp(MotionEvent event) {
        OnStickerOperationListener l = onStickerOperationListener;
        if (currentMode == MODE_ICON && currentIcon != null) {
            currentIcon.onActionUp(this, event);
        } else if (currentMode == MODE_DRAG && handlingSticker != null) {
            // A finger that stayed within touchSlop on both axes counts as a click.
            boolean moved = Math.abs(event.getX() - downX) >= touchSlop || Math.abs(event.getY() - downY) >= touchSlop;
            if (!moved) {
                Sticker clicked = handlingSticker;
                if (l != null) {
                    l.onStickerClicked(clicked);
                    // A double tap is a second click on the same sticker within DOUBLE_TAP_TIMEOUT
                    // of the previous click's up time; the click time is stored even when there is
                    // no listener.
                    if (clicked == lastClickedSticker && event.getEventTime() - lastClickTime < DOUBLE_TAP_TIMEOUT) {
                        l.onStickerDoubleTapped(clicked);
                    }
                }
                lastClickTime = event.getEventTime();
                lastClickedSticker = clicked;
            } else if (l != null) {
                l.onStickerDragFinished(handlingSticker);
            }
        }
        // Whatever the mode, the gesture ends here.
        currentMode = MODE_NONE;
        currentIcon = null;
        invalidate();
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // Angle of the line from the first point to the second, in degrees from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /** Keeps the sticker's centre inside the view. */
    private void constrainSticker(Sticker sticker) {
        // Clamps the centre into 0..width and 0..height: a centre at x = -30 moves right by 30,
        // and one at x = width + 10 moves left by 10.
        PointF c = sticker.getMappedCenterPoint();
        float dx = 0, dy = 0;
        if (c.x < 0) dx = -c.x;
        if (c.x > getWidth()) dx = getWidth() - c.x;
        if (c.y < 0) dy = -c.y;
        if (c.y > getHeight()) dy = getHeight() - c.y;
        sticker.getMatrix().postTranslate(dx, dy);
    }

    /** ZOOM icon: scales and rotates the handling sticker about its centre to follow the touch. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        // A zero baseline distance, from a touch that started exactly on the centre, leaves
        // nothing to scale against.
        if (handlingSticker == null || oldDistance == 0) return;
        float newDistance = distance(midPoint.x, midPoint.y, event.getX(), event.getY());
        float newRotation = rotation(midPoint.x, midPoint.y, event.getX(), event.getY());
        moveMatrix.set(downMatrix);
        // Ratio and angle are relative to the values taken at the icon's down: a touch 50 px from
        // the centre that moves out to 100 px doubles the size.
        moveMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
        moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
        handlingSticker.setMatrix(moveMatrix);
        OnStickerOperationListener l = onStickerOperationListener;
        if (l != null) {
            l.onStickerScaled(newDistance / oldDistance, newDistance / oldDistance);
            l.onStickerRotated(newRotation - oldRotation, newRotation - oldRotation);
        }
        invalidate();
    }

    public void removeCurrentSticker() {
        Sticker sticker = handlingSticker;
        if (sticker == null) return;
        stickers.remove(sticker);
        // Cleared directly rather than through setHandlingSticker, so lastHandlingSticker is not
        // changed.
        handlingSticker = null;
        if (onStickerOperationListener != null) onStickerOperationListener.onStickerDeleted(sticker);
        invalidate();
    }

    /** 1 flips horizontally, 2 vertically. */
    public void flipCurrentSticker(int direction) {
        if (handlingSticker == null) return;
        handlingSticker.flip(direction);
        if (onStickerOperationListener != null) onStickerOperationListener.onStickerFlipped(handlingSticker);
        invalidate();
    }

    public void alignHorizontally() {
        if (handlingSticker == null) return;
        // Moves the centre onto the view's vertical middle line; y stays the same.
        handlingSticker.getMatrix().postTranslate(getWidth() / 2f - handlingSticker.getMappedCenterPoint().x, 0);
        invalidate();
    }

    /** EDIT icon: hands the handling text sticker to whichever edit callback the screen uses. */
    public void editTextSticker() {
        Sticker sticker = handlingSticker;
        OnStickerOperationListener l = onStickerOperationListener;
        if (!(sticker instanceof TextSticker) || l == null) return;
        // All four callbacks are fired, including onStickerDoubleTapped, so a screen may hook any
        // one of them.
        l.onTextStickerEdit(sticker);
        l.onStickerEdit(sticker);
        l.onStickerEdited(sticker);
        l.onStickerDoubleTapped(sticker);
    }

    /**
     * Adds the sticker on top, centred; a picture is scaled to fit half the view. It becomes the
     * handling sticker. Before layout, the placing waits until the view has a size.
     */
    public StickerView addSticker(final Sticker sticker) {
        stickers.add(sticker);
        // Back reference, so the sticker's invalidateView redraws this view.
        sticker.stickerView = this;
        if (getWidth() > 0 && getHeight() > 0) {
            placeSticker(sticker);
        } else {
            // Before layout, getWidth and getHeight are 0, so centring and scaling are deferred to
            // a posted Runnable.
            post(new Runnable() {
                @Override
                public void run() {
                    placeSticker(sticker);
                }
            });
        }
        // The sticker is selected at once, even when its placing is still deferred.
        setHandlingSticker(sticker);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
            onStickerOperationListener.onAddSticker();
        }
        invalidate();
        return this;
    }

    private void placeSticker(Sticker sticker) {
        PointF c = sticker.getMappedCenterPoint();
        Matrix m = sticker.getMatrix();
        // Centres the sticker first, then scales about the view centre so that centre stays put.
        m.postTranslate(getWidth() / 2f - c.x, getHeight() / 2f - c.y);
        if (!(sticker instanceof TextSticker) && sticker.getWidth() > 0 && sticker.getHeight() > 0) {
            // Fits the content's own size into half the view: a 2000 x 1000 picture in a 1000 x
            // 800 view gets min(0.5, 0.8) / 2 = 0.25 and shows at 500 x 250. The factor multiplies
            // any scale already in the matrix. Text stickers keep their size.
            float scale = Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.getHeight()) / 2f;
            m.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        }
        invalidate();
    }

    public List<Sticker> getStickers() {
        // The live list, not a copy; changes made through it alter what is drawn and hit-tested.
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public Sticker getLastHandlingSticker() {
        return lastHandlingSticker;
    }

    /** Null deselects; the sticker handled last stays available through getLastHandlingSticker. */
    public void setHandlingSticker(Sticker sticker) {
        // Selecting records the new sticker as last handled; deselecting records the one being
        // left.
        if (sticker != null) {
            lastHandlingSticker = sticker;
        } else if (handlingSticker != null) {
            lastHandlingSticker = handlingSticker;
        }
        handlingSticker = sticker;
        invalidate();
    }

    public void showLastHandlingSticker() {
        if (lastHandlingSticker != null) {
            // Only the visibility flag is restored; position and selection stay as they are.
            lastHandlingSticker.setShow(true);
        }
        invalidate();
    }

    public void refresh() {
        showLastHandlingSticker();
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        // Copies the given list, so later changes to the caller's list are not seen here.
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public List<BitmapStickerIcon> getIcons() {
        return icons;
    }

    public boolean isLocked() {
        return locked;
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    public boolean isConstrained() {
        return constrained;
    }

    public StickerView setConstrained(boolean constrained) {
        // Takes effect on the next drag move; pinches and icon drags are not constrained.
        this.constrained = constrained;
        return this;
    }

    public StickerView setConstrainBounds(boolean constrained) {
        return setConstrained(constrained);
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.onStickerOperationListener = listener;
        return this;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    /**
     * The screens name the same moments differently; each name is fired at its moment and all
     * are optional.
     */
    public interface OnStickerOperationListener {
        default void onStickerAdded(@NonNull Sticker sticker) {
        }

        default void onAddSticker() {
        }

        default void onStickerClicked(@NonNull Sticker sticker) {
        }

        default void onStickerDoubleTapped(@NonNull Sticker sticker) {
        }

        default void onStickerTouchedDown(@NonNull Sticker sticker) {
        }

        default void onStickerSelected(@NonNull Sticker sticker) {
        }

        default void onNoStickerSelected() {
        }

        default void onStickerTouchOutside() {
        }

        default void onStickerTouchedOutside() {
        }

        default void onStickerDeleted(@NonNull Sticker sticker) {
        }

        default void onStickerFlipped(@NonNull Sticker sticker) {
        }

        default void onStickerZoomFinished(@NonNull Sticker sticker) {
        }

        default void onStickerDragFinished(@NonNull Sticker sticker) {
        }

        default void onTextStickerEdit(@NonNull Sticker sticker) {
        }

        default void onStickerEdit(@NonNull Sticker sticker) {
        }

        default void onStickerEdited(@NonNull Sticker sticker) {
        }

        default void onTouchDown(float x, float y) {
        }

        default void onTouchDrag(float x, float y) {
        }

        default void onTouchUp(float x, float y) {
        }

        default void onStickerMoved(float dx, float dy) {
        }

        default void onStickerScaled(float dx, float dy) {
        }

        default void onStickerRotated(float dx, float dy) {
        }
    }
}
