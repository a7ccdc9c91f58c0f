package app.editor.util;

/**
 * Colour lists of the editor's pickers.
 */
public class ColorPalette {
    /** Hair tints offered for a sticker: black, browns, reds, blondes, grey and fashion colours. */
    public static final int[] HAIR_COLORS = new int[]{
            0xFF1B1B1B, 0xFF3B2219, 0xFF5A3825, 0xFF8B5A2B, 0xFFA55728, 0xFF922724,
            0xFFB7410E, 0xFFD6B370, 0xFFE6C98F, 0xFFF2E3B3, 0xFF9E9E9E, 0xFFE0E0E0,
            0xFF3F51B5, 0xFF7B1FA2, 0xFFE91E63, 0xFF009688};
}
