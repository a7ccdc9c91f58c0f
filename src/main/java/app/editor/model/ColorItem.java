package app.editor.model;

/**
 * One entry of the brush palette: a colour string for Color.parseColor ("colorPicker" marks the
 * picker entry) and whether it is selected.
 */
public class ColorItem {

    public String color;

    public boolean selected;

    public ColorItem(String color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }

    public String getColor() {
        return color;
    }
}
