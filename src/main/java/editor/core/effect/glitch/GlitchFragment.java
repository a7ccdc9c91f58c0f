/*
 * The screen shows a seek bar and a preview; every progress change rebuilds the whole result from
 * the untouched source, so effects never stack. The result from the last render is what apply
 * delivers. The source can arrive before or after the view exists: setSourceBitmap renders only
 * once the preview is present, and onCreateView renders once on its own.
 */
package editor.core.effect.glitch;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.motion.MotionEffectFragment;

import luxury.art.effect.snapchat.R;

/**
 * Glitch editor: the red channel is taken from further right and the blue channel from further
 * left by the same shift, so edges split into coloured fringes. Apply hands the result to the
 * listener, cancel closes.
 */
public class GlitchFragment extends Fragment {
    /**
     * Never changed by rendering; every shift is computed afresh from it.
     */
    public Bitmap sourceBitmap;
    /**
     * Replaced on each render; null until a source and a view both exist.
     */
    public Bitmap resultBitmap;
    public MotionEffectFragment.ResultListener listener;
    public ImageView preview;
    public SeekBar shiftBar;

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        // Before onCreateView the preview and bar are null, so rendering waits for the view's own
        // first render.
        if (preview != null) render(shiftBar.getProgress());
    }

    public void setListener(MotionEffectFragment.ResultListener listener) {
        this.listener = listener;
    }

    /** Shift in pixels: progress (0..100) parts of 200 of the width. */
    public static Bitmap glitch(Bitmap source, int progress) {
        int width = source.getWidth(), height = source.getHeight();
        // Integer arithmetic: width 400 at progress 50 gives a 100-pixel shift, and progress 0
        // leaves the picture unchanged.
        int shift = width * progress / 200;
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        source.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                // Near the edges the index is clamped, so columns past the border repeat the last
                // or first column instead of wrapping to the next row.
                int red = in[row + Math.min(width - 1, x + shift)];
                int blue = in[row + Math.max(0, x - shift)];
                int pixel = in[row + x];
                // Alpha and green stay from the pixel itself; only red and blue come from the
                // shifted columns.
                out[row + x] = Color.argb(Color.alpha(pixel), Color.red(red), Color.green(pixel), Color.blue(blue));
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    public void render(int progress) {
        // Without a source, the preview keeps whatever it showed before.
        if (sourceBitmap == null) return;
        resultBitmap = glitch(sourceBitmap, progress);
        preview.setImageBitmap(resultBitmap);
    }

    /** Back key and cancel button: closes without a result. */
    public void dismiss() {
        // Without a listener, cancel does nothing.
        if (listener != null) listener.onFinish(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_glitch, container, false);
        // Consumes every touch on the fragment's root so it does not fall through to views
        // underneath.
        view.setOnTouchListener((v, event) -> true);
        preview = view.findViewById(R.id.glitch_preview);
        shiftBar = view.findViewById(R.id.glitch_seekbar);
        shiftBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                render(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.glitch_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.glitch_apply).setOnClickListener(v -> {
            // Apply is ignored until a render has produced a result.
            if (listener != null && resultBitmap != null) listener.onApply(resultBitmap);
        });
        // Shows the bar's starting progress at once, if a source is already set.
        render(shiftBar.getProgress());
        return view;
    }
}
