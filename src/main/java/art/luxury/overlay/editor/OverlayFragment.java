/*
 * Lets the user place a photo as a movable sticker over an overlay frame taken from the "overlay"
 * asset folder, set each sticker's opacity and blur, erase parts of a sticker, and save the
 * composite. findViews binds the layout and fills frameItems from the assets. Its last step,
 * setupFrameList, makes the first frame the base; when at least one asset exists, the photo handed
 * earlier to setSourceBitmap becomes the first sticker, so setSourceBitmap must run before the
 * view is built. Stickers are StickerView children of stickerContainer, drawn above a CanvasView
 * that draws the base through a fit matrix, and currentSticker is the one the opacity, blur and
 * eraser controls act on. saveResult undoes the canvas fit to place every sticker in base-image
 * pixels and hands the bitmap to callback.
 */
package art.luxury.overlay.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.widgets.constraint.MenuConstrainLayout;
import art.luxury.widgets.customview.CircleSizePaint;

import app.editor.adapter.FrameAdapter;
import app.base.ui.BaseFragment;
import app.eraser.ui.BlurEraserFragment;
import app.editor.feature.sticker.EraserView;
import app.effect.sticker.model.FrameItem;
import photo.editor.feature.sticker.StickerView;
import photo.editor.util.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import luxury.art.effect.snapchat.R;

public class OverlayFragment extends BaseFragment {
    /**
     * Set through setOpenedDirectly. When true, onBackPressed first asks a FrameEditorActivity
     * host to close the overlay editor, and falls back to callback only for other hosts.
     */
    public boolean fromHost;


    //Frames data+--------------------------------------------------------
    public Bitmap baseBitmap;
    /**
     * Created once, in setBaseBitmap. setFrameBitmap only swaps its bitmap and matrix, so picking
     * a frame relies on setBaseBitmap having run first.
     */
    public CanvasView canvasView;
    /**
     * Whole-display size in pixels. It is filled in findViews before setupFrameList, so the first
     * fit in setBaseBitmap sees real values rather than zero.
     */
    public int screenWidth;
    public  int screenHeight;
    /**
     * Progress 0..100, turned into a 0..255 alpha by mapProgress.
     */
    public SeekBar opacitySeekBar;
    public SeekBar blurSeekBar;
    public FrameAdapter frameAdapter;
    /**
     * Filled by loadOverlayFrames in asset-listing order; the first entry becomes the initial
     * base.
     */
    public List<FrameItem> frameItems = new ArrayList<>();
    /**
     * Gets onSave with the composite and onFinish(false) on leaving; saveResult calls it with no
     * null check, so it must be set before saving.
     */
    public BlurEraserFragment.EditCallback callback;

    public RelativeLayout backgroundPanel;

    public ImageButton backEraserButton;
    /**
     * Leaves eraser mode and keeps the erased image, while backEraserButton leaves it and keeps
     * the old one.
     */
    public ImageButton eraserDoneButton;

    // Bottom tabs
    public MenuConstrainLayout backgroundTab;
    public MenuConstrainLayout photoTab;
    public MenuConstrainLayout adjustTab;
    public MenuConstrainLayout eraserTab;

    // Sticker-------------------------------------------------------------------------------------
    public Bitmap deleteIcon;
    /**
     * Both icons are decoded on first use in addStickerFromBitmap and then shared by every
     * sticker.
     */
    public Bitmap zoomIcon;
    public StickerView.StickerListener stickerListener;
    /**
     * Set by onSelect, initStickerMatrix and duplication, and cleared by onStickerRemoved. While
     * it is null, the adjust and eraser tabs only show a toast.
     */
    public StickerView currentSticker;
    /**
     * Inside stickerContainer only between startEraser and applyEraser; the reference itself is
     * kept afterwards.
     */
    public EraserView eraserView;
    /**
     * Brush preview, visible only while the size or hardness slider is being dragged.
     */
    public CircleSizePaint circleSizeView;
    @Override
    public int getLayoutResId() {
        return R.layout.overlay_fragment;
    }

