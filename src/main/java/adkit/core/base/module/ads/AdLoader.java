package adkit.core.base.module.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The app's ad glue. No ad network is linked, so no ad ever loads and each call takes its no-ad
 * path.
 */
public class AdLoader {

    /** A banner that fails to load leaves no empty space: its container is hidden. */
    public static void loadBanner(Activity activity, FrameLayout container, int type) {
        container.setVisibility(View.GONE);
    }

    /** Shows an interstitial if one is loaded, then runs the action; with none it runs at once. */
    public static void showThen(Activity activity, Runnable action) {
        activity.runOnUiThread(action);
    }
}
