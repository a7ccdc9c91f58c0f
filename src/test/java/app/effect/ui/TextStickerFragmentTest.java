package app.effect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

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
        FrameLayout stickers = new FrameLayout(activity);
        FrameLayout editor = new FrameLayout(activity);
        editor.setId(View.generateViewId());
        root.addView(stickers);
        root.addView(editor);
        activity.setContentView(root);

        PreviewManager manager = new PreviewManager();
        manager.show(activity, stickers, editor.getId());
        shadowOf(Looper.getMainLooper()).idle();
        TextStickerFragment fragment = (TextStickerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PreviewManager.FRAGMENT_TAG);

        fragment.editText.setText("Hello");
        GridView colors = fragment.getView().findViewById(R.id.gridViewColor);
        int colour = (Integer) colors.getAdapter().getItem(5);
        colors.performItemClick(null, 5, 0);
        fragment.fontGrid.performItemClick(null, 0, 0);
        fragment.getView().findViewById(R.id.text_lib_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<TextStickerView> layers = PreviewManager.textViews(stickers);
        assertEquals(1, layers.size());
        TextStickerData data = layers.get(0).getTextData();
        assertEquals("Hello", data.text);
        assertEquals(colour, data.paint.getColor());
        assertEquals("font_text/ahundredmiles.ttf", data.getFontPath());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PreviewManager.FRAGMENT_TAG));
    }

    @Test
    public void fontNamesFollowTheFontsThatLoaded() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FontAdapter adapter = new FontAdapter(activity, R.layout.item_row_text_sticker,
                new String[]{"missing.ttf", "ahundredmiles.ttf"});
        assertEquals(1, adapter.getCount());
        assertEquals("ahundredmiles.ttf", adapter.names.get(0));
    }
}
