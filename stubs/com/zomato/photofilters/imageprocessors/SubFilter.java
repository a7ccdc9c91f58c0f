// Stand-in for com.zomato.photofilters.imageprocessors.SubFilter (Zomato's AndroidPhotoFilters).
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {
    Bitmap process(Bitmap inputImage);
}
