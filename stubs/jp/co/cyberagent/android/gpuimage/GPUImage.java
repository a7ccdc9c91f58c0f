// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage (GPUImage 2.1.0), which renders with
// OpenGL that Robolectric lacks: the members the app calls, with the filter run on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** A new bitmap: the image with the current filter applied. */
    public Bitmap getBitmapWithFilterApplied() {
        Bitmap out = image.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        filter.apply(pixels, w, h);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
