/*
 * The editor fragment is opened into the text container with the existing data, or null for a new
 * text, and a confirm listener is attached. On confirm, the listener either updates the tapped
 * view or adds a new one, then removes the fragment. Text views are found by scanning the sticker
 * container's children, so the container is the only list of layers. Saving stores each view's
 * data, and restoring rebuilds views only into an empty container before reattaching the listener.
 * The line and bounds helpers share one wrapping rule, so the background box and the drawn lines
 * match.
 */
package editor.core.text.preview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.effect.text.model.TextStickerData;
import app.effect.ui.TextStickerFragment;
import photo.editor.widget.text.TextStickerView;

/**
 * Text layers of the editor: opens TextStickerFragment in the text container, puts each confirmed
 * text as a TextStickerView into the sticker container, keeps them across recreation and draws
 * their data into the saved picture.
 */
public class PreviewManager {
    /**
     * Used both to replace and to find the open editor, so open, close and restore all refer to
     * the same fragment.
     */
    public static final String FRAGMENT_TAG = "textStickerFragment";
    /**
     * Bundle key for the list of layer data written by saveState and read by restoreState.
     */
    public static final String STATE_KEY = "text_sticker_layers";

    /**
     * Set by open and restore; deselectText scans this container, and finds nothing before either
     * has run.
     */
    public FrameLayout stickerContainer;
    public int containerId;

    /** Opens the editor for a new text. */
    public void show(FragmentActivity activity, FrameLayout container, int containerId) {
        open(activity, container, containerId, null);
    }

    /** Opens the editor on the text of target, or on a new text when target is null. */
    public void open(FragmentActivity activity, FrameLayout container, int containerId, TextStickerView target) {
        this.stickerContainer = container;
        this.containerId = containerId;
        TextStickerFragment fragment = new TextStickerFragment();
        Bundle arguments = new Bundle();
        // Null tells the editor to start a new text; otherwise it receives the tapped layer's
        // current data.
        arguments.putSerializable("text_data", target == null ? null : target.getTextData());
        fragment.setArguments(arguments);
        fragment.setOnTextConfirmListener(confirmListener(activity, container, containerId, target));
        // Raises the editor's container above its siblings so it is drawn over the stickers.
        activity.findViewById(containerId).bringToFront();
        // Replace means a second open discards any editor already shown under the same tag.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public TextStickerFragment.OnTextConfirmListener confirmListener(final FragmentActivity activity,
            final FrameLayout container, final int containerId, final TextStickerView target) {
        return textData -> {
            // A tapped layer is edited in place; with no target, each confirmation adds one new
            // layer.
            if (target != null) {
                target.setTextData(textData);
            } else {
                addTextView(activity, container, containerId, textData);
            }
            // Removes the editor after the text is applied.
            close(activity);
        };
    }

