// Stands in for QuadFlask's colorpicker (com.github.QuadFlask:colorpicker, JitPack only): members the app calls.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel: hue round the circle, saturation from the centre out; rings of dots (FLOWER) or
 * a plain disc of dots (CIRCLE), density rings. A touch picks the colour under the finger.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    public WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    public int density = 10;
    public int selectedColor = Color.WHITE;
    public OnColorSelectedListener listener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    /** The colour at (x, y) of the wheel; the centre is white. */
    public int colorAt(float x, float y) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
        float saturation = (float) Math.min(1, Math.hypot(x - cx, y - cy) / radius);
        if (wheelType == WHEEL_TYPE.FLOWER) saturation = Math.round(saturation * density) / (float) density;
        return Color.HSVToColor(new float[]{(float) ((angle + 360) % 360), saturation, 1f});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        float step = radius / density;
        for (int ring = 0; ring <= density; ring++) {
            float r = ring * step;
            int dots = Math.max(1, ring * 6);
            for (int i = 0; i < dots; i++) {
                double a = 2 * Math.PI * i / dots;
                float x = cx + (float) (r * Math.cos(a)), y = cy + (float) (r * Math.sin(a));
                paint.setColor(colorAt(x, y));
                canvas.drawCircle(x, y, step / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        selectedColor = colorAt(event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorSelected(selectedColor);
        }
        invalidate();
        return true;
    }
}
