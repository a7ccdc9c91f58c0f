// Stand-in for QuadFlask's colorpicker (com.github.QuadFlask:colorpicker): the listener of a tap
// on the colour wheel.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
