package app.effect.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size taken once at start, and the panel sizes derived from it.
 */
public class ActivityHelper {
    public static int screenWidth;
    public static int screenHeight;

    public static void setup(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /** Height of a cell of the category strip: an eighth of the width. */
    public static int getScreenSize() {
        return screenWidth / 8;
    }

    /** Height of the category strip. */
    public static int getHeaderHeight() {
        return getScreenSize();
    }

    /** Height of a sticker grid page: three rows of five columns. */
    public static int getPagerHeight() {
        return screenWidth * 3 / 5;
    }
}
