// Stand-in for com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter: adds depth
// (0..255) times the colour's share (0..1) to each channel.
package com.zomato.photofilters.imageprocessors.subfilters;

public class ColorOverlaySubFilter extends ChannelSubFilter {
    private final float[] colour;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        colour = new float[]{depth * red, depth * green, depth * blue};
    }

    @Override
    protected void apply(int[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = Math.round(rgb[c] + colour[c]);
        }
    }
}
