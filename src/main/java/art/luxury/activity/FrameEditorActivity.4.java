package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.textsticker.DecorateView;

import d.m.a.d_2;
import d.m.a.o_2;
import luxury.art.effect.snapchat.R;
import media.core.app.kit.ads.AdLoader;
import media.core.app.kit.edit.filter.FilterItem;
import media.core.app.kit.edit.filter.picker.ImagePicker;
import app.drawing.model.DrawLayer;
import media.core.app.kit.render.Renderer;
import photo.editor.adapter.BaseEffectAdapter;
import photo.editor.adapter.ColorPickerAdapter;
import photo.editor.dialog.ConfirmDialog;
import photo.editor.feature.motion.MotionEffectFragment;
import photo.editor.feature.overlay.OverlayFragment;
import photo.editor.feature.sticker.FrameItem;
import photo.editor.feature.sticker.SkewView;
import photo.editor.feature.sticker.StickerItemListener;
import photo.editor.feature.sticker.StickerPanel;
import photo.editor.feature.sticker.StickerView;
import photo.editor.fragment.EffectEditorFragment;
import photo.editor.fragment.FullFilterFragment;
import photo.editor.fragment.StickerFrameFragment;
import photo.editor.util.ActivityHelper;
import photo.editor.util.BitmapUtils;
import photo.editor.util.ColorPalette;
import photo.editor.util.EditorCache;
import photo.editor.util.Tracker;
import photo.editor.util.ViewUtils;
import photo.editor.view.text.PreviewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Frame editor screen: places a photo on a canvas with frames, overlays, stickers, a watermark and
 * blur or motion effects, and reacts to sticker events as a StickerItemListener.
 */
@TargetApi(13)
public class FrameEditorActivity extends d_2 implements StickerItemListener {
    public RecyclerView frameOverlayList;
    public Bitmap blurredBitmap;
    public LinearLayout effectPanel;
    public RelativeLayout rootLayout;
    public int imageOrientation;
    public ColorPickerAdapter colorStickerAdapter;
    public Bundle savedState;
    public LinearLayoutManager frameLayoutManager;
    public EditorCanvas canvasView;
    public Animation fadeInAnimation;
    public RelativeLayout bottomBar;
    public Animation fadeOutAnimation;
    public Animation fadeInAnimation2;
    public RelativeLayout controlsLayout;
    public boolean frameSelected;
    public Animation fadeOutAnimation2;
    public SeekBar motionBlurDistanceBar;
    public boolean isEraserActive;
    public StickerPanel frameAdapter;
    public SeekBar motionBlurAngleBar;
    public boolean frameHidden;
    public Button[] frameButtons;
    public SeekBar adjustSeekBar;
    public View addBackgroundButton;
    public FrameLayout stickerContainer;
    public SeekBar focalZoomHorizontalBar;
    public Bitmap cachedBitmap;
    public FrameLayout watermarkContainer;
    public SeekBar focalZoomVerticalBar;
    public ImagePicker bitmapCache;
    public PreviewManager frameTouchHandler;
    public Bitmap cachedBitmap2;
    public j.a.a.a.a.a blurHandler;
    public OverlayFragment editorFragment;
    public ViewFlipper viewFlipper;
    public String[] fontNames;
    public ImageView backFrameView;
    public StickerFrameFragment editorController;
    public ImageView previewImage;
    public FullFilterFragment effectEditorFragment;
    public StickerView currentSticker;
    public SkewView skewView;
    public View addTextWatermarkView;
    public BaseEffectAdapter frameOverlayAdapter;
    public View footerView;
    public j.a.a.a.a.a colorPicker;
    public HorizontalScrollView footerScroll;
    public int selectedButtonId;
    public WaterMarkView waterMarkView;
    public Renderer backgroundTask;
    public EffectEditorFragment adjustFragment;
    public MotionEffectFragment blurFragment2;
    public TextView blurTextView;
    public float currentScale;
    public FilterItem blurEditorState;
    public LinearLayout colorLayout;
    public SeekBar opacitySeekBar;
    public TextView statusText;
    public Bitmap originalBitmap2;
    public int defaultCount = 4;
    public int maxCount = 5;
    public int minCount = 3;
    public d_2 hostActivity = this;
    /**
     * Selects which bitmap the motion fragment receives. 0 and 2 use the blurred bitmap when one
     * is available.
     */
    public int bitmapMode = 2;
    /**
     * -1 means no frame is selected.
     */
    public int activeIndex = -1;
    public int fragmentContainerId = R.id.pip_text_view_fragment_container;
    public boolean isFirstRun = true;
    public List<String> categoryNames = new ArrayList<>();
    public boolean isEffectApplied = false;
    public boolean isHairColorMode = false;
    public boolean isBlurMode = false;
    public boolean hasChanges = false;
    public List<FrameItem> stickerList = new ArrayList<>();
    public List<FrameItem> eraserHistory = new ArrayList<>();
    public List<FrameItem> overlayStickers = new ArrayList<>();
    public List<FrameItem> echoStickers = new ArrayList<>();
    public boolean singleCategory = false;
    public boolean isSaving = false;
    public boolean isEditing = false;
    public ArrayList<View> eraserViews = new ArrayList<>();
    public float defaultAlpha = 0.4f;

