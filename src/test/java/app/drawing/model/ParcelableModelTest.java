/*
 * Round-trips ParcelablePaint and ParcelableMatrix through a Parcel and checks what survives. It
 * also reads a paint from a parcel holding only colour and size, and checks the alignment-code
 * fallback of toAlign.
 */
package app.drawing.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ParcelableModelTest {

    /**
     * Rewinding to 0 makes the following read start at the first value written.
     */
    private static Parcel written(android.os.Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void paintKeepsColourSizeAlignmentAndAlphaThroughAParcel() {
        ParcelablePaint paint = new ParcelablePaint();
        paint.setColor(0xFF112233);
        paint.setTextSize(42f);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setAlpha(128);

        ParcelablePaint read = ParcelablePaint.CREATOR.createFromParcel(written(paint));

        // setAlpha(128) changes the colour's alpha byte, so only the RGB bits are compared.
        assertEquals(0x112233, read.getColor() & 0xFFFFFF);
        assertEquals(42f, read.getTextSize(), 0f);
        assertEquals(Paint.Align.RIGHT, read.getTextAlign());
        assertEquals(128, read.getAlpha());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void paintFromAParcelWithOnlyColourAndSizeKeepsTheColoursAlpha() {
        // Only an int colour and a float size are written. The reader must take its alpha from the
        // colour's own alpha, 255, and default the alignment to LEFT.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0xFF112233);
        parcel.writeFloat(42f);
        parcel.setDataPosition(0);

        ParcelablePaint read = ParcelablePaint.CREATOR.createFromParcel(parcel);

        assertEquals(0xFF112233, read.getColor());
        assertEquals(255, read.getAlpha());
        assertEquals(Paint.Align.LEFT, read.getTextAlign());
    }

    @Test
    public void unknownAlignmentCodeFallsBackToLeft() {
        // Code 1 maps to CENTER, and an unknown code such as 7 falls back to LEFT.
        assertEquals(Paint.Align.CENTER, ParcelablePaint.toAlign(1));
        assertEquals(Paint.Align.LEFT, ParcelablePaint.toAlign(7));
    }

    @Test
    public void matrixKeepsItsNineValuesThroughAParcel() {
        // Scale and translate fill several of the nine values, and all of them must come back
        // exactly.
        ParcelableMatrix matrix = new ParcelableMatrix();
        matrix.setScale(2f, 3f);
        matrix.postTranslate(10f, -4f);
        float[] expected = new float[9];
        matrix.getValues(expected);

        float[] actual = new float[9];
        ParcelableMatrix.CREATOR.createFromParcel(written(matrix)).getValues(actual);

        assertArrayEquals(expected, actual, 0f);
    }
}
