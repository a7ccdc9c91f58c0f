package app.effect.download;

import android.app.Activity;

import adkit.core.base.module.ads.AdLoader;

public class AppConfig {

    /** An interstitial with nothing to run after it. */
    public static void showInterstitial(Activity activity) {
        AdLoader.showThen(activity, () -> {
        });
    }
}
