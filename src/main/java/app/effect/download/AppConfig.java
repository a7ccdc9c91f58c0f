package app.effect.download;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import adkit.core.base.module.ads.AdLoader;

/**
 * App-wide settings: the app name, the purchase state and the screen class.
 */
public class AppConfig {

    public static String appName;

    // Nothing in the app buys, so this stays false; only the tests set it.
    public static boolean premium = false;

    public static boolean isPremium(Context context) {
        return premium;
    }

    public static void showInterstitial(Activity activity) {
        AdLoader.runOnActivity(activity, () -> {
        });
    }

    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
