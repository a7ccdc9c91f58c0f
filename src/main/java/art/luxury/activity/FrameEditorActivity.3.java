package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drawing.filter.FilterItem;
import app.drawing.model.DrawLayer;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.textsticker.DecorateView;

import luxury.art.effect.snapchat.R;

import photo.editor.adapter.BaseEffectAdapter;
import photo.editor.common.AnalyticsTracker;
import photo.editor.common.AppConfig;
import photo.editor.data.OverlayRepository;
import photo.editor.feature.blur.BlurEraserFragment;
import photo.editor.feature.border.BorderFragment;
import app.brush.ui.BrushFragment;
import photo.editor.feature.crop.CropFragment;
import photo.editor.feature.motion.MotionEffectFragment;
import photo.editor.feature.overlay.OverlayFragment;
import photo.editor.feature.sticker.EraserView;
import photo.editor.feature.sticker.FrameItem;
import photo.editor.feature.sticker.StickerItemListener;
import photo.editor.feature.sticker.StickerView;
import photo.editor.fragment.EffectEditorFragment;
import photo.editor.fragment.EffectFragment;
import photo.editor.fragment.FrameEditorFragment;
import photo.editor.fragment.FullFilterFragment;
import photo.editor.fragment.StickerFrameFragment;
import photo.editor.util.UriPathResolver;
import photo.editor.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements StickerItemListener {

    public static final int[] selectedIconIds;
    public Bitmap blurredBitmap;
    public FrameLayout rootContainer;
    public LinearLayout toolbarLayout;
    public RelativeLayout headerLayout;
    public int imageOrientation;
    public Bundle savedState;
    public LinearLayoutManager effectLayoutManager;
    public EraserView eraserView;
    public LinearLayoutManager frameLayoutManager;
    public EditorCanvas canvasView;
    public StickerView currentSticker;
    public RecyclerView frameRecyclerView;
    public RelativeLayout seekBarLayout;
    public View footerView;
    public LinearLayout pipButtonsLayout;
    public boolean hasOverlayPatterns;
    public RelativeLayout bottomLayout;
    public boolean frameSelected;
    public SeekBar seekBar;
    public boolean isEraserActive;
    public boolean frameHidden;
    public Button[] buttons;
    public FrameLayout stickerContainer;
    public j.a.a.a.a.a imageRenderer;
    public OverlayFragment overlayFragment;
    public boolean isTouchEnabled;
    public String[] fontNames;
    public StickerFrameFragment editorController;
    public ImageView previewImage;
    public FullFilterFragment effectFragment;
    public StickerView selectedSticker;
    public EffectFragment frameController;
    public BaseEffectAdapter leftAdapter;
    public View overlayView;
    public List<FrameItem> stickerItems;
    public HorizontalScrollView footerScroll;
    public int selectedButtonId;
    public WaterMarkView waterMarkView;
    public FrameEditorFragment frameImageFragment;
    public String savedPath;
    public boolean isLoading;
    public EffectEditorFragment effectEditorFragment;
    public BorderFragment borderFragment;
    public BrushFragment brushFragment;
    public CropFragment blurEraserController;
    public MotionEffectFragment motionFragment;
    public BlurEraserFragment blurFragment3;
    public int fromFrame;
    public int baseOffset;
    public FilterItem blurEditorState;
    public SeekBar adjustSeekBar;
    public Bitmap originalBitmap2;
    public int spanCount = 4;
    public int largeSpanCount = 5;
    public int bitmapMode = 2;
    public List<String> categoryNames = new ArrayList<>();
    public boolean hasChanges = false;
    public boolean fitToScreen = true;
    public List<FrameItem> stickerList = new ArrayList<>();
    public List<FrameItem> eraserHistory = new ArrayList<>();
    public boolean isLocked = false;
    public boolean isSaving = false;
    public boolean isEffectApplied = false;

    // renders the canvas in the background and sets the result as the new blur eraser bitmap
    public class BlurEraserTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(Void... params) {
            return FrameEditorActivity.this.canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).dismiss();
            // Sticker views are cleared, and are rebuilt only when the queue still holds entries.
            // Selection is then dropped because the old selected view is gone, and only after that
            // is the new bitmap set.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!FrameEditorActivity.getStickerQueue(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.restoreStickers(FrameEditorActivity.this);
            }
            FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).show();
        }
    }

    /**
     * Builds one type-3 FrameItem with id -1 per subfolder of "frames", using only the first file
     * listed in it. For example, folder "gold" holding ["a.png", "b.png"] gives
     * "frames/gold/a.png". fontNames is overwritten with the folder names. Never returns null.
     */
    public final List<FrameItem> loadFrameAssets() {
        previewImage.setVisibility(View.GONE);


        List<FrameItem> listBackgrounds = new ArrayList<FrameItem>();
        try {
            fontNames = getAssets().list("frames");
            if (fontNames != null && fontNames.length > 0) {
                for (int j = 0; j < fontNames.length; j++) {
                    String[] files = null;
                    // An IOException skips just that folder. Any other exception, such as a folder
                    // with no files, escapes to the outer catch and returns the entries gathered
                    // so far.
                    try {
                        files = getAssets().list("frames" + "/"
                                + fontNames[j]);
                        FrameItem bg = new FrameItem(-1, "frames/" + fontNames[j] + "/"
                                + files[0]);
                        bg.setType(3);
                        listBackgrounds.add(bg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        return listBackgrounds;
    }

    /**
     * Takes the first category whose name contains the given text; with no match it returns
     * without changing anything. stickerList must be index-aligned with categoryNames and at least
     * as long.
     */
    public final void selectFrameContaining(String name) {
        int index = -1;
        for (int i = 0; i < categoryNames.size(); i++) {
            String item = categoryNames.get(i);
            if (item.contains(name)) {
                index = i;
                break;
            }
        }
        if (index == -1) return;
        List<FrameItem> items = loadEntries(categoryNames.get(index), stickerList.get(index).getId());

        // The loaded list itself becomes eraserHistory before it is shown.
        eraserHistory = items;
        showPatternList(items, false);
    }


    public final void showBorderFragment() {
        FrameLayout motionFragmentContainer = findViewById(R.id.motion_fragment_container);
        motionFragmentContainer.bringToFront();
        borderFragment = (BorderFragment) getSupportFragmentManager().findFragmentByTag("borderBitmapFragment");
        if (borderFragment == null) {
            borderFragment = BorderFragment.newInstance();
        }
        // The listener is rebound on every call, including for a fragment reused by tag. Only
        // onSaved refreshes the editor; both paths remove the fragment.
        borderFragment.setResultListener(new BorderFragment.BorderListener() {

            @Override
            public void onSaved(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
                tf.remove(borderFragment);
                tf.commit();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean added) {
                FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
                tf.remove(borderFragment);
                tf.commit();
            }
        });

        // A recycled bitmap cannot be drawn, so it falls back to originalBitmap2. The same rule
        // appears in every panel: blurredBitmap is used only when present, not recycled and
        // bitmapMode is 0 or 2.
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            if (bitmapMode == 0 || bitmapMode == 2) {
                borderFragment.setSourceBitmap(blurredBitmap);
            } else {
                borderFragment.setSourceBitmap(originalBitmap2);
            }
        } else {
            borderFragment.setSourceBitmap(originalBitmap2);
        }
        borderFragment.setArguments(getIntent().getExtras());
        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
        tf.add(R.id.motion_fragment_container, borderFragment, "borderBitmapFragment");
        // Allowing state loss lets the add go through after the state is saved, at the cost of the
        // transaction not being restored.
        tf.commitAllowingStateLoss();
    }

    /**
     * getIntent().getExtras() must be non-null or the first getInt throws. "MAX_SIZE" is read and
     * discarded, and fitToScreen ends up true whatever the extras hold.
     */
    public final void readIntentExtras() {
        savedState = getIntent().getExtras();
        fromFrame = savedState.getInt("fromFrame", 0);
        savedPath = savedState.getString("selectedImagePath");
        savedState.getInt("MAX_SIZE");
        imageOrientation = savedState.getInt("orientationImage");
        frameHidden = savedState.getBoolean("hideFrame", false);
        fitToScreen = true;
    }

    /**
     * The effect fragment is given originalBitmap2 and the current filter state before it is
     * shown.
     */
    public void applyImageChanges() {
        effectFragment.updateBitmap(originalBitmap2, blurEditorState);
        showEffectFragment(true);
    }

    public final void showBrushFragment() {
        FrameLayout motionFragmentContainer = findViewById(R.id.motion_fragment_container);
        motionFragmentContainer.bringToFront();
        brushFragment = (BrushFragment) getSupportFragmentManager().findFragmentByTag("brushFragment");
        if (brushFragment == null) {
            brushFragment = BrushFragment.newInstance();
        }
        brushFragment.setCallback(new BrushFragment.BrushCallback() {

            @Override
            public void onSaved(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
                tf.remove(brushFragment);
                tf.commit();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onClose() {
                FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
                tf.remove(brushFragment);
                tf.commit();
            }
        });

        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            if (bitmapMode == 0 || bitmapMode == 2) {
                brushFragment.setSourceBitmap(blurredBitmap);
            } else {
                brushFragment.setSourceBitmap(originalBitmap2);
            }
        } else {
            brushFragment.setSourceBitmap(originalBitmap2);
        }
        brushFragment.setArguments(getIntent().getExtras());
        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
        tf.add(R.id.motion_fragment_container, brushFragment, "brushFragmemt");
        tf.commitAllowingStateLoss();
    }

    /**
     * Returns 0 when uri is null or when reading the orientation throws IOException.
     */
    public final int readExifOrientation(Uri uri) {
        if (uri != null) {
            String path = UriPathResolver.getPath(this, uri);
            try {
                int orientation = ViewUtils.getOrientation(path);
                return orientation;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * req comes back as the request code in onActivityResult. When no app can handle the chooser,
     * a toast is shown instead of a crash.
     */
    public void pickImageFromGallery(int req) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                    req);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    getString(R.string.save_image_lib_no_gallery),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Listener and bitmap are set on both branches, so a reused fragment gets the current bitmap;
     * only a new fragment is added to the container.
     */
    public void showCropFragment() {
        FrameLayout cropContainer = findViewById(R.id.crop_fragment_container);
        cropContainer.bringToFront();
        blurEraserController = (CropFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (blurEraserController == null) {
            blurEraserController = new CropFragment();
            blurEraserController.setCropListener(blurEraserListener);
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (bitmapMode == 0 || bitmapMode == 2) {
                    blurEraserController.setBitmap(blurredBitmap);
                } else {
                    blurEraserController.setBitmap(originalBitmap2);
                }
            } else {
                blurEraserController.setBitmap(originalBitmap2);
            }
            blurEraserController.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.crop_fragment_container, blurEraserController, "crop_fragment");
            transaction.commitAllowingStateLoss();
        } else {
            blurEraserController.setCropListener(blurEraserListener);
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (bitmapMode == 0 || bitmapMode == 2) {
                    blurEraserController.setBitmap(blurredBitmap);
                } else {
                    blurEraserController.setBitmap(originalBitmap2);
                }
            } else {
                blurEraserController.setBitmap(originalBitmap2);
            }
        }
    }

    /**
     * True once any direct child is a StickerView; an empty container gives false.
     */
    public final boolean hasStickerView() {
        int n = stickerContainer.getChildCount();
        View child = null;

        boolean isAddedSticker = false;
        for (int i = 0; i < n; i++) {
            child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                isAddedSticker = true;
                break;
            }
        }
        return isAddedSticker;
    }

    /**
     * The fragment is configured only when newly created. replace swaps out whatever the blur
     * container holds. Plain commit throws IllegalStateException if it is called after the state
     * is saved.
     */
    public final void showOverlayFragment() {
        FrameLayout blurContainer = findViewById(R.id.blur_fragment_container);
        blurContainer.bringToFront();
        overlayFragment = (OverlayFragment) getSupportFragmentManager().findFragmentByTag("overlayFragment");
        if (overlayFragment == null) {
            overlayFragment = new OverlayFragment();
            overlayFragment.setSourceBitmap(originalBitmap2);
            overlayFragment.setOpenedDirectly(isTouchEnabled);
            overlayFragment.setCallback(new BlurEraserFragment.EditCallback() {

                @Override
                public void onSave(Bitmap bitmap) {
                    FrameEditorActivity.applyOverlayBitmap(FrameEditorActivity.this, bitmap);
                    FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
                    tf.remove(FrameEditorActivity.getOverlayFragment(FrameEditorActivity.this));
                    tf.commit();
                }

                @Override
                public void onFinish(boolean added) {
                    FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
                    tf.remove(FrameEditorActivity.getOverlayFragment(FrameEditorActivity.this));
                    tf.commit();
                }
            });
        }
        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
        tf.replace(R.id.blur_fragment_container, overlayFragment, "overlayFragment");
        tf.commit();
    }

    /**
     * A reused fragment gets the listener and bitmap again but is not added a second time.
     */
    public final void showEffectEditorFragment() {
        FrameLayout motionFragmentContainer = findViewById(R.id.motion_fragment_container);
        motionFragmentContainer.bringToFront();
        effectEditorFragment = (EffectEditorFragment) getSupportFragmentManager().findFragmentByTag("effect_fragment");
        if (effectEditorFragment == null) {
            effectEditorFragment = EffectEditorFragment.newInstance();
            effectEditorFragment.setEffectListener(effectListener);
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (bitmapMode == 0 || bitmapMode == 2) {
                    effectEditorFragment.setSourceBitmap(blurredBitmap);
                } else {
                    effectEditorFragment.setSourceBitmap(originalBitmap2);
                }
            } else {
                effectEditorFragment.setSourceBitmap(originalBitmap2);
            }
            effectEditorFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.motion_fragment_container, effectEditorFragment, "effect_fragment");
            transaction.commitAllowingStateLoss();
        } else {
            effectEditorFragment.setEffectListener(effectListener);
            if (blurredBitmap != null && !blurredBitmap.isRecycled()
                    && (bitmapMode == 0 || bitmapMode == 2)) {
                effectEditorFragment.setSourceBitmap(blurredBitmap);
            } else {
                effectEditorFragment.setSourceBitmap(originalBitmap2);
            }
        }
    }

    /**
     * Gives every DecorateView added to the container a touch-up hook that resets its layer matrix
     * to getTransformMatrix after each gesture. Only views added after this listener is registered
     * get the hook.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                DecorateView decorateView = (DecorateView) child;
                decorateView.setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(DrawLayer layer) {
                        Matrix newMatrix = getTransformMatrix();
                        layer.setMatrix(newMatrix);
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }

    /**
     * Expects readIntentExtras to have run, so savedState is set. The "open…" flags form a
     * priority chain where only the first true one acts, in this order: motion, PIP, glitch,
     * splash, brush, crop, blur, eraser, overlay, selected sticker, and finally the selected frame
     * type.
     */
    public final void applyOpenRequest() {
        boolean showFrame = false;
        if (savedState.getBoolean("shop", false)) {
            String typeItem = savedState.getString("typeItem");
            // When "shop" is true, "typeItem" must be present; a missing value throws on equals.
            if (typeItem.equals("background")) {
                showFrame = false;
                // A zero delay still defers the work until after the current message, so the UI
                // set up in this pass exists before the frame is selected.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String packName = savedState.getString("package");
                        selectFrameContaining(packName);
                        selectFrameAt(0);

                    }
                }, 0);
            } else if (typeItem.equals("frame")) {
                frameImageFragment = (FrameEditorFragment) getSupportFragmentManager()
                        .findFragmentByTag("frameImageFragment");
                if (frameImageFragment == null
                        || !frameImageFragment.isReady())
                    initFrameFragment();

                // The 100 ms delay gives the frame fragment time to become ready. It is looked up
                // again by tag, and if it is still not ready, nothing is selected.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String frameName = savedState.getString("package");
                        frameImageFragment = (FrameEditorFragment) getSupportFragmentManager()
                                .findFragmentByTag("frameImageFragment");
                        if (frameImageFragment != null
                                && frameImageFragment.isReady()) {
                            frameImageFragment.selectFrameByName(frameName);
                            frameImageFragment.selectFrame(0);
                        }

                    }
                }, 100);
                showFrame = true;
            } else if (typeItem.equals("sticker")) {
                // Setting isSaving here keeps the eraser branch further down from opening its
                // panel when a sticker was requested.
                isSaving = true;
                showFrame = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String frameName = savedState.getString("package");
                        selectSticker(frameName);
                    }
                }, 50);
            }
        }

        if (fromFrame == -3) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPanel(1);
                    selectedButtonId = R.id.button_pip;
                }
            }, 100);
        }


        if (isEffectApplied && !showFrame) {
            showPipStickerPanel();
        }

        boolean showMotion = savedState.getBoolean("openMotion", false);
        boolean showPIP = savedState.getBoolean("openPIP", false);
        boolean showGlitch = savedState.getBoolean("openGlitch", false);
        boolean showSplash = savedState.getBoolean("openSplash", false);
        boolean showBrush = savedState.getBoolean("openBrush", false);
        boolean showCrop = savedState.getBoolean("openCrop", false);
        boolean showBlur = savedState.getBoolean("openBlur", false);
        isTouchEnabled = savedState.getBoolean("openOverlay", false);
        String openSticker = savedState.getString("selectedSticker", null);
        if (showMotion) {
            hideOverlayPanel();
        } else if (showPIP) {
            findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
            showPipFragment();
        } else if (showGlitch) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.VISIBLE);
            showGlitchFragment();
        } else if (showSplash) {
            findViewById(R.id.button_pip_color).setVisibility(View.VISIBLE);
            applyColorSplash();
        } else if (showBrush) {
            findViewById(R.id.button_pip_brush).setVisibility(View.VISIBLE);
            showBrushFragment();
        } else if (showCrop) {
            showCropFragment();
            showPipStickerPanel();
        } else if (showBlur) {
            applyBlur();
        } else if (isEraserActive) {
            if (!isSaving) {
                showPanel(0);
                changeStickerLayer(0);
                showOverlayPanel();
            }

        } else if (isTouchEnabled) {
            showOverlayFragment();
        } else if (openSticker != null && !openSticker.equals("")) {
            if (openSticker.equals("_default_overlay")) {
                if (leftAdapter != null) {
                    showPanel(8);
                    // A stored position of -1 (the default) or one past the end of
                    // OverlayRepository.items leaves the panel open with nothing selected.
                    int tmpIdx = savedState.getInt("selectedStickerPos", -1);
                    if (tmpIdx >= 0) {
                        if (OverlayRepository.items != null && OverlayRepository.items.size() > tmpIdx) {
                            FrameItem item = OverlayRepository.items.get(tmpIdx);
                            frameController.setOverlayOnlyWithIndex(true, item.path);
                            frameController.startRenderTask();
                            leftAdapter.setSelectedPosition(tmpIdx);
                            if (effectLayoutManager != null) {
                                effectLayoutManager.scrollToPosition(tmpIdx);
                            }
                        }
                    }

                }
            } else
                showPipStickerPanel();
        } else {
            int selectedFrameType = savedState.getInt("selectedFrameType", -1);
            savedState.getString("selectedPackFrame", null);
            if (selectedFrameType == 0) {
                changeStickerLayer(savedState.getInt("selectedFrameRes", 0));
                showOverlayPanel();

                if (selectedFrameType == 1) {
                    baseOffset = -1;
                } else if (selectedFrameType == 0) {
                    baseOffset = -2;
                }
            } else if (selectedFrameType == 2) {
                showOverlayPanel();

            } else if (selectedFrameType == -2) {
                showPanel(10);
            }
        }

        // The hide flags are applied after the panel choice, so they override a button made
        // visible above; for example, hideGlitch hides the glitch button even when openGlitch
        // showed it.
        boolean hideEffect = savedState.getBoolean("hideEffect", false);
        boolean hideBlur = savedState.getBoolean("hideBlur", false);
        boolean hideGlitch = savedState.getBoolean("hideGlitch", false);
        if (hideEffect) {
            findViewById(R.id.button_pip_blur_effect).setVisibility(View.GONE);
        }
        if (hideBlur) {
            findViewById(R.id.button_pip_blur).setVisibility(View.GONE);
        }
        if (hideGlitch) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.GONE);
        }

        if (fitToScreen) {
            setLayoutMargins(0, 0, 0, 0);
        }
        if (AppConfig.isLargeScreen(this)) {
            LinearLayout innerContainer = findViewById(R.id.square_footer_inner_container);
            // On large screens the footer first scrolls right by the width of one child, then
            // returns to the left edge at 1500 ms, so the row visibly moves once.
            footerScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Child 0 is measured when overlay patterns exist, otherwise child 1.
                    int w = innerContainer.getChildAt(hasOverlayPatterns ? 0 : 1).getMeasuredWidth();
                    footerScroll.scrollTo(w, 0);
                }
            }, 500);

            footerScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    footerScroll.fullScroll(View.FOCUS_LEFT);
                }
            }, 1500);
        }
    }


    /**
     * Only a newly created fragment uses bm and mask. A fragment found by tag ignores both and
     * takes blurredBitmap or originalBitmap2 under the same rule as the other panels.
     */
    public void showBlurFragment(String title, Bitmap bm, Bitmap mask) {
        FrameLayout blurContainer = findViewById(R.id.blur_fragment_container);
        blurContainer.bringToFront();
        blurFragment3 = (BlurEraserFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        if (blurFragment3 == null) {
            blurFragment3 = BlurEraserFragment.newInstance(title);
            blurFragment3.setCallback(textListener);
            // The title is compared ignoring case. For "eraser_sticker", the textListener callback
            // set just above is replaced by one that writes the result into the sticker.
            if (title.equalsIgnoreCase("eraser_sticker")) {
                blurFragment3.setSticker(currentSticker);
                blurFragment3.setOffset(canvasView.getOffsetX(), canvasView.getOffsetY());
                blurFragment3.setCallback(new BlurEraserFragment.EditCallback() {

                    @Override
                    public void onSave(Bitmap bitmap) {
                        FrameEditorActivity.setPipActive(FrameEditorActivity.this, false);
                        StickerView mSticker = FrameEditorActivity.getStickerView(FrameEditorActivity.this);
                        mSticker.setBitmapSticker(bitmap);
                        // The fragment's source bitmap is cleared before removal on both save and
                        // finish.
                        FrameEditorActivity.getTextStickerController(FrameEditorActivity.this).setSourceBitmap(null);
                        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
                        tf.remove(FrameEditorActivity.getTextStickerController(FrameEditorActivity.this));
                        tf.commit();
                    }

                    @Override
                    public void onFinish(boolean added) {
                        FrameEditorActivity.getTextStickerController(FrameEditorActivity.this).setSourceBitmap(null);
                        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
                        tf.remove(FrameEditorActivity.getTextStickerController(FrameEditorActivity.this));
                        tf.commit();
                    }
                });
            }
            if (mask != null) {
                blurFragment3.setMaskBitmap(mask);
            }
            blurFragment3.setSourceBitmap(bm);
            FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
            tf.add(R.id.blur_fragment_container, blurFragment3, "blur_fragment");
            tf.commitAllowingStateLoss();
        } else {
            blurFragment3.setCallback(textListener);
            if (blurredBitmap != null && !blurredBitmap.isRecycled() && (bitmapMode == 0 || bitmapMode == 2)) {
                blurFragment3.setSourceBitmap(blurredBitmap);
            } else {
                blurFragment3.setSourceBitmap(originalBitmap2);
            }
        }
    }

    public void openShop(int request) {

        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("request", request);
        startActivityForResult(intent, request);
    }

    /**
     * Connects in the constructor and starts the scan once connected. The completion callback
     * disconnects the connection opened here.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String path, mimeType;
        public MediaScannerConnection scanner;

        public MediaScanClient(Context context, final File file, String mimeType) {
            path = file.getAbsolutePath();
            this.mimeType = mimeType;
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // The static scanFile opens its own connection; the inner callback still disconnects
            // this client's connection.
            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{path}, new String[]{mimeType},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            scanner.disconnect();
                        }
                    });
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }

    /**
     * isLoading records whether the watermark was visible before this call, and so whether this
     * call hid it. A null watermark view leaves isLoading unchanged.
     */
    public final void toggleWatermark() {
        if (waterMarkView == null)
            return;

        isLoading = !waterMarkView.isHidden();
        if (isLoading)
            waterMarkView.hide();
    }

    /**
     * Refreshes only direct children that are StickerViews; other views are left alone.
     */
    public final void refreshStickers() {
        int n = stickerContainer.getChildCount();
        View child = null;
        StickerView stickersView = null;
        for (int i = 0; i < n; i++) {
            child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                stickersView = (StickerView) child;
                stickersView.refresh();
            }
        }
    }

    /**
     * The panel and button change even when name is empty or there is no controller; only the
     * sticker page selection is skipped.
     */
    public final void selectSticker(String name) {
        if (editorController != null && !ViewUtils.isEmpty(name)) {
            int index = editorController.loadStickers(name);
            editorController.releaseAdapters();
            editorController.selectPage(index);
        }
        showPanel(3);
        selectedButtonId = R.id.button_pip_sticker;
        AnalyticsTracker.logEvent(this, "Frame-Sticker");
    }

    /**
     * The controller is built once; later calls do nothing.
     */
    public final void showTextFragment() {
        if (frameController == null) {
            frameController = EffectFragment.newInstance();
            frameController.setSourceBitmap(originalBitmap2);
            frameController.setPendingUpdate(true);
            frameController.setActivity(this);
            frameController.setEffectCallback(new EffectFragment.EffectCallback() {
                @Override
                public void onImageReady(Bitmap bitmap) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    activity.blurredBitmap = bitmap;
                    activity.canvasView.postInvalidate();
                }


                @Override
                public void onImagePreview(Bitmap bitmap) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    activity.blurredBitmap = bitmap;
                    activity.canvasView.postInvalidate();
                }


            });

        }
    }
}
