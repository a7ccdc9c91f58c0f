/*
 * Previews photo effects on a source bitmap: a beauty filter picked from a filter pack, a light
 * overlay blended on top, and a texture blended last. Beauty picks go straight to
 * EffectCallback.onImagePreview, while overlay and texture picks start an EffectTask. That task
 * redraws the source into workingBitmap, blends the overlay and then the texture, and passes the
 * result to onImageReady. effectParams holds the selected overlay and texture positions, and
 * savedParams keeps a snapshot taken before each control action so cancel can restore it. The
 * source bitmap and the effect callback should be set before any render or preview is started,
 * because those paths use both without null checks.
 */
package app.effect.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import app.effect.adapter.BeautyAdapter;
import app.adapter.FilterAdapter;
import app.base.helper.FilterLibrary;
import app.effect.data.FilterStore;
import listener.ActionListener;
import app.effect.model.FilterItem;
import app.effect.util.ViewUtils;
import lib.photo.editor.effect.filter.params.EffectParams;
import lib.photo.editor.effect.task.BackgroundTask;
import luxury.art.effect.snapchat.R;

import java.util.ArrayList;
import java.util.List;

public class EffectFragment extends Fragment {
    /**
     * Static, so every instance shares these paints; each initPaints call replaces them with new
     * objects.
     */
    public static Paint sepiaPaint;
    public static Paint grayscalePaint;
    // If set, the filter library is initialized in onCreate.
    public static boolean initLibraryOnCreate;
    // tab button collection
    public Button[] tabButtons;
    /**
     * Shows child 1 after setup and after ok or cancel; showTab switches it to child 0.
     */
    public ViewSwitcher viewSwitcher;
    /**
     * Children are indexed as showTab uses them: 0, 1, 2 for light, 3 for texture, 5 for beauty,
     * and 4 shared by tabs 4 and 6 through 12.
     */
    public ViewFlipper controlFlipper;
    // Slide in / slide out animations
    public Animation slideInStart;
    public Animation slideInExit;
    public Animation slideOutStart;
    public Animation slideOutExit;
    /**
     * Built in initAdapters, so it is null until onActivityCreated has run; the null checks
     * elsewhere depend on that.
     */
    public FilterAdapter textureAdapter;
    public FilterAdapter overlayAdapter;

    /**
     * Restored from saved state or fragment arguments in onActivityCreated, otherwise created
     * empty; EffectTask reads its texturePosition and overlayPosition on every render.
     */
    public EffectParams effectParams;
    /**
     * The first tab shown by onActivityCreated (light); showBeautyTab then moves to tab 5 in the
     * same call.
     */
    public int currentTab = 2;
    /**
     * Snapshot of effectParams taken by selectTab before every action except cancel;
     * restoreSavedParams copies it back.
     */
    public EffectParams savedParams = new EffectParams();
    /**
     * Render paths read this bitmap and draw their results onto copies of it or onto
     * workingBitmap.
     */
    public Bitmap sourceBitmap;
    /**
     * Toggled by the style button; true stretches the light overlay on each axis, false scales it
     * uniformly to cover the target.
     */
    public boolean fitToScreen;
    public SeekBar lightSeekBar;
    public SeekBar beautySeekBar;
    /**
     * Cached by setSourceBitmap so the overlay loaders can rotate an overlay whose orientation
     * differs from the image.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * Only replaceSourceBitmap touches this field: it recycles the bitmap and clears the
     * reference.
     */
    public Bitmap scaledBitmap;
    public SeekBar textureSeekBar;
    public BeautyAdapter beautyAdapter;

    /**
     * A mutable ARGB_8888 copy of the source that renders draw into; setSourceBitmap clears it so
     * the next render allocates it again at the new size.
     */
    public Bitmap workingBitmap;
    public TextView currentLabel;
    public RelativeLayout styleContainer;
    public TabLayout filterTabs;

    public LinearLayout overlayPanel;

    public LinearLayout beautyPanel;

    public LinearLayout texturePanel;

    /**
     * The last started render; startRenderTask checks its status so that only one runs at a time.
     */
    public EffectTask currentTask;

    public Context context;

    public Activity activity;

    /**
     * Stays true during onActivityCreated so the first showTab calls do not fire pageListener.
     */
    public boolean firstLaunch = true;


    /**
     * When true, rendering and result delivery go on even if the fragment is not added.
     */
    public boolean hasPendingUpdate;


    /**
     * When true, EffectTask loads the overlay from overlayResId instead of from the overlay list
     * position.
     */
    public boolean hasOverlayOnly;


    public int overlayResId;

    /**
     * Set in onPreExecute and cleared in onPostExecute or when the background step stops early.
     */
    public boolean taskBusy;

    public EffectBar.OnIndexSelectedListener pageListener;

    public EffectCallback effectCallback;

    public boolean showNavigation;

    public boolean debugMode;

    public Button styleButton;

    public LinearLayout resetButton;

    public Paint lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Passed to both FilterAdapter constructors.
     */
    public int itemLimit = 1000;

    public boolean beautyFirstShown = true;


    public FilterLibrary.BitmapReadyListener readyListener;


    public FilterLibrary.LoadListener loadListener;


    public FilterLibrary.ModeListener modeListener;


    public PositionListener positionListener;

    /**
     * Shared by all three seek bars, so dragging one bar also delays the throttled updates of the
     * others.
     */
    public long lastSeekTime = 0;


    /**
     * Builds the two paints: sepia uses a 4x5 color matrix whose first three rows weight the input
     * R, G and B to form each output channel, with alpha passed through; grayscale sets saturation
     * to 0.
     */
    public static void initPaints() {
        // Initiate the sepiaPaint
        sepiaPaint = new Paint();
        ColorMatrix sepiaColorMatrix = new ColorMatrix();
        float[] sepiaMatrix = new float[]{
                .393f, .769f, .189f, 0, 0,
                .349f, .686f, .168f, 0, 0,
                .272f, .534f, .131f, 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1};

        // set() copies the 20 values into the matrix, and wrapping it in a ColorMatrixColorFilter
        // makes the paint apply it to each pixel drawn.
        sepiaColorMatrix.set(sepiaMatrix);
        sepiaPaint.setColorFilter(new ColorMatrixColorFilter(sepiaColorMatrix));

        // Initialize the grayscalePaint
        grayscalePaint = new Paint();

        ColorMatrix grayScaleColorMatrix = new ColorMatrix();
        grayScaleColorMatrix.setSaturation(0);
        grayscalePaint.setColorFilter(
                new ColorMatrixColorFilter(grayScaleColorMatrix)
        );
    }

