/*
 * Base for brush effects: each subclass draws one stroke segment in draw, and may use stroke to
 * lay a line or stamp shapes along it. The effects array builds one instance per brush when the
 * class loads, so each instance's paint, random generator, carried distance and line offsets
 * persist from segment to segment. colorFilter and strokeWidth are static and shared by all
 * brushes, so changing them affects the next segment that any brush draws. A stroke starts with a
 * call where isBegin is true.
 */
package app.drawing.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

import java.util.Random;

import base.app.lib.common.brush.primary.BrushEffect0;
import base.app.lib.common.brush.primary.BrushEffect1;
import base.app.lib.common.brush.primary.BrushEffect2;
import base.app.lib.common.brush.primary.BrushEffect3;
import base.app.lib.common.brush.primary.BrushEffect4;
import base.app.lib.common.brush.primary.BrushEffect5;
import base.app.lib.common.brush.primary.BrushEffect6;
import base.app.lib.common.brush.primary.BrushEffect7;
import base.app.lib.common.brush.primary.BrushEffect8;
import base.app.lib.common.brush.primary.BrushEffect9;
import base.app.lib.common.brush.primary.BrushEffect10;
import base.app.lib.common.brush.primary.BrushEffect11;
import base.app.lib.common.brush.primary.BrushEffect12;
import base.app.lib.common.brush.primary.BrushEffect13;
import base.app.lib.common.brush.primary.BrushEffect14;
import base.app.lib.common.brush.primary.BrushEffect15;
import base.app.lib.common.brush.primary.BrushEffect16;
import base.app.lib.common.brush.primary.BrushEffect17;
import base.app.lib.common.brush.primary.BrushEffect18;
import base.app.lib.common.brush.primary.BrushEffect19;
import base.app.lib.common.brush.primary.BrushEffect20;
import base.app.lib.common.brush.primary.BrushEffect21;
import base.app.lib.common.brush.primary.BrushEffect22;
import base.app.lib.common.brush.primary.BrushEffect23;
import base.app.lib.common.brush.primary.BrushEffect24;
import base.app.lib.common.brush.primary.BrushEffect25;
import base.app.lib.common.brush.primary.BrushEffect26;
import base.app.lib.common.brush.primary.BrushEffect27;
import base.app.lib.common.brush.primary.BrushEffect28;
import base.app.lib.common.brush.primary.BrushEffect29;
import base.app.lib.common.brush.primary.BrushEffect30;
import base.app.lib.common.brush.primary.BrushEffect31;
import base.app.lib.common.brush.primary.BrushEffect32;
import base.app.lib.common.brush.primary.BrushEffect33;
import base.app.lib.common.brush.primary.BrushEffect34;
import base.app.lib.common.brush.primary.BrushEffect35;
import base.app.lib.common.brush.primary.BrushEffect36;
import base.app.lib.common.brush.primary.BrushEffect37;
import base.app.lib.common.brush.primary.BrushEffect38;
import base.app.lib.common.brush.primary.BrushEffect39;
import base.app.lib.common.brush.primary.BrushEffect40;
import base.app.lib.common.brush.primary.BrushEffect41;
import base.app.lib.common.brush.primary.BrushEffect42;
import base.app.lib.common.brush.primary.BrushEffect43;
import base.app.lib.common.brush.primary.BrushEffect70;
import base.app.lib.common.brush.primary.BrushEffect71;
import base.app.lib.common.brush.primary.BrushEffect72;
import base.app.lib.common.brush.primary.BrushEffect73;
import base.app.lib.common.brush.primary.BrushEffect74;
import base.app.lib.common.brush.primary.BrushEffect75;
import base.app.lib.common.brush.primary.BrushEffect76;
import base.app.lib.common.brush.primary.BrushEffect77;
import base.app.lib.common.brush.primary.BrushEffect78;
import base.app.lib.common.brush.primary.BrushEffect79;
import base.app.lib.common.brush.primary.BrushEffect80;
import base.app.lib.common.brush.primary.BrushEffect81;
import base.app.lib.common.brush.primary.BrushEffect82;
import base.app.lib.common.brush.primary.BrushEffect83;
import base.app.lib.common.brush.primary.BrushEffect84;
import base.app.lib.common.brush.primary.BrushEffect85;
import base.app.lib.common.brush.primary.BrushEffect86;
import base.app.lib.common.brush.primary.BrushEffect87;
import base.app.lib.common.brush.primary.BrushEffect88;
import base.app.lib.common.brush.primary.BrushEffect89;
import base.app.lib.common.brush.primary.BrushEffect90;
import base.app.lib.common.brush.primary.BrushEffect91;
import base.app.lib.common.brush.primary.BrushEffect92;
import base.app.lib.common.brush.primary.BrushEffect93;
import base.app.lib.common.brush.primary.BrushEffect94;
import base.app.lib.common.brush.primary.BrushEffect95;
import base.app.lib.common.brush.primary.BrushEffect96;
import base.app.lib.common.brush.primary.BrushEffect97;
import base.app.lib.common.brush.primary.BrushEffect98;
import base.app.lib.common.brush.primary.BrushEffect99;
import base.app.lib.common.brush.primary.BrushEffect100;
import base.app.lib.common.brush.primary.BrushEffect101;
import base.app.lib.common.brush.primary.BrushEffect102;
import base.app.lib.common.brush.primary.BrushEffect103;
import base.app.lib.common.brush.primary.BrushEffect104;
import base.app.lib.common.brush.primary.BrushEffect105;
import base.app.lib.common.brush.primary.BrushEffect106;
import base.app.lib.common.brush.secondary.BrushEffect44;
import base.app.lib.common.brush.secondary.BrushEffect45;
import base.app.lib.common.brush.secondary.BrushEffect46;
import base.app.lib.common.brush.secondary.BrushEffect47;
import base.app.lib.common.brush.secondary.BrushEffect48;
import base.app.lib.common.brush.secondary.BrushEffect49;
import base.app.lib.common.brush.secondary.BrushEffect50;
import base.app.lib.common.brush.secondary.BrushEffect51;
import base.app.lib.common.brush.secondary.BrushEffect52;
import base.app.lib.common.brush.secondary.BrushEffect53;
import base.app.lib.common.brush.secondary.BrushEffect54;
import base.app.lib.common.brush.secondary.BrushEffect55;
import base.app.lib.common.brush.secondary.BrushEffect56;
import base.app.lib.common.brush.secondary.BrushEffect57;
import base.app.lib.common.brush.secondary.BrushEffect58;
import base.app.lib.common.brush.secondary.BrushEffect59;
import base.app.lib.common.brush.secondary.BrushEffect60;
import base.app.lib.common.brush.secondary.BrushEffect61;
import base.app.lib.common.brush.secondary.BrushEffect62;
import base.app.lib.common.brush.secondary.BrushEffect63;
import base.app.lib.common.brush.secondary.BrushEffect64;
import base.app.lib.common.brush.secondary.BrushEffect65;
import base.app.lib.common.brush.secondary.BrushEffect66;
import base.app.lib.common.brush.secondary.BrushEffect67;
import base.app.lib.common.brush.secondary.BrushEffect68;
import base.app.lib.common.brush.secondary.BrushEffect69;

