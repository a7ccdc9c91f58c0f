package effect.app.tool.body;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;

import luxury.art.effect.snapchat.R;

/**
 * A tool of the body screen. While it is open the top bar is hidden and the tool bar (slider,
 * cancel, apply) shown; the photo shows the tool's result, which apply hands to the activity as a
 * new step. One finger works the tool, two fingers zoom.
 */
public abstract class BodyTool implements SlimBodyActivity.ToolController, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    public SlimBodyActivity activity;
    public ScaleImage imageView;
    public Bitmap result;
    public int width, height;
    public int[] sourcePixels, pixels;
    public SeekBar seekBar;
    public View toolBar;
    /** The point the user last put the tool on, in bitmap pixels; touched once there is one. */
    public float centerX, centerY;
    public boolean touched;

    public BodyTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
        this.activity = activity;
        this.imageView = imageView;
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        sourcePixels = new int[width * height];
        bitmap.getPixels(sourcePixels, 0, width, 0, 0, width, height);
        pixels = sourcePixels.clone();

        toolBar = activity.findViewById(R.id.toolBar);
        seekBar = activity.findViewById(R.id.toolSeekBar);
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(this);
        activity.findViewById(R.id.toolApply).setOnClickListener(v -> commit());
        activity.findViewById(R.id.toolCancel).setOnClickListener(v -> apply(false));
        activity.findViewById(R.id.colorPanel).setVisibility(View.GONE);
        activity.findViewById(R.id.ll_editor_skin_draw_erase).setVisibility(View.GONE);
        toolBar.setVisibility(View.VISIBLE);
        activity.topUtils.setVisibility(View.GONE);
        imageView.setOnTouchListener(this);
        imageView.setImageBitmap(result);
        activity.toolOpen = false;
    }

    /** Hands the result to the activity, which saves it as a step and then calls apply(true). */
    public void commit() {
        activity.drawOnCanvas(result);
    }

    @Override
    public void apply(boolean applied) {
        imageView.setOnTouchListener(null);
        toolBar.setVisibility(View.GONE);
        activity.topUtils.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(activity.currentBitmap);
        activity.releaseTool();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() > 1) return imageView.onTouchEvent(event);
        float[] point = imageView.toBitmap(event.getX(), event.getY());
        onDrag(event.getActionMasked(), point[0], point[1]);
        return true;
    }

    /** A finger event at (x, y) in bitmap pixels: by default the tool acts where it touches. */
    public void onDrag(int action, float x, float y) {
        touched = true;
        centerX = x;
        centerY = y;
        render();
    }

    /** Draws the result again after the slider moved. */
    public void render() {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        render();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** Puts pixels into the result on screen. */
    public void show() {
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        imageView.invalidate();
    }

    /**
     * Redraws the ellipse (cx, cy, rx, ry) of pixels from the colours of from: a pixel p takes the
     * colour at p - (p - c) * k * w - d * w, where w falls from 1 at the centre to 0 at the rim. A
     * positive k enlarges along its axis, a negative one shrinks, d pushes. Pixels outside the
     * ellipse keep their colour.
     */
    public void warp(int[] from, float cx, float cy, float rx, float ry, float kx, float ky, float dx, float dy) {
        int left = Math.max(0, (int) (cx - rx)), right = Math.min(width, (int) (cx + rx) + 1);
        int top = Math.max(0, (int) (cy - ry)), bottom = Math.min(height, (int) (cy + ry) + 1);
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                float ux = (x - cx) / rx, uy = (y - cy) / ry;
                float d = ux * ux + uy * uy;
                if (d >= 1) continue;
                float w = (1 - d) * (1 - d);
                pixels[y * width + x] = sample(from, x - (x - cx) * kx * w - dx * w, y - (y - cy) * ky * w - dy * w);
            }
        }
    }

    /** The colour of from at a point between pixels, mixed from its four neighbours. */
    public int sample(int[] from, float x, float y) {
        x = Math.max(0, Math.min(width - 1.001f, x));
        y = Math.max(0, Math.min(height - 1.001f, y));
        int x0 = (int) x, y0 = (int) y, i = y0 * width + x0;
        float fx = x - x0, fy = y - y0;
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            float upper = (from[i] >>> shift & 255) * (1 - fx) + (from[i + 1] >>> shift & 255) * fx;
            float lower = (from[i + width] >>> shift & 255) * (1 - fx) + (from[i + width + 1] >>> shift & 255) * fx;
            color |= (int) (upper * (1 - fy) + lower * fy + 0.5f) << shift;
        }
        return color;
    }

    /** The result with the ellipse around the last touch warped by k (from the untouched photo). */
    public void bulge(float rx, float ry, float kx, float ky) {
        if (!touched) return;
        System.arraycopy(sourcePixels, 0, pixels, 0, pixels.length);
        warp(sourcePixels, centerX, centerY, rx, ry, kx, ky, 0, 0);
        show();
    }
}
