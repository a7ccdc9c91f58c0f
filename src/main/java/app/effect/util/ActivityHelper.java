package app.effect.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen metrics, filled by setup.
 */
public class ActivityHelper {
    public static int screenWidth;
    public static int screenHeight;

    public static void setup(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
