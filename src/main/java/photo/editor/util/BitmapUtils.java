package photo.editor.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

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
}
