package app.base.util;

import android.app.Activity;

import app.effect.util.ActivityHelper;

public class WindowHelper {
    /** Measures the window the shop's views are sized from. */
    public static void setup(Activity activity) {
        ActivityHelper.setup(activity);
    }
}
