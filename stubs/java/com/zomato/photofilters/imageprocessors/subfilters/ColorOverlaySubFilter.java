// Stand-in for com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter of the
// photo-filter library (androidhive fork); plain Java instead of the native image processor.
package com.zomato.photofilters.imageprocessors.subfilters;

/** Adds {@code depth * ratio} to each channel, e.g. (100, .2f, .2f, 0) warms the image. */
public class ColorOverlaySubFilter extends PixelSubFilter {
    private int colorOverlayDepth;
    private float colorOverlayRed;
    private float colorOverlayGreen;
    private float colorOverlayBlue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.colorOverlayDepth = depth;
        this.colorOverlayRed = red;
        this.colorOverlayGreen = green;
        this.colorOverlayBlue = blue;
    }

    @Override
    int transform(int r, int g, int b) {
        return rgb(r + colorOverlayDepth * colorOverlayRed, g + colorOverlayDepth * colorOverlayGreen,
                b + colorOverlayDepth * colorOverlayBlue);
    }
}
