/*
 * Touches are mapped through the inverse of the photo-to-view matrix, so every stroke is recorded
 * in photo pixels on a transparent layer that sits over an untouched photo. Stamp modes and the
 * eraser write into the layer while the finger moves. The line modes build a path that onDraw
 * previews and that is written into the layer when the finger lifts. Sizes given in view pixels
 * are divided by scale(), so a stroke keeps its on-screen size at any zoom. getSourceBitmap merges
 * the layer onto a copy of the photo.
 */
package app.brush.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints over a photo shown through a matrix (photo to view). Strokes go to a layer of the photo's
 * size: mode 1 stamps the brush sprites along the finger, 2 draws a solid line, 3 a line of dots,
 * 4 a glowing line; the eraser clears the layer. Sizes are in view pixels.
 */
public class BrushView extends View {
    public interface BrushStrokeListener {
        void onStroke();
    }

    public Bitmap source;
    /**
     * Holds every committed stroke. It has the photo's size, so it lines up with the photo at
     * offset 0, 0.
     */
    public Bitmap layer;
    public Canvas layerCanvas;
    public Matrix matrix = new Matrix();
    /**
     * Sprites for mode 1, used in turn through spriteIndex.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    public BrushStrokeListener listener;
    public int mode = 1;
    public boolean eraserMode;
    public int strokeWidth = 50;
    public int sizeBitmap = 50;
    public float strokeWidthSolid = 20;
    public int alphaPaint = 255;
    public int blurRadiusLight = 20;
    public int color = Color.WHITE;
    /**
     * The stroke in progress. It is null between strokes, and move and up events that come without
     * a preceding down are ignored.
     */
    public Path path;
    /**
     * The last point drawn or stamped, in photo pixels.
     */
    public float lastX, lastY;
    public int spriteIndex;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushView(Context context, Bitmap source) {
        super(context);
        this.source = source;
        layer = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        // Mask filters are drawn only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnBrushListener(BrushStrokeListener listener) {
        this.listener = listener;
    }

    /**
     * The matrix is kept, not copied: later changes to it move the photo.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        // Restarts the cycle so that a new sprite set begins with its first sprite.
        spriteIndex = 0;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setSizeBitmap(int sizeBitmap) {
        this.sizeBitmap = sizeBitmap;
    }

    public int getSizeBitmap() {
        return sizeBitmap;
    }

    public void setAlphaPaint(float alpha) {
        // The cast truncates: 127.9 becomes 127. The value goes to Paint.setAlpha, so 0 to 255 is
        // its useful range.
        alphaPaint = (int) alpha;
    }

    public int getAlphaPaint() {
        return alphaPaint;
    }

    public void setStrokeWidthSolid(int width) {
        strokeWidthSolid = width;
    }

    public float getStrokeWidthSolid() {
        return strokeWidthSolid;
    }

    public void setBlurRadiusLight(int radius) {
        blurRadiusLight = radius;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The photo with the strokes, at the photo's size.
     */
    public Bitmap getSourceBitmap() {
        // Strokes are drawn on a mutable copy, so the photo itself is never changed.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(layer, 0, 0, null);
        return result;
    }

    /**
     * View pixels per photo pixel.
     */
    public float scale() {
        // Gives the length that a radius of 1 takes after mapping. For a plain zoom of 2.5 it
        // returns 2.5, so dividing a view size by it yields photo pixels.
        return matrix.mapRadius(1f);
    }

