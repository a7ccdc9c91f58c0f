package app.effect.sticker.model;

/**
 * Implemented by the screen that hosts a sticker list. A chosen item reaches it as onItemSelected;
 * the frame editor places it on the photo through addSticker.
 */
public interface StickerItemListener {
    default void addSticker(FrameItem item, int layer) {
    }

    default void onItemSelected(FrameItem item, int position) {
        addSticker(item, position);
    }
}
