// Stands in for QuadFlask's colorpicker (com.github.QuadFlask:colorpicker, JitPack only): members the app calls.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
