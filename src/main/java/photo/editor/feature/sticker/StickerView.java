/*
 * Draws a sticker bitmap over the photo and lets the user move, select, delete, scale, turn and
 * duplicate it. Every effect setter stores its value and calls render, which rebuilds savedBitmap
 * from the tinted or plain source through pixel blur, motion blur, focal zoom and edge feathering,
 * in that order. onDraw draws savedBitmap through the inherited matrix. When the sticker is
 * selected in edit mode, it also draws the frame and icons at the mapped corners that corners()
 * returns. On ACTION_DOWN, onTouchEvent chooses delete, zoom or plain selection. A zoom drag is
 * handled here; any other gesture goes to the double-tap detector and then to DecorateView. The
 * constructor renders once, so savedBitmap exists before initView or onDraw run.
 */
package photo.editor.feature.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import art.luxury.widgets.textsticker.DecorateView;
import photo.editor.sticker.base.StickerData;

/**
 * A bitmap sticker over the photo. Touching it selects it; once selected it shows a frame, the
 * delete icon at its first corner and the zoom icon (drag to scale and turn) at the opposite one.
 * A double tap hands a copy to the edit-mode listener. The shown and saved bitmap is the source
 * (or its tinted copy) with the sticker's blur, motion blur, focal zoom and edge blur applied;
 * the alpha is kept in paint.
 */
public class StickerView extends DecorateView {
    /**
     * onEditModeStarted fires on every touch down that lands on the sticker, onEditModeEnded fires
     * only when the delete icon removes it, and onStickerDuplicated fires on a double tap.
     */
    public interface EditModeListener {
        void onStickerDuplicated(Bitmap bitmap, Matrix matrix);

        void onEditModeStarted(StickerView sticker);

        void onEditModeEnded(StickerView sticker);
    }

    /**
     * The same three events under the names the overlay editor uses.
     */
    public interface StickerListener extends EditModeListener {
        void onDuplicate(Bitmap bitmap, Matrix matrix);

        void onSelect(StickerView sticker);

        void onRemove(StickerView sticker);

        default void onStickerDuplicated(Bitmap bitmap, Matrix matrix) {
            onDuplicate(bitmap, matrix);
        }

        default void onEditModeStarted(StickerView sticker) {
            onSelect(sticker);
        }

        default void onEditModeEnded(StickerView sticker) {
            onRemove(sticker);
        }
    }

    public interface TextAndStickerSelectedListener {
        void onSelected(View view);
    }

    /**
     * Number of copies each smear blends; motion distance and focal zoom are spread across these
     * steps.
     */
    private static final int STEPS = 8;

    /**
     * The untouched source; render reads it but never writes to it.
     */
    public Bitmap stickerBitmap;
    public Bitmap colorBitmap;
    public Bitmap savedBitmap;
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only read by getStickerData in this class.
     */
    public PointF stickerPosition = new PointF();
    /**
     * With false, touches fall through to the views below and no frame or icons are drawn.
     */
    public boolean editMode = true;
    public boolean viewSelected;
    /**
     * Decided on ACTION_DOWN and kept for the rest of the gesture.
     */
    public boolean zooming;
    /**
     * Stored for the caller; render ignores it.
     */
    public int colorStickerIndex;
    /**
     * Size in pixels of the blocks that the blur averages.
     */
    public int blurRadius;
    /**
     * Edge feather strength; render turns it into a blur radius in pixels.
     */
    public int sizeBlur;
    public int focalZoomHorizontal;
    public int focalZoomVertical;
    public float motionBlurDistance;
    public float motionBlurAngle;
    public EditModeListener editModeListener;
    public TextAndStickerSelectedListener selectedListener;
    public GestureDetector gestureDetector;

