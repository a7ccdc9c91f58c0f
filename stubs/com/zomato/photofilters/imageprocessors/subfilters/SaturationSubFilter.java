// Stand-in for com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter: scales each
// channel's distance from the pixel's luma (0 gives grey, 1 keeps the colour).
package com.zomato.photofilters.imageprocessors.subfilters;

public class SaturationSubFilter extends ChannelSubFilter {
    private final float level;

    public SaturationSubFilter(float level) {
        this.level = level;
    }

    @Override
    protected void apply(int[] rgb) {
        float luma = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
        for (int c = 0; c < 3; c++) {
            rgb[c] = Math.round(luma + (rgb[c] - luma) * level);
        }
    }
}
