/*
 * Keeps the transform of one overlay decoration in a DecorateAction and edits it with one- and
 * two-finger gestures. onTransformTouch is protected, for subclasses to call from their touch
 * handling. It snapshots the matrix when each gesture phase starts and rebuilds it from that
 * snapshot on every move, so rounding errors never build up. The touch-up listener receives the
 * same DecorateAction instance the view keeps changing, once the last finger lifts or the gesture
 * is cancelled.
 */
package com.garreza.photo.widgets.textsticker;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import app.font.DecorateAction;
import app.font.DecorateMatrix;

/**
 * A decoration laid over the photo (a sticker or a text). It is drawn with the matrix of its
 * DecorateAction, and tells its touch-up listener when the user lets go of it.
 */
public class DecorateView extends View {

    public interface OnTouchUpListener {
        void onTouchUp(DecorateAction decorateAction);
    }

    /**
     * Owned by the view for its whole life; getData and the listener both hand out this same
     * object.
     */
    protected final DecorateAction data = new DecorateAction();
    protected OnTouchUpListener touchUpListener;
    /**
     * Snapshot taken when a drag or pinch starts; every move applies its offsets to this snapshot,
     * not to the current matrix.
     */
    private final Matrix startMatrix = new Matrix();
    /**
     * For a drag, the down point. For a pinch, the midpoint between the fingers, plus their
     * distance and their angle in degrees at that moment.
     */
    private float startX, startY, startDistance, startAngle;
    /**
     * 0 no gesture, 1 drag with one finger, 2 pinch (scale and turn) with two.
     */
    private int touchMode;

    public DecorateView(Context context) {
        super(context);
    }

    public void setOnDecorateViewTouchUp(OnTouchUpListener listener) {
        touchUpListener = listener;
    }

    public DecorateAction getData() {
        return data;
    }

    public void setMatrix(DecorateMatrix matrix) {
        data.getMatrix().set(matrix);
        invalidate();
    }

    /**
     * Called by subclasses when a gesture on the decoration ends.
     */
    protected void notifyTouchUp() {
        // Having no listener is allowed; the touch-up is then dropped.
        if (touchUpListener != null) {
            touchUpListener.onTouchUp(data);
        }
    }

    /**
     * Moves the decoration with one finger; two fingers scale and turn it about the point between
     * them. Lifting the last finger ends the gesture and tells the touch-up listener.
     */
    protected boolean onTransformTouch(MotionEvent event) {
        Matrix matrix = data.getMatrix();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third or later finger is ignored, so the current pinch keeps its baseline.
                if (event.getPointerCount() == 2) {
                    startMatrix.set(matrix);
                    // Pointer indices 0 and 1 are the first two fingers currently down.
                    startX = (event.getX(0) + event.getX(1)) / 2;
                    startY = (event.getY(0) + event.getY(1)) / 2;
                    startDistance = distance(event);
                    startAngle = angle(event);
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // Restarts from the snapshot and translates by the whole displacement since
                    // the down event.
                    matrix.set(startMatrix);
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                    invalidate();
                } else if (touchMode == 2 && event.getPointerCount() >= 2 && startDistance > 0) {
                    float scale = distance(event) / startDistance;
                    matrix.set(startMatrix);
                    // The matrix is scaled and turned about the starting midpoint, then moved by
                    // how far the midpoint has drifted. Example: fingers 100 px apart that move to
                    // 150 px and turn from 0° to 30° give scale 1.5 and a 30° turn.
                    matrix.postScale(scale, scale, startX, startY);
                    matrix.postRotate(angle(event) - startAngle, startX, startY);
                    matrix.postTranslate((event.getX(0) + event.getX(1)) / 2 - startX,
                            (event.getY(0) + event.getY(1)) / 2 - startY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the remaining finger does not take over until it is lifted and put down again
                touchMode = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel also reports a touch-up, so the listener sees the final state even when
                // the gesture is interrupted.
                touchMode = 0;
                notifyTouchUp();
                break;
        }
        // Always true, so this view keeps receiving the rest of the gesture.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Angle of the line from finger 0 to finger 1 in degrees; screen y grows downward, so
        // positive angles turn clockwise.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
