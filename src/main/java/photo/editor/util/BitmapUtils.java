package photo.editor.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

import app.effect.util.ViewUtils;

public class BitmapUtils {

    /** Scales the bitmap to fit in width x height, centred. */
    public static Matrix getFitMatrix(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }

    /**
     * The bitmap read from path, turned upright by the file's EXIF orientation tag
     * (ExifInterface.ORIENTATION_ROTATE_90, _180 or _270); other tags give it back as it is.
     */
    public static Bitmap rotate(Bitmap bitmap, String path, int orientation) {
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The factor from view pixels back to photo pixels for a photo shown at viewScale. */
    public static float calculateScale(float viewScale) {
        return 1f / viewScale;
    }

    public static boolean isImageFile(String name) {
        return ViewUtils.isImageFile(name);
    }

    public static int getOrientation(String path) throws IOException {
        return ViewUtils.getOrientation(path);
    }

    /** A photo under 500 px wide, scaled up to 500 px wide. */
    public static Bitmap scaleUp(Bitmap bitmap) {
        return scaleToWidth(bitmap, 500);
    }

    /** A photo over 1500 px wide, scaled down to 1500 px wide. */
    public static Bitmap scaleDown(Bitmap bitmap) {
        return scaleToWidth(bitmap, 1500);
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
    }

    /** The bitmap cut to the smallest rectangle that holds all its non-transparent pixels. */
    public static Bitmap trimBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[y * width + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
