package common.kit.core.base.drawing.bitmap.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Decodes an asset; with maxSize above 0 it is sampled down until its longer side is at most
     * maxSize. Null when the asset cannot be read.
     */
    public static Bitmap loadAssetBitmap(Context context, String path, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (maxSize > 0) {
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getAssets().open(path)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                int side = Math.max(options.outWidth, options.outHeight);
                options.inSampleSize = 1;
                while (side / options.inSampleSize > maxSize) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
            }
            try (InputStream in = context.getAssets().open(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
