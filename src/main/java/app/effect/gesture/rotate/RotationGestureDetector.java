/*
 * Measures the angle of the line from pointer 0 to pointer 1 when the second finger lands, then
 * reports the wrapped difference on each move until any finger lifts.
 */
package app.effect.gesture.rotate;

import android.view.MotionEvent;

/**
 * The turn of two fingers since the second finger went down, in degrees (positive when the
 * fingers turn counter-clockwise on the screen). Each two-finger gesture starts again from 0.
 */
public class RotationGestureDetector {
    public interface OnRotationListener {
        void onRotationChanged(RotationGestureDetector detector);
    }

    private final OnRotationListener listener;
    private float startAngle;
    private float angle;
    private boolean active;

    public RotationGestureDetector(OnRotationListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startAngle = fingerAngle(event);
                    angle = 0f;
                    active = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active && event.getPointerCount() >= 2) {
                    // Screen y grows downward, so subtracting the current angle from the start
                    // makes counter-clockwise turns positive. Example: a start of 170 and a
                    // current angle of -170 give 340, which folds to -20.
                    float turn = (startAngle - fingerAngle(event)) % 360f;
                    if (turn > 180f) turn -= 360f;
                    if (turn < -180f) turn += 360f;
                    angle = turn;
                    listener.onRotationChanged(this);
                }
                break;
            // Lifting any finger ends the gesture, even if two remain down.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                break;
            default:
                break;
        }
        return true;
    }

    private static float fingerAngle(MotionEvent event) {
        // atan2 gives -180 to 180 degrees, using only the first two pointers.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