public abstract class PaintEffect {
	
	/**
	 * PorterDuff CLEAR makes whatever a paint using it covers transparent. stroke does not use
	 * this field.
	 */
	public Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

	public static ColorFilter colorFilter;
	public static int currentIndex = -1;
	/**
	 * Base unit in pixels for stroke, since shape size and scatter are multiples of it. The
	 * default 9 with size 2 gives 18-pixel shapes.
	 */
	public static float strokeWidth = 9;
	public static boolean ready;
	/**
	 * Entry i is BrushEffect i, 107 in all, so inserting a brush out of order shifts every later
	 * index.
	 */
	public static PaintEffect[] effects = {
		new BrushEffect0(),
		new BrushEffect1(),
		new BrushEffect2(),
		new BrushEffect3(),
		new BrushEffect4(),
		new BrushEffect5(), 
		
		new BrushEffect6(), 
		new BrushEffect7(), 
		
		new BrushEffect8(), 
		new BrushEffect9(), 
		new BrushEffect10(), 
		new BrushEffect11(), 
		new BrushEffect12(),
		new BrushEffect13(),
		new BrushEffect14(),
		new BrushEffect15(),

		
		new BrushEffect16(), 
		new BrushEffect17(), 
		new BrushEffect18(),
		new BrushEffect19(),
		new BrushEffect20(),
	
		new BrushEffect21(),
		new BrushEffect22(),

		
		new BrushEffect23(), 
		new BrushEffect24(), 
		new BrushEffect25(),
		new BrushEffect26(),
		new BrushEffect27(),
		new BrushEffect28(),
	

		new BrushEffect29(),
		new BrushEffect30(),
		new BrushEffect31(),
		new BrushEffect32(), 
		new BrushEffect33(),

		new BrushEffect34(),
		
		
		new BrushEffect35(),

		new BrushEffect36(),
		new BrushEffect37(),
		new BrushEffect38(),
		new BrushEffect39(),
		new BrushEffect40(),
		new BrushEffect41(),
		
		new BrushEffect42(),
		
		new BrushEffect43(),
		new BrushEffect44(),
		new BrushEffect45(),
		new BrushEffect46(),
		new BrushEffect47(),
		new BrushEffect48(),
		new BrushEffect49(),
		new BrushEffect50(),
		new BrushEffect51(),
		new BrushEffect52(),
		new BrushEffect53(),
		new BrushEffect54(),
		new BrushEffect55(),
		new BrushEffect56(), 
		new BrushEffect57(),
		new BrushEffect58(),
		new BrushEffect59(), 
		new BrushEffect60(), 
		new BrushEffect61(), 
		new BrushEffect62(), 
		new BrushEffect63(), 
		new BrushEffect64(), 
		new BrushEffect65(), 
		new BrushEffect66(), 
		new BrushEffect67(),
		new BrushEffect68(),
		new BrushEffect69(),
		new BrushEffect70(),
		new BrushEffect71(),
		new BrushEffect72(), 

		new BrushEffect73(), 
		new BrushEffect74(), 
		new BrushEffect75(), 
		new BrushEffect76(), 
		new BrushEffect77(), 
		new BrushEffect78(), 
		new BrushEffect79(), 
		new BrushEffect80(),
		new BrushEffect81(),
		new BrushEffect82(),
		new BrushEffect83(),
		new BrushEffect84(), 
		new BrushEffect85(), 
		
		new BrushEffect86(), 
		new BrushEffect87(), 
		new BrushEffect88(), 
		
		
		new BrushEffect89(), 
		new BrushEffect90(), 
		new BrushEffect91(), 
		new BrushEffect92(),
		new BrushEffect93(), 
		new BrushEffect94(),
		new BrushEffect95(), 
		new BrushEffect96(), 
		new BrushEffect97(), 
		new BrushEffect98(),
		new BrushEffect99(),
		new BrushEffect100(),
		new BrushEffect101(),		
		new BrushEffect102(), 
		new BrushEffect103(),
		new BrushEffect104(),
		new BrushEffect105(),
		new BrushEffect106()
	};
	
