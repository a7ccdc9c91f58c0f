/*
 * Keeps a normal and a selected icon resource and text colour, and repaints its direct ImageView
 * and TextView children to match the current selection state. Every setter and every selection
 * change reruns refresh, so the values can be set in any order and the children always show what
 * has been set so far.
 */
package art.luxury.widgets.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A bottom-menu tab: its ImageView and TextView children show the normal or the selected icon and
 * text colour.
 */
public class MenuConstrainLayout extends ConstraintLayout {
    private int drawable;
    private int drawableSelect;
    /**
     * Left null until set, so an unset colour leaves each TextView's own colour alone; the icon
     * fields use 0 the same way.
     */
    private Integer colorText;
    private Integer colorTextSelect;

    public MenuConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResDrawableImv(int resId) {
        drawable = resId;
        refresh();
    }

    public void setResDrawableSelect(int resId) {
        drawableSelect = resId;
        refresh();
    }

    public void setColorText(int color) {
        colorText = color;
        refresh();
    }

    public void setColorTextSelect(int color) {
        colorTextSelect = color;
        refresh();
    }

    @Override
    public void setSelected(boolean selected) {
        // The superclass call comes first so that isSelected() inside refresh already returns the
        // new state.
        super.setSelected(selected);
        refresh();
    }

    private void refresh() {
        int icon = isSelected() ? drawableSelect : drawable;
        Integer color = isSelected() ? colorTextSelect : colorText;
        // Only direct children are visited; views nested inside a child group keep their look.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView && icon != 0) {
                ((ImageView) child).setImageResource(icon);
            } else if (child instanceof TextView && color != null) {
                ((TextView) child).setTextColor(color);
            }
        }
    }
}
