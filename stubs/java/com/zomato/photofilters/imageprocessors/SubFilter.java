// Stand-in for com.zomato.photofilters.imageprocessors.SubFilter of the photo-filter library
// (info.androidhive:imagefilters, the androidhive fork of Zomato AndroidPhotoFilters). The real
// library cannot be had here and does its pixel work in native code; this stand-in keeps the real
// names and does the work in plain Java.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/** One step of a {@link Filter}: takes a bitmap, returns the processed bitmap. */
public interface SubFilter {
    /**
     * The real interface also declares getTag and setTag.
     */
    Bitmap process(Bitmap inputImage);
}
