// Stand-in for com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter: scales each
// channel's distance from mid grey (128) by the contrast factor.
package com.zomato.photofilters.imageprocessors.subfilters;

public class ContrastSubFilter extends ChannelSubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void apply(int[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = Math.round((rgb[c] - 128) * contrast + 128);
        }
    }
}
