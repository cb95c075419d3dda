/*
 * Lets the user move an image view with one finger and scale and rotate it with two, applying the
 * changes straight to the view's position, scale and rotation. A touch listener set in the
 * constructor sends every event to handleTouch, which switches a mode field between none, drag and
 * pinch and keeps the finger spacing and angle seen when the second finger went down. reset
 * returns the view and this gesture state to their starting values.
 */
package com.qualator.photocollage.activity.spiral.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    private float offsetX;
    private float offsetY;
    float[] pointerCoords = null;
    float startRotation = 0;
    float currentRotation = 0;
    // 0 = none, 1 = drag, 2 = pinch zoom / rotate
    private int mode = 0;
    private PointF downPoint = new PointF();
    private PointF midPoint = new PointF();
    float baseDistance = 1;


    private boolean dragging;
    private boolean touchEnded;


    private void computeMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, taken from atan2, so it lies
     * within -180 to 180.
     */
    private float computeAngle(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);

        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }


    private void initTouchListener() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                handleTouch(view, motionEvent);
                // Returning true consumes the event, so the view keeps receiving the rest of the
                // gesture.
                return true;
            }
        });

    }

    private float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        // The cast truncates the distance to a whole number: fingers 3 and 4 pixels apart give 5,
        // fingers 1 and 1 apart give 1.
        return (int) Math.sqrt(x * x + y * y);
    }

    private void handleTouch(View view, MotionEvent event) {
        // Masking drops the pointer index bits, so pointer down and up events match their cases
        // whichever finger caused them.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Offset between the view's position and the finger's screen position, added back
                // on each move so the view keeps the point that was grabbed.
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
                downPoint.set(event.getX(), event.getY());
                touchEnded = false;
                mode = 1;
                pointerCoords = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                baseDistance = computeSpacing(event);
                // Pinch mode needs the fingers more than 10 pixels apart, which keeps a near-zero
                // base from inflating the scale ratio; closer fingers leave drag mode on.
                if (baseDistance > 10f) {
                    computeMidpoint(midPoint, event);
                    mode = 2;
                }
                pointerCoords = new float[4];
                pointerCoords[0] = event.getX(0);
                pointerCoords[1] = event.getX(1);
                pointerCoords[2] = event.getY(0);
                pointerCoords[3] = event.getY(1);
                startRotation = computeAngle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // After an up or outside event, moves are ignored until the next down clears this
                // flag.
                if (touchEnded) {
                    break;
                }

                if (mode == 1) {
                    dragging = false;

                    view.animate()
                            .x(event.getRawX() + offsetX)
                            .y(event.getRawY() + offsetY)
                            .setDuration(0)
                            .start();
                }

                if (mode == 2 && event.getPointerCount() == 2) {
                    float newDistance = computeSpacing(event);
                    if (newDistance > 10f) {
                        // Ratio of the current spacing to the spacing at pointer-down, applied to
                        // the view's current scale: 150 over 100 at scale 1 gives 1.5.
                        float scale = (newDistance / baseDistance) * view.getScaleX();
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    if (pointerCoords != null) {
                        currentRotation = computeAngle(event);
                        float diff = currentRotation - startRotation;
                        view.setRotation(view.getRotation() + diff);
                    }
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                touchEnded = true;
                mode = 0;
                pointerCoords = null;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either of two fingers ends the gesture; the remaining finger does not
                // drag until a new down event.
                mode = 0;
                pointerCoords = null;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (mode == 1) {
                    event.getX();
                    event.getY();
                }
                touchEnded = true;
                mode = 0;
                pointerCoords = null;
        }
    }

    public void reset() {
        this.pointerCoords = null;
        this.startRotation = 0;
        this.currentRotation = 0;
        this.touchEnded = false;
        this.mode = 0;
        this.downPoint = new PointF();
        this.midPoint = new PointF();
        this.baseDistance = 1;
        this.offsetX = 0;
        this.offsetY = 0;
        this.setX(0);
        this.setY(0);
        this.setScaleX(1.0f);
        this.setScaleY(1.0f);
        this.setRotation(0.0f);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
    }
}
