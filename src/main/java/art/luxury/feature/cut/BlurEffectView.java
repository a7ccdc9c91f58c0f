package art.luxury.feature.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Blur effects on a photo: focal (a sharp circle round the focus point, blurred outside), motion
 * (streaks along an angle) and radial (zoom streaks from the focus point). The result is rendered
 * at the given size and shown through the matrix set with setMatrixSetup; a touch moves the focus
 * point.
 */
public class BlurEffectView extends View {
    public static final int MODE_FOCAL = 0;
    public static final int MODE_MOTION = 1;
    public static final int MODE_RADIAL = 2;

    public int width;
    public int height;
    public int[] pixels;
    public Bitmap result;
    public boolean dirty = true;
    public Matrix matrix = new Matrix();
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public int mode = MODE_FOCAL;
    public float centerX;
    public float centerY;
    /** Focal blur strength, 0 to 0.002 (a box radius of up to 2 % of the longer side). */
    public float blurFocal;
    /** Opacity of the effect, 0 to 255. */
    public float fadeFocal = 255f;
    /** Radius of the sharp circle in percent of half the shorter side, 1 to 300. */
    public float sizeFocal = 100f;
    /** Share of the circle that stays fully sharp, 0 to 100. */
    public float hardness = 50f;
    /** Streak length in pixels. */
    public float distanceMotion;
    /** Streak direction in radians. */
    public float angleMotion;
    /** Zoom of the radial streaks, 0 to 0.1 of the distance to the focus point. */
    public float blurRadius;

    public BlurEffectView(Context context, Bitmap source, int width, int height) {
        super(context);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    public void setMatrixSetup(Matrix matrix) {
        this.matrix.set(matrix);
        invalidate();
    }

    public void setModeView(int mode) {
        this.mode = mode;
        changed();
    }

    public void setBlurFocal(float blurFocal) {
        this.blurFocal = blurFocal;
        changed();
    }

    public void setFadeFocal(float fadeFocal) {
        this.fadeFocal = fadeFocal;
        changed();
    }

    public void setSizeFocal(float sizeFocal) {
        this.sizeFocal = sizeFocal;
        changed();
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
        changed();
    }

    /** distance is 0 to 1: the streak gets up to a tenth of the longer side. */
    public void setDistanceMotion(float distance, int progress) {
        distanceMotion = distance * Math.max(width, height) / 10f;
        changed();
    }

    public float getDistanceMotion() {
        return distanceMotion;
    }

    public void setAngleMotion(float angle) {
        angleMotion = angle;
        changed();
    }

    public void setValueBlurRadius(float radius) {
        blurRadius = radius;
        changed();
    }

    private void changed() {
        dirty = true;
        invalidate();
    }

    /** The photo with the current effect, at the size given to the constructor. */
    public Bitmap getBitmap() {
        if (dirty || result == null) {
            render();
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] point = {event.getX(), event.getY()};
            inverse.mapPoints(point);
            centerX = point[0];
            centerY = point[1];
            changed();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(getBitmap(), matrix, paint);
    }

    public void render() {
        int[] effect;
        if (mode == MODE_MOTION) {
            float dx = (float) Math.cos(angleMotion);
            float dy = (float) Math.sin(angleMotion);
            int steps = Math.max(1, Math.min(16, Math.round(distanceMotion)));
            float step = distanceMotion / steps;
            effect = sample(steps + 1, (x, y, i, out) -> {
                float t = (i - steps / 2f) * step;
                out[0] = x + dx * t;
                out[1] = y + dy * t;
            });
        } else if (mode == MODE_RADIAL) {
            int steps = 12;
            effect = sample(steps, (x, y, i, out) -> {
                float scale = 1f - blurRadius * i / (steps - 1);
                out[0] = centerX + (x - centerX) * scale;
                out[1] = centerY + (y - centerY) * scale;
            });
        } else {
            effect = boxBlur(pixels, width, height, Math.round(blurFocal * Math.max(width, height) * 10f));
        }
        float fade = Math.max(0f, Math.min(255f, fadeFocal)) / 255f;
        float outer = sizeFocal / 100f * Math.min(width, height) / 2f;
        float inner = outer * Math.max(0f, Math.min(100f, hardness)) / 100f;
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                float amount = fade;
                if (mode == MODE_FOCAL) {
                    float d = (float) Math.hypot(x - centerX, y - centerY);
                    amount *= d <= inner ? 0f : d >= outer ? 1f : (d - inner) / (outer - inner);
                }
                out[i] = mix(pixels[i], effect[i], amount);
            }
        }
        result = Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
        dirty = false;
    }

    interface Sampler {
        void at(int x, int y, int i, float[] out);
    }

    /** The average of count samples per pixel, placed by the sampler (clamped to the photo). */
    private int[] sample(int count, Sampler sampler) {
        int[] out = new int[pixels.length];
        float[] point = new float[2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int i = 0; i < count; i++) {
                    sampler.at(x, y, i, point);
                    int sx = Math.max(0, Math.min(width - 1, Math.round(point[0])));
                    int sy = Math.max(0, Math.min(height - 1, Math.round(point[1])));
                    int c = pixels[sy * width + sx];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                out[y * width + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
        return out;
    }

    /** Two horizontal and two vertical passes of a box blur of the given radius (near a Gaussian). */
    public static int[] boxBlur(int[] in, int width, int height, int radius) {
        if (radius < 1) {
            return in;
        }
        int[] horizontal = new int[in.length];
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            blurLine(in, horizontal, y * width, 1, width, radius);
        }
        for (int x = 0; x < width; x++) {
            blurLine(horizontal, out, x, width, height, radius);
        }
        for (int y = 0; y < height; y++) {
            blurLine(out, horizontal, y * width, 1, width, radius);
        }
        for (int x = 0; x < width; x++) {
            blurLine(horizontal, out, x, width, height, radius);
        }
        return out;
    }

    private static void blurLine(int[] in, int[] out, int start, int stride, int length, int radius) {
        int window = radius * 2 + 1;
        int a = 0, r = 0, g = 0, b = 0;
        for (int i = -radius; i <= radius; i++) {
            int c = in[start + Math.max(0, Math.min(length - 1, i)) * stride];
            a += c >>> 24;
            r += (c >> 16) & 0xFF;
            g += (c >> 8) & 0xFF;
            b += c & 0xFF;
        }
        for (int i = 0; i < length; i++) {
            out[start + i * stride] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
            int add = in[start + Math.min(length - 1, i + radius + 1) * stride];
            int remove = in[start + Math.max(0, i - radius) * stride];
            a += (add >>> 24) - (remove >>> 24);
            r += ((add >> 16) & 0xFF) - ((remove >> 16) & 0xFF);
            g += ((add >> 8) & 0xFF) - ((remove >> 8) & 0xFF);
            b += (add & 0xFF) - (remove & 0xFF);
        }
    }

    private static int mix(int from, int to, float amount) {
        if (amount <= 0f) {
            return from;
        }
        int a = Math.round((from >>> 24) + ((to >>> 24) - (from >>> 24)) * amount);
        int r = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * amount);
        int g = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * amount);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * amount);
        return a << 24 | r << 16 | g << 8 | b;
    }
}
