package effect.app.tool.body.stretch;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import effect.app.tool.body.BodyTool;

/**
 * Makes the body taller: the user drags over a horizontal band (e.g. the legs), which is stretched
 * downwards; what lies below moves down with it and the rows above stay. The slider sets how much.
 */
public class HeightTool extends BodyTool {
    public float startY;

    public HeightTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
        super(bitmap, activity, imageView);
    }

    @Override
    public void onDrag(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) startY = y;
        touched = true;
        centerY = y;
        render();
    }

    @Override
    public void render() {
        int top = (int) Math.max(0, Math.min(startY, centerY));
        int bottom = (int) Math.min(height, Math.max(startY, centerY));
        if (!touched || bottom - top < 2) return;
        float band = bottom - top, extra = band * seekBar.getProgress() / 200f;
        System.arraycopy(sourcePixels, 0, pixels, 0, top * width);
        for (int y = top; y < height; y++) {
            float from = y < bottom + extra ? top + (y - top) * band / (band + extra) : y - extra;
            for (int x = 0; x < width; x++) pixels[y * width + x] = sample(sourcePixels, x, from);
        }
        show();
    }
}
