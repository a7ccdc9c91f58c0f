package app.effect.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * View, keyboard and file helpers, and the folders of downloaded packs.
 */
public class ViewUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) dpToPx((float) dp, context);
    }

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard, so a screen laid over the shop gets the whole window. */
    public static void adjustLayout(FragmentActivity activity) {
        hideSoftKeyboard(activity);
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isEmpty(String text) {
        return isNullOrEmpty(text);
    }

    public static void openUrl(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The file name in dir (made when missing), or null when dir cannot be made. */
    public static File getFile(String name, Context context, String dir, String subDir) {
        File folder = new File(dir, subDir);
        if (!folder.isDirectory() && !folder.mkdirs()) return null;
        return new File(folder, name);
    }

    /** For example 512 KB of 2 MB gives "0.50 MB / 2.00 MB". */
    public static String formatProgress(float done, float total) {
        return String.format(Locale.US, "%.2f MB / %.2f MB", done / 1048576f, total / 1048576f);
    }

    /** Copies file into dir under its own name. */
    public static void copyFile(File file, String dir) {
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(new File(dir, file.getName()))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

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
}
