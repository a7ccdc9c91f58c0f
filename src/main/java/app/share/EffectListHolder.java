/*
 * Holds a shared effect list, which the static initializer leaves null.
 */
package app.share;

import app.effect.sticker.model.FrameItem;

import java.util.List;

public class EffectListHolder {
    public static final List<FrameItem> effects;

    static {
        effects = null;
    }
}
