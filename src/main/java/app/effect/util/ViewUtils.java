package app.effect.util;

import android.content.Context;
import android.util.TypedValue;

import java.io.File;

/**
 * File helpers for downloaded packs and pictures.
 */
public class ViewUtils {

    public static boolean isImageFile(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp");
    }

    /** The folder sub + name under the app's files folder; made when missing. */
    public static File getStickerDir(Context context, String sub, String name) {
        File dir = new File(context.getFilesDir() + sub + name);
        dir.mkdirs();
        return dir;
    }

    /** Pack folders have a plain name; hidden ones are left out. */
    public static boolean isValidFolder(String name) {
        return name != null && name.length() > 0 && !name.startsWith(".");
    }

    /** A download is complete once its .dat file has been copied into the pack folder. */
    public static boolean isReadyFolder(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return false;
        for (File file : files) {
            if (file.getName().endsWith(".dat")) return true;
        }
        return false;
    }

    public static void deleteRecursively(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child.getAbsolutePath());
        }
        file.delete();
    }

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