	/**
	 * isBegin is true for the first segment of a stroke.
	 */
	public abstract void draw(Canvas canvas, float x0, float y0, float x1, float y1, boolean isBegin);
	public void drawBlended(Canvas canvas, float x0, float y0, float x1, float y1, boolean isBegin) {} // does nothing by default

	/**
	 * Shapes a brush lays along its segment. LINE draws the segment itself; the others are
	 * stamped at even steps along the stroke.
	 */
	protected static final int LINE = 0, DOT = 1, RING = 2, SQUARE = 3, BOX = 4, SLASH = 5, CROSS = 6, SPRAY = 7;

	/**
	 * Reset at the top of every stroke call, so settings from one shape never carry into the next.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Used only by jitter. Its output depends on the seed set when a stroke begins and on how many
	 * values were drawn since.
	 */
	private final Random random = new Random();
	// path drawn since the last stamp, and the scatter at the end of the last line, kept across segments
	private float distance, lastDx, lastDy;

	/**
	 * Draws one segment in the shared colour filter and stroke width. size is the shape's width in
	 * strokeWidths, spacing the step between stamps in shape widths, scatter how far a stamp or a
	 * line end may stray from the path in strokeWidths, alpha the opacity. isBegin starts a stroke.
	 */
	protected void stroke(Canvas canvas, float x0, float y0, float x1, float y1, boolean isBegin,
			int shape, float size, float spacing, float scatter, int alpha) {
		// width is at least 1 pixel, and r, half of it, is the half-extent of circles, squares and
		// slashes. Example: strokeWidth 9 and size 2 give width 18 and r 9.
		float width = Math.max(1, strokeWidth * size), r = width / 2;
		// step is at least 1 pixel, so the stamping loop always moves forward, even with spacing
		// 0. Width 18 with spacing 0.5 stamps every 9 pixels.
		float step = Math.max(1, width * spacing), length = (float) Math.hypot(x1 - x0, y1 - y0);
		paint.setColor(Color.WHITE);
		// This must follow setColor, which replaces the alpha as well.
		paint.setAlpha(alpha);
		paint.setColorFilter(colorFilter);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// LINE strokes at the full width. Outlined shapes use a fifth of it, at least 1 pixel, for
		// example 3.6 for width 18.
		paint.setStrokeWidth(shape == LINE ? width : Math.max(1, width / 5));
		// DOT, SQUARE and SPRAY are filled; RING, BOX, SLASH and CROSS are outlined.
		paint.setStyle(shape == DOT || shape == SQUARE || shape == SPRAY ? Paint.Style.FILL : Paint.Style.STROKE);
		// Setting distance to step makes the first stamp fall at position 0, the start point, and
		// a line starts with no offset.
		if (isBegin) {
			distance = step;
			lastDx = lastDy = 0;
			// The seed combines the bit patterns of the start coordinates, so strokes share a
			// scatter sequence only when they start at the same point.
			random.setSeed(Float.floatToIntBits(x0) * 31L + Float.floatToIntBits(y0)); // a stroke redrawn looks the same
		}
		if (shape == LINE) {
			// The start reuses the previous end's offset and only the new end gets fresh scatter,
			// so consecutive segments of a scattered line stay joined.
			float dx = jitter(scatter), dy = jitter(scatter);
			canvas.drawLine(x0 + lastDx, y0 + lastDy, x1 + dx, y1 + dy, paint);
			lastDx = dx;
			lastDy = dy;
			return;
		}
		// This is the part of a step still owed since the last stamp. Example: step 9 with 2
		// pixels carried over puts the first stamp 7 pixels in.
		float at = step - distance;
		// Because of <=, a stamp falling exactly on the segment's end is drawn and counts as the
		// last stamp.
		for (; at <= length; at += step) {
			// A zero-length segment avoids dividing by zero and stamps only when at is 0, as at a
			// stroke's start, so a tap leaves one stamp.
			float t = length == 0 ? 0 : at / length;
			float x = x0 + (x1 - x0) * t + jitter(scatter), y = y0 + (y1 - y0) * t + jitter(scatter);
			if (shape == DOT || shape == RING) {
				canvas.drawCircle(x, y, r, paint);
			} else if (shape == SQUARE || shape == BOX) {
				canvas.drawRect(x - r, y - r, x + r, y + r, paint);
			} else if (shape == SPRAY) {
				// Eight specks per stamp, each offset up to size/2 strokeWidths in x and y, with
				// radius width/10 and at least 1. With strokeWidth 9 and size 2, specks stray up
				// to 9 pixels and have radius 1.8.
				for (int i = 0; i < 8; i++) {
					canvas.drawCircle(x + jitter(size / 2), y + jitter(size / 2), Math.max(1, width / 10), paint);
				}
			} else {
				// SLASH, and any shape value not handled above, draws one diagonal from lower left
				// to upper right, since y grows downward.
				canvas.drawLine(x - r, y + r, x + r, y - r, paint);
				if (shape == CROSS) {
					canvas.drawLine(x - r, y - r, x + r, y + r, paint);
				}
			}
		}
		// at - step is the last stamp, so the remainder carries over. Example: length 20 and step
		// 9 from 0 stamps at 0, 9 and 18, leaving distance 2. If nothing was stamped here,
		// distance grows by the whole length.
		distance = length - (at - step);
	}

	/**
	 * The result is uniform in [-scatter, scatter) strokeWidths. A value is drawn even when
	 * scatter is 0, so the sequence advances the same way at every scatter.
	 */
	private float jitter(float scatter) {
		return (random.nextFloat() * 2 - 1) * scatter * strokeWidth;
	}
	
}
