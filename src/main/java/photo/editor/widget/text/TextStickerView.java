package photo.editor.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.effect.text.model.TextStickerData;
import editor.core.text.preview.PreviewManager;

/**
 * One text layer over the photo: draws its TextStickerData through its matrix; a touch on the
 * text selects it and drags it, a tap opens it for editing.
 */
public class TextStickerView extends View {
    public TextStickerData textData;
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float lastX, lastY;
    public boolean moved;

    public TextStickerView(Context context, TextStickerData textData) {
        super(context);
        this.textData = textData;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public TextStickerData getTextData() {
        return textData;
    }

    public void setTextData(TextStickerData textData) {
        this.textData = textData;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(textData.getMatrix());
        PreviewManager.drawTextData(canvas, textData, getWidth());
        if (isSelected()) canvas.drawRect(PreviewManager.getTextBounds(textData, getWidth()), framePaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] point = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                textData.getMatrix().invert(inverse);
                inverse.mapPoints(point);
                RectF bounds = PreviewManager.getTextBounds(textData, getWidth());
                if (!bounds.contains(point[0], point[1])) return false;
                setSelected(true);
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                Matrix matrix = textData.getMatrix();
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                textData.setMatrix(matrix);
                moved |= Math.abs(event.getX() - lastX) + Math.abs(event.getY() - lastY) > 2;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
