package app.editor.util;

import android.graphics.DashPathEffect;

/**
 * Look of the dashed outline drawn round a lasso or cut path.
 */
public class DrawDefaults {
    public static int lineColor = 0xFFE53935;

    public static DashPathEffect createDashEffect() {
        return new DashPathEffect(new float[]{12, 8}, 0);
    }
}
