// Stand-in for Facebook's Audience Network SDK (audience-network-sdk 5.x): the media view of a
// native ad layout.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
