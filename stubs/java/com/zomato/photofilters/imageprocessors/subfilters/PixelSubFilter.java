// Part of the stand-in for the photo-filter library (com.zomato.photofilters, androidhive fork):
// shared pixel loop of the stand-in sub-filters. Not a class of the real library.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Reads all pixels, lets the subclass change them as unpremultiplied ARGB, writes them back. */
abstract class PixelSubFilter implements SubFilter {
    @Override
    public Bitmap process(Bitmap inputImage) {
        Bitmap image = inputImage.isMutable() ? inputImage : inputImage.copy(Bitmap.Config.ARGB_8888, true);
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int a = c >>> 24;
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            pixels[i] = (a << 24) | transform(r, g, b);
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        return image;
    }

    /** Returns the new colour as 0xRRGGBB (alpha is kept). */
    abstract int transform(int r, int g, int b);

    static int clamp(double v) {
        return v < 0 ? 0 : (v > 255 ? 255 : (int) Math.round(v));
    }

    static int rgb(double r, double g, double b) {
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }
}