    @Override
    public void findViews(View view) {

        // Bound first so the eraser buttons and their listeners exist early; loadOverlayFrames
        // must fill frameItems before setupFrameList reads it at the end.
        bindEraserViews(view);
        loadOverlayFrames();
        backgroundPanel = (RelativeLayout) view.findViewById(R.id.llExtendsBackground);
        backButton = (ImageButton) view.findViewById(R.id.btnBack);
        saveButton = (ImageButton) view.findViewById(R.id.btnSave);
        canvasContainer = (LinearLayout) view.findViewById(R.id.layout);
        adjustPanel = (LinearLayout) view.findViewById(R.id.llExtendsAdjust);
        // Load bottom tabs and panels
        stickerContainer = (RelativeLayout) view.findViewById(R.id.llStickerContainer);
        backgroundTab = (MenuConstrainLayout) view.findViewById(R.id.llBackground);
        photoTab = (MenuConstrainLayout) view.findViewById(R.id.llPhoto);
        adjustTab = (MenuConstrainLayout) view.findViewById(R.id.llAdjust);
        eraserTab = (MenuConstrainLayout) view.findViewById(R.id.llEraser);

        backgroundTab.setResDrawableImv(R.drawable.ic_background_overlay);
        backgroundTab.setResDrawableSelect(R.drawable.ic_background_select_overlay);
        backgroundTab.setColorText(ContextCompat.getColor(getActivity(),R.color.main_title_text));
        backgroundTab.setColorTextSelect(ContextCompat.getColor(getActivity(),R.color.red_main));
        // The background tab starts selected; toggleBackgroundPanel flips this together with the
        // panel's visibility.
        backgroundTab.setSelected(true);

        adjustTab.setResDrawableImv(R.drawable.ic_adjust_overlay);
        adjustTab.setResDrawableSelect(R.drawable.ic_adjust_select_overlay);
        adjustTab.setColorText(ContextCompat.getColor(getActivity(),R.color.main_title_text));
        adjustTab.setColorTextSelect(ContextCompat.getColor(getActivity(),R.color.red_main));

        opacitySeekBar = (SeekBar) view.findViewById(R.id.sbOpacity);
        blurSeekBar = (SeekBar) view.findViewById(R.id.sbBlur);

        eraserPanel = (RelativeLayout) view.findViewById(R.id.ll_sticker_edit_eraser);
        sizeSeekBar = (SeekBar) view.findViewById(R.id.seekbar_size_cut);

        hardnessSeekBar = (SeekBar) view.findViewById(R.id.seekbar_hardness_cut);

        circleSizeView = (CircleSizePaint) view.findViewById(R.id.circleSize);
        circleSizeView.setShow(false);

        backgroundList = (RecyclerView) view.findViewById(R.id.reBackground);
        // Wire close and save buttons
        backButton.setOnClickListener(v -> onBackPressed());
        saveButton.setOnClickListener(v -> saveResult());
        // Wire seekbars
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Drives both the preview circle and the brush. This slider sits on the eraser
                // panel, which is shown only after startEraser has created eraserView.
                circleSizeView.setSize(progress);
                eraserView.setSizeEraser(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // On drag start the preview is seeded from the brush's current size and hardness,
                // so it is correct before any progress change arrives.
                circleSizeView.setShow(true);
                circleSizeView.setSize(eraserView.getSizeEraser());
                circleSizeView.setHardness(eraserView.getHardness());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizeView.setShow(false);
            }
        });
        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                circleSizeView.setHardness(progress);
                eraserView.setHardnessEraser(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                circleSizeView.setShow(true);
                circleSizeView.setSize(eraserView.getSizeEraser());
                circleSizeView.setHardness(eraserView.getHardness());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                circleSizeView.setShow(false);
            }
        });
        // Set before the listener is attached, so it changes no sticker. 39 maps through
        // mapProgress to alpha 99, next to the 100 that initStickerMatrix gives a new sticker.
        opacitySeekBar.setProgress(39);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (currentSticker != null) {
                    // Example: progress 50 gives 255 * 50 / 100 = 127.5, which the cast turns into
                    // 127.
                    int alpha = (int) mapProgress(progress, 0, 255);
                    currentSticker.setBitmapAlpha(alpha);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // No-op
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // No-op
            }
        });
        // Also set before its listener; 50 matches the setSizeBlur(50) that every new sticker gets
        // in addStickerFromBitmap.
        blurSeekBar.setProgress(50);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (currentSticker != null) {
                    // The blur takes the raw 0..100 progress, with no mapping.
                    currentSticker.setSizeBlur(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // No-op
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // No-op
            }
        });
        // Wire bottom tabs
        backgroundTab.setOnClickListener(v -> toggleBackgroundPanel());
        photoTab.setOnClickListener(v -> openSubEditor(TYPE_PHOTO));
        // Needs a current sticker because the adjust sliders act on it. It deselects the
        // background tab because toggleAdjustPanel hides that panel.
        adjustTab.setOnClickListener(v -> {
            if (currentSticker == null) {
                Toast.makeText(context,getString(R.string.choose_sticker_confirm),Toast.LENGTH_SHORT).show();
            } else {
                backgroundTab.setSelected(false);
                toggleAdjustPanel();
            }
        });
        eraserTab.setOnClickListener(v -> {
            if (currentSticker == null) {
                Toast.makeText(context,getString(R.string.choose_sticker_confirm),Toast.LENGTH_SHORT).show();
            } else {
                startEraser();
            }
        });
        // Compute screen dimensions for canvas layout
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Initialize sticker listener
        stickerListener = new StickerView.StickerListener() {
            @Override
            public void onDuplicate(Bitmap bitmap, Matrix matrix) {
                addStickerFromBitmap(bitmap, matrix);
            }
            @Override
            public void onSelect(StickerView view) {
                // Tracks the touched sticker so that the sliders and the eraser act on it.
                currentSticker = view;
            }
            @Override
            public void onRemove(StickerView view) {
                onStickerRemoved(view);
            }
        };
        // Must come last: it needs the screen size, the listener, both containers and
        // backgroundList to be in place.
        setupFrameList();
    }

    @Override
    public void setupListeners() {
        // No additional listeners required
    }

    @Override
    public void initData() {
        // No data to initialize
    }
    /**
     * Wraps a bitmap in a new StickerView on top of stickerContainer and selects it. With a null
     * matrix, initStickerMatrix fits and shrinks the sticker and makes it current; with a matrix,
     * the sticker is a duplicate placed 100 pixels right of the given pose.
     */
    public void addStickerFromBitmap(Bitmap bitmap, Matrix matrix) {
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }

        StickerView stickerView = new StickerView(getContext(), bitmap, null, deleteIcon, zoomIcon, "", null);
        stickerView.setStickerViewEditModeListener(stickerListener);
        // Edit mode is set before initView runs.
        stickerView.editMode = true;
        stickerView.initView();

        if (matrix != null) {
            // Shifts the given matrix itself, in place, 100 pixels along x, so the copy is offset
            // from the sticker it came from.
            matrix.postTranslate(100, 0);
            stickerView.setMatrix(matrix);
        }

        stickerView.setSizeBlur(50);
        // Added as the last child, so it draws on top and saveResult composites it last.
        stickerContainer.addView(stickerView);
        selectSticker(stickerView);
        if (matrix == null) {
            initStickerMatrix(stickerView);
        } else {
            // A duplicate keeps that place and the opacity of the sticker it was copied from (the
            // current one, as the double tap selected it), and becomes the current one.
            stickerView.setBitmapAlpha(currentSticker.getBitmapAlpha());
            currentSticker = stickerView;
        }
    }
    /**
     * Clears the selected state of every StickerView child and then marks only the given one;
     * children that are not stickers are skipped. currentSticker is left as it is.
     */
    public void selectSticker(StickerView view) {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View child = stickerContainer.getChildAt(i);
                if (child != null && child instanceof StickerView) {
                    ((StickerView) child).setViewSelected(false);
                }
            }
        }
        view.setViewSelected(true);
    }

    /**
     * Turns the photo already held in baseBitmap into the first sticker and makes the given frame
     * the base. A null frame changes nothing; otherwise setSourceBitmap must already have run.
     */
    public final void setBaseBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        // The sticker must be built from the old baseBitmap before the next line overwrites it
        // with the frame.
        addStickerFromBitmap(Bitmap.createBitmap(baseBitmap), null);
        baseBitmap = bitmap;
        canvasView = new CanvasView(getContext(), bitmap);
        // Fits the base into the display minus a bottom margin. Example: 106 dp at density 3.0 is
        // 318 px, so a 2340 px tall screen leaves a 2022 px target height.
        canvasView.setCanvasMatrix(BitmapUtils.getFitMatrix(bitmap, screenWidth,
                (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, UI_DESIGN_MARGIN_BOTTOM, getResources().getDisplayMetrics()))));
        // Each call adds a new CanvasView, whereas setFrameBitmap reuses the existing one.
        canvasContainer.addView(canvasView);
    }
    public final void setupFrameList() {
        frameAdapter = new FrameAdapter(frameItems, getActivity(),false, R.layout.item_frame_02);
        frameAdapter.setOnItemClickListener((item, position) -> {
            // The highlight moves before decoding, so it changes even when the asset cannot be
            // read.
            frameAdapter.setSelectedPosition(position);
            try {
                InputStream is = getActivity().getAssets().open(item.getPath());
                // Tapping a frame swaps only the base, through setFrameBitmap; stickers stay. If
                // opening the asset fails, the error is printed and the base is left as it was.
                setFrameBitmap(BitmapFactory.decodeStream(is));
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        backgroundList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        backgroundList.setAdapter(frameAdapter);
        // With no overlay assets, no base is set and no CanvasView or photo sticker is created.
        if (frameItems != null && frameItems.size() > 0) {
            try {
                InputStream is = getActivity().getAssets().open(frameItems.get(0).getPath());
                setBaseBitmap(BitmapFactory.decodeStream(is));
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean hasStickerListener() {
        return stickerListener != null;
    }

    /**
     * Leaves eraser mode. With fromDone true the erased bitmap becomes the sticker's image; with
     * false the old image stays. In both cases it restores the alpha that startEraser set to 0,
     * taking the value back from eraserView, then hides the panel and removes the eraser view.
     */
    public final void applyEraser(boolean fromDone) {
        // Nothing to leave before the first startEraser.
        if (eraserView == null) return;
        if (fromDone) {
            currentSticker.setBitmapSticker(eraserView.getSourceBitmap());
        }
        currentSticker.editMode = true;
        eraserView.release();
        currentSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
        // Hiding the panel also ends eraser mode as far as onBackPressed is concerned, since it
        // tests this visibility.
        eraserPanel.setVisibility(LinearLayout.INVISIBLE);
        stickerContainer.removeView(eraserView);
    }
    /**
     * Requires currentSticker to be non-null, which the eraser tab checks before calling.
     */
    public final void startEraser() {
        // Edit mode is off while erasing; applyEraser turns it back on.
        currentSticker.editMode = false;
        eraserView = new EraserView(getActivity(), currentSticker);
        eraserView.setBitmapAlpha(currentSticker.getBitmapAlpha());
        // Enables and disables the undo and redo buttons as eraserView reports what is available.
        eraserView.setUndoRedoStageChangeListener(new EraserView.EraserStageListener() {
            @Override
            public void onUndoUnavailable() {
                undoButton.setEnabled(false);
            }
            @Override
            public void onRedoAvailable() {
                redoButton.setEnabled(true);
            }
            @Override
            public void onRedoUnavailable() {
                redoButton.setEnabled(false);
            }
            @Override
            public void onUndoAvailable() {
                undoButton.setEnabled(true);
            }
        });
        // Hide panel
        hideAdjustPanels();
        // The sticker is made fully transparent so only the eraser view's copy shows. Its alpha
        // was already passed to eraserView above, so applyEraser can restore it.
        currentSticker.setBitmapAlpha(0);
        // Added as the last child, so the eraser view sits above every sticker.
        stickerContainer.addView(eraserView);
        // setProgress fires the slider listeners when the value changes, which pushes the same
        // size and hardness back into eraserView and the preview.
        sizeSeekBar.setProgress(eraserView.getSizeEraser());
        hardnessSeekBar.setProgress(eraserView.getHardness());
        // A visible eraser panel is what onBackPressed treats as eraser mode.
        eraserPanel.setVisibility(LinearLayout.VISIBLE);
    }
    /**
     * Uses GONE rather than INVISIBLE. The toggles test only for VISIBLE, so the next tab tap
     * shows the panel again.
     */
    public final void hideAdjustPanels() {
        adjustPanel.setVisibility(View.GONE);
        backgroundPanel.setVisibility(View.GONE);
    }
    public final void bindEraserViews(View view) {
        undoButton = (ImageButton) view.findViewById(R.id.btn_eraser_undo);
        redoButton = (ImageButton) view.findViewById(R.id.btn_eraser_redo);
        backEraserButton = (ImageButton) view.findViewById(R.id.btnBackEraser);
        eraserDoneButton = (ImageButton) view.findViewById(R.id.btn_eraser_sticker_done);
        eraserLayout = (LinearLayout) view.findViewById(R.id.layout_eraser);
        redrawLayout = (LinearLayout) view.findViewById(R.id.layout_redraw);
        zoomLayout = (LinearLayout) view.findViewById(R.id.layout_zoom);
        eraserCutButton = (ImageButton) view.findViewById(R.id.btn_eraser_cut);
        // Erase mode is the one highlighted at first.
        eraserCutButton.setSelected(true);
        redrawCutButton = (ImageButton) view.findViewById(R.id.btn_redraw_cut);
        zoomCutButton = (ImageButton) view.findViewById(R.id.btn_zoom_cut);
        // Set listeners for eraser modes
        eraserLayout.setOnClickListener(v -> {
            // Clears all three highlights so that only the tapped mode stays selected.
            clearEraserModes();
            eraserCutButton.setSelected(true);
            if (hasStickerListener()) {
                // The erase layout passes mode 2, redraw passes 3 and zoom passes 4 to eraserView.
                // Each is sent only when hasStickerListener holds, which it does once findViews
                // has created stickerListener.
                eraserView.setMode(2);
            }
        });
        redrawLayout.setOnClickListener(v -> {
            clearEraserModes();
            redrawCutButton.setSelected(true);
            if (hasStickerListener()) {
                eraserView.setMode(3);
            }
        });
        zoomLayout.setOnClickListener(v -> {
            clearEraserModes();
            zoomCutButton.setSelected(true);
            if (hasStickerListener()) {
                eraserView.setMode(4);
            }
        });
        // Back keeps the sticker's old image and done keeps the erased one; both go through
        // applyEraser.
        backEraserButton.setOnClickListener(v -> applyEraser(false));
        eraserDoneButton.setOnClickListener(v -> applyEraser(true));
    }
    /**
     * Passed to FrameEditorActivity.startSubEditor when the photo tab is tapped.
     */
    private static final int TYPE_PHOTO = 8228;
    /**
     * Height in dp, taken off the screen height when the base is fitted.
     */
    private static final int UI_DESIGN_MARGIN_BOTTOM = 106;
    // Lists to store overlay frames
    public RecyclerView backgroundList;
    public LinearLayout adjustPanel;

    // Top toolbar buttons
    public ImageButton backButton;
    public ImageButton saveButton;
    /**
     * Holds the CanvasView created in setBaseBitmap.
     */
    public LinearLayout canvasContainer;

    // Sticker overlay container
    public RelativeLayout stickerContainer;


    // Overlay bottom panels
    // Seekbars and eraser controls
    public SeekBar sizeSeekBar;
    public SeekBar hardnessSeekBar;
    /**
     * Its visibility doubles as the eraser-mode flag.
     */
    public RelativeLayout eraserPanel;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public ImageButton eraserCutButton;
    public ImageButton redrawCutButton;
    public ImageButton zoomCutButton;
    public LinearLayout eraserLayout;
    public LinearLayout redrawLayout;
    public LinearLayout zoomLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Load default overlay frames from assets.
     */
    public final void loadOverlayFrames() {
        // Acquire list of files in the overlay asset folder
        String[] files = new String[0];
        // If listing fails, the array stays empty, so no frames are added and setupFrameList sets
        // no base.
        try {
            files = getActivity().getAssets().list("overlay");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < files.length; i++) {
            // AssetManager.list returns names relative to the folder, so the folder prefix is
            // added to form an asset path.
            FrameItem frameItem = new FrameItem(-1, "overlay/" + files[i]);
            frameItem.setType(3);
            frameItems.add(frameItem);
        }

    }
    /**
     * Checks in order: eraser mode is left first without keeping strokes; otherwise the fragment
     * closes through the host or the callback.
     */
    public void onBackPressed() {
        // When eraser is active, exit eraser rather than closing
        if (eraserPanel.getVisibility() == View.VISIBLE) {
            applyEraser(false);
        } else if (fromHost) {

            Activity activity = getActivity();
            // The activity may be null once the fragment is detached; a null activity, or a host
            // of any other type, falls back to callback.
            if (activity != null && activity instanceof FrameEditorActivity) {
                ((FrameEditorActivity) activity).closeOverlayEditor();
            } else if (callback != null) {
                callback.onFinish(false);
            }
        } else if (callback != null) {
            callback.onFinish(false);
        }
    }
    public final void openSubEditor(int type) {
        FrameEditorActivity frameEditor = (FrameEditorActivity) getActivity();
        if (frameEditor != null) {
            frameEditor.startSubEditor(type);
        }
    }
    /**
     * Clears all three mode highlights; each mode listener then selects its own.
     */
    public final void clearEraserModes() {
        eraserCutButton.setSelected(false);
        redrawCutButton.setSelected(false);
        zoomCutButton.setSelected(false);
    }
    /**
     * Fits the sticker bitmap to the whole display, without the bottom margin the base uses, then
     * shrinks it to 40% around its fitted centre. Example: if the fit puts the centre at (540,
     * 1170), scaling by 0.4 about that point keeps the centre there while width and height drop to
     * 40%.
     */
    public final void initStickerMatrix(StickerView sticker) {
        Matrix matrix = BitmapUtils.getFitMatrix(sticker.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float centerX = sticker.getSavedStickerBitmap().getWidth() / 2f;
        float centerY = sticker.getSavedStickerBitmap().getHeight() / 2f;
        float[] center = new float[2];
        center[0] = centerX;
        center[1] = centerY;
        // Maps the bitmap centre through the fit, so the pivot is in screen coordinates.
        matrix.mapPoints(center);
        float pivotX = center[0];
        float pivotY = center[1];
        float scale = 0.4f;
        matrix.postScale(scale, scale, pivotX, pivotY);
        sticker.setMatrix(matrix);
        // Alpha 100 out of 255; the opacity slider starts near this value.
        sticker.setBitmapAlpha(100);
        sticker.setViewSelected(true);
        currentSticker = sticker;
    }
    /**
     * Compose the final result bitmap by drawing the base photo and all
     * sticker layers, then deliver the result to the callback. Sticker
     * positions are mapped back into the source image coordinate space.
     */
    public final void saveResult() {
        // Create output bitmap with base image dimensions
        Bitmap output = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
        // The output has the base's size and config, so stickers are placed in base-image pixels.
        Canvas canvas = new Canvas(output);
        // Draw background frame
        canvas.drawBitmap(baseBitmap, 0, 0, null);
        // Determine scaling of canvas relative to source
        float[] canvasValues = new float[9];
        canvasView.getMatrixValues(canvasValues);

        // Only the translation and scale entries are read. Example: scale 0.5 and translation (0,
        // 100) take a sticker point at screen (50, 300) to base pixels ((50 - 0) / 0.5, (300 -
        // 100) / 0.5) = (100, 400).
        float transX = canvasValues[Matrix.MTRANS_X];
        float transY = canvasValues[Matrix.MTRANS_Y];
        float scaleX = canvasValues[Matrix.MSCALE_X];
        float scaleY = canvasValues[Matrix.MSCALE_Y];


        // Loop through each sticker in container
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            // Children are drawn in container order, so stickers added later are painted over
            // earlier ones.
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView sticker = (StickerView) child;
                // Compute matrix at source scale, on a copy so the sticker keeps its own
                Matrix matrix = new Matrix(sticker.getStickerData().matrix);
                // Remove translation introduced from display mapping
                matrix.postTranslate(-transX, -transY);
                // Remove scale from display mapping (convert from view to source pixel scale)
                matrix.postScale(1 / scaleX, 1 / scaleY);
                // Draw the sticker bitmap
                canvas.setMatrix(matrix);
                // canvas.setMatrix replaces rather than concatenates, so each sticker's transform
                // starts fresh. A new Paint per sticker carries that sticker's alpha.
                Paint paint = new Paint();
                paint.setAlpha(sticker.getBitmapAlpha());
                canvas.drawBitmap(sticker.getSavedStickerBitmap(), 0, 0, paint);
            }
        }
        // Deliver the result to the registered callback
        callback.onSave(output);
    }

    /**
     * Set a new background frame. This method updates the canvas view
     * with the provided bitmap. Sticker content is preserved.
     *
     * @param frame new background bitmap
     */
    public void setFrameBitmap(Bitmap frame) {
        // Replace current base bitmap
        baseBitmap = frame;
        // Update canvas view and matrix
        canvasView.setSrcBitmap(baseBitmap);

        // Refits with the same target area as setBaseBitmap. Sticker matrices are untouched, so
        // stickers keep their screen positions even when the new base lands elsewhere.
        canvasView.setCanvasMatrix(BitmapUtils.getFitMatrix(baseBitmap, screenWidth, (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, UI_DESIGN_MARGIN_BOTTOM, getResources().getDisplayMetrics()))));
    }
    public void setOpenedDirectly(boolean fromHost) {
        this.fromHost = fromHost;
    }
    public void setCallback(BlurEraserFragment.EditCallback callback) {
        this.callback = callback;
    }

    /**
     * Set the current base bitmap.
     *
     * @param bitmap base bitmap
     */
    public void setSourceBitmap(Bitmap bitmap) {
        // Must be called before the view is built, because setBaseBitmap turns this bitmap into
        // the first sticker.
        this.baseBitmap = bitmap;
    }

    /**
     * Toggle the background frame selection panel. When shown, the
     * adjust panel is hidden. Selecting the background tab once more
     * hides the frame list.
     */
    public final void toggleBackgroundPanel() {
        // Hide adjust panel when toggling background
        adjustTab.setSelected(false);
        // INVISIBLE keeps the panel's layout space.
        adjustPanel.setVisibility(View.INVISIBLE);
        // A GONE panel, as left by hideAdjustPanels, counts as hidden here, so this tap shows it.
        if (backgroundPanel.getVisibility() == View.VISIBLE) {
            backgroundPanel.setVisibility(View.INVISIBLE);
            backgroundTab.setSelected(false);
        } else {
            backgroundPanel.setVisibility(View.VISIBLE);
            backgroundTab.setSelected(true);
        }
    }

    /**
     * Toggle the adjust panel. When shown, the background
     * panel is hidden. Selecting the adjust tab again hides
     * the panel.
     */
    public final void toggleAdjustPanel() {
        // Hide background panel when toggling adjust
        backgroundPanel.setVisibility(View.INVISIBLE);
        // As in toggleBackgroundPanel, any state other than VISIBLE counts as hidden.
        if (adjustPanel.getVisibility() == View.VISIBLE) {
            adjustPanel.setVisibility(View.INVISIBLE);
            adjustTab.setSelected(false);
        } else {
            adjustPanel.setVisibility(View.VISIBLE);
            adjustTab.setSelected(true);
        }
    }
    public void onStickerRemoved(StickerView sticker) {
        // Only removing the current sticker clears the selection; removing any other sticker
        // leaves it as it was.
        if (currentSticker != null && currentSticker.equals(sticker)) {
            currentSticker = null;
            // Hide adjust panel when sticker removed
            if (adjustPanel.getVisibility() == View.VISIBLE) {
                adjustPanel.setVisibility(View.INVISIBLE);
                adjustTab.setSelected(false);
            }
        }
    }

    // Custom view to draw the base bitmap under stickers
    public class CanvasView extends View {
        public Bitmap bitmap;
        /**
         * Identity until setCanvasMatrix is called; saveResult reads its values to map stickers
         * back into base pixels.
         */
        public Matrix canvasMatrix = new Matrix();
        public CanvasView(Context context, Bitmap src) {
            super(context);
            bitmap = src;
        }
        /**
         * Fills the nine entries in Matrix's own order, so out must hold at least nine floats.
         */
        public void getMatrixValues(float[] out) {
            canvasMatrix.getValues(out);
        }
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A null bitmap, for example after a failed decode in setFrameBitmap, draws nothing.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, canvasMatrix, null);
            }
        }
        public void setCanvasMatrix(Matrix matrix) {
            // Stored by reference. postInvalidate schedules a redraw and can be called from any
            // thread.
            this.canvasMatrix = matrix;
            postInvalidate();
        }
        public void setSrcBitmap(Bitmap bmp) {
            this.bitmap = bmp;
            postInvalidate();
        }
    }

    /**
     * Linear map from progress 0..100 onto min..max: 0 gives min, 100 gives max. Example: 39 with
     * 0..255 gives 255 * 39 / 100 = 99.45.
     */
    public float mapProgress(int in, float min, float max) {
        return (max - min) * in / 100.0F + min;
    }

}
