package photo.editor.sticker.base;

import android.graphics.Matrix;

/**
 * Where a sticker sits: its bitmap is drawn at (left, top) through matrix into the view.
 */
public class StickerData {
    public Matrix matrix;
    public float left;
    public float top;

    public StickerData(Matrix matrix, float left, float top) {
        this.matrix = matrix;
        this.left = left;
        this.top = top;
    }

    public Matrix getMatrix() {
        return matrix;
    }
}
