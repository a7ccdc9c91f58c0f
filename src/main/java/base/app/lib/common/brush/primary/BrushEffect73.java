/*
 * Forwards each segment (x0,y0)-(x1,y1) and its begin flag to the inherited stroke, fixing SLASH,
 * 0.7f, 0.8f, 1 and 160.
 */
package base.app.lib.common.brush.primary;

import android.graphics.Canvas;

import app.drawing.effect.PaintEffect;

public class BrushEffect73 extends PaintEffect {

	@Override
	public void draw(Canvas canvas, float x0, float y0, float x1, float y1, boolean isBegin) {
		stroke(canvas, x0, y0, x1, y1, isBegin, SLASH, 0.7f, 0.8f, 1, 160);
	}
}
