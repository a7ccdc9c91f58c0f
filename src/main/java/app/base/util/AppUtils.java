/*
 * Stateless static helpers that each work from the Context, Activity or PackageManager they are
 * given: they give the user short feedback, hide the keyboard, launch a screen, convert units and
 * read stored values. No call depends on an earlier one.
 */
package app.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.effect.util.ActivityHelper;

/**
 * Small screen helpers shared by the activities and fragments.
 */
public class AppUtils {

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's token is used, so the request still targets this
        // activity's window.
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Takes the screen metrics the lists size their cells by. */
    public static void initActivity(Activity activity) {
        ActivityHelper.setup(activity);
    }

    public static void startActivityWithBundle(Context context, Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(context, activityClass);
        // All entries of the bundle become extras of the intent that the started activity
        // receives.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            // An unknown package makes getPackageInfo throw NameNotFoundException, and that
            // exception is the "not installed" answer. Flag 0 asks for no extra details.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates: 10 dp at density 2.75 is 27.5, which is returned as 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /** An int of the "setting" preferences (the eraser's size and hardness). */
    public static int getInt(Context context, String key, int defaultValue) {
        // A key that was never stored yields defaultValue.
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
