package core.app.sticker.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import photo.editor.feature.sticker.StickerView;

/**
 * Holds the sticker container of a recreated editor. A selected sticker there counts as an open
 * panel: isExpanded closes it (deselects the sticker) and reports that it did.
 */
public class StickerPanel {
    public FrameLayout container;

    public void restore(Activity activity, FrameLayout container) {
        this.container = container;
    }

    public boolean isExpanded() {
        boolean expanded = false;
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerView && ((StickerView) child).viewSelected) {
                ((StickerView) child).setViewSelected(false);
                expanded = true;
            }
        }
        return expanded;
    }
}
