package app.base.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import luxury.art.effect.snapchat.R;

/**
 * The texture and light overlay images of the effect panel, their blend modes and the item lock.
 */
public class FilterLibrary {
    public static final int screenMode = 0;
    public static final int multiplyMode = 1;
    public static final int overlayMode = 2;

    // Entry 0 of each list is "none".
    public static int[] textureImages = {R.drawable.no_pattern_frame, R.drawable.filter_texture_1,
            R.drawable.filter_texture_2, R.drawable.filter_texture_3};
    public static int[] textureModes = {screenMode, multiplyMode, screenMode, overlayMode};
    public static int[] overlayImages = {R.drawable.no_pattern_frame, R.drawable.filter_light_1,
            R.drawable.filter_light_2, R.drawable.filter_light_3};

    public static boolean allUnlocked;

    private static ActivityManager activityManager;

    public static void init(Activity activity) {
        activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Bytes of memory still free: the system's figure once init ran, else this process's heap. */
    public static long getAvailableMemory() {
        if (activityManager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(info);
            return info.availMem;
        }
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    /** Whether the lists lock the items past their threshold. */
    public static boolean getItemConfig(Activity activity) {
        return !allUnlocked;
    }

    public interface BitmapReadyListener {
        default void onBitmapReady() {
        }
    }

    public interface LoadListener {
        void onLoaded();
    }

    public interface ModeListener {
        void onLimitReached();
    }

    /** The most memory this process may use, in bytes. */
    public static double getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }
}
