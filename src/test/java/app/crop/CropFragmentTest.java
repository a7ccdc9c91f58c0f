/*
 * Opens CropFragment on a bitmap and reads its result through CropListener. Square mode on a wide
 * photo must report the centred square. Cancel must report only onCancel.
 */
package app.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import luxury.art.effect.snapchat.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFragmentTest {
    /**
     * Stays null unless onCrop fires, which the cancel test relies on.
     */
    private int[] crop;
    private boolean cancelled;

    private CropFragment open(Bitmap bitmap) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CropFragment fragment = new CropFragment();
        fragment.setBitmap(bitmap);
        fragment.setCropListener(new CropFragment.CropListener() {
            @Override
            public void onCrop(int left, int top, int right, int bottom) {
                crop = new int[]{left, top, right, bottom};
            }

            @Override
            public void onCancel() {
                cancelled = true;
            }
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "crop_fragment").commitNow();
        return fragment;
    }

    @Test
    public void squareModeCropsTheCentredSquareOfAWidePhoto() {
        // red photo 200x100 with a blue centre square
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Columns 50 to 149 are blue and the rest red, so any off-centre crop would include red.
        photo.eraseColor(Color.RED);
        for (int x = 50; x < 150; x++)
            for (int y = 0; y < 100; y++) photo.setPixel(x, y, Color.BLUE);
        CropFragment fragment = open(photo);

        // In this test, button2 selects the square ratio and button_apply_action reports the crop.
        fragment.getView().findViewById(R.id.button2).performClick();
        fragment.getView().findViewById(R.id.button_apply_action).performClick();

        // The reported rectangle is used to cut the photo. Blue at both corners of a 100x100
        // result means the crop was (50, 0, 150, 100).
        Bitmap result = Bitmap.createBitmap(photo, crop[0], crop[1], crop[2] - crop[0], crop[3] - crop[1]);
        assertEquals(100, result.getWidth());
        assertEquals(100, result.getHeight());
        assertEquals(Color.BLUE, result.getPixel(0, 0));
        assertEquals(Color.BLUE, result.getPixel(99, 99));
    }

    @Test
    public void cancelReportsNoCrop() {
        // A blank 60x40 bitmap is enough, because cancel reads no pixels.
        CropFragment fragment = open(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));

        fragment.getView().findViewById(R.id.button_cancel_action).performClick();

        assertTrue(cancelled);
        assertNull(crop);
    }
}
