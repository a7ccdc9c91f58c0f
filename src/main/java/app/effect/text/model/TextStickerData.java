/*
 * Holds the style and place of one text sticker so it can be copied between editors and
 * serialized. The paint is transient, so writeObject appends its colour, text size and alignment
 * code after the default fields, and readObject rebuilds a new paint from them in the same order.
 * No other paint state is stored, though fontPath is a plain serialized field. copyFrom gives the
 * copy its own paint and its own matrix array.
 */
package app.effect.text.model;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Matrix;

import app.drawing.model.ParcelablePaint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Style and place of one text sticker: the text, its paint (colour, opacity, size, alignment),
 * font asset path, background colour and opacity, start point and the layer's matrix.
 */
public class TextStickerData implements Serializable {
    /** Default of the background palette: no background. */
    public static final int DEFAULT_BACKGROUND = Color.TRANSPARENT;

    /**
     * Paint is not written by default serialization; writeObject and readObject store and rebuild
     * its colour, size and alignment.
     */
    public transient ParcelablePaint paint = new ParcelablePaint();
    public String text = "Preview Text";
    public float x, y;
    public String fontPath;
    public int backgroundColor = DEFAULT_BACKGROUND;
    public int backgroundAlpha = 255;
    /**
     * The nine values of the layer's Matrix; null until setMatrix is called, which is what
     * isMatrixEmpty reports.
     */
    public float[] matrixValues;

    public TextStickerData() {
        paint.setColor(Color.WHITE);
    }

    public TextStickerData(float textSize) {
        this();
        paint.setTextSize(textSize);
    }

    public void copyFrom(TextStickerData other) {
        paint = new ParcelablePaint(other.paint);
        paint.setAlpha(other.paint.getAlpha());
        text = other.text;
        x = other.x;
        y = other.y;
        fontPath = other.fontPath;
        backgroundColor = other.backgroundColor;
        backgroundAlpha = other.backgroundAlpha;
        // Cloned so the copy owns its own array; a null source stays null.
        matrixValues = other.matrixValues == null ? null : other.matrixValues.clone();
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** The background colour with the background opacity applied. */
    public int getBackgroundColor() {
        // The colour's own alpha is scaled by the opacity: alpha 255 with backgroundAlpha 128
        // gives 255 * 128 / 255 = 128, and a transparent colour stays transparent at any opacity.
        return Color.argb(Color.alpha(backgroundColor) * backgroundAlpha / 255,
                Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
    }

    /** Takes a colour from the palette as text colour, keeping the chosen opacity. */
    public int applyTextColor(int gridColor) {
        // setColor also takes the palette colour's alpha, so the current alpha is saved first and
        // put back afterwards.
        int alpha = paint.getAlpha();
        paint.setColor(gridColor);
        paint.setAlpha(alpha);
        return paint.getColor();
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath, Activity activity) {
        this.fontPath = fontPath;
        paint.setTypeface(app.drawing.model.TypefaceCache.loadTypeface(activity, fontPath));
    }

    public boolean isMatrixEmpty() {
        return matrixValues == null;
    }

    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        // With no stored values the matrix stays the identity.
        if (matrixValues != null) matrix.setValues(matrixValues);
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        matrixValues = new float[9];
        matrix.getValues(matrixValues);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The order written here must match the order of the reads in readObject.
        out.writeInt(paint.getColor());
        out.writeFloat(paint.getTextSize());
        out.writeInt(ParcelablePaint.toAlignCode(paint));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The transient paint is null after default deserialization, so a new one is made before
        // the stored values are applied.
        paint = new ParcelablePaint();
        paint.setColor(in.readInt());
        paint.setTextSize(in.readFloat());
        paint.setTextAlign(ParcelablePaint.toAlign(in.readInt()));
    }
}