    /**
     * Paint of the line modes and the eraser, in photo pixels; pass 0 of mode 4 is its glow,
     * pass 1 its white core.
     */
    public Paint linePaint(int pass) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        if (eraserMode) {
            // With strokeWidth 50 and scale 2, the stroke is 25 photo pixels wide, which shows as
            // 50 view pixels.
            p.setStrokeWidth(strokeWidth / scale());
            // CLEAR makes the covered layer pixels transparent, so the photo shows through again.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return p;
        }
        p.setStrokeWidth(strokeWidthSolid / scale());
        p.setColor(color);
        if (mode == 4) {
            if (pass == 0 && blurRadiusLight > 0)
                p.setMaskFilter(new BlurMaskFilter(blurRadiusLight / scale(), BlurMaskFilter.Blur.NORMAL));
            if (pass == 1) {
                p.setColor(Color.WHITE);
                // The core is a third as wide as the glow. With 20 view pixels at scale 2 it is 10
                // / 3 photo pixels.
                p.setStrokeWidth(p.getStrokeWidth() / 3);
            }
        }
        // The alpha is set after setColor because setColor also replaces the alpha.
        p.setAlpha(alphaPaint);
        return p;
    }

    public boolean isLineMode() {
        return !eraserMode && (mode == 2 || mode == 4);
    }

    public void drawLine(Canvas canvas) {
        canvas.drawPath(path, linePaint(0));
        // The glow is drawn first, then the thin core on top of it.
        if (mode == 4) canvas.drawPath(path, linePaint(1));
    }

    /**
     * Stamps a sprite (mode 1) or a dot (mode 3) centred on x, y.
     */
    public void stamp(float x, float y) {
        paint.setAlpha(alphaPaint);
        if (mode == 1) {
            if (bitmaps.isEmpty()) return;
            // The post-increment cycles through the sprites: with 3 sprites the stamps use 0, 1,
            // 2, 0 and so on.
            Bitmap sprite = bitmaps.get(spriteIndex++ % bitmaps.size());
            float half = sizeBitmap / scale() / 2;
            // With sizeBitmap 50 at scale 2, half is 12.5, so the sprite fills a 25 by 25
            // photo-pixel square that shows as 50 view pixels.
            layerCanvas.drawBitmap(sprite, null, new RectF(x - half, y - half, x + half, y + half), paint);
        } else {
            paint.setColor(color);
            // setColor overwrote the alpha set above, so it is applied again here.
            paint.setAlpha(alphaPaint);
            layerCanvas.drawCircle(x, y, strokeWidthSolid / scale() / 2, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Concatenating the matrix lets the photo, the layer and the preview path all be drawn in
        // photo pixels.
        canvas.concat(matrix);
        canvas.drawBitmap(source, 0, 0, null);
        canvas.drawBitmap(layer, 0, 0, null);
        // A line stroke is previewed on the view canvas only. The layer gets it on finger lift.
        if (path != null && isLineMode()) drawLine(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        // From here on, x and y are photo pixels.
        float x = point[0], y = point[1];
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(x, y);
                // The first stamp lands at the touch point, so a plain tap leaves a mark.
                if (!eraserMode && (mode == 1 || mode == 3)) stamp(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (path == null) break;
                if (eraserMode) {
                    // Erasing goes straight into the layer, segment by segment, with no preview.
                    layerCanvas.drawLine(lastX, lastY, x, y, linePaint(0));
                } else if (mode == 1 || mode == 3) {
                    // stamps a quarter of a sprite apart, dots one and a half dots apart
                    float gap = Math.max(1f, (mode == 1 ? sizeBitmap / 4f : strokeWidthSolid * 1.5f) / scale());
                    float distance = (float) Math.hypot(x - lastX, y - lastY);
                    // For a distance of 20 with a gap of 6.25, the count is 3.
                    int count = (int) (distance / gap);
                    // Returning early keeps lastX and lastY, so short moves add up until a full
                    // gap has been covered.
                    if (count == 0) return true;
                    float startX = lastX, startY = lastY;
                    for (int i = 1; i <= count; i++) {
                        // Stamps fall at 6.25, 12.5 and 18.75 along the segment. lastX ends on the
                        // last stamp, not on the finger, so the 1.25 left over carries into the
                        // next move and the spacing stays even.
                        lastX = startX + (x - startX) * i * gap / distance;
                        lastY = startY + (y - startY) * i * gap / distance;
                        stamp(lastX, lastY);
                    }
                    path.lineTo(x, y);
                    break;
                }
                // In the line modes the path grows and the finger becomes the new last point.
                path.lineTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (path == null) break;
                path.lineTo(x, y);
                // Only the line modes commit here. Stamps and erasing are already in the layer.
                if (isLineMode()) drawLine(layerCanvas);
                // Clearing the path ends the stroke, so later moves are ignored until the next
                // down.
                path = null;
                if (listener != null) listener.onStroke();
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
