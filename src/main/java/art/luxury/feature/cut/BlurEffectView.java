package art.luxury.feature.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Blurs a photo round a sharp circle that follows the finger: mode 0 a soft blur (focal), 1 a
 * streak along a direction (motion), 2 a zoom out of the circle's centre (radial). The blur is
 * drawn over the photo with the fade as its alpha; the circle has the focal size (view pixels)
 * and a hardness of 0 (soft edge) to 100 (hard edge).
 */
public class BlurEffectView extends View {
    // copies averaged for the motion and radial blurs
    public static final int STEPS = 16;

    public Bitmap source;
    public int width, height;
    public Matrix matrix = new Matrix();
    public int mode;
    public float blurFocal, fadeFocal = 255, sizeFocal = 100, hardness = 50;
    public float distanceMotion, angleMotion, blurRadius;
    public int distanceProgress;
    public float centerX, centerY;
    public Bitmap rendered;

    public BlurEffectView(Context context, Bitmap source, int width, int height) {
        super(context);
        this.source = source;
        this.width = width;
        this.height = height;
        centerX = width / 2f;
        centerY = height / 2f;
    }

    public void setMatrixSetup(Matrix matrix) {
        this.matrix = matrix;
        changed();
    }

    public void setModeView(int mode) {
        this.mode = mode;
        changed();
    }

    public void setBlurFocal(float blurFocal) {
        this.blurFocal = blurFocal;
        changed();
    }

    public void setFadeFocal(float fade) {
        fadeFocal = fade;
        changed();
    }

    public void setSizeFocal(float size) {
        sizeFocal = size;
        changed();
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
        changed();
    }

    public void setDistanceMotion(float distance, int progress) {
        distanceMotion = distance;
        distanceProgress = progress;
        changed();
    }

    public float getDistanceMotion() {
        return distanceMotion;
    }

    /**
     * The sideways part of the streak, as a fraction of the width like the distance.
     */
    public void setAngleMotion(float angle) {
        angleMotion = angle;
        changed();
    }

    public void setValueBlurRadius(float radius) {
        blurRadius = radius;
        changed();
    }

    public void changed() {
        rendered = null;
        invalidate();
    }

    /**
     * The blurred photo at its own size.
     */
    public Bitmap getBitmap() {
        if (rendered == null) rendered = render();
        return rendered;
    }

    public Bitmap render() {
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap blur = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blur);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int side = Math.max(width, height);
        if (mode == 0) {
            // down and up again: each output pixel mixes about radius x radius pixels
            float radius = blurFocal * 10 * side;
            int w = Math.max(1, Math.round(width / Math.max(1f, radius)));
            int h = Math.max(1, Math.round(height / Math.max(1f, radius)));
            Bitmap small = Bitmap.createScaledBitmap(result, w, h, true);
            canvas.drawBitmap(Bitmap.createScaledBitmap(small, width, height, true), 0, 0, null);
        } else {
            for (int i = 0; i < STEPS; i++) {
                // running mean: copy i weighs 1/(i+1) of what is there
                paint.setAlpha(255 / (i + 1));
                canvas.save();
                float t = i / (float) (STEPS - 1);
                if (mode == 1) {
                    canvas.translate(distanceMotion * 0.1f * width * t, angleMotion * 0.1f * width * t);
                } else {
                    float scale = 1 + blurRadius * t;
                    canvas.scale(scale, scale, centerX, centerY);
                }
                canvas.drawBitmap(result, 0, 0, paint);
                canvas.restore();
            }
        }
        // the circle keeps the photo sharp: clear the blur inside it, softly at a low hardness
        float radius = Math.max(1f, sizeFocal / Math.max(0.0001f, matrix.mapRadius(1f)));
        float inner = Math.min(0.99f, hardness / 100f);
        Paint mask = new Paint();
        mask.setShader(new RadialGradient(centerX, centerY, radius, new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                new float[]{0, inner, 1}, Shader.TileMode.CLAMP));
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawRect(0, 0, width, height, mask);
        Paint fade = new Paint();
        fade.setAlpha((int) fadeFocal);
        new Canvas(result).drawBitmap(blur, 0, 0, fade);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(getBitmap(), matrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        centerX = point[0];
        centerY = point[1];
        // moving the circle renders again only when the finger lifts
        if (event.getAction() == MotionEvent.ACTION_UP) changed();
        return true;
    }
}
