// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter of GPUImage for
// Android 1.x; the same colour-blend formula as the real shader, computed on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * Colour blend: the result has the base layer's luminance and the overlay's hue and saturation,
 * mixed in by the overlay's alpha. The base layer's alpha is kept.
 */
public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageColorBlendFilter() {
    }

    @Override
    int blend(int base, int overlay) {
        double br = ((base >> 16) & 0xff) / 255.0;
        double bg = ((base >> 8) & 0xff) / 255.0;
        double bb = (base & 0xff) / 255.0;
        double oa = (overlay >>> 24) / 255.0;
        double[] c = setLum(((overlay >> 16) & 0xff) / 255.0, ((overlay >> 8) & 0xff) / 255.0,
                (overlay & 0xff) / 255.0, lum(br, bg, bb));
        int r = channel(br * (1 - oa) + c[0] * oa);
        int g = channel(bg * (1 - oa) + c[1] * oa);
        int b = channel(bb * (1 - oa) + c[2] * oa);
        return (base & 0xff000000) | (r << 16) | (g << 8) | b;
    }

    private static double lum(double r, double g, double b) {
        return 0.3 * r + 0.59 * g + 0.11 * b;
    }

    private static double[] setLum(double r, double g, double b, double l) {
        double d = l - lum(r, g, b);
        r += d;
        g += d;
        b += d;
        // clip the colour back into range, keeping its luminance
        double lc = lum(r, g, b);
        double n = Math.min(Math.min(r, g), b);
        double x = Math.max(Math.max(r, g), b);
        if (n < 0.0) {
            r = lc + (r - lc) * lc / (lc - n);
            g = lc + (g - lc) * lc / (lc - n);
            b = lc + (b - lc) * lc / (lc - n);
        }
        if (x > 1.0) {
            r = lc + (r - lc) * (1 - lc) / (x - lc);
            g = lc + (g - lc) * (1 - lc) / (x - lc);
            b = lc + (b - lc) * (1 - lc) / (x - lc);
        }
        return new double[] {r, g, b};
    }

    private static int channel(double v) {
        int i = (int) Math.round(v * 255.0);
        return i < 0 ? 0 : (i > 255 ? 255 : i);
    }
}
