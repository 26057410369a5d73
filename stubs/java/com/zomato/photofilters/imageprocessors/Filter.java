// Stand-in for com.zomato.photofilters.imageprocessors.Filter of the photo-filter library
// (info.androidhive:imagefilters, the androidhive fork of Zomato AndroidPhotoFilters, which adds
// setName/getName). The real library cannot be had here; this stand-in keeps the real names.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** A named chain of sub-filters, applied in the order they were added. */
public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();
    private String name;

    public Filter() {
    }

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /**
     * Runs every sub-filter in turn. Like the real library, a mutable input is changed in place and
     * returned; an immutable one is copied first. A null input gives null.
     */
    public Bitmap processFilter(Bitmap inputImage) {
        Bitmap outputImage = inputImage;
        if (outputImage == null) {
            return null;
        }
        for (SubFilter subFilter : subFilters) {
            // Unlike the real Filter, an OutOfMemoryError from a sub-filter is not caught and
            // retried after a garbage collection.
            outputImage = subFilter.process(outputImage);
        }
        return outputImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
