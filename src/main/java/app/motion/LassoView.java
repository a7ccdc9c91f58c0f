/*
 * Lets the user trace a closed outline over a bitmap by touch, cuts out the pixels inside it, then
 * draws a trail of fading copies of that cut-out toward wherever the finger moves. While drawing
 * is true, touch events append to points. Closing the loop calls crop, either by coming back near
 * the first point or by lifting the finger after enough points. crop fills croppedBitmap, cropPath
 * and the bounds and sets cropped. onDraw switches on cropped: before a crop it draws a curve
 * through the points, after it draws the trail. reset returns to tracing, and renderMask snapshots
 * the trail without the dashed outline.
 */
package app.motion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import app.editor.util.DrawDefaults;

import java.util.ArrayList;
import java.util.List;

public class LassoView extends View implements View.OnTouchListener {
	public interface DrawCompleteListener {
		void onCropped();
	}
	/**
	 * Paths points
	 */
	public Point firstPoint = null;
	/**
	 * Set when the finger lifts and when onDraw ends the trace with a straight segment; the close
	 * test itself compares against firstPoint.
	 */
	public Point lastPoint = null;

	public Path cropPath;

	public float touchX;
	public float touchY;

	public int lineColor;

	/**
	 * Raw touch samples in view pixels; once the loop closes, the last entry is firstPoint again,
	 * so the list forms a loop.
	 */
	public List<Point> points;

	/**
	 * drawing stays true while touches are still recorded; crop sets both cropped and cropDone and
	 * reset clears them, with cropped choosing the onDraw branch and cropDone reported by
	 * isCropped.
	 */
	public boolean drawing = true;
	public boolean hasFirstPoint = false;
	public boolean cropped = false;
	public boolean rendering = false;
	public boolean cropDone = false;
	/**
	 * Number of steps in the trail; onDraw divides by it, so it must not be zero.
	 */
	public int imageCount = 5;

	public Paint pathPaint;
	public Paint paint;
	public Paint outlinePaint;

	public Bitmap source;
	public Bitmap croppedBitmap;
	public Bitmap maskBitmap;
	public DrawCompleteListener listener;

	/**
	 * Top-left corner of the cut region in view coordinates, where the unshifted copy is drawn.
	 */
	public float boundLeft;
	public float boundTop;
	public Matrix matrix;
	public DashPathEffect dashEffect;
	public Rect bounds;
	public Rect cropBounds;

	public LassoView(Context context, Bitmap source, DrawCompleteListener l) {
		super(context);
		lineColor = DrawDefaults.lineColor;
		matrix = new Matrix();
		paint = new Paint();
		dashEffect = DrawDefaults.createDashEffect();
		this.source = source;
		listener = l;
		init();
	}

	public final void init() {
		setFocusable(true);
		setFocusableInTouchMode(true);

		pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setPathEffect(dashEffect);
		pathPaint.setStrokeWidth(5);
		pathPaint.setColor(lineColor);

		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setPathEffect(dashEffect);
		outlinePaint.setStrokeWidth(5);
		outlinePaint.setColor(lineColor);
		outlinePaint.setStrokeJoin(Paint.Join.ROUND);
		outlinePaint.setStrokeCap(Paint.Cap.ROUND);

		points = new ArrayList();
		hasFirstPoint = false;

		this.setOnTouchListener(this);
	}

	public boolean isCropped() {
		return cropDone;
	}

	public void reset() {
		points.clear();
		pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setPathEffect(dashEffect);
		pathPaint.setStrokeWidth(5);
		pathPaint.setColor(lineColor);
		points = new ArrayList();
		hasFirstPoint = false;
		cropped = false;
		rendering = false;
		cropDone = false;
		cropPath = null;
		drawing = true;
		invalidate();
	}

	/**
	 * Sets rendering before drawing so onDraw skips the dashed outline, then draws the whole view
	 * synchronously into a bitmap the size of source; rendering stays true until reset, so the
	 * outline stays hidden on screen too.
	 */
	public Bitmap renderMask() {
		rendering = true;
		invalidate();
		Bitmap rendered = Bitmap.createBitmap(source.getWidth(), source.getHeight(),Bitmap.Config.ARGB_8888);
		draw(new Canvas(rendered));
		return rendered;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (source != null && !source.isRecycled()) {
			canvas.drawBitmap(source, 0, 0, null);
		}
		if (cropped) {
			// The full-opacity cut-out at its original place, drawn before the trail.
			matrix.reset();
			matrix.setTranslate(boundLeft, boundTop);
			canvas.drawBitmap(croppedBitmap, matrix, paint);

			int width = cropBounds.right - cropBounds.left;
			int height = cropBounds.bottom - cropBounds.top;

			float halfWidth = width *0.5f;
			float halfHeight = height *0.5f;

			// Draws fading copies stepping from the crop position towards the touch point
			for (int i = imageCount; i >= 0; i--) {
				paint.reset();
				matrix.reset();
				// Alpha rises as i falls: with imageCount 5, i = 5 gives 0, raised to 25 so the
				// farthest copy stays faintly visible; i = 2 gives 60 * 255 / 100 = 153; i = 0
				// gives 255. All steps use integer division.
				int alpha = (100 - 100 * i / imageCount) * 255 / 100;
				if(alpha == 0) alpha = 25;
				paint.setAlpha(alpha);

				// Each step moves 1/imageCount of the way from the crop corner to the corner that
				// centres the cut-out on the touch; e.g. boundLeft 100, width 200 and touchX 400
				// give 200 / 5 = 40 per step, so i = 5 lands at left 300, centred on 400. Because
				// the loop counts down, the faintest copy is drawn first and the opaque one last,
				// on top.
				float diffLeft = (i)*((touchX - boundLeft - halfWidth)*1.0f/imageCount);
				float copyTop = boundTop + (i)*((touchY - boundTop - halfHeight)*1.0f/imageCount);

				matrix.setTranslate(boundLeft + diffLeft, copyTop);
				canvas.drawBitmap(croppedBitmap, matrix, paint);
			}
			if (!rendering) {
				canvas.drawPath(cropPath, outlinePaint);
			}
		} else {
			// Walks every other sample. The first becomes moveTo. Each later even index is a quad
			// control point ending at the next odd sample, and a final even index with no
			// successor gets a straight line. For 5 points: 0 starts, 2 curves through to 3, 4
			// draws a line, and 1 is never visited.
			boolean first = true;
			Point point = null;
			Path path = new Path();
			for (int i = 0; i < points.size(); i += 2) {
				point = points.get(i);
				if (first) {
					first = false;
					path.moveTo(point.x, point.y);
				} else if (i < points.size() - 1) {
					Point next = points.get(i + 1);
					path.quadTo(point.x, point.y, next.x, next.y);
				} else {
					lastPoint = points.get(i);
					path.lineTo(point.x, point.y);
				}
			}
			canvas.drawPath(path, pathPaint);
		}
	}

