// Stands in for QuadFlask's colorpicker (com.github.QuadFlask:colorpicker, JitPack only): members the app calls.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
