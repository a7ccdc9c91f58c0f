package app.editor.util;

import com.google.android.material.tabs.TabLayout;

import luxury.art.effect.snapchat.R;

/**
 * Colour lists of the editor's pickers, and the icons of the brush screen's five tabs (sprite
 * brush, eraser, colour, dots, light), unselected and selected.
 */
public class ColorPalette {
    /** Hair tints offered for a sticker: black, browns, reds, blondes, grey and fashion colours. */
    public static final int[] HAIR_COLORS = new int[]{
            0xFF1B1B1B, 0xFF3B2219, 0xFF5A3825, 0xFF8B5A2B, 0xFFA55728, 0xFF922724,
            0xFFB7410E, 0xFFD6B370, 0xFFE6C98F, 0xFFF2E3B3, 0xFF9E9E9E, 0xFFE0E0E0,
            0xFF3F51B5, 0xFF7B1FA2, 0xFFE91E63, 0xFF009688};
    public static final int[] TAB_ICONS = {R.drawable.ic_brush_sprite, R.drawable.ic_brush_eraser,
            R.drawable.ic_brush_color, R.drawable.ic_brush_dots, R.drawable.ic_brush_light};
    public static final int[] TAB_SELECTED_ICONS = {R.drawable.ic_brush_sprite_sel, R.drawable.ic_brush_eraser_sel,
            R.drawable.ic_brush_color_sel, R.drawable.ic_brush_dots_sel, R.drawable.ic_brush_light_sel};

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
