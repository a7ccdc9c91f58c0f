package effect.app.tool.body.shape;

import android.graphics.Bitmap;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import effect.app.tool.body.BodyTool;

/**
 * Slims the waist: the sides of a wide, low band where the user touches are pulled towards its
 * middle; the slider sets how much.
 */
public class WaistTool extends BodyTool {
    /** -1 pulls the sides in, 1 pushes them out. */
    public float direction = -1;

    public WaistTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
        super(bitmap, activity, imageView);
    }

    @Override
    public void render() {
        bulge(width / 3f, height / 8f, direction * seekBar.getProgress() / 200f, 0);
    }
}
