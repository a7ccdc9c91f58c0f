/*
 * Lets the user change a sticker's transparency with a brush, with undo and redo. Each touch is
 * mapped back through the sticker matrix and zoomMatrix into sticker pixels and collected into a
 * Stroke. When the finger lifts, the stroke is painted onto mask, and compose rebuilds
 * sourceBitmap as original cut by mask, then reports the undo and redo state. Outside a live
 * preview, mask equals the strokes replayed in order over opaque black. In zoom mode, touches move
 * zoomMatrix instead, and the photo view's pipMatrix becomes its start matrix followed by that
 * zoom.
 */
package app.editor.feature.sticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import art.luxury.widgets.textsticker.DecorateView;
import photo.editor.feature.sticker.StickerView;

/**
 * Erases (mode 2) or restores (mode 3) parts of a sticker with the finger, or zooms the view and
 * the photo under it (mode 4). Strokes are drawn on a mask in the sticker's own pixels, so they
 * can be undone and redone; getSourceBitmap is the sticker bitmap kept where the mask is.
 * Size (in sticker pixels) and hardness (0 soft to 100 hard) start from the "setting" prefs
 * sizeEraserSticker and hardnessEraser.
 */
public class EraserView extends View {
    public interface UndoRedoListener {
        void onUndoAvailable();

        void onUndoUnavailable();

        void onRedoAvailable();

        void onRedoUnavailable();
    }

    public interface EraserStageListener extends UndoRedoListener {
    }

    /**
     * Brush settings are copied in at touch-down, so a stroke replayed by undo keeps the size and
     * hardness it was drawn with, not the current ones.
     */
    public static class Stroke {
        public Path path = new Path();
        public int mode;
        public int size;
        public int hardness;
    }

    public Bitmap original;
    /**
     * Only its alpha matters: where it is opaque the sticker pixel is kept, and where it is
     * transparent the pixel is hidden.
     */
    public Bitmap mask;
    public Bitmap sourceBitmap;
    public Matrix matrix;
    public Matrix zoomMatrix = new Matrix();
    public Matrix pipMatrix;
    /**
     * The photo view's matrix as it was when set; each zoom result is rebuilt from this copy.
     */
    public Matrix pipStart = new Matrix();
    public View pipView;
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public int mode = 2;
    public int sizeEraser;
    public int hardness;
    public List<Stroke> strokes = new ArrayList<>();
    /**
     * Redo stack whose last element is the next stroke to redo.
     */
    public List<Stroke> undone = new ArrayList<>();
    public Stroke current;
    public UndoRedoListener listener;
    public float lastX, lastY, lastDistance;
    /**
     * Finger count of the previous zoom event, compared so that adding or lifting a finger doesn't
     * cause a jump.
     */
    public int lastCount;

    public EraserView(Context context, StickerView sticker) {
        super(context);
        original = sticker.getSavedStickerBitmap();
        matrix = sticker.getStickerData().getMatrix();
        // Same size as original so compose can draw both at 0,0; opaque black means nothing has
        // been erased yet.
        mask = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        // Mutable copy, because compose redraws it in place.
        sourceBitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        SharedPreferences prefs = context.getSharedPreferences("setting", 0);
        sizeEraser = prefs.getInt("sizeEraserSticker", 50);
        hardness = prefs.getInt("hardnessEraser", 50);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSizeEraser(int size) {
        this.sizeEraser = size;
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setHardnessEraser(int hardness) {
        this.hardness = hardness;
    }

    public int getHardness() {
        return hardness;
    }

    /**
     * Changes only the paint used in onDraw; the alpha of sourceBitmap's pixels stays as it is.
     */
    public void setBitmapAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return paint.getAlpha();
    }

    public void setUndoRedoStageChangeListener(UndoRedoListener listener) {
        this.listener = listener;
    }

    public void setPipMatrix(Matrix matrix) {
        this.pipMatrix = matrix;
        // The matrix object itself is stored and later changed in place, so the caller's matrix
        // follows the zoom.
        this.pipStart.set(matrix);
    }

    public void setPipView(View view) {
        this.pipView = view;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            // Erasing and restoring can't be reversed on the pixels, so the mask is reset and
            // every remaining stroke is replayed in order.
            mask.eraseColor(Color.BLACK);
            for (Stroke stroke : strokes) {
                draw(stroke);
            }
            compose();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            Stroke stroke = undone.remove(undone.size() - 1);
            strokes.add(stroke);
            // The redone stroke comes after all kept strokes, so drawing it on the current mask
            // matches a full replay.
            draw(stroke);
            compose();
        }
    }

