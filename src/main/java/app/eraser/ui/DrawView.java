/*
 * Edits a layer bitmap over a base with brush strokes, and undoes them by replaying the rest. Each
 * stroke records its width, hardness and restore flag, and is drawn straight onto the layer while
 * the finger moves. On lift or undo, redraw wipes the layer, copies layerSource back, replays
 * every kept stroke and tells the undo listener whether any are left. In the zoom state, touches
 * pan and pinch the display matrix. Otherwise touch points are mapped back through the inverse
 * matrix, so strokes land in bitmap pixels. onDraw and getResultBitmap both draw the base and then
 * the layer.
 */
package app.eraser.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.core.editor.tools.BrushStroke;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo (the base) under a layer of the same size. Strokes in mode 1 erase the layer so the
 * base shows through; mode 2 (or restore) paints the layer back. Blur: a blurred base under the
 * sharp photo. Colour splash: the photo under a grey copy. With a mask: the photo under the mask.
 */
public class DrawView extends View {
    /**
     * Told after each redraw whether any stroke is left to undo.
     */
    public interface OnUndoStateListener {
        void onUndoStateChanged(boolean canUndo);
    }

    /**
     * The photo as given; in blur mode base is replaced by a blurred copy of it, while original
     * stays unchanged.
     */
    public Bitmap original;
    public Bitmap base;
    /**
     * The mask scaled to the photo's size; restore strokes paint its pixels back, and redraw
     * starts from it.
     */
    public Bitmap layerSource;
    /**
     * A mutable copy that strokes edit through layerCanvas.
     */
    public Bitmap layer;
    public Canvas layerCanvas;
    public boolean blurMode;
    /**
     * 1 erases; 2 restores, like the restore flag.
     */
    public int mode = 1;
    public boolean restore;
    public boolean stateZoom;
    /**
     * Screen pixels; divided by the zoom scale when a stroke starts.
     */
    public int strokeWidth = 50;
    public int hardness = 50;
    public List<BrushStroke> strokes = new ArrayList<>();
    public BrushStroke current;
    public OnUndoStateListener undoStateListener;
    /**
     * Scale then translate, mapping bitmap pixels to the view.
     */
    public Matrix matrix = new Matrix();
    public float scale = 1f;
    public float translateX;
    public float translateY;
    public float lastX, lastY;
    public ScaleGestureDetector scaleDetector;

    public DrawView(Context context, Bitmap source, boolean blurMode) {
        // Outside blur mode the layer is a grey copy over the colour photo, so erasing brings back
        // colour. In blur mode the sharp photo is the layer over a blurred base. blurMode is set
        // after this call, and setBlurBitmap returns early until it is true.
        this(context, source, blurMode ? source : greyCopy(source));
        this.blurMode = blurMode;
        if (blurMode) {
            setBlurBitmap(20);
        }
    }