	public Bitmap getCroppedBitmap() {
		return croppedBitmap;
	}

	/**
	 * The cast holds because points is always created as an ArrayList, in init and in reset.
	 */
	public ArrayList<Point> getListPoint() {
		return (ArrayList<Point>) points;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each event action, including down, move and up, contributes a sample while drawing.
		Point point = new Point();
		point.x = (int) event.getX();
		point.y = (int) event.getY();

		// Once cropped, touches only steer the end point of the trail.
		if (cropped) {
			touchX = event.getX();
			touchY = event.getY();
			invalidate();
			return true;
		}

		if (drawing) {

			// first point?
			if (hasFirstPoint) {
				// Closing appends firstPoint rather than the touch itself, so the loop ends
				// exactly where it began.
				if (isNear(firstPoint, point)) {
					// add the close path point
					points.add(firstPoint);

					drawing = false;

					crop();
				} else {
					points.add(point);
				}
			} else {
				points.add(point);
			}

			// The very first recorded sample becomes the anchor for the close test.
			if (!hasFirstPoint) {
				firstPoint = point;
				hasFirstPoint = true;
			}
		}
		invalidate();

		// Lifting the finger closes the loop if more than 12 points exist and the close test has
		// not fired. With 12 or fewer points the trace stays open, and the next touch continues
		// it.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			lastPoint = point;
			if (drawing && points.size() > 12 && !isNear(firstPoint, lastPoint)) {
				drawing = false;
				points.add(firstPoint);
				crop();
			}
		}

		return true;
	}

	/**
	 * Cuts the traced region out of the source bitmap
	 */
	public void crop() {
		// The mask is sized to the view rather than the source, matching the view coordinates of
		// the points.
		maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				source.getConfig());
		Canvas canvas = new Canvas(maskBitmap);
		Path path = new Path();
		if (cropPath == null) cropPath = new Path();

		cropPath.reset();
		// Builds two copies of the loop. path is drawn filled with a default paint to form the
		// mask. cropPath is kept for the dashed outline and getPath.
		for (int i = 0; i < points.size(); i++) {
			path.lineTo(points.get(i).x, points.get(i).y);
			if(i == 0) {
				cropPath.moveTo(points.get(0).x, points.get(0).y);
			} else {
			cropPath.lineTo(points.get(i).x, points.get(i).y);}
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawPath(path, paint);
		// With SRC_IN the source survives only where the filled path already set pixels, leaving
		// everything else transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);

		// The region, clipped to the mask size, gives the tight bounding rectangle of the filled
		// path, which is then cut out of the mask as croppedBitmap.
		Region region = new Region();
		region.setPath(path, new Region(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()));

		bounds = region.getBounds();
		boundLeft = bounds.left;
		boundTop = bounds.top;
		// cropBounds and bounds refer to the same Rect object.
		cropBounds = bounds;
		croppedBitmap = Bitmap.createBitmap(maskBitmap, bounds.left, bounds.top,
				bounds.width(), bounds.height());
		cropped = true;
		cropDone = true;

		invalidate();

		// The listener runs after all crop state is set, so it can read the cut-out and bounds at
		// once.
		if (listener != null) {
			listener.onCropped();
		}
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
		invalidate();
	}

	public int getBoundLeft(){
		return bounds.left;
	}

	public int getBoundTop(){
		return bounds.top;
	}
	
	/**
	 * boundLeft and boundTop are kept, so a replacement is drawn at the same corner; the trail's
	 * centring still uses the size in cropBounds.
	 */
	public void setCroppedBitmap(Bitmap croppedBitmap) {
		this.croppedBitmap = croppedBitmap;
		invalidate();
	}

	public Path getPath(){
		return cropPath;
	}

	/**
	 * Checks if two points are near and enough points were drawn
	 */
	public final boolean isNear(Point originPoint, Point current) {
		// Strict bounds mean each coordinate may differ by at most 2: a first point at (100, 100)
		// matches (102, 98) but not (103, 100). Fewer than 10 points also fails, so the trace
		// cannot close right after it starts.
		int tolerance = 3;
		return originPoint.x - tolerance < current.x
				&& current.x < originPoint.x + tolerance
				&& originPoint.y - tolerance < current.y
				&& current.y < originPoint.y + tolerance
				&& points.size() >= 10;
	}

	public List<Point> getPointsList(){
		return points;
	}
}
