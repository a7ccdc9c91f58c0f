/*
 * Shows a drawable in MATRIX mode. fitImage rebuilds the image matrix as a centre-fit of the
 * drawable into the view, followed by the user's zoom, so the zoom lives in view coordinates and
 * is reapplied after a resize or a new image. Pinch gestures post-scale the zoom about the
 * fingers' focus and then refit. toBitmap inverts the current image matrix to map a view point
 * back to drawable pixels.
 */
package art.luxury.widgets.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its picture in the middle and zooms it with two fingers.
 */
public class ScaleImage extends ImageView {
    public Matrix zoom = new Matrix();
    public ScaleGestureDetector scaleDetector;

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus keeps the point under the fingers fixed; for example,
                // factor 2 at focus (100, 100) moves (150, 100) to (200, 100).
                zoom.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                fitImage();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // Drawn at the bitmap's own density, so the image matrix maps bitmap pixels.
        drawable.setTargetDensity(bitmap.getDensity());
        setImageDrawable(drawable);
        fitImage();
    }

    public void resetZoom() {
        zoom.reset();
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    public void fitImage() {
        Drawable drawable = getDrawable();
        // Returns early until there is a drawable, the zoom matrix exists and the view has a
        // width; onSizeChanged calls it again once a size is known.
        if (drawable == null || zoom == null || getWidth() == 0) return;
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(zoom);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Every event is consumed, even ones the detector ignores, so the view keeps getting the
        // whole gesture, including the second finger.
        return true;
    }

    /** The bitmap pixel under a point of this view. */
    public float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }
}
