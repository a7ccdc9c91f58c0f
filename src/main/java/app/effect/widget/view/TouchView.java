/*
 * Builds a picture-in-picture composite at the container bitmap's size and shows it through a view
 * matrix. getBitmap draws the blurred background scaled to cover the container. On a separate
 * layer it then draws the foreground, scaled to cover the mask's light box and shifted by the drag
 * offset, and cuts that layer by the mask's luminance. The container art goes on top. The blurred
 * background and the mask alpha are cached: setBackground, setBlur and release drop the blur
 * cache, and only release drops the mask alpha. Drags add to the offset in container pixels, and
 * each onDraw rebuilds the whole composite.
 */
package app.effect.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picture in picture: the blurred background photo fills the container, the foreground photo
 * covers the mask's box and shows only where the mask is light, the container art goes on top.
 * Dragging moves the foreground.
 */
public class TouchView extends View {
    private Bitmap foreground;
    private Bitmap background;
    private final Bitmap container;
    private final Bitmap mask;
    private Bitmap blurredBackground;
    private Bitmap maskAlpha;
    // The blur bar starts at half of its range.
    private int blur = 50;
    /**
     * Inclusive pixel bounds in mask pixels; while null the foreground covers the whole container.
     */
    private float[] box;
    /**
     * Drag offset in container pixels, added after the cover scaling.
     */
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;
    private final Matrix viewMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private TouchListener touchListener;

    public TouchView(Context context, Bitmap foreground, Bitmap background, Bitmap container, Bitmap mask) {
        super(context);
        this.foreground = foreground;
        this.background = background;
        this.container = container;
        this.mask = mask;
    }

    public void setMatrix(Matrix matrix) {
        viewMatrix.set(matrix);
        invalidate();
    }

    public void setOnTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public Bitmap getForegroundBitmap() {
        return foreground;
    }

    public Bitmap getBackgroundBitmap() {
        return background;
    }

    public void setForeground(Bitmap bitmap) {
        foreground = bitmap;
        invalidate();
    }

    public void setBackground(Bitmap bitmap) {
        background = bitmap;
        blurredBackground = null;
        invalidate();
    }

    public void setSourceBitmap(Bitmap bitmap) {
        foreground = bitmap;
        setBackground(bitmap);
    }

    /** Blur of the background, 0 (none) to 100. */
    public void setBlur(int progress) {
        blur = progress;
        blurredBackground = null;
        invalidate();
    }

    /** The mask's light area as left, top, right, bottom in mask pixels. */
    public void setCoverBox(float[] rect) {
        box = rect;
        invalidate();
    }

    /** The picture at the container's size. */
    public Bitmap getBitmap() {
        int w = container.getWidth();
        int h = container.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Built lazily and reused until the background or the blur changes.
        if (blurredBackground == null) {
            blurredBackground = blurred(background, blur);
        }
        canvas.drawBitmap(blurredBackground, cover(blurredBackground, 0, 0, w, h), paint);

        Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        // Convert mask pixels to container pixels.
        float sx = (float) w / mask.getWidth();
        float sy = (float) h / mask.getHeight();
        Matrix matrix = box == null ? cover(foreground, 0, 0, w, h)
                : cover(foreground, box[0] * sx, box[1] * sy, (box[2] + 1) * sx, (box[3] + 1) * sy);
        matrix.postTranslate(offsetX, offsetY);
        layerCanvas.drawBitmap(foreground, matrix, paint);
        Paint maskPaint = new Paint();
        // DST_IN keeps each layer pixel scaled by the mask alpha, so the foreground vanishes where
        // the mask is dark and the background shows there.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        layerCanvas.drawBitmap(maskAlpha(w, h), 0, 0, maskPaint);
        canvas.drawBitmap(layer, 0, 0, paint);
        layer.recycle();

        canvas.drawBitmap(container, 0, 0, paint);
        return out;
    }

    // The mask's luminance as alpha, at the container's size.
    private Bitmap maskAlpha(int w, int h) {
        // Built once, at the size of the first call, and kept until release.
        if (maskAlpha == null) {
            maskAlpha = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
            // Zeroes the colour channels and sets alpha to 0.299 R + 0.587 G + 0.114 B; the
            // weights sum to 1, so white gives alpha 255 and black gives 0.
            p.setColorFilter(new ColorMatrixColorFilter(new float[]{
                    0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0,
                    0.299f, 0.587f, 0.114f, 0, 0}));
            Matrix m = new Matrix();
            m.setScale((float) w / mask.getWidth(), (float) h / mask.getHeight());
            new Canvas(maskAlpha).drawBitmap(mask, m, p);
        }
        return maskAlpha;
    }

    // Scales the bitmap to cover the box, centred on it.
    private static Matrix cover(Bitmap bitmap, float left, float top, float right, float bottom) {
        // The larger ratio makes the bitmap fill the box and crops the overflow: a 100x50 bitmap
        // over a 200x200 box gets scale max(2, 4) = 4, becomes 400x200 and is shifted by (0 + 200
        // - 400) / 2 = -100 in x and 0 in y.
        float scale = Math.max((right - left) / bitmap.getWidth(), (bottom - top) / bitmap.getHeight());
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate((left + right - bitmap.getWidth() * scale) / 2f, (top + bottom - bitmap.getHeight() * scale) / 2f);
        return m;
    }

    // Shrinks by 1 + progress / 5 and stretches back, which averages neighbouring pixels.
    private static Bitmap blurred(Bitmap source, int progress) {
        // Returns the source itself, not a copy.
        if (progress <= 0) {
            return source;
        }
        // Progress 50 gives a factor of 11, so an image 1100 pixels wide shrinks to 100 and is
        // stretched back.
        float factor = 1 + progress / 5f;
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() / factor)),
                Math.max(1, Math.round(source.getHeight() / factor)), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The view matrix maps container pixels onto the view.
        canvas.concat(viewMatrix);
        canvas.drawBitmap(getBitmap(), 0, 0, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchListener != null) {
                touchListener.hideBlur();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // mapRadius(1) gives the matrix's scale, so a finger move in view pixels becomes
            // container pixels: at scale 0.5 a 10-pixel move shifts the foreground 20 pixels.
            float scale = viewMatrix.mapRadius(1f);
            offsetX += (event.getX() - lastX) / scale;
            offsetY += (event.getY() - lastY) / scale;
            invalidate();
        }
        // Updated on every action, so the first move after a press measures from the press point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    public void release() {
        // The blurred background is only dropped, not recycled, because at blur 0 it is the
        // background bitmap itself.
        if (maskAlpha != null) {
            maskAlpha.recycle();
            maskAlpha = null;
        }
        blurredBackground = null;
    }

    public interface TouchListener {
        void hideBlur();
    }
}
