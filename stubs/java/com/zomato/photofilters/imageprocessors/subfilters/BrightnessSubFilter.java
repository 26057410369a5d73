// Stand-in for com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter of the
// photo-filter library (androidhive fork); plain Java instead of the native image processor.
package com.zomato.photofilters.imageprocessors.subfilters;

/** Adds {@code brightness} (about -255..255) to each colour channel; 0 leaves the image as it is. */
public class BrightnessSubFilter extends PixelSubFilter {
    private int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    int transform(int r, int g, int b) {
        return rgb(r + brightness, g + brightness, b + brightness);
    }
}
