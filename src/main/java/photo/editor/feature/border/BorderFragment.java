/*
 * Adds a coloured border around a photo without changing the picture size. The width seek bar and
 * the colour grid each call render, which rebuilds resultBitmap from the untouched sourceBitmap
 * through addBorder and shows it in the preview. Apply passes the latest result to onSaved, and
 * cancel reports onFinish(false). setSourceBitmap may run before or after the view exists; render
 * at the end of onCreateView covers the earlier case.
 */
package photo.editor.feature.border;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.adapter.ColorAdapter;

import luxury.art.effect.snapchat.R;

/**
 * Border editor: the photo is scaled into the picture, leaving a band of the chosen colour and
 * width round it; the picture keeps its size. Apply hands the result to the listener.
 */
public class BorderFragment extends Fragment {
    /**
     * Never changed here; every render starts from it again, so borders do not pile up.
     */
    public Bitmap sourceBitmap;
    /**
     * Null until a render has run with a source; Apply does nothing until then.
     */
    public Bitmap resultBitmap;
    public BorderListener listener;
    public int borderColor = Color.WHITE;
    public ImageView preview;
    public SeekBar widthBar;

    public interface BorderListener {
        void onSaved(Bitmap bitmap);
        void onFinish(boolean added);
    }

    public static BorderFragment newInstance() {
        return new BorderFragment();
    }

    public void setResultListener(BorderListener listener) {
        this.listener = listener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        if (preview != null) render();
    }

    /** Band width in pixels: progress (0..50) parts of 200 of the shorter side. */
    public static Bitmap addBorder(Bitmap source, int progress, int color) {
        int width = source.getWidth(), height = source.getHeight();
        int band = Math.min(width, height) * progress / 200;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        canvas.drawBitmap(source, null, new Rect(band, band, width - band, height - band),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    public void render() {
        if (sourceBitmap == null) return;
        // Both the current seek bar value and the current colour are read on each call.
        resultBitmap = addBorder(sourceBitmap, widthBar.getProgress(), borderColor);
        preview.setImageBitmap(resultBitmap);
    }

    /** Back key and cancel button: closes without a result. */
    public void cancel() {
        if (listener != null) listener.onFinish(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_border, container, false);
        // Consuming every touch keeps taps from reaching the views under the fragment.
        view.setOnTouchListener((v, event) -> true);
        preview = view.findViewById(R.id.border_preview);
        widthBar = view.findViewById(R.id.border_seekbar);
        widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every change, including ones made in code, since fromUser is ignored.
                render();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        final GridView colors = view.findViewById(R.id.border_colors);
        colors.setAdapter(new ColorAdapter(getActivity(), Color.WHITE));
        colors.setOnItemClickListener((parent, item, position, id) -> {
            // The grid's item is cast to Integer and taken as the ARGB colour.
            borderColor = (Integer) colors.getItemAtPosition(position);
            render();
        });
        view.findViewById(R.id.border_cancel).setOnClickListener(v -> cancel());
        view.findViewById(R.id.border_apply).setOnClickListener(v -> {
            // Apply only hands over the bitmap; closing is left to the listener, because onFinish
            // is not called here.
            if (listener != null && resultBitmap != null) listener.onSaved(resultBitmap);
        });
        render();
        return view;
    }
}
