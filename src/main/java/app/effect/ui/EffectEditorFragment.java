/*
 * Runs a blur editing screen. onCreateView inflates the layout, binds every control, attaches the
 * slider and button listeners, builds a full-size BlurEffectView over sourceBitmap, posts a job
 * that renders three thumbnail previews, and then pushes the starting slider values. Tapping a
 * thumbnail picks blur mode 0, 1 or 2 and toggles that mode's option panel. Each slider maps its
 * 0..100 progress onto a parameter range for the blur view. All sliders share one lastSeekTime
 * throttle, and releasing a slider always sends its final value. setSourceBitmap must be called
 * before the view is created, and setEffectListener before the back or save buttons are tapped;
 * results leave through the listener.
 */
package app.effect.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.feature.cut.BlurEffectView;

import com.makeramen.roundedimageview.RoundedImageView;

import app.motion.MotionEffectFragment;
import photo.editor.util.BitmapUtils;

import luxury.art.effect.snapchat.R;

public class EffectEditorFragment extends Fragment {
    /**
     * Full-size editing view. It is created in initBlurView, which runs after setupListeners, so
     * the listeners must not touch it until they fire; by the time applyDefaultValues runs it
     * exists.
     */
    public BlurEffectView blurView;
    /**
     * Receives onApply with the blurred bitmap from the save button and onFinish(true) from the
     * back button; a null listener makes either tap throw.
     */
    public MotionEffectFragment.ResultListener listener;
    /**
     * Read by initBlurView, loadPreviewThumbnails and the eraser button, so it must be set through
     * setSourceBitmap before onCreateView.
     */
    public Bitmap sourceBitmap;
    public RelativeLayout container;
    public LinearLayout focalOptions;
    public LinearLayout motionOptions;
    public LinearLayout radialOptions;
    public SeekBar focalDistanceSeekBar;
    public SeekBar motionSeekBar;
    public SeekBar radialSeekBar;
    public SeekBar motionFadeSeekBar;
    public SeekBar motionAngleSeekBar;
    public SeekBar fadeFocalSeekBar;
    public SeekBar fadeRadialSeekBar;
    public SeekBar sizeFocalSeekBar;
    public SeekBar hardnessSeekBar;
    public TextView focalDistanceValueText;
    public TextView sizeFocalValueText;
    public TextView hardnessValueText;
    public TextView fadeValueText;
    public TextView motionValueText;
    public TextView motionAngleValueText;
    public TextView motionFadeValueText;
    public TextView radialValueText;
    public TextView fadeRadialValueText;
    public RoundedImageView motionImage;
    public RoundedImageView radiusImage;
    public RoundedImageView focalImage;
    public RoundedImageView motionMask;
    public RoundedImageView radialMask;
    public RoundedImageView focalMask;
    public ImageButton backButton;
    public ImageButton saveButton;
    public ImageButton eraserButton;
    /**
     * Created with the no-argument constructor in onCreateView, so it is bound to that thread's
     * looper and runs posted work there after the current call returns.
     */
    public Handler handler;
    // time of the last applied seek bar change, used to throttle updates to one per 250 ms
    public long lastSeekTime = 0;

    /**
     * Returns an instance with no arguments; the caller still has to supply the bitmap and
     * listener through their setters before the fragment is shown.
     */
    public static EffectEditorFragment newInstance() {
        return new EffectEditorFragment();
    }

    /**
     * Sizes the blur view to the bitmap's own pixel dimensions, then gives it a matrix that fits
     * the bitmap into the screen area left for the image before adding it to the container.
     */
    public final void initBlurView() {
        this.blurView = new BlurEffectView(this.getContext(), this.sourceBitmap, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
        final int heightPixels = this.getResources().getDisplayMetrics().heightPixels;
        final int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
        // The fit box is the full screen width by the screen height minus 156 dp, converted to
        // pixels with applyDimension; at density 2.0 that removes 312 px, so a 1920 px tall screen
        // leaves 1608 px.
        this.blurView.setMatrixSetup(BitmapUtils.getFitMatrix(this.sourceBitmap, widthPixels, (int) (heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 156.0f, this.getResources().getDisplayMetrics()))));
        this.container.addView(this.blurView);
    }

