package app.editor.util;

import com.google.android.material.tabs.TabLayout;

import luxury.art.effect.snapchat.R;

/**
 * Icons of the brush screen's five tabs (sprite brush, eraser, colour, dots, light), unselected
 * and selected, and the hair colours of the editor.
 */
public class ColorPalette {
    public static final int[] TAB_ICONS = {R.drawable.ic_brush_sprite, R.drawable.ic_brush_eraser,
            R.drawable.ic_brush_color, R.drawable.ic_brush_dots, R.drawable.ic_brush_light};
    public static final int[] TAB_COLORS = {R.drawable.ic_brush_sprite_sel, R.drawable.ic_brush_eraser_sel,
            R.drawable.ic_brush_color_sel, R.drawable.ic_brush_dots_sel, R.drawable.ic_brush_light_sel};
    public static final int[] HAIR_COLORS = {0xFF2C1B10, 0xFF5A3825, 0xFF8D5524, 0xFFB5651D, 0xFFD4A017,
            0xFFE6BE8A, 0xFFA52A2A, 0xFF800020, 0xFF6A0DAD, 0xFF1E90FF};

    /**
     * The selected tab shows its entry of selected, every other tab its entry of icons.
     */
    public static void applyTabIcons(int[] icons, int[] selected, TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setIcon(tab.isSelected() ? selected[i] : icons[i]);
        }
    }
}
