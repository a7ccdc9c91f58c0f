package photo.editor.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {

    /** Scales the bitmap to fit in width x height, centred. */
    public static Matrix getFitMatrix(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }
}