    public DrawView(Context context, Bitmap source, Bitmap mask) {
        super(context);
        original = source;
        base = source;
        layerSource = Bitmap.createScaledBitmap(mask, source.getWidth(), source.getHeight(), true);
        // A mutable copy for the canvas, leaving layerSource untouched for restore strokes and
        // replay.
        layer = layerSource.copy(Bitmap.Config.ARGB_8888, true);
        layerCanvas = new Canvas(layer);
        // Mask filters are drawn only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each pinch step multiplies the scale; the translation is kept.
                scale *= detector.getScaleFactor();
                updateMatrix();
                return true;
            }
        });
    }

    private static Bitmap greyCopy(Bitmap source) {
        Bitmap grey = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(grey).drawBitmap(source, 0, 0, paint);
        return grey;
    }

    public void setOnUndoStateListener(OnUndoStateListener listener) {
        undoStateListener = listener;
    }

    /** Takes back the last stroke. */
    public View.OnClickListener getOnUndoClick() {
        return v -> {
            // Nothing happens with no strokes; otherwise the layer is rebuilt from the remaining
            // strokes.
            if (!strokes.isEmpty()) {
                strokes.remove(strokes.size() - 1);
                redraw();
            }
        };
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /** Hardness of the brush edge, 0 (soft) to 100 (hard). */
    public void setHardness(int hardness) {
        this.hardness = hardness;
    }

    /** In blur mode, the base becomes the photo blurred with this radius. */
    public void setBlurBitmap(int radius) {
        if (!blurMode) {
            return;
        }
        // Down and up again: each pixel of the base mixes about radius x radius pixels.
        int width = original.getWidth();
        int height = original.getHeight();
        // A radius of 0 is treated as 1, and each side keeps at least one pixel; 1000x800 at
        // radius 20 shrinks to 50x40 and is stretched back.
        Bitmap small = Bitmap.createScaledBitmap(original, Math.max(1, width / Math.max(1, radius)),
                Math.max(1, height / Math.max(1, radius)), true);
        // Always made from original, so repeated calls do not stack blur on blur.
        base = Bitmap.createScaledBitmap(small, width, height, true);
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRestore(boolean restore) {
        this.restore = restore;
    }

    public void setStateZoom(boolean stateZoom) {
        this.stateZoom = stateZoom;
    }

    public void setScale(float scale) {
        this.scale = scale;
        updateMatrix();
    }

    public void setTranslateX(float x) {
        translateX = x;
        updateMatrix();
    }

    public void setTranslateY(float y) {
        translateY = y;
        updateMatrix();
    }

    private void updateMatrix() {
        matrix.reset();
        // Scaling comes first, so the translation stays in view pixels.
        matrix.postScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        invalidate();
    }

    /** The edited layer (what is left of it). */
    public Bitmap getMaskBitmap() {
        return layer;
    }

    /** The result: the base with the edited layer over it. */
    public Bitmap getResultBitmap() {
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Both are drawn without the display matrix, so the result has the photo's pixel size.
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(layer, 0, 0, null);
        return result;
    }

    public void release() {
        strokes.clear();
        undoStateListener = null;
    }

    private void redraw() {
        // Cleared first because layerSource may hold transparent pixels, and drawing it with the
        // default paint would not erase what the strokes left there.
        layer.eraseColor(0);
        layerCanvas.drawBitmap(layerSource, 0, 0, null);
        for (BrushStroke stroke : strokes) {
            drawStroke(stroke);
        }
        if (undoStateListener != null) {
            undoStateListener.onUndoStateChanged(!strokes.isEmpty());
        }
        invalidate();
    }

    private void drawStroke(BrushStroke stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.width);
        // Softer brushes get a wider blurred edge: width 50 at hardness 50 gives 50 * 50 / 200 =
        // 12.5, hardness 100 gives 0 and no filter, and hardness 0 gives half the width.
        float blur = stroke.width * (100 - stroke.hardness) / 200f;
        if (blur > 0) {
            paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        }
        if (stroke.restore) {
            // The shader is in layer pixels, and the layer canvas is unscaled, so each restored
            // pixel comes from the same spot of layerSource; SRC replaces the pixel, alpha
            // included.
            paint.setShader(new BitmapShader(layerSource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            // CLEAR makes layer pixels transparent so the base shows through.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        layerCanvas.drawPath(stroke.path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stateZoom) {
            scaleDetector.onTouchEvent(event);
            // Only one-finger moves pan; during a pinch only the scale changes.
            if (event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                translateX += event.getX() - lastX;
                translateY += event.getY() - lastY;
                updateMatrix();
            }
            // Kept on every event so the next move measures from here.
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        Matrix inverse = new Matrix();
        // The inverse maps the view touch point to bitmap pixels.
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The width is divided by the zoom so the brush looks strokeWidth screen pixels
                // wide: 50 at scale 2 gives 25 bitmap pixels. The stroke fixes its restore flag
                // here.
                current = new BrushStroke(strokeWidth / scale, hardness, restore || mode == 2);
                current.path.moveTo(point[0], point[1]);
                // A line to the same point lets a tap without movement still leave a dot through
                // the round cap.
                current.path.lineTo(point[0], point[1]);
                strokes.add(current);
                drawStroke(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(point[0], point[1]);
                    // Each move redraws the stroke so far on top of what the layer holds.
                    drawStroke(current);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                // A full replay removes the overdraw left by redrawing the growing path on every
                // move, and updates the undo listener.
                redraw();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both bitmaps go through the same matrix, so the layer stays aligned with the base at any
        // zoom.
        canvas.drawBitmap(base, matrix, null);
        canvas.drawBitmap(layer, matrix, null);
    }
}
