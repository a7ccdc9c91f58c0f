// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter (GPUImage 2.1.0):
// the "color" blend on the CPU - the second input's hue and saturation with the image's luminosity,
// mixed in by the second input's alpha; the image's alpha is kept.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {

    /**
     * The real GPUImage class has no such method and blends in a fragment shader on the GPU. In
     * this stub, GPUImage.getBitmapWithFilterApplied calls it on a copy's pixel array.
     */
    @Override
    public void apply(int[] pixels, int width, int height) {
        int[] overlay = secondPixels(width, height);
        float[] base = new float[3];
        float[] colour = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            split(pixels[i], base);
            split(overlay[i], colour);
            float a = (overlay[i] >>> 24) / 255f;
            setLum(colour, lum(base));
            int out = pixels[i] & 0xFF000000;
            for (int c = 0; c < 3; c++) {
                float v = base[c] * (1 - a) + colour[c] * a;
                out |= Math.round(Math.max(0, Math.min(1, v)) * 255) << (16 - 8 * c);
            }
            pixels[i] = out;
        }
    }

    private static void split(int argb, float[] rgb) {
        rgb[0] = ((argb >> 16) & 0xFF) / 255f;
        rgb[1] = ((argb >> 8) & 0xFF) / 255f;
        rgb[2] = (argb & 0xFF) / 255f;
    }

    private static float lum(float[] c) {
        return 0.3f * c[0] + 0.59f * c[1] + 0.11f * c[2];
    }

    private static void setLum(float[] c, float l) {
        float d = l - lum(c);
        for (int i = 0; i < 3; i++) {
            c[i] += d;
        }
        l = lum(c);
        float n = Math.min(c[0], Math.min(c[1], c[2]));
        float x = Math.max(c[0], Math.max(c[1], c[2]));
        for (int i = 0; i < 3; i++) {
            if (n < 0) {
                c[i] = l + (c[i] - l) * l / (l - n);
            }
            if (x > 1) {
                c[i] = l + (c[i] - l) * (1 - l) / (x - l);
            }
        }
    }
}
