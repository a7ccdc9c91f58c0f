package app.effect.sticker.model;

/**
 * Told which pack or item the user picked.
 */
public interface StickerItemListener {
    void onItemSelected(FrameItem item, int position);
}
