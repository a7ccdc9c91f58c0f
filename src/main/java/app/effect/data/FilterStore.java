/*
 * A static staging list: entries are added, then getItems turns their images into filtered
 * thumbnails once and empties the list, so a second call returns nothing until more entries are
 * added.
 */
package app.effect.data;

import android.content.Context;
import android.graphics.Bitmap;

import app.editor.util.BitmapScaler;
import app.effect.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter list entries; getItems turns each entry's image into its filtered thumbnail.
 */
public class FilterStore {
    private static final int THUMB_SIZE = 100;
    private static final List<FilterItem> items = new ArrayList<>();

    public static void clear() {
        items.clear();
    }

    public static void add(FilterItem item) {
        items.add(item);
    }

    public static List<FilterItem> getItems(Context context) {
        List<FilterItem> result = new ArrayList<>();
        for (FilterItem item : items) {
            // Fits in 100x100 keeping the aspect ratio, so 400x200 becomes 100x50; the copy gives
            // the filter a mutable bitmap, since scale can return its input unchanged.
            Bitmap thumb = BitmapScaler.scale(item.image, THUMB_SIZE, THUMB_SIZE)
                    .copy(Bitmap.Config.ARGB_8888, true);
            item.image = item.filter.processFilter(thumb);
            result.add(item);
        }
        items.clear();
        return result;
    }
}
