package app.core.editor.tools;

import android.graphics.Path;

/**
 * One finger stroke of the eraser brush, in photo pixels: it erases the top layer, or with restore
 * paints the layer back.
 */
public class BrushStroke {
    public Path path = new Path();
    public float width;
    public int hardness;
    public boolean restore;

    public BrushStroke(float width, int hardness, boolean restore) {
        this.width = width;
        this.hardness = hardness;
        this.restore = restore;
    }
}