    public static EffectFragment newInstance() {
        return new EffectFragment();
    }


    /**
     * Set callback for effect generate progress.
     */
    public void setEffectCallback(EffectCallback callback) {
        effectCallback = callback;
    }

    /**
     * Set whether rendering goes on while the fragment is not added.
     */
    public void setPendingUpdate(boolean value) {
        hasPendingUpdate = value;
    }

    /**
     * Register listener for tab switched event.
     */
    public void setPageListener(EffectBar.OnIndexSelectedListener l) {
        pageListener = l;
    }

    public void setReadyListener(FilterLibrary.BitmapReadyListener l) {
        readyListener = l;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }


    /**
     * Empty hook that refreshPreview and resetAll call before highlighting; a subclass can
     * override it to react to param changes.
     */
    public void onParamsChanged() {
    }

    /**
     * Set overlay only effect stage.
     */
    public void setOverlayOnly(boolean value) {
        hasOverlayOnly = value;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Set overlay only effect stage and the overlay image resource id.
     */
    public void setOverlayOnlyWithResource(boolean flag, int index) {
        hasOverlayOnly = flag;
        // index is a drawable resource id that loadOverlayBitmap decodes, not a position in the
        // overlay list.
        this.overlayResId = index;
    }

    /**
     * Apply the given parameters and refresh the preview.
     */
    public void applyParams(EffectParams newParams) {
        // Needs effectParams to be non-null, which holds after onActivityCreated or setActivity;
        // refreshPreview then rehighlights the lists and starts a render.
        effectParams.copyFrom(newParams);
        refreshPreview();
    }




    // Highlight the adapter items stored in the current params.
    public void highlightSelectedItems() {
        // The adapters exist only after initAdapters, so before that this method does nothing.
        if (textureAdapter != null) {
            textureAdapter.highlightItem(effectParams.texturePosition);
        }
        if (overlayAdapter != null) {
            overlayAdapter.highlightItem(effectParams.overlayPosition);
        }
    }

    /**
     * Perform a switch animation to tab.
     */
    public void showTab(final int tab) {
        // If not first launch and a page listener is registered, call it.
        if (!firstLaunch && pageListener != null) {
            pageListener.onIndexSelected(tab);
        }
        // Switching to child 0 brings the control panel into view; the flipper below then picks
        // the page and the slide direction. For example, going from light (2) to texture (3) finds
        // 2 < 3 and uses slideInStart with slideInExit.
        viewSwitcher.setDisplayedChild(0);

        // get the animation view current position
        int currentDisplayPosition = controlFlipper.getDisplayedChild();

        if (tab == 0) {
            updateTabLabel(0);
            // Check if the page is already shown.
            if (currentDisplayPosition == 0) {
                return;
            }
            controlFlipper.setInAnimation(slideInStart);
            controlFlipper.setOutAnimation(slideOutExit);
            controlFlipper.setDisplayedChild(0);
        }

        if (tab == 1) {

            updateTabLabel(1);
            // Check if the page is already shown.
            if (currentDisplayPosition == 1) {
                return;
            }
            if (currentDisplayPosition == 0) {
                controlFlipper.setInAnimation(slideOutStart);
                controlFlipper.setOutAnimation(slideInExit);
            } else {
                controlFlipper.setInAnimation(slideInStart);
                controlFlipper.setOutAnimation(slideOutExit);
            }
            controlFlipper.setDisplayedChild(1);
        }

        // For the light tab.
        if (tab == 2) {
            updateTabLabel(0);
            // Check if current page is already in light tab.
            if (currentDisplayPosition == 2) {
                return;
            }
            // Coming from page 0 or 1, no animation is set here, so the flipper reuses whatever
            // animations the last switch set.
            if (currentDisplayPosition > 2) {
                controlFlipper.setInAnimation(slideOutStart);
                controlFlipper.setOutAnimation(slideOutExit);
            }
            controlFlipper.setDisplayedChild(2);
        }

        // For the texture tab.
        if (tab == 3) {
            updateTabLabel(1);
            // Check if current page is already in texture tab.
            if (currentDisplayPosition == 3) {
                return;
            }
            if (currentDisplayPosition > 3) {
                controlFlipper.setInAnimation(slideOutStart);
                controlFlipper.setOutAnimation(slideOutExit);
            } else if (currentDisplayPosition < 3) {
                controlFlipper.setInAnimation(slideInStart);
                controlFlipper.setOutAnimation(slideInExit);
            }
            controlFlipper.setDisplayedChild(3);
        }

        // For the beauty filter tab.
        if (tab == 5) {
            updateTabLabel(2);
            // Check if current page is already in beauty filter tab.
            if (currentDisplayPosition == 5) {
                return;
            }
            if (currentDisplayPosition > 5) {
                controlFlipper.setInAnimation(slideOutStart);
                controlFlipper.setOutAnimation(slideOutExit);
            } else if (currentDisplayPosition < 5) {
                controlFlipper.setInAnimation(slideInStart);
                controlFlipper.setOutAnimation(slideInExit);
            }
            controlFlipper.setDisplayedChild(5);
        }

        // These tab values have no page of their own and all share flipper child 4; the label is
        // looked up with the tab value as is.
        if (tab == 4 || tab == 6 || tab == 7 || tab == 8 || tab == 9 || tab == 10
                || tab == 11 || tab == 12) {
            updateTabLabel(tab);
            // Check if the page is already shown.
            if (currentDisplayPosition != 4) {
                controlFlipper.setInAnimation(slideOutStart);
                controlFlipper.setOutAnimation(slideInExit);
                controlFlipper.setDisplayedChild(4);
            }
        }

    }

    public final void updateTabLabel(int tab) {
        // Filled lazily from getView(), so the first call must come after the view exists. Index 0
        // is light, 1 texture and 2 beauty, matching what showTab passes.
        if (tabButtons == null) {
            tabButtons = new Button[3];
            tabButtons[0] = (Button) getView().findViewById(R.id.button_light);
            tabButtons[1] = (Button) getView().findViewById(R.id.button_texture);
            tabButtons[2] = (Button) getView().findViewById(R.id.button_beauty_filter);

        }
        // A negative tab leaves the label as it is.
        if (tab >= 0) {
            currentLabel.setText(tabButtons[tab].getText());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key onActivityCreated reads, so the selections survive recreation
        // and take priority over the arguments.
        outState.putParcelable(getString(R.string.effect_parameter_bundle_name), effectParams);
        super.onSaveInstanceState(outState);
    }

    /**
     * Set the light paint alpha.
     */
    public void setLightAlpha(int progress) {
        // Progress is used directly as alpha (0 to 255) on the paint blendOverlay draws with, so
        // the new opacity shows only after the render started here.
        lightPaint.setAlpha(progress);
        refreshPreview();
    }

    public void setTextureAlpha(int progress) {
        // Same as setLightAlpha, but for the paint applyTextureOverlay uses.
        texturePaint.setAlpha(progress);
        refreshPreview();
    }

    /**
     * Set tab click listener.
     */
    public final void setupTabListener(TabLayout tabLayout) {
        // Tab positions run opposite to the buttons: 0 is beauty, 1 texture and 2 light. Each is
        // routed through selectTab, so a savedParams snapshot is taken first.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        EffectFragment.this.selectTab(R.id.button_beauty_filter);
                        break;
                    case 1:
                        EffectFragment.this.selectTab(R.id.button_texture);
                        break;
                    case 2:
                        EffectFragment.this.selectTab(R.id.button_light);
                        break;
                    default:
                        break;
                }
            }


            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Set to show navigation button.
     */
    public void setShowNavigation(boolean flag) {
        showNavigation = flag;
    }

    /**
     * Notify the mode listener that an item past the adapter threshold was selected.
     */
    public void notifyOutOfBounds() {
        // Called from the adapter click listeners when a locked item past the adapter threshold is
        // clicked; no render follows.
        if (modeListener != null) {
            modeListener.onLimitReached();
        }
    }

    /**
     * Set the thumbnail source bitmap of both adapters.
     */
    public void setPreviewBitmap(Bitmap bitmap) {
        if (overlayAdapter != null) {
            overlayAdapter.setSourceBitmap(bitmap);
        }
        if (textureAdapter != null) {
            textureAdapter.setSourceBitmap(bitmap);
        }
    }

    /**
     * Save current status to @EffectParams and issue an bitmap generate task.
     */
    public void saveParamsAndRender() {
        // Reads the selections back from the adapters so effectParams matches what is highlighted,
        // then starts a render.
        if (textureAdapter != null) {
            effectParams.texturePosition = textureAdapter.getSelectedPosition();
        }
        if (overlayAdapter != null) {
            effectParams.overlayPosition = overlayAdapter.getSelectedPosition();
        }
        startRenderTask();
    }


    /**
     * pos is a filter-pack index, one less than the beauty list position because the list puts
     * "None" at 0. So -1 previews the unfiltered source, and anything below -1 is ignored. A
     * preview happens only when both overlay and texture are at position 0; otherwise nothing is
     * shown.
     */
    public void applyBeautyItem(int pos, EffectParams item) {
        if (pos < -1) {
            return;
        }
        if (item.overlayPosition == 0 && item.texturePosition == 0) {
            Bitmap previewBitmap;
            if (pos == -1) {
                previewBitmap = sourceBitmap;
                effectCallback.onImagePreview(previewBitmap);
            } else {
                // An existing workingBitmap is used as the filter input as is; otherwise a mutable
                // ARGB_8888 copy of the source is made first and kept for later renders.
                if (workingBitmap != null) {
                    previewBitmap = ((Filter) FilterPack.getFilterPack(context).get(pos)).processFilter(workingBitmap);
                    effectCallback.onImagePreview(previewBitmap);
                } else {
                    workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    previewBitmap = ((Filter) FilterPack.getFilterPack(context).get(pos)).processFilter(workingBitmap);
                    effectCallback.onImagePreview(previewBitmap);
                }
            }
        }
    }

    /**
     * Apply bitmap overlay filter.
     *
     * @param overlayBitmap Filter image bitmap.
     */
    @SuppressLint("NewApi")
    public void blendOverlay(
            Bitmap overlayBitmap,
            Bitmap targetBitmap,
            int colorMode,
            boolean fitToScreen
    ) {
        // Filtering smooths the overlay when the matrix scales it up or down.
        lightPaint.setFilterBitmap(true);
        PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;
        // colorMode 0 selects OVERLAY and 1 selects SCREEN; 2 clears the xfermode, so the overlay
        // is drawn with plain source-over.
        if (colorMode == 0) {
            mode = PorterDuff.Mode.OVERLAY;
        }
        PorterDuffXfermode colorModeEffect = new PorterDuffXfermode(mode);
        if (colorMode == 2) {
            colorModeEffect = null;
        }
        lightPaint.setXfermode(colorModeEffect);

        Matrix m = new Matrix();
        float sx, sy;
        // sx and sy are the factors that make the overlay match the target on each axis. For
        // example, a 1000x500 target and a 500x500 overlay give sx = 2 and sy = 1.
        sx = ((float) targetBitmap.getWidth()) / overlayBitmap.getWidth();
        sy = ((float) targetBitmap.getHeight()) / overlayBitmap.getHeight();

        m.reset();


        Canvas canvas = new Canvas(targetBitmap);
        // Fit stretches by sx and sy, giving 1000x500 in the example. Scale uses the larger factor
        // on both axes, giving 1000x1000 from the top-left corner, so the part below row 500 falls
        // outside the canvas.
        if (fitToScreen) {
            m.postScale(sx, sy);
        } else {
            // scale to fit the largest canvas side
            float maxScale = Math.max(sx, sy);
            m.postScale(maxScale, maxScale);
        }

        canvas.drawBitmap(overlayBitmap, m, lightPaint);
    }


    /**
     * Build the beauty filter list for the given source bitmap.
     */
    public void loadBeautyList(final Bitmap source) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, and the list is built later on that same thread.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                // A "None" filter with brightness 0 is inserted at index 0 of the returned list,
                // so list position p maps to filter pack index p - 1 everywhere else.
                List<Filter> beautyFilterlist = FilterPack.getFilterPack(context);
                Filter empty = new Filter();
                empty.setName("None");
                empty.addSubFilter(new BrightnessSubFilter(0));
                beautyFilterlist.add(0, empty);
                // The shared store is emptied before refilling, so repeated calls do not stack
                // items; every item uses the same source bitmap as its thumbnail.
                FilterStore.clear();
                if (beautyFilterlist != null && beautyFilterlist.size() > 0) {
                    List<Filter> filtersCopy = new ArrayList<>(beautyFilterlist);
                    for (Filter filter : filtersCopy) {
                        FilterItem item = new FilterItem();
                        item.image = source;
                        item.filter = filter;
                        FilterStore.add(item);
                    }
                    List<FilterItem> list = FilterStore.getItems(context);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.beauty_RecyclerView);

                    recyclerView.setLayoutManager(layoutManager);
                    ActionListener listener = new ActionListener() {

                        @Override
                        public void onAction(FilterItem filterItem, Filter effectFilter, int position) {
                            // Position 0 ("None") hides all three panels. Any other position shows
                            // the beauty slider and resets the overlay and texture selections to
                            // 0, so the beauty result is not combined with them.
                            if (position == 0) {
                                getBeautyPanel(EffectFragment.this).setVisibility(View.INVISIBLE);
                                getOverlayPanel(EffectFragment.this).setVisibility(View.INVISIBLE);
                                getTexturePanel(EffectFragment.this).setVisibility(View.INVISIBLE);
                            } else {
                                getBeautyPanel(EffectFragment.this).setVisibility(View.VISIBLE);
                                effectParams.overlayPosition = 0;
                                effectParams.texturePosition = 0;
                                textureAdapter.highlightItem(0);
                                overlayAdapter.highlightItem(effectParams.overlayPosition);
                            }
                            // The opacity bar goes back to fully opaque (255), and workingBitmap
                            // is replaced with a fresh copy of the source, so each pick starts
                            // from the unfiltered image.
                            beautySeekBar.setProgress(255);
                            workingBitmap = getSourceBitmap(EffectFragment.this).copy(Bitmap.Config.ARGB_8888, true);
                            Bitmap previewBitmap = effectFilter.processFilter(workingBitmap);
                            effectCallback.onImagePreview(previewBitmap);
                            PositionListener l = positionListener;
                            if (l != null) {
                                // Listeners get the filter pack index: -1 for "None", 0 for the
                                // first pack filter.
                                l.onPositionChanged(position - 1);
                            }
                        }

                    };
                    setBeautyAdapter(EffectFragment.this, new BeautyAdapter(list, context, listener));
                    recyclerView.setAdapter(getBeautyAdapter(EffectFragment.this));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    if (getBeautyAdapter(EffectFragment.this) != null) {
                        getBeautyAdapter(EffectFragment.this).setSelectedPosition(getBeautyAdapter(EffectFragment.this).getSelectedPosition());
                        // Replays the current selection as a preview; with selection 0 this passes
                        // -1 and shows the unmodified source.
                        applyBeautyItem(getBeautyAdapter(EffectFragment.this).getSelectedPosition() - 1, effectParams);
                    }
                    getBeautyAdapter(EffectFragment.this).notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Restore the previously saved params.
     */
    public final void restoreSavedParams() {
        // Does nothing when the params already match the snapshot. Otherwise it needs both
        // adapters to be non-null to rehighlight them before rendering.
        if (effectParams.differsFrom(savedParams)) {
            effectParams.copyFrom(savedParams);
            textureAdapter.highlightItem(effectParams.texturePosition);
            overlayAdapter.highlightItem(effectParams.overlayPosition);
            startRenderTask();
        }
    }

    /**
     * Start an async render task.
     */
    public void startRenderTask() {
        // Skip if current task is running.
        if (currentTask == null || currentTask.getStatus() != BackgroundTask.Status.RUNNING) {
            currentTask = new EffectTask();
            try {
                currentTask.execute();
            } catch (Exception e) {
                // Ignored.
            }
        }
    }

    /**
     * Apply texture filter to target bitmap.
     *
     * @param targetBitmap The target bitmap.
     * @param position     Texture filter resource index.
     **/

    @SuppressLint("NewApi")
    public void applyTextureOverlay(
            Bitmap targetBitmap,
            int position,
            boolean fitToScreen
    ) {
        // Position 0 means no texture. Drawing happens only while the fragment is added (isAdded()) or
        // while hasPendingUpdate allows rendering while it is not.
        if (position != 0
                && (isAdded() || hasPendingUpdate)) {
            // position must index both FilterLibrary.textureModes and textureImages. The mode
            // defaults to SCREEN; overlay mode becomes MULTIPLY on SDK 10 and below.
            PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;
            if (FilterLibrary.textureModes[position] == FilterLibrary.multiplyMode) {
                mode = PorterDuff.Mode.MULTIPLY;
            } else if (FilterLibrary.textureModes[position] == FilterLibrary.overlayMode
                    && Build.VERSION.SDK_INT > 10) {
                mode = PorterDuff.Mode.OVERLAY;
            } else if (FilterLibrary.textureModes[position] == FilterLibrary.overlayMode
                    && Build.VERSION.SDK_INT <= 10) {
                mode = PorterDuff.Mode.MULTIPLY;
            }
            PorterDuffXfermode colorModeEffect = new PorterDuffXfermode(mode);
            texturePaint.setXfermode(colorModeEffect);
            Matrix m = new Matrix();
            Bitmap textureBitmap;
            // With fitToScreen the texture is decoded at full size. Otherwise inSampleSize is 1
            // above the 1.024E07 available-memory threshold and 2 below it, which halves each
            // dimension.
            if (fitToScreen) {
                textureBitmap = BitmapFactory.decodeResource(
                        activity.getResources(),
                        FilterLibrary.textureImages[position]
                );
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (FilterLibrary.getAvailableMemory() > 1.024E07) {
                    options.inSampleSize = 1;
                } else {
                    options.inSampleSize = 2;
                }
                textureBitmap = BitmapFactory.decodeResource(
                        activity.getResources(),
                        FilterLibrary.textureImages[position],
                        options
                );
            }


            float sx, sy;
            // The texture is always stretched to the target on both axes. For example, an 800x600
            // target and a 400x300 texture give sx = sy = 2.
            sx = ((float) targetBitmap.getWidth()) / textureBitmap.getWidth();
            sy = ((float) targetBitmap.getHeight()) / textureBitmap.getHeight();
            m.reset();
            Canvas canvas = new Canvas(targetBitmap);


            m.postScale(sx, sy);

            canvas.drawBitmap(textureBitmap, m, texturePaint);

            // The decoded texture is recycled right after drawing because it is decoded again on
            // every render.
            if (textureBitmap != null && targetBitmap != textureBitmap) {
                textureBitmap.recycle();
            }

        }
    }

    /**
     * Get the title of the given tab.
     */
    public String getTabTitle(int tab) {

        // Light (2) uses label 0, texture (3) label 1 and beauty (5) label 2, as showTab labels
        // them; any other value must already be a valid button index.
        if (tab >= 0) {
            if (tab == 3)
                tab = 1;
            else if (tab == 5)
                tab = 2;
            else if (tab == 2)
                tab = 0;
            // tabButtons is filled by updateTabLabel, so this needs one earlier call to it, and
            // any tab other than 2, 3 or 5 must already be 0, 1 or 2.
            return tabButtons[tab].getText().toString();
        } else {
            return "Effect";
        }
    }

    /**
     * Load light overlay filter bitmap.
     *
     * @param resourceId Overlay drawable resource id.
     */
    public Bitmap loadOverlayBitmap(int resourceId) {
        // This resource means no overlay, and the null it returns makes EffectTask skip blending.
        if (resourceId == R.drawable.no_pattern_frame) {
            return null;
        }
        Bitmap overlayBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The same 1.024E07 memory threshold as the texture path picks full or half-size decoding.
        if (FilterLibrary.getAvailableMemory() > 1.024E07) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }
        overlayBitmap = BitmapFactory.decodeResource(
                activity.getResources(),
                resourceId,
                options
        );
        // Decoding may not honor inPreferredConfig; converting keeps the bitmap in ARGB_8888, and
        // the original is recycled only when copy returned a new object.
        if (overlayBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap newImage = overlayBitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (newImage != overlayBitmap) {
                overlayBitmap.recycle();
            }
            overlayBitmap = newImage;
        }
        int width = overlayBitmap.getWidth();
        int height = overlayBitmap.getHeight();
        // Rotates 90 degrees when image and overlay orientations differ; a square image or overlay
        // is left as is. For example, a 600x800 image with a 1200x800 overlay gets an 800x1200
        // overlay.
        if (
                (imageHeight > imageWidth && height < width)
                        || (imageHeight < imageWidth && height > width)
        ) {
            Bitmap newImage;
            Matrix m = new Matrix();
            m.postRotate(90);
            newImage = Bitmap.createBitmap(
                    overlayBitmap,
                    0,
                    0,
                    overlayBitmap.getWidth(),
                    overlayBitmap.getHeight(),
                    m,
                    true
            );
            if (newImage != overlayBitmap) {
                overlayBitmap.recycle();
            }
            overlayBitmap = newImage;
        }
        return overlayBitmap;
    }

