package effect.app.tool.body.color;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import effect.app.tool.body.BodyTool;

import luxury.art.effect.snapchat.R;

/**
 * Tints what the user brushes (hair, or skin from the body menu) with the colour picked in the
 * palette; erase takes strokes back, the slider sets the brush size. The strokes stay pending until
 * apply. In hair colour mode the tool is the whole screen: it stays open after apply and leaves the
 * top bar (undo, save) visible.
 */
public class HairColorTool extends BodyTool {
    public Bitmap mask;
    public Canvas maskCanvas;
    public Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint tint = new Paint();
    public boolean pending;

    public HairColorTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
        super(bitmap, activity, imageView);
        mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        mask.setDensity(result.getDensity());
        maskCanvas = new Canvas(mask);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        activity.findViewById(R.id.colorPanel).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.ll_editor_skin_draw_erase).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.toolDraw).setOnClickListener(v -> brush.setXfermode(null));
        activity.findViewById(R.id.toolErase).setOnClickListener(v -> brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)));
        int paletteId = activity.hairColorMode ? R.id.rlt_slim_hair_color_transparent : R.id.rlt_slim_skin_color_draw;
        for (int id : new int[]{R.id.rlt_slim_skin_color_draw, R.id.rlt_slim_hair_color_transparent}) {
            ViewGroup swatches = activity.findViewById(id);
            for (int i = 0; i < swatches.getChildCount(); i++) {
                swatches.getChildAt(i).setOnClickListener(v -> {
                    tint.setColor(((ColorDrawable) v.getBackground()).getColor());
                    render();
                });
            }
            if (id == paletteId) swatches.getChildAt(0).performClick();
        }
        if (activity.hairColorMode) activity.topUtils.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDrag(int action, float x, float y) {
        brush.setStrokeWidth(Math.min(width, height) * (5 + seekBar.getProgress()) / 400f);
        if (action == MotionEvent.ACTION_DOWN) {
            maskCanvas.drawPoint(x, y, brush);
        } else if (touched) {
            maskCanvas.drawLine(centerX, centerY, x, y, brush);
        }
        touched = pending = true;
        centerX = x;
        centerY = y;
        render();
    }

    /** The current photo with the brushed area tinted half-way to the colour. */
    @Override
    public void render() {
        tint.setAlpha(128);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(activity.currentBitmap, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, tint);
        imageView.setImageBitmap(result);
    }

    /** Puts the pending strokes into the photo as a step. */
    public void applyChanges() {
        if (pending) activity.drawOnCanvas(result);
    }

    @Override
    public void commit() {
        applyChanges();
    }

    @Override
    public void apply(boolean applied) {
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        pending = false;
        if (activity.hairColorMode) {
            imageView.setImageBitmap(activity.currentBitmap);
        } else {
            super.apply(applied);
        }
    }
}
