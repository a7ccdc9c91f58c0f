/*
 * A Button that loads one font from assets when the first instance is built, caches it in a static
 * field shared by all instances, and applies it in every constructor.
 */
package art.luxury.widgets.button;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonWithFont extends Button {
    public static Typeface font;

    public ButtonWithFont(Context context, AttributeSet attrs) {
        // Passes the platform's default button style so it looks like a standard Button.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ButtonWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), "fonts/NanamiPro-Normal.otf");
        }

        setTypeface(font);
    }
}