    /**
     * Position 0 and out-of-range positions return null, which EffectTask treats as no overlay.
     * Other positions are decoded, converted and rotated as in loadOverlayBitmap.
     */
    public Bitmap loadOverlayBitmapAt(int position) {
        Bitmap textureBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (FilterLibrary.getAvailableMemory() > 1.024E07) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }
        if (position > 0 && position < FilterLibrary.overlayImages.length) {
            textureBitmap = BitmapFactory.decodeResource(
                    activity.getResources(),
                    FilterLibrary.overlayImages[position],
                    options
            );
            if (textureBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap newImage = textureBitmap.copy(Bitmap.Config.ARGB_8888, false);
                if (newImage != textureBitmap) {
                    textureBitmap.recycle();
                }
                textureBitmap = newImage;
            }
            int width = textureBitmap.getWidth();
            int height = textureBitmap.getHeight();
            if (
                    (imageHeight > imageWidth && height < width)
                            || (imageHeight < imageWidth && height > width)
            ) {
                Bitmap newImage;
                Matrix m = new Matrix();
                m.postRotate(90);
                newImage = Bitmap.createBitmap(
                        textureBitmap,
                        0,
                        0,
                        textureBitmap.getWidth(),
                        textureBitmap.getHeight(),
                        m,
                        true
                );
                if (newImage != textureBitmap) {
                    textureBitmap.recycle();
                }
                textureBitmap = newImage;
            }
        }
        return textureBitmap;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state wins over arguments, and a fresh EffectParams covers both being absent.
        if (savedInstanceState != null) {
            this.effectParams = savedInstanceState.getParcelable(
                    getString(R.string.effect_parameter_bundle_name)
            );
        } else if (getArguments() != null) {
            this.effectParams = getArguments().getParcelable(
                    getString(R.string.effect_parameter_bundle_name)
            );
        }
        if (effectParams == null) {
            effectParams = new EffectParams();
        }
        context = getActivity();
        activity = getActivity();