    /**
     * INVISIBLE, not GONE, keeps each panel's space, and the thumbnail click handlers test for
     * INVISIBLE to decide whether to open or close a panel.
     */
    public final void hideOptions() {
        this.focalOptions.setVisibility(View.INVISIBLE);
        this.motionOptions.setVisibility(View.INVISIBLE);
        this.radialOptions.setVisibility(View.INVISIBLE);
    }

    /**
     * Reports true to the listener; nothing here removes the fragment, so the listener is
     * responsible for that.
     */
    public void dismissEditor() {
        this.listener.onFinish(true);
    }

    public final void setupListeners() {
        // Casts the host to FrameEditorActivity, so the fragment only works inside that activity
        // and throws ClassCastException elsewhere; it passes the untouched source and the current
        // blurred result.
        this.eraserButton.setOnClickListener((v) -> ((FrameEditorActivity) this.getActivity()).openEraser("effect", this.sourceBitmap, this.blurView.getBitmap()));

        this.backButton.setOnClickListener((v) -> this.dismissEditor());

        // Sends whatever the blur view currently renders, so any slider change still waiting on
        // the throttle and not yet released is not included.
        this.saveButton.setOnClickListener((v) -> this.listener.onApply(this.blurView.getBitmap()));

        // Tapping a hidden panel's thumbnail closes all panels and opens that one, and a second
        // tap closes it. In both cases the mode switches and the thumbnail's mask is shown, so the
        // mode changes even when the panel closes.
        this.focalImage.setOnClickListener((final View v) -> {
            this.hideMaskViews();
            if (this.focalOptions.getVisibility() == View.INVISIBLE) {
                this.hideOptions();
                this.focalOptions.setVisibility(View.VISIBLE);
            } else {
                this.hideOptions();
            }
            // Mode 0 is the same mode loadPreviewThumbnails renders into the focal thumbnail; the
            // radial and motion handlers use 2 and 1 the same way.
            this.blurView.setModeView(0);
            this.focalMask.setVisibility(View.VISIBLE);
        });

        this.radiusImage.setOnClickListener((final View v) -> {
            this.hideMaskViews();
            if (this.radialOptions.getVisibility() == View.INVISIBLE) {
                this.hideOptions();
                this.radialOptions.setVisibility(View.VISIBLE);
            } else {
                this.hideOptions();
            }
            this.blurView.setModeView(2);
            this.radialMask.setVisibility(View.VISIBLE);
        });

        this.motionImage.setOnClickListener((final View v) -> {
            this.hideMaskViews();
            if (this.motionOptions.getVisibility() == View.INVISIBLE) {
                this.hideOptions();
                this.motionOptions.setVisibility(View.VISIBLE);
            } else {
                this.hideOptions();
            }
            this.motionMask.setVisibility(View.VISIBLE);
            this.blurView.setModeView(1);
        });

        // Focal fade maps 0..100 onto 0..255, so a progress of 70 gives 70 * 255 / 100 = 178.5.
        this.fadeFocalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                EffectEditorFragment.this.fadeValueText.setText(progress + "");
                final long time = System.currentTimeMillis();
                // lastSeekTime is shared by every slider, so a change on one slider within 250 ms
                // of an applied change on another is also skipped; the value text still updates on
                // every call.
                if (time - EffectEditorFragment.this.lastSeekTime > 250L) {
                    EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
                    // Programmatic setProgress calls, such as those in applyDefaultValues, arrive
                    // with fromUser false and only update the text.
                    if (fromUser) {
                        EffectEditorFragment.this.blurView.setFadeFocal(EffectEditorFragment.this.mapProgressToRange(progress, 0.0f, 255.0f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                // Resetting the timestamp on touch means a drag's first 250 ms of changes are not
                // applied.
                EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Release always applies the final progress regardless of the throttle, so no
                // value is lost at the end of a drag.
                final int progress = seekBar.getProgress();
                EffectEditorFragment.this.blurView.setFadeFocal(EffectEditorFragment.this.mapProgressToRange(progress, 0.0f, 255.0f));
                EffectEditorFragment.this.fadeValueText.setText(progress + "");
            }
        });

        this.fadeRadialSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                EffectEditorFragment.this.fadeRadialValueText.setText(progress + "");
                final long time = System.currentTimeMillis();
                if (time - EffectEditorFragment.this.lastSeekTime > 250L) {
                    EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
                    if (fromUser) {
                        EffectEditorFragment.this.blurView.setFadeFocal(EffectEditorFragment.this.mapProgressToRange(progress, 0.0f, 255.0f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                final int progress = seekBar.getProgress();
                EffectEditorFragment.this.blurView.setFadeFocal(EffectEditorFragment.this.mapProgressToRange(progress, 0.0f, 255.0f));
                EffectEditorFragment.this.fadeRadialValueText.setText(progress + "");
            }
        });

        // Size maps onto 1..300, so it never reaches zero; progress 0 gives 1, and 25 gives 1 + 25
        // * 299 / 100 = 75.75.
        this.sizeFocalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                EffectEditorFragment.this.sizeFocalValueText.setText(progress + "");
                final long time = System.currentTimeMillis();
                if (time - EffectEditorFragment.this.lastSeekTime > 250L) {
                    EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
                    if (fromUser) {
                        EffectEditorFragment.this.blurView.setSizeFocal(EffectEditorFragment.this.mapProgressToRange(progress, 1.0f, 300.0f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                final int progress = seekBar.getProgress();
                EffectEditorFragment.this.blurView.setSizeFocal(EffectEditorFragment.this.mapProgressToRange(progress, 1.0f, 300.0f));
                EffectEditorFragment.this.sizeFocalValueText.setText(progress + "");
            }
        });

        // Hardness maps onto 0..100, so the value sent equals the progress as a float.
        this.hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                EffectEditorFragment.this.hardnessValueText.setText(progress + "");
                final long time = System.currentTimeMillis();
                if (time - EffectEditorFragment.this.lastSeekTime > 250L) {
                    EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
                    if (fromUser) {
                        EffectEditorFragment.this.blurView.setHardness(EffectEditorFragment.this.mapProgressToRange(progress, 0.0f, 100.0f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                final int progress = seekBar.getProgress();
                EffectEditorFragment.this.blurView.setHardness(EffectEditorFragment.this.mapProgressToRange(progress, 0.0f, 100.0f));
                EffectEditorFragment.this.hardnessValueText.setText(progress + "");
            }
        });

        // Focal blur distance spans only 0..0.002; progress 25 gives 0.0005.
        this.focalDistanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                EffectEditorFragment.this.focalDistanceValueText.setText(progress + "");
                final long time = System.currentTimeMillis();
                if (time - EffectEditorFragment.this.lastSeekTime > 250L) {
                    EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
                    if (fromUser) {
                        EffectEditorFragment.this.blurView.setBlurFocal(EffectEditorFragment.this.mapProgressToRange(progress, 0.0f, 0.002f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                final int progress = seekBar.getProgress();
                EffectEditorFragment.this.blurView.setBlurFocal(EffectEditorFragment.this.mapProgressToRange(progress, 0.0f, 0.002f));
                EffectEditorFragment.this.focalDistanceValueText.setText(progress + "");
            }
        });

        this.motionFadeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                EffectEditorFragment.this.motionFadeValueText.setText(progress + "");
                // Unlike the other sliders, this one has no fromUser check, so
                // programmatic changes that pass the throttle also reach the blur view.
                final long time = System.currentTimeMillis();
                // This throttle shares lastSeekTime with the other sliders in the same way.
                if (time - EffectEditorFragment.this.lastSeekTime > 250L) {
                    EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
                    EffectEditorFragment.this.blurView.setFadeFocal(EffectEditorFragment.this.mapProgressToRange(progress, 0.0f, 255.0f));
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                final int progress = seekBar.getProgress();
                EffectEditorFragment.this.blurView.setFadeFocal(EffectEditorFragment.this.mapProgressToRange(progress, 0.0f, 255.0f));
            }
        });

        // Motion distance gets both the 0..1 fraction and the raw progress; progress 25 sends 0.25
        // and 25.
        this.motionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                EffectEditorFragment.this.motionValueText.setText(progress + "");
                final long time = System.currentTimeMillis();
                if (time - EffectEditorFragment.this.lastSeekTime > 250L) {
                    EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
                    if (fromUser) {
                        EffectEditorFragment.this.blurView.setDistanceMotion(EffectEditorFragment.this.mapProgressToUnitRange(progress, 0.0f, 1.0f), progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                final int progress = seekBar.getProgress();
                EffectEditorFragment.this.blurView.setDistanceMotion(EffectEditorFragment.this.mapProgressToUnitRange(progress, 0.0f, 1.0f), progress);
                EffectEditorFragment.this.motionValueText.setText(progress + "");
            }
        });

        // Radial strength spans 0..0.1; progress 50 gives 0.05.
        this.radialSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                EffectEditorFragment.this.radialValueText.setText(progress + "");
                final long time = System.currentTimeMillis();
                if (time - EffectEditorFragment.this.lastSeekTime > 250L) {
                    EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
                    if (fromUser) {
                        EffectEditorFragment.this.blurView.setValueBlurRadius(EffectEditorFragment.this.mapProgressToRange(progress, 0.0f, 0.1f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                final int progress = seekBar.getProgress();
                EffectEditorFragment.this.blurView.setValueBlurRadius(EffectEditorFragment.this.mapProgressToRange(progress, 0.0f, 0.1f));
                EffectEditorFragment.this.radialValueText.setText(progress + "");
            }
        });

        // The angle slider is wired last, through its own method, but it follows the same throttle
        // and release pattern as the others.
        this.setupMotionAngleSeek();
    }

    /**
     * The angle's upper bound is half of the blur view's current motion distance, read fresh on
     * every event.
     */
    public final void setupMotionAngleSeek() {
        this.motionAngleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                EffectEditorFragment.this.motionAngleValueText.setText(progress + "");
                final long time = System.currentTimeMillis();
                if (time - EffectEditorFragment.this.lastSeekTime > 250L) {
                    EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
                    if (fromUser) {
                        // Because the bound comes from getDistanceMotion at each event, the same
                        // angle progress yields a different angle after the motion slider moves;
                        // progress 0 always yields 0.
                        EffectEditorFragment.this.blurView.setAngleMotion(EffectEditorFragment.this.mapProgressToRange(progress, 0.0f, EffectEditorFragment.this.blurView.getDistanceMotion() / 2.0f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                EffectEditorFragment.this.lastSeekTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                final int progress = seekBar.getProgress();
                EffectEditorFragment.this.blurView.setAngleMotion(EffectEditorFragment.this.mapProgressToRange(progress, 0.0f, EffectEditorFragment.this.blurView.getDistanceMotion() / 2.0f));
                EffectEditorFragment.this.motionAngleValueText.setText(progress + "");
            }
        });
    }

    /**
     * Posts the thumbnail rendering to the handler so it runs after onCreateView returns, then
     * marks the focal mask as selected right away.
     */
    public final void loadPreviewThumbnails() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Integer division to a quarter size, so 1000 x 750 becomes 250 x 187. A source
                // under 4 px on either side gives a zero dimension, which createScaledBitmap
                // rejects with IllegalArgumentException.
                final Bitmap thumbnailSource = Bitmap.createScaledBitmap(EffectEditorFragment.this.sourceBitmap, EffectEditorFragment.this.sourceBitmap.getWidth() / 4, EffectEditorFragment.this.sourceBitmap.getHeight() / 4, false);
                // One throwaway view renders all three previews in turn; it is never added to the
                // layout.
                final BlurEffectView blurView = new BlurEffectView(EffectEditorFragment.this.getContext(), thumbnailSource, thumbnailSource.getWidth(), thumbnailSource.getHeight());
                // An identity matrix draws the thumbnail at its own scale with no fitting to the
                // screen.
                blurView.setMatrixSetup(new Matrix());

                // Each mode is previewed at progress 50, the middle of its range, and the bitmap
                // is read after invalidate for that mode's thumbnail.
                blurView.setModeView(0);
                blurView.setBlurFocal(EffectEditorFragment.this.mapProgressToRange(50, 0.0f, 0.002f));
                blurView.invalidate();
                EffectEditorFragment.this.focalImage.setImageBitmap(blurView.getBitmap());

                blurView.setModeView(1);
                blurView.setDistanceMotion(EffectEditorFragment.this.mapProgressToUnitRange(50, 0.0f, 1.0f), 50);
                blurView.invalidate();
                EffectEditorFragment.this.motionImage.setImageBitmap(blurView.getBitmap());

                blurView.setModeView(2);
                blurView.setValueBlurRadius(EffectEditorFragment.this.mapProgressToRange(50, 0.0f, 0.1f));
                blurView.invalidate();
                EffectEditorFragment.this.radiusImage.setImageBitmap(blurView.getBitmap());
            }
        });

        // Runs before the posted job, so the focal mask is visible as the first selection while
        // the thumbnails are still blank.
        hideMaskViews();
        this.focalMask.setVisibility(View.VISIBLE);
    }

    /**
     * Clears all three selection masks; each thumbnail handler calls this first and then shows its
     * own mask, so at most one mask is visible.
     */
    public final void hideMaskViews() {
        this.focalMask.setVisibility(View.INVISIBLE);
        this.radialMask.setVisibility(View.INVISIBLE);
        this.motionMask.setVisibility(View.INVISIBLE);
    }

    public void setSourceBitmap(final Bitmap source) {
        // Stores a bitmap built by createScaledBitmap at the source's own width and height; the
        // source must be non-null and at least 1 x 1.
        this.sourceBitmap = Bitmap.createScaledBitmap(source, source.getWidth(), source.getHeight(), false);
    }

    /**
     * Sets the starting position of every slider and label, and for most of them pushes the
     * matching value into the blur view directly.
     */
    public final void applyDefaultValues() {
        // setProgress reports fromUser false to the listeners, so they only update text and the
        // blur view values are set explicitly next to them.
        this.motionSeekBar.setProgress(25);
        this.blurView.setDistanceMotion(this.mapProgressToUnitRange(25, 0.0f, 1.0f), 25);
        this.motionValueText.setText("25");
        this.motionFadeSeekBar.setProgress(70);
        this.motionFadeValueText.setText("70");
        this.motionAngleSeekBar.setProgress(0);
        // The distance is set on the line above before this reads getDistanceMotion for the angle
        // bound; with progress 0 the angle is 0 either way.
        this.blurView.setAngleMotion(this.mapProgressToRange(0, 0.0f, this.blurView.getDistanceMotion() / 2.0f));
        this.motionAngleValueText.setText("0");
        this.radialSeekBar.setProgress(50);
        this.blurView.setValueBlurRadius(this.mapProgressToRange(50, 0.0f, 0.1f));
        this.radialValueText.setText("50");
        this.fadeRadialSeekBar.setProgress(70);
        this.fadeRadialValueText.setText("70");
        this.focalDistanceSeekBar.setProgress(25);
        this.blurView.setBlurFocal(this.mapProgressToRange(25, 0.0f, 0.002f));
        this.focalDistanceValueText.setText("25");
        this.fadeFocalSeekBar.setProgress(70);
        this.blurView.setFadeFocal(this.mapProgressToRange(70, 0.0f, 255.0f));
        this.fadeValueText.setText("70");
        this.sizeFocalSeekBar.setProgress(25);
        // Progress 25 on the 1..300 size range sends 75.75.
        this.blurView.setSizeFocal(this.mapProgressToRange(25, 1.0f, 300.0f));
        this.sizeFocalValueText.setText("25");
        this.hardnessSeekBar.setProgress(25);
        this.blurView.setHardness(this.mapProgressToRange(25, 0.0f, 100.0f));
        this.hardnessValueText.setText("25");
    }

    /**
     * Must be called before the back, save or apply paths run, since they call the listener
     * without a null check.
     */
    public void setEffectListener(final MotionEffectFragment.ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates through container.getContext(), so the fragment must be added into a container
        // view; a null container throws here.
        final View contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.effect_fragment, container, false);
        this.container = contentView.findViewById(R.id.layout);

        this.focalDistanceSeekBar = contentView.findViewById(R.id.DistanceFocal);
        this.fadeFocalSeekBar = contentView.findViewById(R.id.fadeFocal);
        this.sizeFocalSeekBar = contentView.findViewById(R.id.sizeFocal);
        this.hardnessSeekBar = contentView.findViewById(R.id.hardnessFocal);
        this.motionSeekBar = contentView.findViewById(R.id.seekBarMotion);
        this.motionFadeSeekBar = contentView.findViewById(R.id.seekBarMotionFade);
        this.motionAngleSeekBar = contentView.findViewById(R.id.seekBarMotionAngle);
        this.radialSeekBar = contentView.findViewById(R.id.seekBarRadial);
        this.fadeRadialSeekBar = contentView.findViewById(R.id.fadeRadial);

        this.focalImage = contentView.findViewById(R.id.imvFocal);
        this.motionImage = contentView.findViewById(R.id.imvMotion);
        this.radiusImage = contentView.findViewById(R.id.imvRadius);

        this.focalMask = contentView.findViewById(R.id.maskFocal);
        this.motionMask = contentView.findViewById(R.id.maskMotion);
        this.radialMask = contentView.findViewById(R.id.maskRadial);

        this.focalOptions = contentView.findViewById(R.id.optionFocal);
        this.motionOptions = contentView.findViewById(R.id.optionMotion);
        this.radialOptions = contentView.findViewById(R.id.optionRadial);

        this.focalDistanceValueText = contentView.findViewById(R.id.textValueDistanceFocal);
        this.sizeFocalValueText = contentView.findViewById(R.id.textValuesizeFocal);
        this.hardnessValueText = contentView.findViewById(R.id.textValuehardnessFocal);
        this.fadeValueText = contentView.findViewById(R.id.textValueFade);
        this.motionValueText = contentView.findViewById(R.id.textValueseekBarMotion);
        this.motionAngleValueText = contentView.findViewById(R.id.textValueseekBarMotionAngle);
        this.motionFadeValueText = contentView.findViewById(R.id.textValueseekBarMotionFade);
        this.radialValueText = contentView.findViewById(R.id.textValueseekBarRadial);
        this.fadeRadialValueText = contentView.findViewById(R.id.textValuefadeRadial);

        this.backButton = contentView.findViewById(R.id.btnBack);
        this.saveButton = contentView.findViewById(R.id.btnSave);
        this.eraserButton = contentView.findViewById(R.id.btnEraser);

        // The handler must exist before loadPreviewThumbnails posts to it.
        this.handler = new Handler();
        // Listeners are attached first so applyDefaultValues' setProgress calls update the labels.
        // The blur view is built next because applyDefaultValues writes into it, and the
        // thumbnails are queued before the defaults are applied.
        this.setupListeners();
        this.initBlurView();
        this.loadPreviewThumbnails();
        this.applyDefaultValues();

        return contentView;
    }

    // Maps a 0..100 progress value linearly onto [min, max].
    public float mapProgressToRange(final int progress, final float min, final float max) {
        // No clamping is done, so progress outside 0..100 lands outside [min, max]; for example 50
        // on 0..0.1 gives 0.05.
        return min + progress * (max - min) / 100.0f;
    }

    /**
     * Uses the same linear formula as mapProgressToRange; callers pass 0..1, so progress 25 gives
     * 0.25.
     */
    public float mapProgressToUnitRange(final int progress, final float min, final float max) {
        return min + progress * (max - min) / 100.0f;
    }
}
