/*
 * Draws a bold white text watermark near the right edge and the bottom of a scaled image area, and
 * reports taps on it to a listener. The seven-argument constructor stores the image's scaled
 * height and offsets, then updateDimensions builds the paint, matrix and sizes. Each visible
 * onDraw recomputes a hit rectangle from these values and draws the text inside it. onTouchEvent
 * tests each ACTION_DOWN against that rectangle, so taps can match only after a visible draw.
 * While hidden, the rectangle collapses to zero and no tap matches.
 */
package art.luxury.feature.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.effect.util.ViewUtils;

import lib.core.resources.font.FontManager;

import luxury.art.effect.snapchat.R;

public class WaterMarkView extends View{
    public Paint waterMarkTextPaint;
    public String waterMarkText = getResources().getString(R.string.store_app_name);
    /**
     * Starts as a per-character width in dp. updateDimensions overwrites it with the text length
     * times that width in pixels, so a 12-character text gives 12 × dpToPx(10).
     */
    public float waterMarkWidth = 10;
    public float waterMarkHeight;
    public float rightOffset;
    /**
     * The -1 start keeps isWithinX false for every x until the first draw, because no x is both
     * above and below -1.
     */
    public float rightBound = -1;
    public float leftBound = -1;
    public float topBound = -1;
    public float bottomBound = -1;
    public float offsetY;
    public float scaledHeight;
    public int screenWidth;
    public float waterMarkPositionX;
    public float waterMarkPositionY;
    /**
     * Selects the layout branch in drawWaterMark. Values other than 1 and 2 draw nothing.
     */
    public int waterMarkPosition = 2;
    public Context context;
    public boolean hidden;
    public Matrix waterMarkMatrix;
    public OnWaterMarkClickListener listener;

    /**
     * The bounds are strict, so a touch exactly on an edge does not count.
     */
    public final boolean isWithinX(float screenX) {
        return leftBound < screenX && screenX < rightBound;
    }

    public final boolean isWithinY(float screenY) {
        // Only the lower half of the rectangle accepts taps. With top 500 and height 300, y must
        // lie between 650 and 800.
        return topBound + waterMarkHeight / 2 < screenY && screenY < bottomBound;
    }

    public final void initPaint() {
        waterMarkTextPaint = new Paint();
        waterMarkTextPaint.setColor(Color.WHITE);
        waterMarkTextPaint.setStyle(Style.FILL);
        int fontSize = (int) getResources().getDimension(R.dimen.text_size_normal);
        waterMarkTextPaint.setTextSize(fontSize);
        // Reads the context field, so context must be assigned before this runs, as the
        // seven-argument constructor does.
        Typeface watermarkTypeface = FontManager.getInstance(context).typeface;
        waterMarkTextPaint.setTypeface(Typeface.create(watermarkTypeface, Typeface.BOLD));
    }

    /**
     * Leaves context, paint and sizes unset. Only the seven-argument constructor prepares them
     * through updateDimensions.
     */
    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ensures onDraw is called for this view.
        setWillNotDraw(false);
    }

    /**
     * Starts hidden or shown as given, so a rebuilt watermark keeps the state of the one it
     * replaces.
     */
    public WaterMarkView(Context context, Bitmap bitmap, float rightOffset, float offsetY, float scale, boolean hidden, OnWaterMarkClickListener listener) {
        super(context);
        setWillNotDraw(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setDrawingCacheEnabled(true);
        // setLayerType exists from API 11. The software layer makes drawing, including the
        // canvas.setMatrix call in drawWaterMark, go through a software canvas.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.context = context;
        // The displayed image height, so a 1000 px bitmap at scale 0.8 gives 800.
        this.scaledHeight = bitmap.getHeight() * scale;
        this.listener = listener;
        this.offsetY = offsetY;
        this.rightOffset = rightOffset;
        this.hidden = hidden;
        // Runs last because it reads context, which is assigned just above.
        updateDimensions();
    }

    public final void drawWaterMark(Canvas canvas, float x, float y) {
        // One fourteenth of the display width, used as a vertical
        // spacing step; 1080 px wide gives about 77.1.
        float spacingStep = screenWidth / 14.0F;

        // Replaces the canvas transform with waterMarkMatrix. After a reset this is the identity,
        // so x and y are used as given.
        canvas.setMatrix(waterMarkMatrix);
        switch (waterMarkPosition) {
            case 2:
                waterMarkPositionX = x - 0;
                // The baseline sits half a step above the rectangle's bottom. With top 500, height
                // 300 and a 1080 px screen, y becomes 500 + 300 − 38.6 = 761.4.
                waterMarkPositionY = y + waterMarkHeight - spacingStep/2;
                canvas.drawText(waterMarkText, waterMarkPositionX, waterMarkPositionY, waterMarkTextPaint);
                break;
            case 1:
                waterMarkPositionX = x - 0 - 5;
                // The baseline goes y + 150 + 38.6 + 15 = y + 203.6 on a 1080 px screen, and the
                // text shifts 5 px left.
                waterMarkPositionY = y + waterMarkHeight/2 + spacingStep/2 + 15;
                canvas.drawText(waterMarkText, waterMarkPositionX, waterMarkPositionY, waterMarkTextPaint);
                break;
        }

    }


    public final void updateDimensions() {
        if (waterMarkMatrix == null) {
            waterMarkMatrix = new Matrix();
        }
        // Resets to the identity on every call, which discards any transform applied through
        // getWaterMarkMatrix.
        waterMarkMatrix.reset();
        initPaint();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The height is a fixed 100 dp, independent of the text size set by initPaint.
        waterMarkHeight = ViewUtils.dpToPx(100, context);
        waterMarkWidth = waterMarkText.length() * ViewUtils.dpToPx(waterMarkWidth, context);

    }

    public boolean isHidden() {
        return hidden;
    }

    public void resetWaterMarkMatrix() {
        waterMarkMatrix.reset();
        invalidate();
    }

    public Matrix getWaterMarkMatrix() {
        return waterMarkMatrix;
    }

    public float getWaterMarkPositionX() {
        return waterMarkPositionX;
    }

    public float getWaterMarkPositionY() {
        return waterMarkPositionY;
    }

    public String getWaterMarkText() {
        return waterMarkText;
    }

    public Paint getWaterMarkTextPaint() {
        return waterMarkTextPaint;
    }

    public void hide() {
        hidden = true;
        invalidate();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hidden) {
            // The rectangle is anchored to the right edge. With screen 1080, offset 20 and width
            // 300, it spans 760 to 1060, and its bottom sits at the image's bottom, offsetY +
            // scaledHeight.
            leftBound = screenWidth - rightOffset - waterMarkWidth;
            rightBound = screenWidth - rightOffset;
            topBound = offsetY + scaledHeight - waterMarkHeight;
            bottomBound = offsetY + scaledHeight;
            drawWaterMark(canvas, leftBound, topBound);
        } else {
            // A zero rectangle fails the strict checks in isWithinX for every x.
            leftBound = 0;
            rightBound = 0;
            topBound = 0;
            bottomBound = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on an ACTION_DOWN outside the text means this view receives no further
        // events of that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (isWithinX(event.getX()) && isWithinY(event.getY())) {
                listener.onWaterMarkClick();
                return true;
            }
        }
        return false;
    }

    public interface OnWaterMarkClickListener {
        void onWaterMarkClick();
    }


}
