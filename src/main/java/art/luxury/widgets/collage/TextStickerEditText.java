/*
 * An AppCompatEditText that adds no behaviour of its own: both constructors only pass their
 * arguments up to the superclass.
 */
package art.luxury.widgets.collage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text sticker editor's input box.
 */
public class TextStickerEditText extends AppCompatEditText {

    public TextStickerEditText(Context context) {
        super(context);
    }

    public TextStickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
