// Stand-in for com.zomato.photofilters.FilterPack (Zomato's AndroidPhotoFilters), which is not served
// in a form that runs here. Only the member the app calls; the filters are this stand-in's own.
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

    /** A new, modifiable list of the ready-made filters on every call. */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(filter("Bright", new BrightnessSubFilter(40)));
        filters.add(filter("Contrast", new ContrastSubFilter(1.4f)));
        filters.add(filter("Mono", new SaturationSubFilter(0f)));
        filters.add(filter("Vivid", new SaturationSubFilter(1.6f), new ContrastSubFilter(1.1f)));
        filters.add(filter("Warm", new ColorOverlaySubFilter(40, 1f, 0.6f, 0.2f)));
        filters.add(filter("Cool", new ColorOverlaySubFilter(40, 0.2f, 0.5f, 1f)));
        filters.add(filter("Fade", new ContrastSubFilter(0.7f), new BrightnessSubFilter(20)));
        return filters;
    }

    private static Filter filter(String name, SubFilter... subFilters) {
        Filter filter = new Filter();
        filter.setName(name);
        for (SubFilter subFilter : subFilters) {
            filter.addSubFilter(subFilter);
        }
        return filter;
    }
}