        initPaints();

        // initAdapters needs effectParams to highlight items and getView() for the lists, so it
        // must run after both are ready.
        initAdapters();

        viewSwitcher = (ViewSwitcher) getView().findViewById(R.id.viewswitcher);
        controlFlipper = (ViewFlipper) getView().findViewById(R.id.control_container);
        slideInStart = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_start);
        slideInExit = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_exit);
        slideOutStart = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_start);
        slideOutExit = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_exit);

        currentLabel = (TextView) getView().findViewById(R.id.lib_current_adjustmen_label);

        // firstLaunch is still true here, so pageListener is not called; setting child 1 next
        // undoes the child 0 that showTab selected.
        showTab(currentTab);
        viewSwitcher.setDisplayedChild(1);

        updateTabLabel(currentTab);
        if (loadListener != null) {
            loadListener.onLoaded();
        }
        if (readyListener != null) {
            readyListener.onBitmapReady();
        }

        // Ends on the beauty tab; clearing firstLaunch afterwards lets later tab switches reach
        // pageListener.
        showBeautyTab();
        firstLaunch = false;
    }

    public boolean isOverlayOnlyMode() {
        return hasOverlayOnly;
    }

    public final void initAdapters() {
        // Both adapters take sourceBitmap as it is at this point, so it should be set beforehand;
        // setPreviewBitmap can replace it later.
        textureAdapter = new FilterAdapter(sourceBitmap, FilterLibrary.textureImages, new FilterAdapter.FilterClickListener() {
            @Override
            public void onFilterClicked(int position) {

                // Panel visibility changes even for a locked item. The lock check then skips the
                // render when not all items are unlocked and the position is past the adapter
                // threshold.
                if (position == 0) {
                    getBeautyPanel(EffectFragment.this).setVisibility(View.INVISIBLE);
                    getOverlayPanel(EffectFragment.this).setVisibility(View.INVISIBLE);
                    getTexturePanel(EffectFragment.this).setVisibility(View.INVISIBLE);
                } else {
                    getTexturePanel(EffectFragment.this).setVisibility(View.VISIBLE);
                }

                if (FilterLibrary.allUnlocked == false && position > textureAdapter.threshold) {
                    notifyOutOfBounds();
                    return;
                }
                saveParamsAndRender();
            }
        }, R.color.main_bottom_menu_background, R.color.red_main,
                itemLimit, FilterLibrary.getItemConfig(activity), getContext(), 10);
        textureAdapter.setSelectListener(
                new FilterAdapter.FilterSelectListener() {
                    @Override
                    public void onFilterSelected(int position) {

                        // The select listener writes the position straight into effectParams; the
                        // click listener renders afterwards through saveParamsAndRender.
                        effectParams.texturePosition = position;
                    }
                }
        );

        overlayAdapter = new FilterAdapter(sourceBitmap, FilterLibrary.overlayImages, new FilterAdapter.FilterClickListener() {
            @Override
            public void onFilterClicked(int position) {
                if (position == 0) {
                    getBeautyPanel(EffectFragment.this).setVisibility(View.INVISIBLE);
                    getOverlayPanel(EffectFragment.this).setVisibility(View.INVISIBLE);
                    getTexturePanel(EffectFragment.this).setVisibility(View.INVISIBLE);
                } else {
                    getOverlayPanel(EffectFragment.this).setVisibility(View.VISIBLE);
                }
                if (FilterLibrary.allUnlocked == false && position > overlayAdapter.threshold) {
                    notifyOutOfBounds();
                    return;
                }
                saveParamsAndRender();
            }
        }, R.color.main_bottom_menu_background, R.color.red_main,
                itemLimit, FilterLibrary.getItemConfig(activity), getContext(), 20);
        overlayAdapter.setSelectListener(
                new FilterAdapter.FilterSelectListener() {
                    @Override
                    public void onFilterSelected(int position) {

                        effectParams.overlayPosition = position;
                    }
                }
        );
        RecyclerView textureRecyclerView = (RecyclerView) getView().findViewById(R.id.texture_RecyclerView);
        LinearLayoutManager textureLayoutManager = new LinearLayoutManager(context);
        textureLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        textureRecyclerView.setLayoutManager(textureLayoutManager);
        textureRecyclerView.setAdapter(textureAdapter);
        textureRecyclerView.setItemAnimator(new DefaultItemAnimator());


        RecyclerView overlayRecyclerView = (RecyclerView) getView().findViewById(R.id.overlay_RecyclerView);
        LinearLayoutManager overlayLayoutManager = new LinearLayoutManager(context);
        overlayLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        overlayRecyclerView.setLayoutManager(overlayLayoutManager);
        overlayRecyclerView.setAdapter(overlayAdapter);
        overlayRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Load current params.
        textureAdapter.highlightItem(effectParams.texturePosition);
        overlayAdapter.highlightItem(effectParams.overlayPosition);
    }

    /**
     * This method will be called when this fragment attached to activity first time.
     * It will call to init the local variables.
     *
     * @param activity the activity this fragment attach to.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        this.activity = getActivity();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        context = activity;
        // Also replaces effectParams with a fresh instance, dropping any current selections.
        effectParams = new EffectParams();
    }

    public void setAllUnlocked(boolean unlocked) {
        // A static flag, so it changes the lock check for every adapter and fragment.
        FilterLibrary.allUnlocked = unlocked;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLibraryOnCreate is static and must be set before the fragment is created to take
        // effect.
        if (initLibraryOnCreate) {
            FilterLibrary.init(getActivity());
        }
    }

    /**
     * Task that renders the effect bitmap.
     */
    public class EffectTask extends BackgroundTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            taskBusy = true;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The first render allocates a mutable copy of the source. Later renders draw the
            // source over the existing copy at 0,0 to wipe the previous effects; the sizes match
            // because setSourceBitmap clears workingBitmap whenever the source changes.
            if (isAdded() || hasPendingUpdate) {
                if (workingBitmap == null) {

                    workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

                } else {
                    Canvas canvas = new Canvas(workingBitmap);
                    canvas.drawBitmap(sourceBitmap, 0, 0, new Paint());
                }
                // Checked again because the fragment may have been removed during the copy; in
                // that case the task cancels itself.
                if (isAdded() || hasPendingUpdate) {
                    this.applyOverlays(workingBitmap);
                } else {

                    cancel(true);
                    taskBusy = false;
                }

            } else {
                taskBusy = false;
            }
            return null;
        }

        /**
         * Applies the overlay and the texture to the bitmap.
         *
         * @param targetBitmap The bitmap to apply overlays on.
         */
        public void applyOverlays(Bitmap targetBitmap) {
            Bitmap overlay;
            // Overlay-only mode decodes the fixed resource, and otherwise the list position is
            // used; either loader can return null for no overlay.
            if (EffectFragment.this.isOverlayOnly(EffectFragment.this)) {
                overlay = loadOverlayBitmap(
                        EffectFragment.this.getOverlayResId(EffectFragment.this)
                );
            } else {

                overlay = loadOverlayBitmapAt(effectParams.overlayPosition);
            }


            if (overlay != null && !overlay.isRecycled()) {
                if (Build.VERSION.SDK_INT > 10) {
                    // blendModeFor returns only 1 or 2, so from here overlays are drawn with
                    // SCREEN, or with plain drawing for position 2.
                    blendOverlay(
                            overlay,
                            targetBitmap,
                            EffectFragment.blendModeFor(effectParams.overlayPosition),
                            EffectFragment.this.isFitToScreen(EffectFragment.this)
                    );
                } else {
                    int l = overlayAdapter.getSelectedPosition();
                    l = EffectFragment.blendModeFor(l);
                    if (l != 0) {
                        blendOverlay(
                                overlay,
                                targetBitmap,
                                EffectFragment.blendModeFor(effectParams.overlayPosition),
                                EffectFragment.this.isFitToScreen(EffectFragment.this)
                        );
                    }
                }
            }
            // The texture is always applied after the overlay, with fitToScreen false, so it is
            // decoded at half size when memory is below the threshold.
            applyTextureOverlay(
                    targetBitmap,
                    effectParams.texturePosition,
                    false
            );
            Canvas canvas = new Canvas(targetBitmap);
            canvas.drawBitmap(targetBitmap, 0, 0, new Paint());

        }

        @Override
        public void onPostExecute(Void result) {
            // The result goes out only while added or pending. The callback receives workingBitmap
            // itself, which the next render draws over.
            taskBusy = false;
            if (
                    isAdded()
                            || hasPendingUpdate
            ) {
                effectCallback.onImageReady(workingBitmap);
            }
        }
    }

    /**
     * Map an overlay position to the blend mode index used by blendOverlay.
     */
    public static int blendModeFor(int position) {
        // Overlay position 2 maps to mode 2 (plain drawing); every other position maps to mode 1
        // (SCREEN).
        int currentPosition;
        switch (position) {
            case 2:
                currentPosition = 2;
                break;
            default:
                currentPosition = 1;
                break;
        }
        return currentPosition;
    }


    public interface PositionListener {

        /**
         * Receives the filter pack index of a beauty pick, or -1 for "None".
         */
        void onPositionChanged(int position);
    }

    public interface EffectCallback {
        /**
         * onImagePreview gets the beauty filter and opacity previews; onImageReady gets each
         * finished EffectTask render.
         */
        void onImagePreview(Bitmap bitmap);

        void onImageReady(Bitmap bitmap);
    }


    /**
     * Inflates the filter panel and wires its controls.
     *
     * @return the root view for this fragment
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        getResources().getDimension(R.dimen.thumb_save_size);

        final View rootView = inflater.inflate(
                R.layout.horizontal_fragment_filter,
                container, false);

        final LinearLayout navigation = (LinearLayout) rootView.findViewById(R.id.ll_fragment_effect_navigation);
        // showNavigation must be set before the view is created; later changes are not applied to
        // the existing view.
        if (showNavigation) {
            navigation.setVisibility(View.VISIBLE);
        } else {
            navigation.setVisibility(View.GONE);
        }

        styleButton = (Button) rootView.findViewById(R.id.btn_filter_change_style);

        styleContainer = (RelativeLayout) rootView.findViewById(R.id.rlt_filter_change_style);
        filterTabs = (TabLayout) rootView.findViewById(R.id.tabLayoutFilter);

        ViewUtils.styleTabs(filterTabs, context);

        setupTabListener(filterTabs);

        resetButton = (LinearLayout) rootView.findViewById(R.id.btn_toggle_reset);
        // Reset goes through selectTab, so a snapshot is taken first and cancel can undo the
        // reset.
        resetButton.setOnClickListener((v) -> selectTab(R.id.button_filter_reset));

        lightSeekBar = (SeekBar) rootView.findViewById(R.id.skb_filter_transparent);

        beautySeekBar = (SeekBar) rootView.findViewById(R.id.beauty_filter_transparent);

        textureSeekBar = (SeekBar) rootView.findViewById(R.id.texture_filter_transparent);

        overlayPanel = (LinearLayout) rootView.findViewById(R.id.llOverlay);
        beautyPanel = (LinearLayout) rootView.findViewById(R.id.llBeauty);
        texturePanel = (LinearLayout) rootView.findViewById(R.id.llTexture);

        ViewUtils.styleSeekBar(activity, lightSeekBar);
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Throttle updates while dragging.
                if (System.currentTimeMillis() - lastSeekTime > 350) {
                    lastSeekTime = System.currentTimeMillis();
                    int seekProgress = seekBar.getProgress();
                    setLightAlpha(seekProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastSeekTime = System.currentTimeMillis();

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int seekProgress = seekBar.getProgress();
                setLightAlpha(seekProgress);
            }


        });
        // The button text shows the mode that fitToScreen has when the view is created.
        if (fitToScreen) {
            styleButton.setText("Fit");
        } else {
            styleButton.setText("Scale");
        }

        ViewUtils.styleSeekBar(activity, textureSeekBar);
        textureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The texture bar throttles at 400 ms, not 350, but shares lastSeekTime with the
                // other bars.
                if (System.currentTimeMillis() - lastSeekTime > 400) {
                    lastSeekTime = System.currentTimeMillis();
                    int seekProgress = seekBar.getProgress();
                    setTextureAlpha(seekProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastSeekTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int seekProgress = seekBar.getProgress();
                setTextureAlpha(seekProgress);
            }


        });
        ViewUtils.styleSeekBar(activity, beautySeekBar);
        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Throttle updates while dragging.
                if (System.currentTimeMillis() - lastSeekTime > 350) {

                    lastSeekTime = System.currentTimeMillis();
                    // Without a beauty result there is nothing to fade. The bar does not
                    // re-render; it blends workingBitmap over the source, so 255 shows the
                    // filtered image and 0 the source.
                    if (workingBitmap == null) return;
                    effectCallback.onImagePreview(withAlpha(workingBitmap, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastSeekTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (workingBitmap == null) return;
                effectCallback.onImagePreview(withAlpha(workingBitmap, seekBar.getProgress()));
            }
        });

        // All slider panels start hidden until an item other than 0 is picked.
        overlayPanel.setVisibility(View.INVISIBLE);
        beautyPanel.setVisibility(View.INVISIBLE);
        texturePanel.setVisibility(View.INVISIBLE);

        return rootView;
    }

    /**
     * Returns a new ARGB_8888 copy drawn with alpha 0 to 255 over the unfiltered source; the
     * original is left as is.
     */
    public Bitmap withAlpha(Bitmap originalImage, int alpha) {
        // Sized from the given bitmap while the source is drawn unscaled at 0,0, so both should
        // have the same dimensions, as workingBitmap does.
        Bitmap transparentBitmap = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transparentBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(originalImage, 0, 0, paint);
        return transparentBitmap;
    }

    /**
     * Show beauty tab.
     */
    public final void showBeautyTab() {
        // The fit and scale toggle is visible only on the light tab, because blendOverlay is the
        // only drawing step that reads fitToScreen.
        styleContainer.setVisibility(View.GONE);
        showTab(5);
        if (beautyAdapter != null) {
            // Selection 0 ("None") or -1 (nothing selected) hides every panel; any other selection
            // shows the beauty slider.
            if (beautyAdapter.getSelectedPosition() == 0 || beautyAdapter.getSelectedPosition() == -1) {
                overlayPanel.setVisibility(View.INVISIBLE);
                beautyPanel.setVisibility(View.INVISIBLE);
                texturePanel.setVisibility(View.INVISIBLE);
            } else {
                beautyPanel.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Handle a click on the given control id.
     */
    public void selectTab(final int tabId) {

        // Each action except cancel first snapshots effectParams into savedParams, so cancel
        // goes back to the state before the last action.
        if (tabId != R.id.button_lib_cancel) {
            savedParams.copyFrom(effectParams);
            // Any action other than cancel puts the beauty opacity back to fully opaque.
            beautySeekBar.setProgress(255);
        }

        if (tabId == R.id.button_light) {
            styleContainer.setVisibility(View.VISIBLE);

            showTab(2);
            if (overlayAdapter != null) {
                // The overlay slider appears only while a real overlay (position other than 0) is
                // selected.
                if (overlayAdapter.getSelectedPosition() == 0) {
                    overlayPanel.setVisibility(View.INVISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    texturePanel.setVisibility(View.INVISIBLE);
                } else {
                    overlayPanel.setVisibility(View.VISIBLE);
                }
            }
            beautyFirstShown = false;
        } else if (tabId == R.id.button_texture) {
            styleContainer.setVisibility(View.GONE);
            showTab(3);

            if (textureAdapter != null) {
                // The texture slider likewise appears only for a texture position other than 0.
                if (textureAdapter.getSelectedPosition() == 0) {
                    overlayPanel.setVisibility(View.INVISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    texturePanel.setVisibility(View.INVISIBLE);
                } else {
                    texturePanel.setVisibility(View.VISIBLE);
                }
            }
        } else if (tabId == R.id.button_beauty_filter) {
            showBeautyTab();
        } else if (tabId == R.id.button_filter_reset) {
            resetFilter();
            beautySeekBar.setProgress(255);
        } else if (tabId == R.id.button_lib_cancel) {
            // Cancel restores the snapshot from before the last action and hides the controls; ok
            // hides them and keeps the changes.
            restoreSavedParams();
            viewSwitcher.setDisplayedChild(1);
        } else if (tabId == R.id.button_lib_ok) {
            viewSwitcher.setDisplayedChild(1);
        } else if (tabId == R.id.btn_filter_change_style) {
            // Flips between stretch ("Fit") and cover ("Scale") and re-renders so the overlay is
            // drawn again.
            if (fitToScreen) {
                fitToScreen = false;
                styleButton.setText("Scale");
            } else {
                fitToScreen = true;
                styleButton.setText("Fit");
            }
            refreshPreview();
        }
    }

    /**
     * Reset the effect params and refresh the preview.
     */
    public void resetFilter() {
        // Unlike resetAll, this also starts a render.
        effectParams.reset();
        refreshPreview();
    }

    /**
     * Reset view state and effect params for new image source.
     */
    public void resetAll() {
        // Clears the params and the highlights but starts no render; the next render or preview
        // shows the result.
        effectParams.reset();
        highlightSelectedItems();
        onParamsChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Trigger a light effect bitmap generate task to re-render the preview.
     */
    public void refreshPreview() {
        // Update view state and local params.
        onParamsChanged();
        // Highlighting comes before the render so the lists already match the params the task
        // reads.
        highlightSelectedItems();
        // Preview this changes by a render task.
        startRenderTask();
    }

    /**
     * Does nothing.
     */
    public void setModelListener(EffectBar.ModelListener l) {

    }

    public void setPositionListener(PositionListener l) {
        positionListener = l;
    }

    /**
     * Static accessors take the fragment explicitly; the anonymous listeners and EffectTask call
     * several of them with EffectFragment.this.
     */
    public static boolean isUpdatePending(EffectFragment e) {
        return e.hasPendingUpdate;
    }


    public static Bitmap getSourceBitmap(EffectFragment e) {
        return e.sourceBitmap;
    }

    public static boolean isOverlayOnly(EffectFragment e) {
        return e.hasOverlayOnly;
    }

    public static int getOverlayResId(EffectFragment e) {
        return e.overlayResId;
    }

    public static boolean isFitToScreen(EffectFragment e) {
        return e.fitToScreen;
    }

    public static long getLastSeekTime(EffectFragment e) {
        return e.lastSeekTime;
    }

    public static long setLastSeekTime(EffectFragment e, long n) {
        // Returns the value just assigned.
        return e.lastSeekTime = n;
    }

    public static LinearLayout getBeautyPanel(EffectFragment e) {
        return e.beautyPanel;
    }

    public static LinearLayout getOverlayPanel(EffectFragment e) {
        return e.overlayPanel;
    }

    public static LinearLayout getTexturePanel(EffectFragment e) {
        return e.texturePanel;
    }

    public static BeautyAdapter getBeautyAdapter(EffectFragment e) {
        return e.beautyAdapter;
    }

    public static BeautyAdapter setBeautyAdapter(EffectFragment e, BeautyAdapter beautyAdapter) {
        return e.beautyAdapter = beautyAdapter;
    }


    /**
     * Set the source bitmap and drop the working copy.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        // bitmap must be non-null. The size is cached for overlay rotation, and the working copy
        // is dropped so the next render allocates at the new size; adapter thumbnails keep the old
        // bitmap until setPreviewBitmap.
        sourceBitmap = bitmap;
        imageWidth = bitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        workingBitmap = null;
    }

    public void replaceSourceBitmap(Bitmap bitmap) {
        setSourceBitmap(bitmap);
        // Recycling frees the old scaled bitmap's pixels, so nothing may use that bitmap after
        // this call.
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }
        scaledBitmap = null;
    }


    public void applyFilter(int pos, FilterItem item) {
        // pos follows applyBeautyItem's convention: -1 previews the unfiltered source and anything
        // below -1 is ignored.
        applyBeautyItem(pos, item);
    }

    /** Whether the fixed overlay replaces the one picked in the list. */
    public boolean getOverlayOnly() {
        return hasOverlayOnly;
    }

    public void applyOverlay(boolean overlayOnly, int index) {
        // index is stored as the drawable resource id that EffectTask decodes while overlayOnly is
        // true.
        setOverlayOnlyWithResource(overlayOnly, index);
    }
}
