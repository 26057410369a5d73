/*
 * Static tables and helpers for the filter panel. The overlay and texture lists are chosen by
 * index, and entry 0 of each shows no pattern. blendTypes is read at the same index as
 * textureResources, and any type that is neither multiply nor overlay screens. initLibrary loads
 * the native library once for the process. getThumbSize sizes list thumbnails from the activity's
 * screen width.
 */
package app.cut.eraser.filter;

import android.app.Activity;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The light (overlay) and texture images of the filter panel, how each texture is blended, and
 * the photo-filter library's native part.
 */
public class FilterResources {
    /** Texture blend: multiply. */
    public static final int BLEND_MULTIPLY = 1;
    /** Texture blend: overlay. Any other type screens. */
    public static final int BLEND_OVERLAY = 2;
    /** Entry 0 of both lists is "none". */
    public static int[] overlayResources = {R.drawable.no_pattern_frame, R.drawable.overlay_light_1, R.drawable.overlay_light_2, R.drawable.overlay_light_3};
    /**
     * blendTypes is read at the same index as this array, so a texture added here needs its blend
     * type added at the same position.
     */
    public static int[] textureResources = {R.drawable.no_pattern_frame, R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3};
    /** Per texture index. */
    public static int[] blendTypes = {0, BLEND_MULTIPLY, BLEND_OVERLAY, 0};
    public static boolean skipScaling;

    /**
     * Runtime.maxMemory gives the most heap the VM will try to use, in bytes, returned here as a
     * double.
     */
    public static double heapSize() {
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * Loads the native image-processing library that the photo filters call into, so it must run
     * before any filter processes a bitmap. The activity argument is not read.
     */
    public static void initLibrary(Activity activity) {
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * The side of a list thumbnail in pixels: a fifth of the screen width.
     */
    public static int getThumbSize(Activity activity) {
        // Integer division, so a 1080 px wide screen gives 216 and a 1083 px one also gives 216.
        return activity.getResources().getDisplayMetrics().widthPixels / 5;
    }

    public interface Loader {
        void stop();
    }

    public interface OnLoadingListener {
        void onLoading();
    }

    public interface OnReadyListener {
        void onReady();
    }
}
