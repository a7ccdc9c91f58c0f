package art.luxury.widgets.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.drawing.model.TypefaceCache;

/**
 * A TextView in the app's font (the one ButtonWithFont uses); without that asset it keeps the
 * default font.
 */
public class TextViewMainFont extends TextView {
    public TextViewMainFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceCache.loadTypeface(context, "fonts/NanamiPro-Normal.otf"));
    }
}
