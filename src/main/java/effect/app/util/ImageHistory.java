package effect.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Storage of the editor's history steps (files in the app's private folder) and of the finished
 * picture.
 */
public class ImageHistory {

    public interface OnImageReplacedListener {
        void onImageReplaced(Bitmap bitmap, int from, int to);
    }

    /**
     * Decodes the step file off the UI thread and hands it back on the UI thread; the bitmap is
     * null when the file cannot be read.
     */
    public static void load(final int from, final int to, final String fileName, final Context context, final OnImageReplacedListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                final Bitmap bitmap = BitmapFactory.decodeFile(new File(context.getFilesDir(), fileName).getPath(), options);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImageReplaced(bitmap, from, to);
                    }
                });
            }
        }).start();
    }

    /**
     * Writes the bitmap as a JPEG into folderName under the external storage root and returns its
     * path, or null when it could not be written.
     */
    public static String save(Bitmap bitmap, String folderName) {
        File folder = new File(Environment.getExternalStorageDirectory() + folderName);
        if (!folder.isDirectory() && !folder.mkdirs()) return null;
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return written ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
