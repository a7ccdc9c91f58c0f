// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter (GPUImage 2.1.0):
// holds the second input; it is read, stretched to the image's size, when the filter runs.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The second input's pixels at the given size. */
    protected int[] secondPixels(int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
