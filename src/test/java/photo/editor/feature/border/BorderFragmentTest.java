/*
 * Runs a plain green 200x100 photo through BorderFragment. The test picks the colour at position 3
 * of the grid and sets the seekbar to 20, then presses apply. It checks that the bitmap passed to
 * onSaved keeps the photo's width, is covered at its edges by a band of that colour, and stays
 * green in the centre.
 */
package photo.editor.feature.border;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import luxury.art.effect.snapchat.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorderFragmentTest {

    @Test
    public void photoIsFramedByABandOfTheChosenColour() {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.GREEN);

        final Bitmap[] result = new Bitmap[1];
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BorderFragment fragment = BorderFragment.newInstance();
        fragment.setSourceBitmap(source);
        fragment.setResultListener(new BorderFragment.BorderListener() {
            @Override
            public void onSaved(Bitmap bitmap) {
                result[0] = bitmap;
            }

            @Override
            public void onFinish(boolean added) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        GridView colors = fragment.getView().findViewById(R.id.border_colors);
        // Reads the colour from the adapter, so the test does not depend on the palette's actual
        // values.
        int colour = (Integer) colors.getAdapter().getItem(3);
        colors.performItemClick(null, 3, 0);
        ((SeekBar) fragment.getView().findViewById(R.id.border_seekbar)).setProgress(20);
        fragment.getView().findViewById(R.id.border_apply).performClick();

        // band = 100 * 20 / 200 = 10 px
        assertEquals(200, result[0].getWidth());
        // x=5 falls inside the 10 px left band.
        assertEquals(colour, result[0].getPixel(5, 50));
        // y=95 falls inside the 10 px bottom band.
        assertEquals(colour, result[0].getPixel(100, 95));
        assertEquals(Color.GREEN, result[0].getPixel(100, 50));
    }
}