    /**
     * Ends the session: the photo under the eraser gets its matrix back unzoomed.
     */
    public void release() {
        zoomMatrix.reset();
        if (pipMatrix != null) {
            pipMatrix.set(pipStart);
            if (pipView != null) {
                pipView.invalidate();
            }
        }
    }

    public final void draw(Stroke stroke) {
        Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeWidth(stroke.size);
        // Softness grows as hardness falls: size 50 and hardness 50 give 50 * 50 / 200 = 12.5 px
        // of blur, while hardness 100 gives 0 and no blur filter.
        float blur = stroke.size * (100 - stroke.hardness) / 200f;
        if (blur > 0) {
            brush.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        }
        // DST_OUT removes mask alpha under the brush; any other mode paints the paint's default
        // opaque black back over it, which restores the sticker.
        brush.setXfermode(new PorterDuffXfermode(stroke.mode == 2 ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.SRC_OVER));
        new Canvas(mask).drawPath(stroke.path, brush);
    }

    public final void compose() {
        // Cleared first so the previous result doesn't show through the transparent parts of
        // original.
        sourceBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(sourceBitmap);
        canvas.drawBitmap(original, 0, 0, null);
        Paint keep = new Paint();
        keep.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // DST_IN keeps each original pixel, scaled by the mask's alpha at that spot.
        canvas.drawBitmap(mask, 0, 0, keep);
        if (listener != null) {
            // Both states are reported on every compose, including the preview frames drawn while
            // a finger moves.
            if (strokes.isEmpty()) listener.onUndoUnavailable(); else listener.onUndoAvailable();
            if (undone.isEmpty()) listener.onRedoUnavailable(); else listener.onRedoAvailable();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (mode == 4) {
            zoom(event, action);
            return true;
        }
        // Drawing maps sticker pixels through matrix and then zoomMatrix, so the inverse of that
        // product turns a touch into sticker pixel coordinates.
        Matrix inverse = new Matrix(matrix);
        inverse.postConcat(zoomMatrix);
        inverse.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        if (action == MotionEvent.ACTION_DOWN) {
            current = new Stroke();
            current.mode = mode;
            current.size = sizeEraser;
            current.hardness = hardness;
            current.path.moveTo(point[0], point[1]);
            // A tenth-of-a-pixel segment gives the path some length, so a tap without movement
            // still marks the mask.
            current.path.lineTo(point[0] + 0.1f, point[1]);
        } else if (current != null && action == MotionEvent.ACTION_MOVE) {
            current.path.lineTo(point[0], point[1]);
        } else if (current != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            strokes.add(current);
            // A new stroke drops the redo history.
            undone.clear();
            draw(current);
            current = null;
            compose();
            return true;
        }
        if (current != null) {
            // The stroke so far is shown on a copy of the mask until the finger lifts.
            Bitmap before = mask.copy(Bitmap.Config.ARGB_8888, true);
            draw(current);
            compose();
            // The live mask was drawn on only for this preview; putting the copy back keeps mask
            // equal to the finished strokes.
            mask = before;
        }
        return true;
    }

    /**
     * One finger pans, two pinch about their midpoint; the photo view follows.
     */
    public final void zoom(MotionEvent event, int action) {
        float[] fingers = DecorateView.fingers(event);
        float x = fingers[0];
        float y = fingers[1];
        float distance = fingers[2];
        int count = (int) fingers[4];
        // When the finger count changes, this event only records a new baseline. Example: a pinch
        // that goes from 200 px to 300 px apart scales by 1.5 about the midpoint.
        if (action == MotionEvent.ACTION_MOVE && count == lastCount) {
            zoomMatrix.postTranslate(x - lastX, y - lastY);
            if (count == 2 && lastDistance > 0) {
                zoomMatrix.postScale(distance / lastDistance, distance / lastDistance, x, y);
            }
            if (pipMatrix != null) {
                // Rebuilt from the start each time so the photo gets the total zoom once rather
                // than compounding it.
                pipMatrix.set(pipStart);
                pipMatrix.postConcat(zoomMatrix);
                if (pipView != null) {
                    pipView.invalidate();
                }
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        lastDistance = distance;
        lastCount = count;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The canvas applies zoom before the sticker matrix, matching the inverse used for
        // touches.
        canvas.concat(zoomMatrix);
        canvas.drawBitmap(sourceBitmap, matrix, paint);
    }

    public void commit() {
        release();
    }
}
