/*
 * Thumbnail grid adapter that calls AppSession.stickerCallback.onReady on construction when a
 * callback is set, and otherwise behaves like BaseEffectAdapter.
 */
package app.sticker.shop;

import android.content.Context;

import photo.editor.adapter.BaseEffectAdapter;
import app.effect.sticker.model.FrameItem;
import app.sticker.util.AppSession;

import java.util.List;

public class ThumbGridAdapter extends BaseEffectAdapter {
    public ThumbGridAdapter(List<FrameItem> items, Context context, int layoutId) {
        super(items, context, layoutId);
        if (AppSession.stickerCallback != null) {
            AppSession.stickerCallback.onReady();
        }
    }

}