    /**
     * Renders the canvas off the UI thread while the progress indicator is shown. The result
     * becomes the blur eraser bitmap.
     */
    public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            // Runs on a background thread, so renderBitmap must not touch views.
            return FrameEditorActivity.this.canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            FrameEditorActivity.getProgressController(FrameEditorActivity.this).dismiss();
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            // Order matters here. The sticker views are cleared and the current sticker is reset
            // before the new render becomes the eraser bitmap.
            if (!FrameEditorActivity.getOverlayStickers(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.flushOverlayStickers(FrameEditorActivity.this);
            }
            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getProgressController(FrameEditorActivity.this).show();
        }
    }

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScannerConnection connection;
        public String filePath;
        public String mimeType;

        /**
         * The connection is opened here. Scanning starts only from onMediaScannerConnected.
         */
        public MediaScanClient(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // The scan-completion callback disconnects this client's own connection once the given
            // path has been scanned.
            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{this.filePath}, new String[]{this.mimeType}, (path, uri) -> {
                MediaScanClient.this.connection.disconnect();
            });
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }

    /**
     * Every DecorateView added to the watched group gets a touch-up handler. Removal does nothing,
     * so the handler stays on the view.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(DrawLayer DrawLayer) {
                        // On each touch-up, the layer's matrix is replaced with the activity's
                        // current transform, so the layer follows the canvas transform.
                        DrawLayer.setMatrix(FrameEditorActivity.this.getTransformMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    public void showFullFragment() {
        // A fragment already registered under "FULL_FRAGMENT", for example after recreation, is
        // reused and only given new data. A new one gets its arguments and source bitmap before it
        // is added.
        if (effectEditorFragment == null) {
            FullFilterFragment fragment = (FullFilterFragment) s().d("FULL_FRAGMENT");
            this.effectEditorFragment = fragment;
            if (fragment == null) {
                this.effectEditorFragment = new FullFilterFragment();
                this.effectEditorFragment.w1(getIntent().getExtras());
                this.effectEditorFragment.setSourceBitmap(this.originalBitmap2);
                try {
                    o_2 transaction = s().a();
                    transaction.c(R.id.pip_effect_fragment_container, this.effectEditorFragment, "FULL_FRAGMENT");
                    transaction.h();
                } catch (Exception ignore) {
                }
            } else {
                fragment.updateBitmap(this.originalBitmap2, this.blurEditorState);
            }
            try {
                o_2 transaction2 = s().a();
                transaction2.m(this.effectEditorFragment);
                transaction2.h();
            } catch (Exception ignore) {
            }
            this.effectEditorFragment.setFilterListener(new FullFilterFragment.FilterListener() {
                @Override
                public void onFilterClosed() {
                    FrameEditorActivity.this.showEffectFragment(false);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                }

                @Override
                public void onFilterApplied(Bitmap bitmap, FilterItem state) {
                    // The filtered result is kept in blurredBitmap, which showMotionFragment later
                    // prefers over the original in modes 0 and 2.
                    FrameEditorActivity.this.blurredBitmap = bitmap;
                    if (FrameEditorActivity.getFrameController(FrameEditorActivity.this) != null) {
                        FrameEditorActivity.getFrameController(FrameEditorActivity.this).setOverlayOnly(false);
                    }
                    FrameEditorActivity.this.canvasView.applyDecorate(state);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                    o_2 transaction = FrameEditorActivity.this.s().a();
                    transaction.m(FrameEditorActivity.getFilterFragment(FrameEditorActivity.this));
                    transaction.h();
                }

                @Override
                public void onFilterSelected(int index) {
                    FrameEditorActivity.applyBlurLevel(FrameEditorActivity.this, index);
                }
            });
            // This is posted to the UI thread because showFullFragment is started from a worker
            // thread in initViews, and views may only be reordered on the UI thread.
            runOnUiThread(() -> FrameEditorActivity.this.findViewById(R.id.pip_effect_fragment_container).bringToFront());
        }
    }

    public final void hideFooter() {
        // The flipper moves by the footer height too, so both slide down together in 200 ms.
        footerScroll.animate().translationY(footerScroll.getHeight()).setDuration(200L).start();
        viewFlipper.animate().translationY(footerScroll.getHeight()).setDuration(200L).start();
    }

    /**
     * clearEditState runs before the render starts. refreshPreview runs at once, without waiting
     * for the background render to finish.
     */
    public final void reloadEditor(boolean renderBlur) {
        clearEditState();
        if (renderBlur) {
            new BitmapLoadTask().execute(new Void[0]);
        }
        refreshPreview();
    }

    public final void showMotionFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        MotionEffectFragment fragment = (MotionEffectFragment) s().d("motion_fragment");
        this.blurFragment2 = fragment;
        if (fragment == null) {
            this.blurFragment2 = MotionEffectFragment.newInstance();
            this.blurFragment2.setMotionListener(motionListener);
            Bitmap bitmap = this.blurredBitmap;
            // The blurred bitmap is used only when it exists, is not recycled, and bitmapMode is 0
            // or 2. Any other case falls back to originalBitmap2. bitmapMode starts at 2.
            if (bitmap != null && !bitmap.isRecycled()) {
                int mode = this.bitmapMode;
                if (mode == 0 || mode == 2) {
                    this.blurFragment2.setBitmap(this.blurredBitmap);
                } else {
                    this.blurFragment2.setBitmap(this.originalBitmap2);
                }
            } else {
                this.blurFragment2.setBitmap(this.originalBitmap2);
            }
            this.blurFragment2.w1(getIntent().getExtras());
            o_2 transaction = s().a();
            transaction.c(R.id.motion_fragment_container, this.blurFragment2, "motion_fragment");
            transaction.h();
            return;
        }
        // A fragment found by tag was already added, so it only gets a fresh listener and bitmap.
        // blurFragment2 already points to it.
        fragment.setMotionListener(motionListener);
        Bitmap bitmap = this.blurredBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = this.bitmapMode;
            if (mode == 0 || mode == 2) {
                this.blurFragment2.setBitmap(this.blurredBitmap);
                return;
            }
        }
        this.blurFragment2.setBitmap(this.originalBitmap2);
    }

    public final void initBackgroundPanel() {
        Tracker.prepare();
        this.addBackgroundButton = findViewById(R.id.btnAddBackground);
        this.addBackgroundButton.setOnClickListener(view -> openShop(2313));
        this.backFrameView = (ImageView) findViewById(R.id.back_frame);
        this.backFrameView.setOnClickListener(view -> showPatternList(loadBackgroundList(), true));
        this.stickerList = loadBackgroundList();
        // With exactly one category, its entries are shown directly and the back button is hidden.
        // This needs categoryNames to have at least one entry.
        if (this.stickerList.size() == 1) {
            this.singleCategory = true;
            this.backFrameView.setVisibility(View.GONE);
            this.eraserHistory = loadEntries(this.categoryNames.get(0), this.stickerList.get(0).getCount());
            showPatternList(this.eraserHistory, false);
        } else {
            showPatternList(this.stickerList, true);
        }
    }

    public final void addBitmapSticker(Bitmap bitmap, boolean select) {
        FrameItem frameItem = new FrameItem();
        frameItem.setBitmap(bitmap);
        // Type 3 marks a sticker built from a bitmap. Index 0 puts it first in the sticker list.
        frameItem.setType(3);
        addSticker(frameItem, 0);
        if (select) {
            currentSticker.refresh();
            onStickerAdded();
        }
        // A frame selection is cleared after the sticker is added, so the new sticker is not left
        // competing with a selected frame.
        if (frameSelected) {
            clearStickerSelection();
        }
    }

    public final void setupHairColorList() {
        this.colorPicker = new j.a.a.a.a.a(this);
        this.blurHandler = new j.a.a.a.a.a(this);
        if (isFirstRun) {
            // Feed the source photo to the blur renderer once, off the UI thread.
            new Thread() {
                @Override
                public void run() {
                    if (originalBitmap2 != null) {
                        FrameEditorActivity.getBlurHandler(FrameEditorActivity.this).o(FrameEditorActivity.this.originalBitmap2);
                        // The flag is cleared only when a source bitmap was present. If
                        // originalBitmap2 is still null, a later call tries the feed again.
                        isFirstRun = false;
                    }
                }
            }.start();
        }
        RecyclerView hairColorList = (RecyclerView) findViewById(R.id.rcv_frame_hair_color);
        this.colorStickerAdapter = new ColorPickerAdapter(this, hairColorList, ColorPalette.HAIR_COLORS);
        this.colorStickerAdapter.setListener(new ColorPickerAdapter.ColorSelectionListener() {
            @Override
            public void onColorSelected(int i) {
                // Unlike onColorChanged, the value passed in here is used directly as the tint
                // color, not as a palette position.
                FrameEditorActivity.getActiveSticker(FrameEditorActivity.this).setColorBitmap(FrameEditorActivity.this.tintBitmap(FrameEditorActivity.getActiveSticker(FrameEditorActivity.this).stickerBitmap, i));
            }

            @Override
            public void onColorChanged(int i, int oldColor) {
                FrameEditorActivity.getActiveSticker(FrameEditorActivity.this).setColorStickerIndex(i);
                // Color positions here are one-based. Position 1 maps to HAIR_COLORS[0], and
                // position 0 would index -1 and throw.
                int index = ColorPalette.HAIR_COLORS[i - 1];
                FrameEditorActivity.getActiveSticker(FrameEditorActivity.this).setColorBitmap(FrameEditorActivity.this.tintBitmap(FrameEditorActivity.getActiveSticker(FrameEditorActivity.this).stickerBitmap, index));
            }
        });
        hairColorList.setClipToPadding(false);
        hairColorList.setClipChildren(false);
        hairColorList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        hairColorList.setAdapter(this.colorStickerAdapter);
    }

    public final void removeAllStickers() {
        int childCount = stickerContainer.getChildCount();
        List arrayList = new ArrayList();
        for (int i = 0; i < childCount; i++) {
            View childAt = stickerContainer.getChildAt(i);
            if (childAt instanceof StickerView) {
                arrayList.add(childAt);
            }
        }
        // Removal happens in a second pass. Removing inside the first loop would shift the later
        // children down by one index, so some stickers would be skipped.
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            View sticker = (View) arrayList.get(i2);
            stickerContainer.removeView(sticker);
        }
    }

    public void showShopFragment() {
        // A new shop fragment is added only when neither the field nor a fragment tagged
        // "ShopFragmentTab" already holds one. This prevents a second copy after recreation.
        if (editorController == null && (this.editorController = (StickerFrameFragment) s().d("ShopFragmentTab")) == null) {
            this.editorController = StickerFrameFragment.newInstance(getIntent().getExtras(), false);
            o_2 transaction = s().a();
            transaction.c(R.id.fml_sticker_shop_container, this.editorController, "ShopFragmentTab");
            transaction.h();
        }
    }

    public final void initCanvas() {
        this.canvasView = new EditorCanvas(this);
        // -2 is WRAP_CONTENT. Rule 13 with -1 is CENTER_IN_PARENT set to true, so the canvas sits
        // centered at its own size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(13, -1);
        this.rootLayout.addView(this.canvasView, params);

        /** Load the view flipper slide animations **/
        this.viewFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        // These are two slide pairs, top-to-bottom and bottom-to-top, used as in and out
        // animations for the flipper.
        this.fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
        this.fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
        this.fadeInAnimation2 = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
        this.fadeOutAnimation2 = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
    }

    public final void refreshWaterMark() {
        // An activeIndex of -1 means no frame is chosen, so the watermark is built from the
        // original photo.
        if (activeIndex == -1) {
            addWaterMark(originalBitmap2);
        } else if (frameOverlayAdapter != null && activeIndex >= 0) {
            FrameItem frameItem = frameOverlayAdapter.getItem(activeIndex);
            // A frame without a resource leaves the existing watermark untouched. A frame with one
            // is decoded again on every refresh.
            if (frameItem.resourceId != -1) {
                addWaterMark(BitmapFactory.decodeResource(getResources(), frameItem.resourceId));
            }
        }
    }

    public final void setFlipperAnimations(Animation in, Animation out) {
        viewFlipper.setInAnimation(in);
        viewFlipper.setOutAnimation(out);
    }

    public final void initOverlayPanel() {
        this.previewImage = (ImageView) findViewById(R.id.back_frame1);
        Button overlayButton = (Button) findViewById(R.id.button_frame_overlay);
        if (frameHidden) {
            overlayButton.setVisibility(View.GONE);
        } else {
            this.overlayStickers = loadFrameAssets();
            File experimentsDir = ViewUtils.getStorageDir(this, "/f/", "");
            File[] files;
            // The overlay button is shown if bundled frame assets exist or the storage folder
            // holds at least one file.
            boolean foundOverlays = experimentsDir != null && (files = experimentsDir.listFiles()) != null && files.length > 0;
            this.isEraserActive = !overlayStickers.isEmpty() || foundOverlays;
            if (this.isEraserActive) {
                overlayButton.setVisibility(View.VISIBLE);
                this.previewImage.setOnClickListener(view -> showOverlayList(loadFrameAssets(), true));
                // A single overlay category skips the category list and opens its items from
                // fontNames[0] directly.
                if (this.overlayStickers.size() == 1) {
                    this.previewImage.setVisibility(View.GONE);
                    this.echoStickers = loadFrameList(this.fontNames[0]);
                    showOverlayList(this.echoStickers, false);
                    return;
                }
                showOverlayList(this.overlayStickers, true);
            }
        }
    }

    public final void addWaterMark(Bitmap bitmap) {
        // The hidden state of the previous watermark is kept across the rebuild.
        boolean hidden = this.waterMarkView == null ? false : this.waterMarkView.isHidden();
        this.watermarkContainer.removeView(this.waterMarkView);
        this.waterMarkView = null;
        this.waterMarkView = new WaterMarkView(this.hostActivity, bitmap, this.canvasView.offsetX, this.canvasView.offsetY, EditorCanvas.getScaleY(this.canvasView), hidden, () -> {
            // Taps on the watermark are ignored while the text-watermark view is visible.
            // Otherwise each tap toggles between the footer with panel 6 selected and panel 10
            // with no selection.
            if (addTextWatermarkView != null && addTextWatermarkView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.INVISIBLE);
                showPanel(10);
                selectedButtonId = -1;
            } else {
                footerView.setVisibility(View.VISIBLE);
                showPanel(6);
                selectedButtonId = R.id.button_pip_watermark;
            }
        });
        this.watermarkContainer.addView(this.waterMarkView);
        this.waterMarkView.invalidate();
    }

    public Bitmap tintBitmap(Bitmap bitmap, int color) {
        this.colorPicker.o(bitmap);
        // The solid-color bitmap has the same size as the source and is replaced on every call.
        this.cachedBitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.cachedBitmap2);
        j.a.a.a.a.q blendFilter = new j.a.a.a.a.f_2();
        blendFilter.r(this.cachedBitmap2);
        this.colorPicker.m(blendFilter);
        canvas.drawColor(color);
        // Returns a new filtered bitmap rather than drawing into the input bitmap.
        Bitmap result = this.colorPicker.h().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888, true);
        g.l.a.e.a photoFilter = new g.l.a.e.a();
        photoFilter.a(new g.l.a.e.d.a(50));
        return photoFilter.c(result.copy(Bitmap.Config.ARGB_8888, true));
    }

    public final void bindMotionBlurSeekBars() {
        this.bottomBar = findViewById(R.id.ll_sticker_edit_motion_blur);
        this.controlsLayout = findViewById(R.id.ll_sticker_edit_focal_zoom);
        this.motionBlurDistanceBar = findViewById(R.id.seekbar_sticker_motion_blur_distance);
        // All four bars share one listener, which has to tell them apart by the seek bar passed
        // in.
        this.motionBlurDistanceBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.motionBlurAngleBar = findViewById(R.id.seekbar_sticker_motion_blur_angle);
        this.motionBlurAngleBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.focalZoomHorizontalBar = findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        this.focalZoomHorizontalBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.focalZoomVerticalBar = findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        this.focalZoomVerticalBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    public final void fitSticker(StickerView stk) {
        // defaultAlpha is used here as the scale factor. At 0.4, a sticker whose screen fit is
        // 1000 px wide ends up 400 px wide.
        fitStickerMatrix(stk, this.defaultAlpha);
    }

    public final void changeStickerLayer(int layerValue) {
        if (frameOverlayAdapter != null) {
            // Layer values are offset by one from adapter positions: layerValue 0 selects item 1.
            int index = layerValue + 1;
            FrameItem FrameItem = frameOverlayAdapter.getItem(index);
            frameOverlayAdapter.setSelectedPosition(index);
            applyResourceFrame(index, FrameItem.resourceId);
            // Only positions above 4 trigger the u1 call on the layout manager.
            if (index > 4) {
                frameOverlayList.getLayoutManager().u1(index);
            }
        }
    }

    public final void initViews(Bundle savedInstanceState) {
        FrameLayout shopContainerLayout = findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams l = shopContainerLayout.getLayoutParams();
        l.height = ActivityHelper.getPanelHeight();
        // -1 is MATCH_PARENT. The shop panel spans the width and uses the fixed panel height.
        l.width = -1;
        shopContainerLayout.setLayoutParams(l);
        this.viewFlipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        this.footerScroll = findViewById(R.id.pip_footer);
        // Record the footer height once it has been laid out.
        this.footerScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout so the footer height is recorded
                // only once. The older removal method covers API levels below 16.
                if (Build.VERSION.SDK_INT >= 16) {
                    FrameEditorActivity.getFooterScroll(FrameEditorActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    FrameEditorActivity.getFooterScroll(FrameEditorActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                FrameEditorActivity.setOverlayCount(FrameEditorActivity.this, FrameEditorActivity.getFooterScroll(FrameEditorActivity.this).getHeight());
            }
        });
        // bringToFront calls stack in order, so the header, decoration and fragment container end
        // up above the footer.
        this.footerScroll.bringToFront();
        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(this.fragmentContainerId).bringToFront();
        this.frameTouchHandler = new PreviewManager();
        this.frameAdapter = new StickerPanel();
        // Sticker and text state is restored only when the activity is being recreated.
        if (savedInstanceState != null) {
            if (this.frameTouchHandler != null) {
                this.frameTouchHandler.restore(this.hostActivity, this.stickerContainer, this.fragmentContainerId);
            }
            if (this.frameAdapter != null) {
                this.frameAdapter.restore(this.hostActivity, this.stickerContainer);
            }
        }
        this.colorLayout = findViewById(R.id.ll_frame_transparent_photo);
        this.statusText = findViewById(R.id.txt_frame_transparent_frame);
        SeekBar seekBar = findViewById(R.id.skb_pip_foreground);
        seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        ViewUtils.styleSeekBar(this, seekBar);
        SeekBar bgSeekBar = findViewById(R.id.skb_pip_background);
        bgSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        ViewUtils.styleSeekBar(this, bgSeekBar);
        SeekBar blurBar = findViewById(R.id.pip_blur_seek_bar);
        blurBar.setOnSeekBarChangeListener(this.seekBarListener);
        ViewUtils.styleSeekBar(this, blurBar);
        this.blurTextView = findViewById(R.id.pip_blur_text_view);
        this.blurEditorState = new FilterItem();
        // showShopFragment and showFullFragment run on this worker thread, so anything in them
        // that touches views has to be posted back to the UI thread. blurEditorState is created
        // above so it is already set when showFullFragment reads it.
        new Thread( () -> {
            showShopFragment();
            showFullFragment();
        }).start();
        setupHairColorList();
        updateStickerButtonVisibility();
    }

    public final void fitStickerMatrix(StickerView targetSticker, float scale) {
        Matrix matrix = BitmapUtils.getFitMatrix(targetSticker.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float[] center = new float[]{targetSticker.getSavedStickerBitmap().getWidth() / 2.0f, targetSticker.getSavedStickerBitmap().getHeight() / 2.0f};
        matrix.mapPoints(center);
        // Scaling about the mapped bitmap center shrinks the sticker in place rather than toward
        // the top-left corner. For a 200x100 bitmap, (100, 50) is mapped through the fit matrix
        // first and then used as the pivot.
        matrix.postScale(scale, scale, center[0], center[1]);
        targetSticker.setMatix(matrix);
    }

    public void showDiscardDialog() {
        // The cache is cleared and the activity finished only after the ad flow calls back, not
        // when the dialog button is pressed.
        ConfirmDialog.show(this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, (dialogInterface, i) -> AdLoader.show(this, () -> {
            EditorCache.clear(this);
            finish();
        }));
    }

}
