package app.effect.model;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

import lib.photo.editor.effect.filter.params.EffectParams;

/**
 * A filter state: the effect params, and for a list entry its filter and thumbnail image.
 */
public class FilterItem extends EffectParams {
    public Bitmap image;
    public Filter filter;

    public FilterItem() {
    }

    public FilterItem(EffectParams params) {
        super(params);
    }
}
