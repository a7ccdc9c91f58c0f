package app.effect.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import photo.editor.util.EditorCache;

import lib.core.resources.font.FontManager;
import luxury.art.effect.snapchat.R;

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

    /** Tab text grey, the selected tab's text and indicator in the accent colour. */
    public static void styleTabs(TabLayout tabLayout, Context context) {
        int accent = ContextCompat.getColor(context, R.color.red_main);
        tabLayout.setTabTextColors(Color.GRAY, accent);
        tabLayout.setSelectedTabIndicatorColor(accent);
    }

    public static void setupTabLayout(TabLayout tabLayout, Context context) {
        styleTabs(tabLayout, context);
    }

    /** The tabs styled as above, their titles in the app's font. */
    public static void applyTabFont(TabLayout tabLayout, Context context) {
        styleTabs(tabLayout, context);
        applyFont((ViewGroup) tabLayout.getChildAt(0), FontManager.getInstance(context).typeface);
    }

    private static void applyFont(ViewGroup group, Typeface typeface) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                applyFont((ViewGroup) child, typeface);
            }
        }
    }

    /** Bar and thumb in the accent colour. */
    public static void styleSeekBar(Context context, SeekBar seekBar) {
        int accent = ContextCompat.getColor(context, R.color.red_main);
        seekBar.getProgressDrawable().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
    }

    /** A hidden folder or file: its name starts with a dot. */
    public static boolean isHidden(String name) {
        return name.startsWith(".");
    }

    /** The longest side an output image gets: max, but no more than the screen's longer side. */
    public static int computeMaxSide(Activity activity, int max) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return Math.min(max, Math.max(metrics.widthPixels, metrics.heightPixels));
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

    /**
     * The file name in the folder dir + sub, made when missing; a relative dir is taken under the
     * app's files folder.
     */
    public static File getFile(String name, Context context, String dir, String sub) {
        File folder = new File(new File(dir).isAbsolute() ? dir : context.getFilesDir() + "/" + dir, sub);
        folder.mkdirs();
        return new File(folder, name);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The longest side an image gets in the editor: the screen's longer side times scale, at most max. */
    public static int getMaxSize(Activity activity, int scale, float max) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return (int) Math.min(max, Math.max(metrics.widthPixels, metrics.heightPixels) * scale);
    }

    /** The EXIF orientation tag of the image (ExifInterface.ORIENTATION_*), 0 when it has none or no path is known. */
    public static int getOrientation(String path) throws IOException {
        if (path == null) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
        return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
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

    /** Frees the bitmap's pixels; null or already recycled bitmaps are left alone. */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** The sticker blur radius (0 to 25) for a blur bar progress of 0 to 100. */
    public static float toBlurRadius(int progress) {
        return progress / 4f;
    }

    /** The blur bar progress for a sticker blur radius; the inverse of toBlurRadius. */
    public static int toProgress(int radius) {
        return radius * 4;
    }

    public static File getStorageDir(Context context, String sub, String name) {
        return getStickerDir(context, sub, name);
    }

    public static boolean isValidName(String name) {
        return isValidFolder(name);
    }

    public static void applyStyle(Context context, SeekBar seekBar) {
        styleSeekBar(context, seekBar);
    }

    public static Uri getFileUri(Context context, File file, boolean plain) {
        return getUriForFile(context, file, plain);
    }

    /** The extension of the file name, without the dot; "" when it has none. */
    public static String getFileExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }

    /** The longest side to render an output at: max, but no more than a canvas can draw. */
    public static int getTextureSize(Context context, int max) {
        Canvas canvas = new Canvas();
        return Math.min(max, Math.min(canvas.getMaximumBitmapWidth(), canvas.getMaximumBitmapHeight()));
    }

    /** Removes the images left in the app's cache folder by earlier decodes. */
    public static void clearImageCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile() && isImageFile(file.getName())) file.delete();
        }
    }

    /** The value in the given TypedValue unit (1 is dp) as pixels of this screen. */
    public static float convertToPixels(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
