// Stand-in for com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter of the
// photo-filter library (androidhive fork); plain Java instead of the native image processor.
package com.zomato.photofilters.imageprocessors.subfilters;

/**
 * Moves each pixel away from (level above 1) or towards (below 1) its own grey value; 0 gives
 * greyscale, 1 leaves the image as it is.
 */
public class SaturationSubFilter extends PixelSubFilter {
    private float level;

    public SaturationSubFilter(float level) {
        this.level = level;
    }

    @Override
    int transform(int r, int g, int b) {
        double grey = 0.299 * r + 0.587 * g + 0.114 * b;
        return rgb(grey + (r - grey) * level, grey + (g - grey) * level, grey + (b - grey) * level);
    }
}
