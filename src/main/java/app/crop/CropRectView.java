/*
 * Shows the bitmap fitted into the given box, with a crop rectangle in view pixels over it, the
 * outside dimmed and a thirds grid. Touching near a corner drags that corner while the opposite
 * corner stays put, and touching inside moves the whole rectangle; both stay within the fitted
 * bitmap. setMode resets the rectangle for a ratio, and the position getters convert its edges
 * back to bitmap pixels.
 */
package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Rectangle crop over a bitmap fitted into viewWidth x viewHeight. Mode 0 is free, modes 1 to 10
 * keep a fixed aspect ratio; the rectangle is moved by dragging inside it and resized by a corner.
 */
public class CropRectView extends View {
    // width:height per mode: free, 1:1, 2:1, 1:2, 3:2, 2:3, 4:3, 3:4, 4:5, 16:9, 9:16.
    public static final float[][] RATIOS = {{0, 0}, {1, 1}, {2, 1}, {1, 2}, {3, 2}, {2, 3}, {4, 3}, {3, 4},
            {4, 5}, {16, 9}, {9, 16}};

    public Bitmap bitmap;
    public String label;
    /**
     * A bitmap of 2000 by 1000 in a 1000 by 1000 box gets min(0.5, 1), which is 0.5, so the view
     * is 1000 by 500.
     */
    public float scale;
    public int width, height;
    public float ratio;
    public RectF rect = new RectF();
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint dimPaint = new Paint();
    /**
     * handle is 24 dp. It is both the touch reach around a corner and the smallest allowed side.
     */
    public float handle, lastX, lastY;
    /**
     * -1 means no drag, 0 to 3 a corner, 4 a move.
     */
    public int corner = -1;

    public CropRectView(Context context, String label, int viewWidth, int viewHeight, Bitmap bitmap, int lineWidth) {
        super(context);
        this.bitmap = bitmap;
        this.label = label;
        scale = Math.min(viewWidth / (float) bitmap.getWidth(), viewHeight / (float) bitmap.getHeight());
        width = Math.round(bitmap.getWidth() * scale);
        height = Math.round(bitmap.getHeight() * scale);
        float density = context.getResources().getDisplayMetrics().density;
        handle = 24 * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(lineWidth * 2 * density);
        borderPaint.setTextSize(14 * density);
        dimPaint.setColor(0x99000000);
        setMode(0);
    }

    /**
     * Picks the ratio of the mode and resets the rectangle to the largest centred one it allows.
     */
    public void setMode(int mode) {
        float[] r = RATIOS[mode];
        // Free mode gives ratio 0. For 16:9 the ratio is about 1.78.
        ratio = r[1] == 0 ? 0 : r[0] / r[1];
        float w = width, h = height;
        if (ratio > 0) {
            // At 1000 by 500 with ratio 1, the width is cut to 500, and the rectangle becomes 250
            // to 750 by 0 to 500.
            if (w / h > ratio) w = h * ratio;
            else h = w / ratio;
        }
        rect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        invalidate();
    }

    public int getLeftPos() {
        return toBitmap(rect.left, bitmap.getWidth());
    }

    public int getTopPos() {
        return toBitmap(rect.top, bitmap.getHeight());
    }

    public int getRightPos() {
        return toBitmap(rect.right, bitmap.getWidth());
    }

    public int getBottomPos() {
        return toBitmap(rect.bottom, bitmap.getHeight());
    }

    public int toBitmap(float v, int max) {
        // At scale 0.5 a view edge at 250 becomes bitmap pixel 500. The result is clamped to the
        // range 0 to max.
        return Math.max(0, Math.min(max, Math.round(v / scale)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are ignored so that view coordinates match the fitted bitmap drawn at 0, 0.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        Path outside = new Path();
        // Even-odd filling turns the crop rectangle into a hole, so only the outside is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, width, height, Path.Direction.CW);
        outside.addRect(rect, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(rect, borderPaint);
        float w3 = rect.width() / 3, h3 = rect.height() / 3;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(rect.left + w3 * i, rect.top, rect.left + w3 * i, rect.bottom, borderPaint);
            canvas.drawLine(rect.left, rect.top + h3 * i, rect.right, rect.top + h3 * i, borderPaint);
        }
        // The label is drawn with the border paint, which is in stroke style, so its text comes
        // out outlined.
        if (label != null) canvas.drawText(label, rect.left + handle / 2, rect.top + handle, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // corners 0..3: left-top, right-top, right-bottom, left-bottom; 4 moves the whole rectangle
            corner = -1;
            // Later corners override earlier ones, so in a rectangle smaller than two handles the
            // last corner in reach wins.
            float[][] points = {{rect.left, rect.top}, {rect.right, rect.top}, {rect.right, rect.bottom}, {rect.left, rect.bottom}};
            for (int i = 0; i < 4; i++) {
                if (Math.abs(x - points[i][0]) < handle && Math.abs(y - points[i][1]) < handle) corner = i;
            }
            // A touch away from every corner moves the rectangle only if it lands inside it.
            if (corner < 0 && rect.contains(x, y)) corner = 4;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && corner == 4) {
            // dx is clamped so the rectangle stays within 0 to width. With left at 10 and a drag
            // of -30, dx is -10.
            float dx = Math.max(-rect.left, Math.min(width - rect.right, x - lastX));
            float dy = Math.max(-rect.top, Math.min(height - rect.bottom, y - lastY));
            rect.offset(dx, dy);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && corner >= 0) {
            // The finger is clamped to the bitmap area before resizing.
            resize(Math.max(0, Math.min(width, x)), Math.max(0, Math.min(height, y)));
        }
        // Updated on every event, including down, so the first move is measured from the touch
        // point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Moves the dragged corner to (x, y) while the opposite corner stays; a fixed ratio follows the
     * width and is shrunk back when it would leave the bitmap.
     */
    public void resize(float x, float y) {
        // Dragging corner 0 (left-top) fixes the right and bottom edges.
        float fixedX = corner == 0 || corner == 3 ? rect.right : rect.left;
        float fixedY = corner == 0 || corner == 1 ? rect.bottom : rect.top;
        float w = Math.max(handle, Math.abs(x - fixedX));
        float h = Math.max(handle, Math.abs(y - fixedY));
        if (ratio > 0) {
            // The room is the distance from the fixed corner to the bitmap edge on the dragged
            // side.
            float roomX = fixedX == rect.right ? fixedX : width - fixedX;
            float roomY = fixedY == rect.bottom ? fixedY : height - fixedY;
            // With ratio 2, w 300, roomX 200 and roomY 80, h is min(100, 80), which is 80, and w
            // becomes 160.
            h = Math.min(Math.min(w, roomX) / ratio, roomY);
            w = h * ratio;
        }
        // When the dragged side is on the left or top, the rectangle grows back from the fixed
        // edge, stopping at 0.
        float left = fixedX == rect.right ? Math.max(0, fixedX - w) : fixedX;
        float top = fixedY == rect.bottom ? Math.max(0, fixedY - h) : fixedY;
        rect.set(left, top, Math.min(width, left + w), Math.min(height, top + h));
    }
}
