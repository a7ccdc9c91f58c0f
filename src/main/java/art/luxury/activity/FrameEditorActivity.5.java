package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.BaseEffectAdapter;
import app.editor.adapter.FrameAdapter;
import app.editor.analytics.AnalyticsTracker;
import app.editor.data.OverlayData;
import app.editor.feature.sticker.FrameItem;
import app.editor.feature.sticker.StickerItemListener;
import app.editor.feature.sticker.StickerManager;
import app.editor.feature.sticker.StickerSelectionHelper;
import app.editor.feature.sticker.StickerView;
import app.editor.feature.watermark.WatermarkAdapter;
import app.editor.feature.watermark.WatermarkProvider;
import app.editor.fragment.EffectEditorFragment;
import app.editor.fragment.EffectFragment;
import app.editor.fragment.FrameEditorFragment;
import app.editor.fragment.FullFilterFragment;
import app.editor.fragment.StickerFrameFragment;
import app.editor.util.ViewUtils;
import app.editor.widget.layer.LayerView;

import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textview.TextViewMainFont;

import common.kit.core.base.drawing.bitmap.io.BitmapLoader;
import app.drawing.model.DrawLayer;
import common.kit.core.base.helper.LoadHelper;

import d.m.a.o_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import luxury.art.effect.snapchat.R;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.d_2 implements StickerItemListener {

    public RecyclerView frameOverlayList;
    public ImageButton backEraserButton;
    public Bitmap blurredBitmap;
    public FrameLayout stickerEditLayout;
    public LinearLayout eraserLayout;
    public FrameLayout eraserStickerLayout;
    public LinearLayout redrawLayout;
    public LinearLayout mainToolbar;
    public LinearLayout zoomLayout;
    public LinearLayout stickerSkewLayout;
    public ImageButton eraserButton;
    public Matrix frameMatrix;
    public RelativeLayout eraserContainer;
    public ImageButton redrawButton;
    public Matrix displayMatrix;
    public LinearLayout alphaLayout;
    public ImageButton zoomButton;
    public Matrix baseMatrix2;
    public LinearLayout hairColorLayout;
    public int imageOrientation;
    public Bundle savedState;
    public SeekBar alphaSeekBar;
    public LinearLayoutManager effectLayoutManager;
    public LinearLayoutManager frameLayoutManager;
    public EditorCanvas canvasView;
    public StickerView stickerView;
    public RecyclerView filterRecyclerView;
    public Animation fadeInAnimation;
    public View overlayView;
    public Animation fadeOutAnimation;
    public LinearLayout blurPanel;
    public boolean hasOverlayPatterns;
    public boolean isTouchEnabled;
    public boolean frameHidden;
    public Button[] toolbarButtons;
    public SeekBar blurSeekBar;
    public View eraserOverlay;
    public FrameLayout stickerContainer;
    public FrameLayout watermarkContainer;
    public ViewFlipper viewFlipper;
    public boolean isEraserActive;
    public String[] fontNames;
    public ImageView mainImageView;
    public EffectEditorFragment adjustFragment;
    public ImageView previewImage;
    public FullFilterFragment filterFragment;
    public StickerView currentSticker;
    public EffectFragment frameController;
    public StickerManager stickerManager;
    public BaseEffectAdapter leftAdapter;
    public View addTextWatermarkView;
    public BaseEffectAdapter frameOverlayAdapter;
    public View footerView;
    public j.a.a.a.a.a colorPicker;
    public List<FrameItem> stickerItems;
    public HorizontalScrollView footerScroll;
    public int selectedButtonId;
    public WaterMarkView waterMarkView;
    public FrameEditorFragment frameImageFragment;
    public String savedPath;
    public StickerFrameFragment collageFragment;
    public Bitmap deleteIcon;
    public Bitmap stickerMaskBitmap;
    public int fromFrame;
    public int baseOffset;
    public LinearLayout patternContainer;
    public SeekBar sizeSeekBar;
    public SeekBar hardnessSeekBar;
    public TextView statusText;
    public TextView sizeCountText;
    public TextView hardnessCountText;
    public Bitmap originalBitmap2;
    public FrameAdapter actionFragment;
    public RecyclerView effectRecyclerView;
    public CircleSizePaint brushPaint;
    /**
     * Save options passed to handleSaveOption: 3 opens, 4 saves, 5 shares.
     */
    public int REQUEST_SAVE = 4, REQUEST_SHARE = 5, REQUEST_OPEN = 3;
    public d.m.a.d_2 hostActivity = this;
    public Context context = this;
    /**
     * 0 or 2 lets initFrameFragment hand the blurred bitmap to the frame fragment; any other value
     * makes it use originalBitmap2.
     */
    public int bitmapMode = 2;
    public List<String> categoryNames = new ArrayList<>();
    public boolean isEditing = false;
    public boolean hasChanges = false, fitToScreen = true;
    public List<FrameItem> eraserHistory = new ArrayList<>();
    public List<FrameItem> echoStickers = new ArrayList<>();
    /**
     * -1 means no selection.
     */
    public int selectedIndex = -1;
    /**
     * Scratch list reused by removeLayerViews and cleared on every call.
     */
    public ArrayList<View> removableViews = new ArrayList<>();
    /**
     * Holds the label of the last chosen overlay, and -1 until one is chosen.
     */
    public int index = -1;

    public final void initEditorViews() {
        stickerEditLayout = (FrameLayout) findViewById(R.id.fl_sticker_edit);
        eraserStickerLayout = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
        mainToolbar = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        eraserContainer = (RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser);
        alphaLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);
        stickerSkewLayout = (LinearLayout) findViewById(R.id.ll_sticker_skew);
        blurPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        hairColorLayout = (LinearLayout) findViewById(R.id.ll_sticker_hair_color);
        sizeCountText = (TextView) findViewById(R.id.tvSizeCount);
        hardnessCountText = (TextView) findViewById(R.id.tvHardnessCount);
        sizeSeekBar = (SeekBar) findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = (SeekBar) findViewById(R.id.seekbar_hardness_cut);
        // Size starts at 25 and hardness at 75. The eraser tool starts selected and the brush
        // circle starts hidden.
        sizeSeekBar.setProgress(25);
        hardnessSeekBar.setProgress(75);
        alphaSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        blurSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        brushPaint = (CircleSizePaint) findViewById(R.id.circleSize);
        brushPaint.setShow(false);
        backEraserButton = (ImageButton) findViewById(R.id.btnBackEraser);
        eraserLayout = (LinearLayout) findViewById(R.id.layout_eraser);
        redrawLayout = (LinearLayout) findViewById(R.id.layout_redraw);
        zoomLayout = (LinearLayout) findViewById(R.id.layout_zoom);
        zoomButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
        eraserButton = (ImageButton) findViewById(R.id.btn_eraser_cut);
        eraserButton.setSelected(true);
        redrawButton = (ImageButton) findViewById(R.id.btn_redraw_cut);
        // Listener setup runs only after every view field above has been assigned.
        initStickerEditListeners();
        initEraserListeners();
        ViewUtils.applyStyle(this, alphaSeekBar);
    }


    /**
     * Nothing opens when path is null. The path is passed under "KEY_CHOOSE".
     */
    public void openSaveAndShare(final String path) {
        LoadHelper.loadThen(this, () -> {
            Intent intent = new Intent(context, SaveAndShareActivity.class);
            if (path != null) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CHOOSE", path);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    public final void resetEditorState() {
        removeStickers();
        reloadEditor(false);
        isEditing = false;

        // Panel 10 is also what hideOverlayPanel returns to. The selected button is reset only
        // when the panel actually changes.
        if (viewFlipper.getDisplayedChild() != 10) {
            showPanel(10);
            selectedButtonId = -1;
        }

        // The sticker is deselected only while the edit toolbar is visible.
        if (mainToolbar.isShown() && stickerView != null) {
            stickerView.setViewSelected(false);
        }
    }

    public final void initWatermarkViews() {
        addTextWatermarkView = findViewById(R.id.addTextWaterMarkView);


        // Horizontal and not reversed.
        frameLayoutManager = new LinearLayoutManager(this, 0, false);
        overlayView = findViewById(R.id.imvNone);

        footerView = findViewById(R.id.watermarkView);
        filterRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_Watermark);
        filterRecyclerView.setLayoutManager(frameLayoutManager);
        // stickerItems has to be filled before initWatermarkList, which builds its adapter from
        // this list and uses filterRecyclerView and overlayView found above.
        stickerItems = WatermarkProvider.createWatermarks(hostActivity);
        initWatermarkList();
    }

    public void handleSaveOption(int option) {
        SaveImageTask imageTask = new SaveImageTask();
        imageTask.saveImage(option);

        // The save starts before logging. REQUEST_OPEN (3) logs a normal save and REQUEST_SAVE (4)
        // logs save-and-quit, while REQUEST_SHARE (5) logs nothing.
        if (option == REQUEST_OPEN) {
            AnalyticsTracker.logEvent(this, "Frame-SaveNormal");
        } else if (option == REQUEST_SAVE) {
            AnalyticsTracker.logEvent(this, "Frame-SaveQuit");
        }
    }

    /**
     * Leaves at most one StickerView in the container selected. The given sticker does not need to
     * be a child yet, since addSticker selects it before adding it, but it must not be null.
     */
    public void selectSticker(StickerView sticker) {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View view = stickerContainer.getChildAt(i);
                if (view != null && view instanceof StickerView) {
                    ((StickerView) view).setViewSelected(false);
                }
            }
        }
        sticker.setViewSelected(true);
    }

    // Collects the layer views first, then removes them from the sticker container
    public final void removeLayerViews() {
        removableViews.clear();
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof LayerView) {
                removableViews.add(child);
            }
        }
        // Removing inside the first loop would shift later children down one index and skip some,
        // so removal waits until every LayerView is collected. The inner scan removes a view only
        // while it is still a child of the container.
        for (int i = 0; i < removableViews.size(); i++) {
            View view = removableViews.get(i);
            for (int j = 0; j < stickerContainer.getChildCount(); j++) {
                if (view == stickerContainer.getChildAt(j)) {
                    stickerContainer.removeView(view);
                }
            }
        }
    }

    @Override
    public void addSticker(FrameItem item, int layer) {

        // The delete and zoom icons are decoded once and shared by every sticker built afterwards.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (stickerMaskBitmap == null) {
            stickerMaskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }

        if (item.getType() == 0) {
            Bitmap bitmap = BitmapLoader.loadAssetBitmap(this, item.assetPath, -1);
            if (bitmap != null) {
                currentSticker = new StickerView(this, bitmap, null, deleteIcon, stickerMaskBitmap, item.label, null);
                currentSticker.setTextAndStickerSelectedListner(StickerSelectionHelper.createSelectedListener(stickerContainer));
                currentSticker.setStickerViewEditModeListener(stickerListener);
                selectSticker(currentSticker);
                stickerContainer.addView(currentSticker);
                fitSticker(currentSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else if (item.getType() == 2) {
            Bitmap bitmap = BitmapLoader.loadFileBitmap(item.filePath, -1);
            if (bitmap != null) {
                currentSticker = new StickerView(this, bitmap, null, deleteIcon, stickerMaskBitmap, item.label, item.filePath);
                currentSticker.setTextAndStickerSelectedListner(StickerSelectionHelper.createSelectedListener(stickerContainer));
                currentSticker.setStickerViewEditModeListener(stickerListener);
                // A file sticker is selected only when baseOffset is neither -1 nor -2. Asset
                // stickers are always selected, and other types are selected unless fromFrame is
                // -3.
                if (baseOffset != -1 && baseOffset != -2)
                    selectSticker(currentSticker);
                stickerContainer.addView(currentSticker);
                fitSticker(currentSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else {
            Bitmap bitmap = item.createBitmap();
            if (bitmap != null) {
                currentSticker = new StickerView(this, bitmap, null, deleteIcon, stickerMaskBitmap, item.label, null);
                currentSticker.setTextAndStickerSelectedListner(StickerSelectionHelper.createSelectedListener(stickerContainer));
                currentSticker.setStickerViewEditModeListener(stickerListener);
                if (fromFrame != -3) {
                    selectSticker(currentSticker);
                }
                // For this type the sticker is fitted before it joins the container, while the
                // asset and file branches add it first and fit it afterwards.
                fitSticker(currentSticker);
                stickerContainer.addView(currentSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        }

        // These two steps run for every type, including when the bitmap failed to load and only
        // the toast was shown.
        isEditing = true;
        updateHeaderForSticker();
    }

    public final void initStickerContainer() {
        stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        stickerContainer.bringToFront();
        stickerContainer.setOnHierarchyChangeListener(new DecorateChildListener());
        watermarkContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
        watermarkContainer.bringToFront();
    }

    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(DrawLayer view) {
                        view.setMatrix(getTransformMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * A null bitmap clears both frame bitmaps and marks the frame transparent. Otherwise the
     * bitmap is passed together with its black version, and a watermark is added for it.
     */
    public final void applyFrameBitmap(Bitmap bitmap, int mode) {
        if (bitmap == null) {
            setFrameBitmaps(mode, null, null);
            setTransparentLabel(true);
            refreshWaterMark();
        } else {
            setFrameBitmaps(mode, bitmap, createBlackBitmap(bitmap));
            setTransparentLabel(false);
            addWaterMark(bitmap);
        }
    }

    public final void showPatternList(List<FrameItem> categories, final boolean isOnlyCategory) {
        patternContainer = (LinearLayout) findViewById(R.id.pattern_container);
        // Category mode uses item_frame_03 and hides the eraser overlay, while item mode uses
        // item_frame_02 and hides the add-background button.
        int layoutResId = !isOnlyCategory ? R.layout.item_frame_02 : R.layout.item_frame_03;

        actionFragment = new FrameAdapter(categories, hostActivity, isOnlyCategory, layoutResId);
        if (isOnlyCategory) {
            actionFragment.setCategories(categoryNames);
        }
        actionFragment.setOnItemClickListener((category, position) -> {
            if (isOnlyCategory) {
                // categoryNames must have an entry for every category position. Picking a category
                // rebuilds this list in item mode with a new adapter.
                eraserHistory = loadEntries(categoryNames.get(position), category.getType());
                showPatternList(eraserHistory, false);
            } else {
                applyEntryAsync(category, position);
            }
        });
        actionFragment.setOnSelectionChangedListener((prevPos, newPos) -> {
            // A holder is null when its row is not laid out, and then that row's thumbnail is left
            // as it is.
            FrameAdapter.FrameHolder holder = (FrameAdapter.FrameHolder) effectRecyclerView.Y(prevPos);
            if (holder != null)
                holder.thumbnail.setVisibility(View.INVISIBLE);
            holder = (FrameAdapter.FrameHolder) effectRecyclerView.Y(newPos);
            if (holder != null)
                holder.thumbnail.setVisibility(View.VISIBLE);

        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.v2(LinearLayoutManager.HORIZONTAL);
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

        if (isOnlyCategory) {
            eraserOverlay.setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnAddBackground).setVisibility(View.GONE);
        }

        effectRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        effectRecyclerView.setLayoutManager(layoutManager);
        effectRecyclerView.setLayoutAnimation(animationController);
        effectRecyclerView.setAdapter(actionFragment);
        effectRecyclerView.setItemAnimator(new d.t.c.c_2());
    }

    public final void showOverlayPanel() {
        selectedButtonId = R.id.button_frame_overlay;
        showPanel(0);
    }

    public final void showOverlayList(final List<FrameItem> categories, final boolean isOnlyCategory) {
        patternContainer = (LinearLayout) findViewById(R.id.pattern_container);
        frameOverlayAdapter = new BaseEffectAdapter(categories, this, R.layout.item_overlay_pattern);
        frameOverlayAdapter.setSelectable(true);
        frameOverlayAdapter.setClickable(false);
        frameOverlayAdapter.setAutoSelect(true);
        frameOverlayAdapter.setShowNone(false);
        frameOverlayAdapter.setOnItemClickListener(new BaseEffectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(FrameItem category, int position) {
                if (isOnlyCategory) {
                    previewImage.setVisibility(View.VISIBLE);
                    // fontNames must have an entry for every category position. Picking a category
                    // shows the preview and reloads this list with that category's frames.
                    echoStickers = loadFrameList(fontNames[position]);
                    showOverlayList(echoStickers, false);
                } else {
                    applyAssetFrame(category, position);
                }
            }
        });

        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

        effectLayoutManager = new LinearLayoutManager(this, 0, false);
        frameOverlayList = (RecyclerView) findViewById(R.id.rcv_frame_overlay_list);

        effectRecyclerView.setLayoutAnimation(animationController);
        frameOverlayList.setLayoutManager(effectLayoutManager);
        frameOverlayList.setAdapter(frameOverlayAdapter);
    }

    public final void hideOverlayPanel() {
        showPanel(10);
        selectedButtonId = -1;
        showMotionFragment();
    }

    public final void initOverlayPanel() {
        // With no overlay items the overlay button stays hidden and none of the panel is set up.
        hasOverlayPatterns = OverlayData.items != null && OverlayData.items.size() > 0;
        if (!hasOverlayPatterns) {
            return;
        }
        Button overlayButton = (Button) findViewById(R.id.button_overlay);
        overlayButton.setVisibility(View.VISIBLE);

        final LinearLayout enhanceTransLayout = (LinearLayout) findViewById(R.id.ll_editor_overlay_transparent);
        leftAdapter = new BaseEffectAdapter(OverlayData.items, this, R.layout.item_overlay_pattern);
        leftAdapter.setClickable(false);
        leftAdapter.setShowNone(false);
        leftAdapter.setAutoSelect(true);
        leftAdapter.setOnItemClickListener(new BaseEffectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(FrameItem category, int position) {
                // Tapping the item that is already selected does nothing.
                if (leftAdapter.getSelectedPosition() != position) {
                    // Position 0 removes the overlay and hides its transparency bar. Any other
                    // position renders the overlay whose index is the item's label.
                    if (position == 0) {
                        blurredBitmap = null;
                        if (canvasView != null) {
                            canvasView.postInvalidate();
                        }
                        enhanceTransLayout.setVisibility(View.GONE);
                    } else {
                        // The item's label, not its list position, picks the overlay to render.
                        index = category.label;
                        frameController.setOverlayOnlyWithIndex(true, index);
                        frameController.startRenderTask();
                        enhanceTransLayout.setVisibility(View.VISIBLE);
                    }
                    leftAdapter.setSelectedPosition(position);
                }
            }
        });

        effectLayoutManager = new LinearLayoutManager(this, 0, false);
        RecyclerView uiOverlay = (RecyclerView) findViewById(R.id.rcv_overlay_list);
        uiOverlay.setLayoutManager(effectLayoutManager);
        uiOverlay.setAdapter(leftAdapter);

        SeekBar seekBar = (SeekBar) findViewById(R.id.skb_overlay_transparent);
        ViewUtils.applyStyle(this, seekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                int transparent = seekBar.getProgress();
                getFrameController(FrameEditorActivity.this).setLightAlpha(transparent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });
    }

    public final void showPipStickerPanel() {
        // The PIP state is reset before panel 3 is shown.
        canvasView.resetPip();

        showPanel(3);
        selectedButtonId = R.id.button_pip_sticker;
    }

    public final void initWatermarkList() {
        final WatermarkAdapter watermarkAdapter = new WatermarkAdapter(stickerItems, this, R.layout.item_watermark);
        watermarkAdapter.setClickable(true);
        watermarkAdapter.setHighlightable(false);
        watermarkAdapter.setShowNone(false);
        // The first watermark starts selected.
        watermarkAdapter.setSelectedPosition(0);
        watermarkAdapter.setOnItemClickListener(new BaseEffectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(FrameItem category, int position) {
                watermarkAdapter.setSelectedPosition(position);
                // Picking a watermark hides the current watermark controller view.
                getWatermarkController(FrameEditorActivity.this).setVisible(false);
            }
        });
        filterRecyclerView.setAdapter(watermarkAdapter);
        filterRecyclerView.setItemAnimator(new d.t.c.c_2());

        refreshWaterMark();
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "none" view clears the selection (-1) and hides the watermark.
                watermarkAdapter.setSelectedPosition(-1);
                waterMarkView.hide();
            }
        });
    }

    public final void initFrameFragment() {
        FrameEditorFragment.FrameEditorListener listener = new FrameEditorFragment.FrameEditorListener() {
            @Override
            public void onSaved(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                o_2 fragmentTransaction = s().a();
                fragmentTransaction.n(getFrameFragment(FrameEditorActivity.this));
                fragmentTransaction.g();
                refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onClosed(boolean saved) {
                o_2 fragmentTransaction = s().a();
                fragmentTransaction.n(getFrameFragment(FrameEditorActivity.this));
                fragmentTransaction.g();
            }
        };
        ((FrameLayout) findViewById(R.id.frame_image_fragment_container)).bringToFront();
        // The fragment is looked up by the same tag it is added under below, so an existing
        // instance is reused rather than added twice.
        frameImageFragment = (FrameEditorFragment) s().d("frameImageFragment");
        if (frameImageFragment == null) {
            frameImageFragment = new FrameEditorFragment();
            // The blurred bitmap is used only if it exists, is not recycled and bitmapMode is 0 or
            // 2 (the default is 2). Every other case falls back to originalBitmap2.
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (bitmapMode == 0 || bitmapMode == 2) {
                    frameImageFragment.setOverlayBitmap(blurredBitmap);
                } else {
                    frameImageFragment.setOverlayBitmap(originalBitmap2);
                }

            } else {
                frameImageFragment.setOverlayBitmap(originalBitmap2);
            }
            frameImageFragment.setListener(listener);
            frameImageFragment.w1(getIntent().getExtras());
            o_2 fragmentTransaction = s().a();
            fragmentTransaction.c(R.id.frame_image_fragment_container, frameImageFragment, "frameImageFragment");
            fragmentTransaction.h();
        } else {
            // A fragment found by tag also gets this listener and overlay, so its callbacks reach
            // this activity instance.
            frameImageFragment.setListener(listener);
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (bitmapMode == 0 || bitmapMode == 2) {
                    frameImageFragment.setOverlayBitmap(blurredBitmap);
                } else {
                    frameImageFragment.setOverlayBitmap(originalBitmap2);
                }

            } else {
                frameImageFragment.setOverlayBitmap(originalBitmap2);
            }
        }
    }

    public final void updateHeaderForSticker() {
        // The header switches to sticker mode only while fitToScreen is true, which is the
        // default.
        if (fitToScreen) {
            hideBottomPanels();
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageDrawable(getResources().getDrawable(R.drawable.ic_done));

            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Sticker");
            toggleWatermark();
        }
    }


    /**
     * Rendering runs off the main thread, while the progress dialog and all view changes stay in
     * the main-thread callbacks.
     */
    public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {


        @Override
        public Bitmap doInBackground(Void... voids) {

            return canvasView.renderBitmap();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getProgressDialog(FrameEditorActivity.this).show();

        }

        @Override
        public void onPostExecute(final Bitmap bitmap) {
            super.onPostExecute(bitmap);
            getProgressDialog(FrameEditorActivity.this).dismiss();

            // Stickers, eraser history and the current sticker are cleared only after rendering
            // has finished, and then the rendered bitmap becomes the canvas's blur eraser bitmap.
            stickerContainer.removeAllViews();
            if (!getEraserHistory(FrameEditorActivity.this).isEmpty()) {
                clearEraserHistory(FrameEditorActivity.this);
            }
            setCurrentSticker(FrameEditorActivity.this, null);
            canvasView.setBlurEraserBitmap(bitmap);

        }
    }


    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection scanConnection;

        /**
         * Connecting starts as soon as the object is built, so creating one is enough to scan the
         * file. The connection is released once the scan completes.
         */
        public MediaScanClient(final Context context, final File file, final String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            scanConnection = new MediaScannerConnection(context, this);
            scanConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{filePath}, new String[]{mimeType},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            scanConnection.disconnect();
                        }
                    });
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanConnection.disconnect();
        }
    }

}
