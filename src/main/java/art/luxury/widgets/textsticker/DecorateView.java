package art.luxury.widgets.textsticker;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.drawing.model.DrawLayer;

/**
 * A layer of the sticker container. Its matrix places the content (bounds) on the view; one
 * finger moves it, two fingers pinch and turn it about their midpoint. When a gesture ends the
 * touch-up listener gets the layer.
 */
public class DecorateView extends View {
    public interface OnDecorateViewTouchUpListener {
        void onTouchUp(DrawLayer layer);
    }

    public Matrix matrix = new Matrix();
    public RectF bounds = new RectF();
    public DrawLayer data = new DrawLayer();
    public OnDecorateViewTouchUpListener touchUpListener;
    public float lastX, lastY, lastDistance, lastAngle;
    public int lastCount;

    public DecorateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawLayer getData() {
        return data;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        invalidate();
    }

    public void setOnDecorateViewTouchUp(OnDecorateViewTouchUpListener listener) {
        this.touchUpListener = listener;
    }

    /**
     * True when the view point falls on the content.
     */
    public boolean hit(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return bounds.contains(point[0], point[1]);
    }

    /**
     * Midpoint, spread, angle and number of the fingers (at most two) that stay down. A finger
     * that is lifting is left out, so the midpoint does not jump when it goes.
     */
    public static float[] fingers(MotionEvent event) {
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] p = new float[4];
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != skip) {
                p[count * 2] = event.getX(i);
                p[count * 2 + 1] = event.getY(i);
                count++;
            }
        }
        return new float[]{count == 2 ? (p[0] + p[2]) / 2 : p[0], count == 2 ? (p[1] + p[3]) / 2 : p[1],
                (float) Math.hypot(p[2] - p[0], p[3] - p[1]), (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0])), count};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && !hit(event.getX(), event.getY())) {
            return false;
        }
        float[] f = fingers(event);
        float x = f[0];
        float y = f[1];
        float distance = f[2];
        float angle = f[3];
        int count = (int) f[4];
        // A move is applied only while the finger count stays the same.
        if (action == MotionEvent.ACTION_MOVE && count == lastCount) {
            matrix.postTranslate(x - lastX, y - lastY);
            if (count == 2 && lastDistance > 0) {
                matrix.postScale(distance / lastDistance, distance / lastDistance, x, y);
                matrix.postRotate(angle - lastAngle, x, y);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        lastDistance = distance;
        lastAngle = angle;
        lastCount = count;
        if (action == MotionEvent.ACTION_UP && touchUpListener != null) {
            touchUpListener.onTouchUp(data);
        }
        return true;
    }
}
