package app.effect.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import luxury.art.effect.snapchat.R;
import photo.editor.util.EditorCache;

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

    /** The longest side an image gets in the editor: the screen's longer side times scale, at most max. */
    public static int getMaxSize(Activity activity, int scale, float max) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return (int) Math.min(max, Math.max(metrics.widthPixels, metrics.heightPixels) * scale);
    }

    /** A file:// Uri when plain, else a content Uri of the app's FileProvider that other apps can open. */
    public static Uri getUriForFile(Context context, File file, boolean plain) {
        if (plain) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /** Sends the image with the text to the Twitter app. */
    public static void shareToTwitter(Activity activity, String text, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(activity, new File(imagePath), false));
        intent.setPackage("com.twitter.android");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.no_app_install, Toast.LENGTH_LONG).show();
        }
    }

    /** A new edit starts clean: the files a previous editor session left are removed. */
    public static void beforeStartEditor(Activity activity) {
        EditorCache.clear(activity);
    }
}
