package app.base.util;

import android.app.Activity;
import android.content.Context;

import app.effect.util.ViewUtils;

public class AppUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) ViewUtils.dpToPx(dp, context);
    }

    public static void hideSoftKeyboard(Activity activity) {
        ViewUtils.hideSoftKeyboard(activity);
    }
}
