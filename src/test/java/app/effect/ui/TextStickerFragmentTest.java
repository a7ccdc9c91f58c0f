/*
 * Covers the text-sticker editor and the font adapter it uses. The first test opens the editor
 * through PreviewManager into its own container. It types text and picks an opacity, a colour and
 * a font, then presses OK. It checks the data of the single resulting sticker view, and that the
 * sticker, drawn into a bitmap, shows pixels in that colour. The other two tests check that
 * FontAdapter drops fonts that fail to load and that a spinner shows its rows and reports its
 * selection.
 */
package app.effect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.adapter.FontAdapter;
import app.effect.text.model.TextStickerData;
import editor.core.text.preview.PreviewManager;
import luxury.art.effect.snapchat.R;
import photo.editor.widget.text.TextStickerView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerFragmentTest {

    @Test
    public void typedTextWithChosenColourBecomesATextSticker() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // One container receives the sticker views and the other, given a fresh id, hosts the
        // editor fragment; both sit in one root set as the content view.
        FrameLayout stickers = new FrameLayout(activity);
        FrameLayout editor = new FrameLayout(activity);
        editor.setId(View.generateViewId());
        root.addView(stickers);
        root.addView(editor);
        activity.setContentView(root);

        PreviewManager manager = new PreviewManager();
        // The editor fragment is added into the container with this id under
        // PreviewManager.FRAGMENT_TAG, which is how the test finds it.
        manager.show(activity, stickers, editor.getId());
        shadowOf(Looper.getMainLooper()).idle();
        TextStickerFragment fragment = (TextStickerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PreviewManager.FRAGMENT_TAG);

        fragment.editText.setText("Hello");
        ((SeekBar) fragment.getView().findViewById(R.id.seekbar_text_color_opacity)).setProgress(128);
        GridView colors = fragment.getView().findViewById(R.id.gridViewColor);
        // The colour at grid position 5 is read from the adapter before the click, so the
        // assertions compare against the value the grid actually offered.
        int colour = (Integer) colors.getAdapter().getItem(5);
        // The click passes a null view; only the position and id are given.
        colors.performItemClick(null, 5, 0);
        fragment.fontGrid.performItemClick(null, 0, 0);
        fragment.getView().findViewById(R.id.text_lib_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<TextStickerView> layers = PreviewManager.textViews(stickers);
        assertEquals(1, layers.size());
        TextStickerData data = layers.get(0).getTextData();
        assertEquals("Hello", data.text);
        // Only the RGB bits are compared, since the opacity setting changes alpha separately.
        assertEquals(colour & 0xFFFFFF, data.paint.getColor() & 0xFFFFFF);
        assertEquals(128, Color.alpha(data.paint.getColor()));
        assertEquals("font_text/ahundredmiles.ttf", data.getFontPath());
        Bitmap drawn = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The container is measured and laid out at 400 x 300, then drawn into a bitmap of the
        // same size.
        stickers.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        stickers.layout(0, 0, 400, 300);
        stickers.draw(new Canvas(drawn));
        int inColour = 0;
        // Counts pixels with alpha above 100 whose channels are each within 2 of the chosen
        // colour. getPixel returns unpremultiplied colour, so half-opaque text still matches the
        // RGB and its alpha of 128 passes the threshold.
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                int pixel = drawn.getPixel(x, y);
                if (Color.alpha(pixel) > 100 && Math.abs(Color.red(pixel) - Color.red(colour)) < 3
                        && Math.abs(Color.green(pixel) - Color.green(colour)) < 3
                        && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 3) inColour++;
            }
        }
        // More than 20 such pixels shows that the text was drawn in the chosen colour.
        assertTrue(inColour > 20);
        // After OK the editor fragment must be gone.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PreviewManager.FRAGMENT_TAG));
    }

    @Test
    public void fontNamesFollowTheFontsThatLoaded() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FontAdapter adapter = new FontAdapter(activity, R.layout.item_row_text_sticker,
                new String[]{"missing.ttf", "ahundredmiles.ttf"});
        // "missing.ttf" does not load and is left out, so one font remains and its name stays in
        // step with it at index 0.
        assertEquals(1, adapter.getCount());
        assertEquals("ahundredmiles.ttf", adapter.names.get(0));
    }

    @Test
    public void fontSpinnerOpensItsListAndReportsTheSelectedFont() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A dropdown spinner, opened with performClick, exercises the adapter's drop-down view.
        android.widget.Spinner spinner = new android.widget.Spinner(activity, android.widget.Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new FontAdapter(activity, R.layout.item_row_text_sticker,
                new String[]{"ahundredmiles.ttf"}));
        activity.setContentView(spinner);
        shadowOf(Looper.getMainLooper()).idle();

        spinner.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View row = spinner.getAdapter().getDropDownView(0, null, spinner);
        // The drop-down row shows the sample text "Abc", not the font's name.
        assertEquals("Abc", ((android.widget.TextView) row).getText().toString());
        // The selected item is a ClipData.Item whose text is the font's file name.
        assertEquals("ahundredmiles.ttf", ((android.content.ClipData.Item) spinner.getSelectedItem()).getText().toString());
    }
}
