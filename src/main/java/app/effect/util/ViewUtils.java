package app.effect.util;

import android.app.Activity;
import android.content.Context;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class ViewUtils {

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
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

    /** The EXIF orientation tag of the image (ExifInterface.ORIENTATION_*), 0 when it has none. */
    public static int getOrientation(String path) throws IOException {
        return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
    }

    /** The file name in the folder dir + sub of the app's files folder; the folder is made when missing. */
    public static File getFile(String name, Context context, String dir, String sub) {
        File folder = new File(context.getFilesDir() + dir + sub);
        folder.mkdirs();
        return new File(folder, name);
    }

    /** A file:// Uri when plain, else a content Uri of the app's FileProvider that other apps can open. */
    public static Uri getUriForFile(Context context, File file, boolean plain) {
        if (plain) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
