/*
 * Plain mutable holder. FilterStore.load replaces bitmap with the filtered thumbnail, so what
 * bitmap holds depends on whether load has run yet.
 */
package app.cut.eraser.model;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * One entry of the beauty-filter list: the filter and the picture its thumbnail is made from.
 */
public class FilterItem {
    public Bitmap bitmap;
    public Filter filter;
}
