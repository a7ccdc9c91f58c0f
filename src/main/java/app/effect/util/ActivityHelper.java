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
    public static int getCellHeight() {
        return screenWidth / 8;
    }

    /** Height of the category strip. */
    public static int getHeaderHeight() {
        return getCellHeight();
    }

    /** Height of a sticker grid page: three rows of five columns. */
    public static int getPagerHeight() {
        return screenWidth * 3 / 5;
    }

    /** Margin around the picture of the share screen: a twentieth of the width. */
    public static int getPreviewMargin() {
        return screenWidth / 20;
    }

    /** Side of the picture of the share screen: the width less its margins. */
    public static int getPreviewSize() {
        return screenWidth - 2 * getPreviewMargin();
    }

    /** Height of the sticker panel: the category strip over a grid page. */
    public static int getPanelHeight() {
        return getHeaderHeight() + getPagerHeight();
    }
}
