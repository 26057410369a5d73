// Stand-in for com.zomato.photofilters.FilterPack of the photo-filter library
// (info.androidhive:imagefilters, the androidhive fork of Zomato AndroidPhotoFilters). The real
// pack builds its filters from tone curves in native code; this one builds a few named filters
// from the pure-Java brightness, contrast, saturation and colour-overlay sub-filters.
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;

import java.util.ArrayList;
import java.util.List;

public final class FilterPack {
    private FilterPack() {
    }

    /** A new, modifiable list on every call (callers insert their own entries). */
    public static List<Filter> getFilterPack(Context context) {
        // These seven keep names from the real pack, which holds more filters with other settings,
        // so filtered pixels differ from the library's.
        List<Filter> filters = new ArrayList<>();
        filters.add(named("Clarendon", new ContrastSubFilter(1.3f), new SaturationSubFilter(1.35f)));
        filters.add(named("Mars", new ContrastSubFilter(1.5f), new BrightnessSubFilter(10)));
        filters.add(named("Rise", new BrightnessSubFilter(25), new ColorOverlaySubFilter(60, .2f, .1f, 0f)));
        filters.add(named("Lime", new ColorOverlaySubFilter(70, 0f, .25f, 0f), new SaturationSubFilter(1.2f)));
        filters.add(named("BlueMess", new ColorOverlaySubFilter(80, 0f, .05f, .3f), new ContrastSubFilter(1.1f)));
        filters.add(named("Audrey", new SaturationSubFilter(0f), new ContrastSubFilter(1.2f)));
        filters.add(named("Whisper", new SaturationSubFilter(.5f), new BrightnessSubFilter(30)));
        return filters;
    }

    private static Filter named(String name, SubFilter... subFilters) {
        Filter filter = new Filter();
        filter.setName(name);
        for (SubFilter subFilter : subFilters) {
            filter.addSubFilter(subFilter);
        }
        return filter;
    }
}
