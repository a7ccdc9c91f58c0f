// Part of the stand-in for Zomato's AndroidPhotoFilters: the per-pixel loop its sub filters share
// (the library does this in native code).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

abstract class ChannelSubFilter implements SubFilter {

    /** Maps one pixel's red, green and blue (0..255) in place; alpha is kept. */
    protected abstract void apply(int[] rgb);

    @Override
    public Bitmap process(Bitmap inputImage) {
        Bitmap out = inputImage.isMutable() ? inputImage : inputImage.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] rgb = new int[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgb[0] = (p >> 16) & 0xFF;
            rgb[1] = (p >> 8) & 0xFF;
            rgb[2] = p & 0xFF;
            apply(rgb);
            pixels[i] = (p & 0xFF000000) | (clamp(rgb[0]) << 16) | (clamp(rgb[1]) << 8) | clamp(rgb[2]);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
