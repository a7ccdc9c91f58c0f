/*
 * Corners are kept in bitmap coordinates, while touches and drawing happen in view coordinates
 * through the sticker's matrix. A down press picks the corner whose mapped position lies within
 * HANDLE, each move maps the finger back into bitmap space and clamps it, and skew() redraws the
 * warped bitmap after every change. reset() restores the four rectangle corners, so the
 * constructor must set source and skewed before calling it.
 */
package core.app.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import photo.editor.feature.sticker.StickerView;

/**
 * Skews a sticker in perspective: each corner of the bitmap can be dragged (within the bitmap's
 * own rectangle) and the picture is stretched to the four corners. getSkewedBitmap is the
 * skewed bitmap, the same size as the one given.
 */
public class SkewView extends View {
    /**
     * Hit radius in view pixels for grabbing a corner; the drawn circles use half of it.
     */
    private static final float HANDLE = 40;

    public Bitmap source;
    public Bitmap skewed;
    public Matrix matrix;
    /**
     * Four x,y pairs in bitmap space, ordered top-left, top-right, bottom-right, bottom-left;
     * setPolyToPoly and the outline loop in onDraw rely on this order.
     */
    public float[] corners = new float[8];
    /**
     * Index 0..3 of the corner being dragged, or -1 when the last down press hit no corner.
     */
    public int draggedCorner = -1;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SkewView(Context context, StickerView sticker, Bitmap bitmap) {
        super(context);
        source = bitmap;
        // Maps bitmap coordinates to view coordinates, both for drawing and, inverted, for
        // touches.
        matrix = sticker.getStickerData().getMatrix();
        skewed = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStrokeWidth(2);
        reset();
    }

    public Bitmap getSkewedBitmap() {
        return skewed;
    }

    public void reset() {
        float w = source.getWidth();
        float h = source.getHeight();
        corners = new float[]{0, 0, w, 0, w, h, 0, h};
        skew();
    }

    public final void skew() {
        float w = source.getWidth();
        float h = source.getHeight();
        Matrix warp = new Matrix();
        // Maps the original rectangle onto the current corners; for example, moving the top-right
        // corner from (w,0) to (w-10,20) pulls that part of the picture inward and down.
        warp.setPolyToPoly(new float[]{0, 0, w, 0, w, h, 0, h}, 0, corners, 0, 4);
        // Clearing first matters because the warped picture can cover less of the bitmap than
        // before, and old pixels would otherwise stay visible outside it.
        skewed.eraseColor(Color.TRANSPARENT);
        new Canvas(skewed).drawBitmap(source, warp, paint);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Works on a copy because mapPoints writes in place and would turn the stored
            // bitmap-space corners into view coordinates.
            float[] shown = corners.clone();
            matrix.mapPoints(shown);
            draggedCorner = -1;
            // When handles overlap, the highest index within reach wins, since later matches
            // overwrite earlier ones.
            for (int i = 0; i < 4; i++) {
                if (Math.hypot(point[0] - shown[i * 2], point[1] - shown[i * 2 + 1]) <= HANDLE) {
                    draggedCorner = i;
                }
            }
            // Returning false on a miss stops this gesture from reaching the move branch here.
            return draggedCorner != -1;
        }
        if (draggedCorner != -1 && action == MotionEvent.ACTION_MOVE) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            // The inverse takes the finger from view space back to bitmap space; if the matrix
            // cannot be inverted, the result depends on the inverse left by invert().
            inverse.mapPoints(point);
            // Clamped to 0..width, so a finger at bitmap x = -5 pins the corner to 0 and the
            // picture never leaves the bitmap.
            corners[draggedCorner * 2] = Math.max(0, Math.min(source.getWidth(), point[0]));
            corners[draggedCorner * 2 + 1] = Math.max(0, Math.min(source.getHeight(), point[1]));
            skew();
        }
        // Moves, ups and cancels are always consumed, even when no corner is held.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(skewed, matrix, paint);
        float[] shown = corners.clone();
        matrix.mapPoints(shown);
        // Each pass draws one edge and one handle; at i = 6, the modulo wraps the edge from
        // bottom-left back to the top-left pair at indices 0 and 1.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(shown[i], shown[i + 1], shown[(i + 2) % 8], shown[(i + 3) % 8], handlePaint);
            canvas.drawCircle(shown[i], shown[i + 1], HANDLE / 2, handlePaint);
        }
    }
}
