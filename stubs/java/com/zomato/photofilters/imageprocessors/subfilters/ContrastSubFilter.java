// Stand-in for com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter of the
// photo-filter library (androidhive fork); plain Java instead of the native image processor.
package com.zomato.photofilters.imageprocessors.subfilters;

/** Scales each channel's distance from mid-grey by {@code contrast}; 1 leaves the image as it is. */
public class ContrastSubFilter extends PixelSubFilter {
    private float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    int transform(int r, int g, int b) {
        return rgb(stretch(r), stretch(g), stretch(b));
    }

    private double stretch(int c) {
        return ((c / 255.0 - 0.5) * contrast + 0.5) * 255.0;
    }
}
