/*
 * Inflates the blur layout and caps its bar at maxRadius. Only the value at the end of a drag is
 * forwarded to the listener; values along the way are ignored.
 */
package app.core.editor.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import luxury.art.effect.snapchat.R;

/**
 * The blur panel of the eraser: a bar for the blur radius, reported when the finger lifts.
 */
public class BlurView extends Fragment {
    public interface BlurListener {
        void onBlurSelected(int radius);
    }

    public int maxRadius = 100;
    public BlurListener listener;

    /**
     * It is read only in onCreateView, so it must be set before the view is built. A bar that
     * already exists keeps its old maximum.
     */
    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setBlurListener(BlurListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eraser_blur, container, false);
        SeekBar radiusBar = view.findViewById(R.id.seekbar_blur_radius);
        // The bar runs from 0 to maxRadius.
        radiusBar.setMax(maxRadius);
        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Fires only when a touch drag ends. With no listener set, the value is dropped.
                if (listener != null) listener.onBlurSelected(seekBar.getProgress());
            }
        });
        return view;
    }
}
