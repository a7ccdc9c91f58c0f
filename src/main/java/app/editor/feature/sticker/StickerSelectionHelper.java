/*
 * Builds a selection callback that walks the container's direct children on each call and holds no
 * state beyond the captured container.
 */
package app.editor.feature.sticker;

import android.view.View;
import android.widget.FrameLayout;

import photo.editor.feature.sticker.StickerView;

public class StickerSelectionHelper {
    /**
     * The listener deselects every other sticker in the container when one is touched.
     */
    public static StickerView.TextAndStickerSelectedListener createSelectedListener(FrameLayout container) {
        return selected -> {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                // The identity check leaves the touched view as it is, and children that aren't
                // stickers are skipped.
                if (child != selected && child instanceof StickerView) {
                    ((StickerView) child).setViewSelected(false);
                }
            }
        };
    }
}
