package art.luxury.widgets.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.drawing.model.TypefaceCache;

public class TextViewWithFont extends TextView {

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same app font as ButtonWithFont; without the asset the default font stays.
        Typeface font = TypefaceCache.loadTypeface(context, "fonts/NanamiPro-Normal.otf");
        if (font != null) setTypeface(font);
    }
}
