package app.editor.widget.gesture;

import android.view.MotionEvent;

import art.luxury.widgets.textsticker.DecorateView;

/**
 * Follows the turn of two fingers. getAngle is the total turn in degrees over every two-finger
 * gesture so far (positive when the fingers turn counter-clockwise on the screen), so a listener
 * can apply the change since the angle it saw last.
 */
public class RotateGesture {
    public interface OnRotationListener {
        void onRotate(RotateGesture detector);
    }

    public OnRotationListener listener;
    public float angle;
    public float startAngle;
    public float fingerAngle;
    public boolean active;

    public RotateGesture(OnRotationListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public void handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        float[] fingers = DecorateView.fingers(event);
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            startAngle = angle;
            fingerAngle = fingers[3];
            active = true;
        } else if (action == MotionEvent.ACTION_MOVE && active && fingers[4] == 2) {
            float turn = (fingerAngle - fingers[3]) % 360;
            if (turn > 180) turn -= 360;
            if (turn < -180) turn += 360;
            angle = startAngle + turn;
            listener.onRotate(this);
        } else if (action != MotionEvent.ACTION_MOVE) {
            active = false;
        }
    }
}
