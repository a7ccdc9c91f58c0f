package art.luxury.widgets.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view of the shop's chips and cards. */
public class TextViewProximaRegular extends AppCompatTextView {
    public TextViewProximaRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
