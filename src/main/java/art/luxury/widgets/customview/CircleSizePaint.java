package art.luxury.widgets.customview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of a brush while its slider moves: a circle in the middle of the view whose diameter
 * is the size (in dp), whose edge is as soft as the hardness is low (0 to 100) and whose alpha
 * is the brush's.
 */
public class CircleSizePaint extends View {
    public boolean show;
    public int size;
    public int hardness = 100;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // Mask filters are drawn only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
        invalidate();
    }

    public void setAlphaPaint(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!show) {
            return;
        }
        float radius = size * getResources().getDisplayMetrics().density / 2;
        float blur = radius * (100 - hardness) / 100;
        paint.setMaskFilter(blur > 0 ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL) : null);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