    public TextStickerView addTextView(final FragmentActivity activity, final FrameLayout container,
            final int containerId, TextStickerData textData) {
        final TextStickerView view = new TextStickerView(activity, textData);
        // Tapping a layer reopens the editor on that same view, which makes it the target.
        view.setOnClickListener(v -> open(activity, container, containerId, (TextStickerView) v));
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public boolean close(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // False when no editor is open, so the caller can handle the back key another way.
        if (fragment == null || !fragment.isAdded()) return false;
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        return true;
    }

    /** Back key: closes the text editor when it is open. */
    public boolean handleBackPress(FragmentActivity activity) {
        return close(activity);
    }

    /** Back key: unselects the selected text layer, if any. */
    public boolean deselectText(FragmentActivity activity) {
        boolean dismissed = false;
        // Clears every selected layer, not only the first, and reports whether any was cleared.
        for (TextStickerView view : textViews(stickerContainer)) {
            if (view.isSelected()) {
                view.setSelected(false);
                dismissed = true;
            }
        }
        return dismissed;
    }

    /** Whether a text layer of the container is selected. */
    public static boolean hasSelectedText(FrameLayout container) {
        for (TextStickerView view : textViews(container)) {
            if (view.isSelected()) return true;
        }
        return false;
    }

    /** After recreation: an editor still open delivers its text to this container again. */
    public void restore(FragmentActivity activity, FrameLayout container, int containerId) {
        this.stickerContainer = container;
        this.containerId = containerId;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // The confirm listener is not part of the fragment's arguments, so an editor found after
        // recreation gets a new one here; it has a null target, so confirming adds a new layer.
        if (fragment instanceof TextStickerFragment) {
            ((TextStickerFragment) fragment).setOnTextConfirmListener(
                    confirmListener(activity, container, containerId, null));
        }
    }

    public void saveState(Bundle bundle, FrameLayout container, Object extra) {
        ArrayList<TextStickerData> layers = new ArrayList<>();
        for (TextStickerView view : textViews(container)) {
            layers.add(view.getTextData());
        }
        // The layer data in child order, which sets the stacking order when views are rebuilt.
        bundle.putSerializable(STATE_KEY, layers);
    }

    @SuppressWarnings("unchecked")
    public void restoreState(FragmentActivity activity, Bundle bundle, FrameLayout container, int containerId, Object extra) {
        ArrayList<TextStickerData> layers = (ArrayList<TextStickerData>) bundle.getSerializable(STATE_KEY);
        // Skips rebuilding when text views already exist, so layers are not doubled.
        if (layers != null && textViews(container).isEmpty()) {
            for (TextStickerData data : layers) {
                // Sets the stored font path again with the activity, then the view is added with
                // that data.
                if (data.getFontPath() != null) data.setFontPath(data.getFontPath(), activity);
                addTextView(activity, container, containerId, data);
            }
        }
        // Runs even without saved layers so an open editor gets its listener back.
        restore(activity, container, containerId);
    }

    public static List<TextStickerView> textViews(FrameLayout container) {
        List<TextStickerView> views = new ArrayList<>();
        if (container == null) return views;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextStickerView) views.add((TextStickerView) child);
        }
        return views;
    }

    /** The text split into the lines drawn: at line breaks and where a line is wider than viewWidth. */
    public static List<String> lines(TextStickerData data, int viewWidth) {
        List<String> lines = new ArrayList<>();
        // The -1 limit keeps trailing empty strings: "a\n" gives "a" and "", so two lines.
        for (String paragraph : data.text.split("\n", -1)) {
            int start = 0;
            // A do-while loop, so an empty paragraph still produces one empty line.
            do {
                // breakText counts how many characters fit within viewWidth; with a width of 0 or
                // less, the whole remainder forms one line.
                int count = viewWidth > 0
                        ? data.paint.breakText(paragraph, start, paragraph.length(), true, viewWidth, null)
                        : paragraph.length() - start;
                // At least one character per line when any remain: if a single glyph is wider than
                // viewWidth, breakText returns 0 and the loop would never advance.
                count = Math.max(count, Math.min(1, paragraph.length() - start));
                lines.add(paragraph.substring(start, start + count));
                start += count;
            } while (start < paragraph.length());
        }
        return lines;
    }

    /** The box the text and its background take, before the layer matrix. */
    public static RectF getTextBounds(TextStickerData data, int viewWidth) {
        Paint.FontMetrics metrics = data.paint.getFontMetrics();
        // Ascent is negative, so the difference is the full height of one line.
        float lineHeight = metrics.descent - metrics.ascent;
        List<String> lines = lines(data, viewWidth);
        float width = 0;
        for (String line : lines) width = Math.max(width, data.paint.measureText(line));
        float left = data.x;
        // Shifts by alignment: for centred text with width 100 at x = 50, the left edge is 0.
        if (data.paint.getTextAlign() == Paint.Align.CENTER) left -= width / 2;
        else if (data.paint.getTextAlign() == Paint.Align.RIGHT) left -= width;
        // The top lies at the first baseline plus ascent, and the height covers every wrapped
        // line.
        return new RectF(left, data.y + metrics.ascent, left + width,
                data.y + metrics.ascent + lineHeight * lines.size());
    }

    /** Draws the background box and the text lines of data; the canvas already holds the layer matrix. */
    public static void drawTextData(Canvas canvas, TextStickerData data, int viewWidth) {
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(data.getBackgroundColor());
        // The background is drawn first so the text lines appear on top of it.
        canvas.drawRect(getTextBounds(data, viewWidth), background);
        Paint.FontMetrics metrics = data.paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float y = data.y;
        for (String line : lines(data, viewWidth)) {
            // Each line keeps data.x and the paint's alignment, matching the left edge computed in
            // getTextBounds, and the baseline then moves down one line height.
            canvas.drawText(line, data.x, y, data.paint);
            y += lineHeight;
        }
    }
}
