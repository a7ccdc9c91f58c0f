package core.app.sticker.view;

import android.graphics.Matrix;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import photo.editor.feature.sticker.StickerView;

/**
 * Holds the sticker container of a recreated editor. A selected sticker there counts as an open
 * panel: deselectStickers closes it (deselects the sticker) and reports that it did.
 */
public class StickerPanel {
    public FrameLayout container;

    public void restore(Activity activity, FrameLayout container) {
        this.container = container;
    }

    public boolean deselectStickers() {
        boolean deselected = false;
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerView && ((StickerView) child).viewSelected) {
                ((StickerView) child).setViewSelected(false);
                deselected = true;
            }
        }
        return deselected;
    }

    /**
     * Turns every sticker about the container's centre by degrees counted anticlockwise, as the
     * editor turns them with the photo (-90 for its quarter turn to the right).
     */
    public void rotateBy(float degrees) {
        transform(-degrees, 1f);
    }

    /** Mirrors every sticker left to right about the container's centre. */
    public void flip() {
        transform(0f, -1f);
    }

    public final void transform(float degrees, float scaleX) {
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView sticker = (StickerView) child;
                Matrix matrix = sticker.getStickerData().getMatrix();
                matrix.postRotate(degrees, container.getWidth() / 2f, container.getHeight() / 2f);
                matrix.postScale(scaleX, 1f, container.getWidth() / 2f, container.getHeight() / 2f);
                sticker.setMatrix(matrix);
            }
        }
    }
}
