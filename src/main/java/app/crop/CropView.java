/*
 * Lets the user trace a freehand outline over a bitmap and cuts the bitmap down to that outline.
 * Display and touch both go through a shared view matrix held on CutActivity. onDraw applies that
 * matrix to the canvas and refreshes inverseMatrix, so screen touches map back to bitmap
 * coordinates. In trace mode each gesture builds a Path; if the finger moved far enough, releasing
 * it makes commitCrop mask the source to the path and hand the result to the activity. In
 * translate mode, drags pan the same matrix and pinches zoom it about the path's center. The
 * context must be a CutActivity, because results are cast and sent to it.
 */
package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import art.luxury.activity.CutActivity;

import app.editor.util.DrawDefaults;
import app.effect.util.ViewUtils;

public class CropView extends View implements View.OnTouchListener {

    /**
     * The image being cut; commitCrop always masks this, never the last result.
     */
    public Bitmap sourceBitmap;
    /**
     * What onDraw shows. It starts as a copy of the source and is replaced by each committed cut
     * or by setBitmap.
     */
    public Bitmap resultBitmap;
    /**
     * Holds the latest commit. maskCanvas draws into it and is reused by drawBlurStroke.
     */
    public Bitmap maskBitmap;
    public Canvas bufferCanvas;
    public Canvas maskCanvas;
    public Context context;
    public Paint paint;
    public ScaleGestureDetector scaleDetector;
    /**
     * When true, onTouch changes nothing yet still consumes the event, and commitCrop sends its
     * result to setBlurResult instead.
     */
    public boolean blurMode = false;
    public Region pathRegion;
    public Region region;
    public Path path;
    /**
     * True means the next ACTION_DOWN starts the path with moveTo. ACTION_UP and ACTION_CANCEL
     * both set it back.
     */
    public boolean firstMove = true;

    /**
     * Maps screen touches to bitmap coordinates. It is recomputed in the constructor, on every
     * draw and after every pinch step.
     */
    public Matrix inverseMatrix = new Matrix();
    public float[] center = new float[] {0, 0};
    public PointF lastTouch = new PointF();
    /**
     * Set by onScale and cleared on ACTION_UP, so a drag that follows a pinch within one gesture
     * does not pan.
     */
    public boolean scaling = false;
    public float pinchScale;
    public boolean translating = false;
    public float[] matrixValues = new float[9];
    /**
     * Screen position of the last ACTION_DOWN, used for the movement threshold.
     */
    public float downX = 0, downY = 0;
    public boolean moved = false;

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.context = context;
        sourceBitmap = bitmap;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        pathRegion = new Region();
        setOnTouchListener(this);
        initBuffer();
        path = new Path();

