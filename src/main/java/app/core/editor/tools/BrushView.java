/*
 * Each bar change is written back into the fragment arguments and forwarded to the BrushListener,
 * and ending a drag sends onClear. Because the arguments hold the latest size and hardness,
 * rebuilding the view puts them back on the bars. The undo click handler and the undo enabled
 * state can arrive before or after the view exists, so both are kept in fields and applied in
 * onCreateView. The restore and zoom toggles forward their checked state.
 */
package app.core.editor.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import app.eraser.ui.DrawView;
import luxury.art.effect.snapchat.R;

/**
 * The brush panel of the eraser: brush size and hardness, undo, restore and zoom. The values are
 * reported through the BrushListener, also when the panel is built. Made by newInstance.
 */
public class BrushView extends Fragment implements DrawView.OnUndoStateListener {
    public interface BrushListener {
        void onBlurRadiusChanged(int radius);

        void onStrokeWidthChanged(int sizePer255);

        void onStroke(BrushStroke stroke);

        void onRestore();

        void onRestoreCancelled();

        void onReset();

        void onZoomStateChanged(boolean zoomButtonOn);

        void onClear();
    }

    public BrushListener listener;
    public View.OnClickListener undoClick;
    public ImageButton undoButton;
    public boolean canUndo;

    /**
     * The values travel in the arguments, which the fragment keeps when it is re-created.
     */
    public static BrushView newInstance(int size, int hardness) {
        BrushView brushView = new BrushView();
        Bundle args = new Bundle();
        args.putInt("size", size);
        args.putInt("hardness", hardness);
        brushView.setArguments(args);
        return brushView;
    }

    public void setBrushListener(BrushListener listener) {
        this.listener = listener;
    }

    public void setUndoClick(View.OnClickListener undoClick) {
        this.undoClick = undoClick;
        // The button is null until onCreateView, which applies the stored handler.
        if (undoButton != null) {
            undoButton.setOnClickListener(undoClick);
        }
    }

    @Override
    public void onUndoStateChanged(boolean canUndo) {
        // Stored so that a view created later starts with the right enabled state.
        this.canUndo = canUndo;
        if (undoButton != null) {
            undoButton.setEnabled(canUndo);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eraser_brush, container, false);
        SeekBar sizeBar = view.findViewById(R.id.seekbar_brush_size);
        SeekBar hardnessBar = view.findViewById(R.id.seekbar_brush_hardness);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the arguments current for the next onCreateView. This needs the arguments
                // that newInstance sets.
                getArguments().putInt("size", progress);
                if (listener != null) listener.onStrokeWidthChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A finished drag sends onClear.
                if (listener != null) listener.onClear();
            }
        });
        hardnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                getArguments().putInt("hardness", progress);
                // The hardness value is reported through onBlurRadiusChanged.
                if (listener != null) listener.onBlurRadiusChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onClear();
            }
        });
        // setProgress raises onProgressChanged, so the stored values also reach the listener at
        // build time.
        sizeBar.setProgress(getArguments().getInt("size", 50));
        hardnessBar.setProgress(getArguments().getInt("hardness", 50));
        // The size preview the values above bring up is not left on the photo.
        if (listener != null) listener.onClear();
        undoButton = view.findViewById(R.id.btn_brush_undo);
        // Picks up a handler that was set before the view existed.
        undoButton.setOnClickListener(undoClick);
        // Applies the last reported undo state.
        undoButton.setEnabled(canUndo);
        ToggleButton restoreButton = view.findViewById(R.id.btn_brush_restore);
        restoreButton.setOnCheckedChangeListener((button, checked) -> {
            // Without a listener the toggle still flips but nothing is reported.
            if (listener == null) return;
            if (checked) {
                listener.onRestore();
            } else {
                listener.onRestoreCancelled();
            }
        });
        ToggleButton zoomButton = view.findViewById(R.id.btn_brush_zoom);
        zoomButton.setOnCheckedChangeListener((button, checked) -> {
            if (listener != null) listener.onZoomStateChanged(checked);
        });
        return view;
    }
}
