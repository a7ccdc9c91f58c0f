package app.main.ads;

import app.effect.sticker.model.FrameItem;

/**
 * A native ad placed in the shop's pack list.
 */
public class AdStickerItem extends FrameItem {
    public final Object nativeAd;

    public AdStickerItem(Object nativeAd) {
        super("", "", "", "", 0);
        this.nativeAd = nativeAd;
    }
}
