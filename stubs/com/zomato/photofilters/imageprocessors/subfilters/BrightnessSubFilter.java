// Stand-in for com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter: adds the
// brightness (-255..255) to red, green and blue.
package com.zomato.photofilters.imageprocessors.subfilters;

public class BrightnessSubFilter extends ChannelSubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void apply(int[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] += brightness;
        }
    }
}
