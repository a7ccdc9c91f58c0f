// Stand-in for QuadFlask's colorpicker (com.github.QuadFlask:colorpicker): ColorPickerClickListener,
// named g.b.a.j.a in the code; a(...) is its onClick.
package g.b.a.j;

import android.content.DialogInterface;

public interface a {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
