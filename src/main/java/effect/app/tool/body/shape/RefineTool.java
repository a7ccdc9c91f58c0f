package effect.app.tool.body.shape;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import effect.app.tool.body.BodyTool;

/**
 * Free reshaping: dragging pushes the pixels under the brush along the finger. The slider sets the
 * brush size.
 */
public class RefineTool extends BodyTool {

    public RefineTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
        super(bitmap, activity, imageView);
    }

    @Override
    public void onDrag(int action, float x, float y) {
        if (action == MotionEvent.ACTION_MOVE && touched) {
            float radius = Math.min(width, height) * (10 + seekBar.getProgress()) / 300f;
            warp(pixels.clone(), centerX, centerY, radius, radius, 0, 0, x - centerX, y - centerY);
            show();
        }
        touched = true;
        centerX = x;
        centerY = y;
    }
}
