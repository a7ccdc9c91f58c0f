package effect.app.tool.body.shape;

import android.graphics.Bitmap;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import effect.app.tool.body.BodyTool;

/**
 * Enlarges a round area where the user touches; the slider sets how much.
 */
public class EnhanceTool extends BodyTool {

    public EnhanceTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
        super(bitmap, activity, imageView);
    }

    @Override
    public void render() {
        float radius = Math.min(width, height) / 5f, k = seekBar.getProgress() / 200f;
        bulge(radius, radius, k, k);
    }
}
