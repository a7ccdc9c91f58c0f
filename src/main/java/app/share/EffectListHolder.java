package app.share;

import app.core.editor.sticker.FrameItem;

import java.util.List;

public class EffectListHolder {
    public static final List<FrameItem> effects;

    static {
        effects = null;
    }
}
