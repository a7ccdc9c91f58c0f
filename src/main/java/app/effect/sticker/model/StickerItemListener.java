package app.effect.sticker.model;

/**
 * Host of a sticker list (the editor, the shop): told which item the user chose.
 */
public interface StickerItemListener {
    void onItemSelected(FrameItem item, int position);
}
