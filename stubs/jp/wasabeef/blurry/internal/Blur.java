// Stand-in for jp.wasabeef.blurry.internal.Blur (Blurry 3.x, not served here): a box blur of the
// source, scaled to the factor's size, run twice in each direction.
package jp.wasabeef.blurry.internal;

import android.content.Context;
import android.graphics.Bitmap;

public class Blur {

    public static Bitmap of(Context context, Bitmap source, BlurFactor factor) {
        int width = factor.width / factor.sampling, height = factor.height / factor.sampling;
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        if (factor.radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, width, height, factor.radius, true);
            pixels = boxBlur(pixels, width, height, factor.radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Each pixel the mean of the pixels within radius along a row (or a column). */
    static int[] boxBlur(int[] in, int width, int height, int radius, boolean rows) {
        int[] out = new int[in.length];
        int lines = rows ? height : width, length = rows ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int c = in[rows ? line * width + k : k * width + line];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                int n = to - from + 1;
                out[rows ? line * width + i : i * width + line] =
                        (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
        return out;
    }
}
