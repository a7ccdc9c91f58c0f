// Stand-in for QuadFlask's colorpicker (com.github.QuadFlask:colorpicker): ColorPickerDialogBuilder,
// named g.b.a.j.b_2 in the code: q = with, o = setTitle, h = initialColor, p = wheelType,
// d = density, m = setOnColorSelectedListener, n = setPositiveButton, l = setNegativeButton,
// c = build. The dialog holds a ColorPickerView; its positive button hands on the picked colour.
package g.b.a.j;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class b_2 {
    public AlertDialog.Builder builder;
    public ColorPickerView pickerView;

    public b_2(Context context) {
        builder = new AlertDialog.Builder(context);
        pickerView = new ColorPickerView(context);
        builder.setView(pickerView);
    }

    public static b_2 q(Context context) {
        return new b_2(context);
    }

    public b_2 o(String title) {
        builder.setTitle(title);
        return this;
    }

    public b_2 h(int color) {
        pickerView.selectedColor = color;
        return this;
    }

    public b_2 p(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public b_2 d(int density) {
        pickerView.density = density;
        return this;
    }

    public b_2 m(OnColorSelectedListener listener) {
        pickerView.listener = listener;
        return this;
    }

    public b_2 n(String text, final a onClick) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClick.a(dialog, pickerView.selectedColor, new Integer[]{pickerView.selectedColor});
            }
        });
        return this;
    }

    public b_2 l(String text, DialogInterface.OnClickListener onClick) {
        builder.setNegativeButton(text, onClick);
        return this;
    }

    public AlertDialog c() {
        return builder.create();
    }
}
