/*
 * Copies the content behind a picked image's Uri into the app cache and tells the listener how it
 * went. handleResult reports start, then end, then either ready or cancelled, and selectedPath
 * afterwards holds the copy's absolute path. The listener must be set before handleResult, since
 * every path through it calls the listener.
 */
package adkit.core.base.module.media.picker.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked image (the Uri of a gallery result) into a file of this app and reports it.
 */
public class ImagePicker {
    public String selectedPath;
    private final Context context;
    private ImagePickerListener listener;

    public ImagePicker(Context context) {
        this.context = context;
    }

    public void setListener(ImagePickerListener listener) {
        this.listener = listener;
    }

    /** Copies the picked image to the cache folder; selectedPath is that copy. */
    public void handleResult(Intent data, int requestCode) {
        // A null intent or one without data counts as a cancelled pick; nothing is written and
        // selectedPath keeps its previous value.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            listener.onPickCancelled();
            return;
        }
        listener.onProcessingStart();
        // The name depends only on requestCode, so a later pick with the same code overwrites the
        // earlier copy.
        File file = new File(context.getCacheDir(), "picked_" + requestCode);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            selectedPath = file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            // Any read or write failure, including a null stream from openInputStream, clears
            // selectedPath, so the listener hears onPickCancelled.
            selectedPath = null;
        }
        listener.onProcessingEnd();
        if (selectedPath != null) {
            listener.onImageReady();
        } else {
            listener.onPickCancelled();
        }
    }

    public interface ImagePickerListener {
        void onImageReady();

        default void onProcessingStart() {
        }

        default void onProcessingEnd() {
        }

        default void onPermissionDenied() {
        }

        default void onPickCancelled() {
        }
    }
}
