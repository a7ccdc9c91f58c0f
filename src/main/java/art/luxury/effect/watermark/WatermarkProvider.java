/*
 * Builds the watermark choices as a new mutable list holding one FrameItem for the watermark_app
 * drawable.
 */
package art.luxury.effect.watermark;

import android.content.Context;

import app.effect.sticker.model.FrameItem;

import java.util.ArrayList;
import java.util.List;

import luxury.art.effect.snapchat.R;

public class WatermarkProvider {
    public static List<FrameItem> createWatermarks(Context context){
        List<FrameItem> frameItems = new ArrayList<>();
        frameItems.add(new FrameItem(R.drawable.watermark_app));
        return frameItems;
    }
}