        // The inverse is computed at once, so touches before the first draw already map correctly.
        CutActivity.viewMatrix.invert(inverseMatrix);
    }

    public void recycle() {
        ViewUtils.recycleBitmap(maskBitmap);
        ViewUtils.recycleBitmap(resultBitmap);
    }

    public final void initStrokePaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(DrawDefaults.createDashEffect());
        paint.setStrokeWidth(5f);
        paint.setColor(DrawDefaults.lineColor);
    }

    public void setTranslate(boolean isEnabled) {
        translating = isEnabled;
        invalidate();
    }

    /**
     * Commits the path first so that maskCanvas holds a fresh cut. It then strokes the outline
     * with a transparent, blurred paint in DST_IN mode, which clears the mask along the edge with
     * a soft falloff. Strokes under 20 become 22 wide with blur 10; a stroke of 30 stays 30 with
     * blur 15, from integer division. path must not be null.
     */
    public void drawBlurStroke(int strokeSize) {
        commitCrop();
        paint = new Paint();
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.STROKE);
        // thin strokes are widened and get a fixed blur radius
        float strokeWidth = strokeSize < 20 ? 22 : strokeSize;
        paint.setStrokeWidth(strokeWidth);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (strokeSize < 20)
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        else paint.setMaskFilter(new BlurMaskFilter(strokeSize / 2, BlurMaskFilter.Blur.NORMAL));
        maskCanvas.drawPath(path, paint);
        invalidate();
    }

    /**
     * Makes resultBitmap the same size and config as the source and copies the source into it
     * through bufferCanvas.
     */
    public final void initBuffer() {
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                sourceBitmap.getConfig());
        bufferCanvas = new Canvas(resultBitmap);
        bufferCanvas.drawBitmap(sourceBitmap, 0, 0, null);
    }

    /**
     * Clips the path to the bitmap bounds with a Region and returns the midpoint of the clipped
     * bounds. Integer division truncates, so left 10 and right 25 give 17. With no path it returns
     * half the width.
     */
    public float getCenterX() {
        if (path != null) {
            region = new Region(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
            pathRegion.setPath(path, region);
            Rect rect = pathRegion.getBounds();
            return (rect.right + rect.left) / 2;
        } else {
            return resultBitmap.getWidth() / 2;
        }
    }

    public float getCenterY() {
        if (path != null) {
            region = new Region(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
            pathRegion.setPath(path, region);
            Rect rect = pathRegion.getBounds();
            return (rect.bottom + rect.top) / 2;
        } else {
            return resultBitmap.getHeight() / 2;
        }
    }

    public Path getPath() {
        return path;
    }

    /**
     * Length of the matrix's mapped x unit vector, sqrt(scaleX² + skewY²). Uniform scale 2 gives 2
     * even under rotation.
     */
    public float getScale() {
        CutActivity.viewMatrix.getValues(matrixValues);
        return (float) Math.sqrt(matrixValues[0] * matrixValues[0] + matrixValues[3] * matrixValues[3]);
    }

    /**
     * Both branches build the same cut. The path is filled with rounded corners of radius 10 onto
     * a blank bitmap, then the source is drawn with SRC_IN so only its pixels under the filled
     * path remain. The branches differ only in which activity setter receives the result, and only
     * the non-blur branch redraws here.
     */
    public final void commitCrop() {
        if (blurMode) {
            maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(),
                    sourceBitmap.getConfig());
            maskCanvas = new Canvas(maskBitmap);
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setPathEffect(new CornerPathEffect(10));
            paint.setAntiAlias(true);
            maskCanvas.drawPath(path, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, paint);
            resultBitmap = maskBitmap;
            ((CutActivity)context).setBlurResult(resultBitmap);
        } else {
            maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(),
                    sourceBitmap.getConfig());
            maskCanvas = new Canvas(maskBitmap);
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setPathEffect(new CornerPathEffect(10));
            paint.setAntiAlias(true);
            maskCanvas.drawPath(path, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, paint);
            ((CutActivity)context).setCutResult(maskBitmap);
            ((CutActivity)context).setCutPath(path);
            resultBitmap = maskBitmap;
            invalidate();
        }
    }

    /**
     * A zero distance is reported as 0.1.
     */
    public final double distance(float x0, float y0, float x1, float y1) {
        double result = Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
        // never report a zero distance
        if (result == 0) {
            return 0.1;
        } else {
            return result;
        }
    }

    public final void resetBuffer() {
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        bufferCanvas.drawBitmap(sourceBitmap, 0, 0, null);
    }

    /**
     * The order matters. The buffer is reset first, then the matrix is applied and inverted, the
     * dashed live trace is drawn on the buffer, and finally resultBitmap is drawn.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        resetBuffer();
        canvas.setMatrix(CutActivity.viewMatrix);
        CutActivity.viewMatrix.invert(inverseMatrix);
        if (path != null) {
            initStrokePaint();
            bufferCanvas.drawPath(path, paint);
        }
        canvas.drawBitmap(resultBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("ada", "onTouch: " + event.getX() + " | " + event.getY());
        if (!blurMode) {
            float x = event.getX();
            float y = event.getY();
            if (translating) {
                scaleDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(x, y);
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        if (!scaling) {
                            // Pans by the finger's delta since the last event; the pan is skipped
                            // while a pinch is active.
                            CutActivity.viewMatrix.postTranslate(x - lastTouch.x, y - lastTouch.y);
                            lastTouch.set(x, y);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        scaling = false;
                        break;
                    }
                }
            } else {
                // Converts the touch to bitmap coordinates so the path lines up with the image at
                // any zoom or pan.
                float[] pt = {event.getX(), event.getY()};
                inverseMatrix.mapPoints(pt);
                float touchX = pt[0];
                float touchY = pt[1];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                        path = new Path();
                        moved = false;
                        if (firstMove) {
                            path.moveTo(touchX, touchY);
                            firstMove = false;
                        } else {
                            path.lineTo(touchX, touchY);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        path.lineTo(touchX, touchY);
                        float currentX = event.getX();
                        float currentY = event.getY();
                        double offset = distance(currentX, currentY, downX, downY);
                        // The threshold is measured in screen pixels from the down point. An
                        // offset of 15,15 is about 21.2, so it counts as moved.
                        if (offset > 20) {
                            moved = true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        path.lineTo(touchX, touchY);
                        firstMove = true;
                        // Taps and small wiggles under the threshold are thrown away without a
                        // commit.
                        if (moved) {
                            commitCrop();
                        }
                        path = null;
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        // A cancelled trace is dropped, and the next gesture starts afresh.
                        firstMove = true;
                        path = null;
                        break;
                    }
                    // Other actions, such as extra pointers, return false without a redraw.
                    default:
                        return false;
                }
            }

            invalidate();
        }
        return true;
    }

    /**
     * Replaces only the displayed result; the next commit still masks the source.
     */
    public void setBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
        invalidate();
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /**
     * Multiplies the current zoom by scale about the path center mapped to screen coordinates, so
     * 0.5 halves the size.
     */
    public void setScaleFit(float scale) {
        center[0] = getCenterX();
        center[1] = getCenterY();
        CutActivity.viewMatrix.mapPoints(center, center);
        CutActivity.viewMatrix.postScale(scale, scale, center[0], center[1]);
        invalidate();
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        invalidate();
    }

    public void setStateBlur(boolean isStateBlur) {
        blurMode = isStateBlur;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaling = true;
            pinchScale = detector.getScaleFactor();
            center[0] = getCenterX();
            center[1] = getCenterY();
            CutActivity.viewMatrix.mapPoints(center, center);

            // Don't let the object get too small.
            pinchScale = detector.getScaleFactor();
            // Once the zoom is below 0.2, shrinking pinches become 1 while enlarging ones still
            // apply. At zoom 0.15, a factor of 0.9 becomes 1.
            if (getScale() < 0.2f && pinchScale < 1f) {
                pinchScale = 1f;
            }
            CutActivity.viewMatrix.postScale(pinchScale, pinchScale, center[0], center[1]);
            // Refreshed at once so trace touches map correctly before the next draw.
            CutActivity.viewMatrix.invert(inverseMatrix);
            invalidate();
            return true;
        }
    }
}
