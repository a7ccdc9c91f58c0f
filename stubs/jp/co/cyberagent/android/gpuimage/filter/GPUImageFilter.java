// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter (GPUImage 2.1.0): the plain
// filter leaves the pixels as they are; subclasses change them on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {

    /** Changes the ARGB pixels of a width x height image in place. */
    public void apply(int[] pixels, int width, int height) {
    }
}
