/*
 * A ViewPager that adds nothing; its only constructor passes the context and attributes straight
 * to ViewPager.
 */
package art.luxury.widgets.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The shop's pack preview pager. */
public class PreviewViewPager extends ViewPager {
    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
