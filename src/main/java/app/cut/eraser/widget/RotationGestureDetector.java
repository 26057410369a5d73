/*
 * Turns a raw touch stream into a rotation angle. The owner passes every event to handle, which
 * keeps two pointer ids and their positions when the second landed, recomputes the angle on each
 * move and calls the handler, which reads it back through getAngle. The angle is the total turn
 * since that start.
 */
package app.cut.eraser.widget;

import android.view.MotionEvent;

/**
 * Reports the turn of the line between the first two fingers while both are down.
 */
public class RotationGestureDetector {

    public interface TouchHandler {
        void onRotation(RotationGestureDetector detector);
    }

    /**
     * Pointer ids are never negative, so -1 marks an empty slot.
     */
    private static final int INVALID_POINTER_ID = -1;

    private final TouchHandler handler;
    private float startX1, startY1, startX2, startY2;
    private int pointerId1 = INVALID_POINTER_ID;
    private int pointerId2 = INVALID_POINTER_ID;
    private float angle;

    public RotationGestureDetector(TouchHandler handler) {
        this.handler = handler;
    }

    /**
     * Degrees turned since the second finger went down, counter-clockwise positive, in -180..180.
     */
    public float getAngle() {
        return angle;
    }

    public boolean handle(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerId1 = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger replaces the second and restarts the angle from the current
                // positions.
                pointerId2 = event.getPointerId(event.getActionIndex());
                int index1 = event.findPointerIndex(pointerId1);
                int index2 = event.findPointerIndex(pointerId2);
                // Without a known first finger, for example when the stream began mid-gesture, the
                // pair is dropped and moves are ignored.
                if (index1 < 0 || index2 < 0) {
                    pointerId2 = INVALID_POINTER_ID;
                    break;
                }
                startX1 = event.getX(index1);
                startY1 = event.getY(index1);
                startX2 = event.getX(index2);
                startY2 = event.getY(index2);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerId1 != INVALID_POINTER_ID && pointerId2 != INVALID_POINTER_ID) {
                    int first = event.findPointerIndex(pointerId1);
                    int second = event.findPointerIndex(pointerId2);
                    if (first < 0 || second < 0) {
                        break;
                    }
                    angle = angleBetween(startX1, startY1, startX2, startY2,
                            event.getX(first), event.getY(first), event.getX(second), event.getY(second));
                    if (handler != null) {
                        handler.onRotation(this);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerId1 = INVALID_POINTER_ID;
                pointerId2 = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting while others stay clears the second slot, so moves stop
                // reporting until another finger lands.
                pointerId2 = INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    private float angleBetween(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {
        // Angles of the vector from the second finger to the first, then and now. A line pointing
        // right that now points down gives 0 - 90 = -90, a clockwise turn on screen.
        float angle1 = (float) Math.atan2(fY - sY, fX - sX);
        float angle2 = (float) Math.atan2(nfY - nsY, nfX - nsX);
        // % keeps the sign, so the value lies within -360..360 before folding: 270 becomes -90.
        float degrees = ((float) Math.toDegrees(angle1 - angle2)) % 360;
        if (degrees < -180.0F) {
            degrees += 360.0F;
        }
        if (degrees > 180.0F) {
            degrees -= 360.0F;
        }
        return degrees;
    }
}