    public StickerView(Context context, Bitmap bitmap, AttributeSet attrs, Bitmap deleteIcon, Bitmap zoomIcon, String label, String filePath) {
        super(context, attrs);
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        setContentDescription(label);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (editModeListener != null) {
                    // The matrix is copied so the duplicate does not follow later moves of this
                    // sticker.
                    editModeListener.onStickerDuplicated(savedBitmap, new Matrix(matrix));
                }
                return true;
            }
        });
        // The bitmap must not be null, since render reads its size straight away.
        setBitmapSticker(bitmap);
    }

    public void setTextAndStickerSelectedListener(TextAndStickerSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setStickerViewEditModeListener(EditModeListener listener) {
        this.editModeListener = listener;
    }

    /**
     * Centres the sticker on the screen at its own size.
     */
    public void initView() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // setTranslate replaces any earlier scale or turn. On a 1080x1920 screen a 200x300 sticker
        // moves to (440, 810); the screen size is used, not the view size.
        matrix.setTranslate((metrics.widthPixels - savedBitmap.getWidth()) / 2f, (metrics.heightPixels - savedBitmap.getHeight()) / 2f);
        invalidate();
    }

    public Bitmap getSavedStickerBitmap() {
        return savedBitmap;
    }

    public StickerData getStickerData() {
        return new StickerData(new Matrix(matrix), stickerPosition.x, stickerPosition.y);
    }

    public void setViewSelected(boolean selected) {
        this.viewSelected = selected;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public void setBitmapAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return paint.getAlpha();
    }

    /**
     * A new source replaces any tint, which the caller's bitmap already holds.
     */
    public void setBitmapSticker(Bitmap bitmap) {
        // Clearing colorBitmap makes render use the new source.
        this.stickerBitmap = bitmap;
        this.colorBitmap = null;
        render();
    }

    public void setColorBitmap(Bitmap bitmap) {
        // Null returns render to the plain source.
        this.colorBitmap = bitmap;
        render();
    }

    public void setColorStickerIndex(int index) {
        this.colorStickerIndex = index;
    }

    public int getColorStickerIndex() {
        return colorStickerIndex;
    }

    public void setBlurSticker(int radius) {
        this.blurRadius = radius;
        render();
    }

    public int getBlurSticker() {
        return blurRadius;
    }

    public void setSizeBlur(int size) {
        this.sizeBlur = size;
        render();
    }

    public void setMotionBlur(float distance, float angle) {
        this.motionBlurDistance = distance;
        this.motionBlurAngle = angle;
        render();
    }

    public float getMotionBlurDistance() {
        return motionBlurDistance;
    }

    public float getMotionBlurAngle() {
        return motionBlurAngle;
    }

    public void setFocalZoom(int horizontal, int vertical) {
        this.focalZoomHorizontal = horizontal;
        this.focalZoomVertical = vertical;
        render();
    }

    public int getFocalZoomHorizontal() {
        return focalZoomHorizontal;
    }

    public int getFocalZoomVertical() {
        return focalZoomVertical;
    }

    /**
     * Sets all the effects at once; zeros clear them after their result was taken into the source.
     */
    public void setTransform(float motionBlurDistance, float motionBlurAngle, int blurRadius, int focalZoomVertical, int focalZoomHorizontal) {
        // The edge feather in sizeBlur is left as it was.
        this.motionBlurDistance = motionBlurDistance;
        this.motionBlurAngle = motionBlurAngle;
        this.blurRadius = blurRadius;
        this.focalZoomVertical = focalZoomVertical;
        this.focalZoomHorizontal = focalZoomHorizontal;
        render();
    }

    public final void render() {
        // The tint wins when present, and every later step keeps this w x h.
        Bitmap bitmap = colorBitmap != null ? colorBitmap : stickerBitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (blurRadius > 0) {
            // Shrinking by the radius and scaling back up with filtering averages each block.
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / blurRadius), Math.max(1, h / blurRadius), true);
            bitmap = Bitmap.createScaledBitmap(small, w, h, true);
        }
        if (motionBlurDistance > 0) {
            Matrix step = new Matrix();
            double angle = Math.toRadians(motionBlurAngle);
            // Android's y grows downward, so 0 degrees smears to the right and 90 degrees smears
            // downward. At distance 40 and angle 0, each step is 5 px and the copies sit at 0, 5,
            // and so on up to 35 px.
            step.setTranslate((float) (Math.cos(angle) * motionBlurDistance / STEPS), (float) (Math.sin(angle) * motionBlurDistance / STEPS));
            bitmap = smear(bitmap, step);
        }
        if (focalZoomHorizontal > 0 || focalZoomVertical > 0) {
            // At 100 the last copy is half as large again as the sticker.
            Matrix step = new Matrix();
            // Each step scales about the centre by 1 + value/1600, so 100 gives 1.0625. The eighth
            // copy carries seven steps, 1.0625^7 ≈ 1.53.
            step.setScale(1 + focalZoomHorizontal / 200f / STEPS, 1 + focalZoomVertical / 200f / STEPS, w / 2f, h / 2f);
            bitmap = smear(bitmap, step);
        }
        if (sizeBlur > 0) {
            // Softens the edges: the bitmap is kept only inside a blurred rectangle.
            float radius = sizeBlur * Math.min(w, h) / 400f;
            Bitmap feathered = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(feathered);
            Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
            mask.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
            canvas.drawRect(radius, radius, w - radius, h - radius, mask);
            // The filter is cleared so the bitmap itself is not blurred. SRC_IN then scales each
            // bitmap pixel by the mask's alpha there, fading the edges.
            mask.setMaskFilter(null);
            mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0, 0, mask);
            bitmap = feathered;
        }
        savedBitmap = bitmap;
        // Every step keeps w x h, so bounds, which corners() and hit use, matches savedBitmap.
        bounds.set(0, 0, w, h);
        invalidate();
    }

    /**
     * Averages STEPS copies, each moved on by step from the one before.
     */
    public static Bitmap smear(Bitmap bitmap, Matrix step) {
        // Copies that move past the edges are clipped to the original size.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Matrix matrix = new Matrix();
        for (int i = 0; i < STEPS; i++) {
            // The alphas 255, 127, 85, ... 31 give each new copy a 1/(i+1) share over what is
            // already drawn, which for opaque pixels leaves all copies about equally weighted.
            paint.setAlpha(255 / (i + 1));
            canvas.drawBitmap(bitmap, matrix, paint);
            // The step is added after drawing, so the first copy is unmoved and copy i carries the
            // step i times.
            matrix.postConcat(step);
        }
        return result;
    }

    public final float[] corners() {
        // The bounds corners are listed clockwise from the top-left and then mapped to view
        // coordinates. c[0],c[1] anchors the delete icon, and c[4],c[5], the opposite corner,
        // anchors the zoom icon.
        float[] points = {0, 0, bounds.right, 0, bounds.right, bounds.bottom, 0, bounds.bottom};
        matrix.mapPoints(points);
        return points;
    }

    public final boolean near(Bitmap icon, float x, float y, float iconX, float iconY) {
        // The touch radius is at least 40 px, or half the icon width when the icon is larger.
        float radius = icon == null ? 40 : Math.max(40, icon.getWidth() / 2f);
        return Math.hypot(x - iconX, y - iconY) <= radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode) {
            // Returning false lets views below this one receive the gesture.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        float[] c = corners();
        // The midpoint of one diagonal is the sticker's centre for any scale, turn or shift the
        // matrix holds.
        float cx = (c[0] + c[4]) / 2;
        float cy = (c[1] + c[5]) / 2;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            zooming = false;
            // Deleting needs the sticker to be selected already, so the first tap on the icon area
            // only selects it.
            if (viewSelected && near(deleteIcon, x, y, c[0], c[1])) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(this);
                }
                if (editModeListener != null) {
                    editModeListener.onEditModeEnded(this);
                }
                return true;
            }
            // The zoom icon is checked before hit because it can sit outside the sticker's area.
            zooming = viewSelected && near(zoomIcon, x, y, c[4], c[5]);
            // A down that misses is refused, so this view gets no more events from the gesture and
            // the detector never sees it.
            if (!zooming && !hit(x, y)) {
                return false;
            }
            // Both listeners are told on every down that lands, even when the sticker was already
            // selected.
            if (selectedListener != null) {
                selectedListener.onSelected(this);
            }
            setViewSelected(true);
            if (editModeListener != null) {
                editModeListener.onEditModeStarted(this);
            }
        }
        // The down only records the start values; each move then applies the change. Going from
        // 100 px to 150 px away scales by 1.5, and going from 30 to 45 degrees turns by 15. A jump
        // of 360 across ±180 degrees is a full turn and leaves the sticker as it was.
        if (zooming) {
            // The zoom icon scales and turns the sticker about its centre.
            float distance = (float) Math.hypot(x - cx, y - cy);
            float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
            // A previous distance of zero, with the finger on the centre, would make the ratio
            // divide by zero.
            if (action == MotionEvent.ACTION_MOVE && lastDistance > 0) {
                matrix.postScale(distance / lastDistance, distance / lastDistance, cx, cy);
                matrix.postRotate(angle - lastAngle, cx, cy);
                invalidate();
            }
            lastDistance = distance;
            lastAngle = angle;
            // The zoom drag is consumed here, so the double-tap detector and DecorateView never
            // see it.
            return true;
        }
        // The detector is fed before super, so a double tap is found whatever DecorateView does
        // with the events.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // paint carries the alpha; the frame and icons are drawn without it, in view coordinates,
        // so the icons stay upright and unscaled.
        canvas.drawBitmap(savedBitmap, matrix, paint);
        if (viewSelected && editMode) {
            float[] c = corners();
            // i takes 0, 2, 4 and 6, and each line joins a corner to the next one, with % 8
            // closing the frame from the last corner back to the first.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            if (deleteIcon != null) {
                canvas.drawBitmap(deleteIcon, c[0] - deleteIcon.getWidth() / 2f, c[1] - deleteIcon.getHeight() / 2f, null);
            }
            if (zoomIcon != null) {
                canvas.drawBitmap(zoomIcon, c[4] - zoomIcon.getWidth() / 2f, c[5] - zoomIcon.getHeight() / 2f, null);
            }
        }
    }

    /**
     * Goes through setBitmapSticker, so it also drops any tint.
     */
    public void setStickerSource(Bitmap bitmap) {
        setBitmapSticker(bitmap);
    }
}
