package art.luxury.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;

import media.kit.image.lib.edit.filter.FilterItem;
import media.kit.image.lib.edit.filter.picker.ImagePicker;
import app.drawing.model.DrawLayer;
import media.kit.image.lib.task.ImageTask;
import photo.editor.action.ActionFragment;
import photo.editor.fragment.EffectEditorFragment;
import photo.editor.fragment.EffectFragment;
import photo.editor.fragment.FrameEditorFragment;
import photo.editor.fragment.FullFilterFragment;
import photo.editor.fragment.PipFragment;
import photo.editor.fragment.StickerFrameFragment;
import photo.editor.fragment.UnimplementedFragment;
import photo.editor.permission.PermissionHelper;
import photo.editor.preview.state.PreviewManager;
import photo.editor.tools.blur.BlurFragment;
import app.brush.ui.BrushFragment;
import photo.editor.tools.crop.CropFragment;
import photo.editor.tools.glitch.GlitchFragment;
import photo.editor.tools.layer.LayerFragment;
import photo.editor.tools.motion.MotionEffectFragment;
import photo.editor.tools.overlay.OverlayFragment;
import photo.editor.tools.sticker.EraserView;
import photo.editor.tools.sticker.FrameItem;
import photo.editor.tools.sticker.SkewView;
import photo.editor.tools.sticker.StickerItemListener;
import photo.editor.tools.sticker.StickerPanel;
import photo.editor.tools.sticker.StickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements StickerItemListener {
    public ImageButton backButton;
    public LinearLayout effectPanel;
    public LinearLayout mainToolbar;
    public RelativeLayout rootLayout;
    public ImageButton applyButton;
    public ImageButton cancelButton;
    public LinearLayout cropLayout;
    public EraserView eraserView;
    public EditorCanvas canvasView;
    public StickerView stickerView;
    public RecyclerView styleRecycler;
    public RelativeLayout bottomBar;
    public View footerView;
    public LinearLayout blurPanel;
    public RelativeLayout controlsLayout;
    public SeekBar motionBlurDistanceBar;
    public StickerPanel frameAdapter;
    public SeekBar motionBlurAngleBar;
    public Button[] frameButtons;
    public View eraserOverlay;
    public FrameLayout stickerContainer;
    public SeekBar focalZoomHorizontalBar;
    public Bitmap cachedBitmap;
    public FrameLayout watermarkContainer;
    public SeekBar focalZoomVerticalBar;
    public ImagePicker bitmapCache;
    public PreviewManager frameTouchHandler;
    public Bitmap cachedBitmap2;
    public OverlayFragment editorFragment;
    public ViewFlipper viewFlipper;
    public boolean isRemoveFrame;
    public String[] fontNames;
    public StickerFrameFragment editorController;
    public ImageView previewImage;
    public FullFilterFragment effectFragment;
    public StickerView currentSticker;
    public UnimplementedFragment colorFragment;
    public EffectFragment frameController;
    public SkewView skewView;
    public View overlayView;
    public j.a.a.a.a.a imageRenderer;
    public List<FrameItem> stickerList;
    public HorizontalScrollView footerScroll;
    public int selectedButtonId;
    public WaterMarkView waterMarkView;
    public FrameEditorFragment frameImageFragment;
    public ImageTask imageTask;
    public String savedPath;
    public GlitchFragment glitchFragment;
    public boolean isLoading;
    public EffectEditorFragment adjustFragment;
    public PipFragment blendFragment;
    public BlurFragment blurFragment;
    public BrushFragment brushFragment;
    public CropFragment blurEraserController;
    public MotionEffectFragment blurFragment2;
    public LayerFragment blurFragment3;
    public int fromFrame;
    public FilterItem blurEditorState;
    public SeekBar sizeSeekBar;
    public Bitmap originalBitmap;
    public SeekBar hardnessSeekBar;
    public Bitmap resultBitmap;
    public TextView sizeCountText;
    public Bitmap originalBitmap2;
    public ActionFragment actionFragment;
    public TextView hardnessCountText;
    public CircleSizePaint brushPaint;
    public int REQUEST_SHARE = 5;
    /**
     * This is passed to the preview manager in place of a direct this reference, both on back
     * press and on restore.
     */
    public FragmentActivity hostActivity = this;
    public int bitmapMode = 2;
    public int fragmentContainerId = luxury.art.effect.snapchat.R.id.pip_text_view_fragment_container;
    /**
     * Paint alpha runs from 0 to 255, and 255 is fully opaque. replaceCanvasBitmap copies this
     * value onto each new canvas.
     */
    public int alphaValue = 255;
    public List<String> categoryNames = new ArrayList<>();
    public boolean isEditing = false;
    public boolean hasChanges = false;
    public boolean frameApplied = false;
    public boolean isHairColorMode = false;
    public boolean isBlurActive = false;
    public boolean isBlurMode = false;
    public boolean fitToScreen = true;
    public List<FrameItem> stickerList2 = new ArrayList<>();
    public List<FrameItem> eraserHistory = new ArrayList<>();
    public List<FrameItem> overlayStickers = new ArrayList<>();
    public List<FrameItem> echoStickers = new ArrayList<>();
    public boolean isDirty = false;
    public int selectedIndex = -1;
    public boolean isSaving = false;
    public boolean isEffectApplied = false;
    public ArrayList<View> eraserViews = new ArrayList<>();
    /**
     * replaceCanvasBitmap reapplies the overlay only when this value is above 0, so the default -1
     * skips that step.
     */
    public int pendingLayerIndex = -1;
    public float defaultAlpha = 0.4F;
    public boolean isCropping = false;

    /**
     * This connects as soon as it is constructed. The scan goes through the static scanFile with
     * its own completion listener, and that listener is what disconnects this connection.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection connection;

        public MediaScanClient(Context context, File file, String str) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = str;
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[] { this.filePath }, new String[] { this.mimeType }, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String str, Uri uri) {
                    MediaScanClient.this.connection.disconnect();
                }
            });
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            this.connection.disconnect();
        }
    }


    /**
     * Only DecorateView children get a touch-up listener. Removing a child does nothing, so a
     * listener stays on its view.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View view, View view2) {
            if (view2 instanceof DecorateView) {
                ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onDecorateViewTouchUp(DrawLayer drawLayer) {
                        // The matrix is read at touch-up time, not when the view was added, so it
                        // reflects the canvas transform at the moment of release.
                        drawLayer.setMatrix(FrameEditorActivity.this.getTransformMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View view, View view2) {
        }
    }


    /**
     * Request codes are matched against result -1 (RESULT_OK). Apart from the picker-cancel
     * branch, nothing happens on any other result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2311 && resultCode == -1) {
            if (data != null) {
                String stringExtra = data.getStringExtra("is_use_sticker");
                if (data.getBooleanExtra("is_download_completed", false)) {
                    StickerFrameFragment stickerFragment = this.editorController;
                    if (stickerFragment != null) {
                        // loadStickers returns the page index to show. The adapters are released
                        // between loading and selecting that page.
                        int loadStickers = stickerFragment.loadStickers(stringExtra);
                        this.editorController.releaseAdapters();
                        this.editorController.selectPage(loadStickers);
                    }
                } else if (stringExtra != null && !stringExtra.equals("")) {
                    StickerFrameFragment stickerFragment = this.editorController;
                    if (stickerFragment != null) {
                        stickerFragment.selectStickerByName(stringExtra);
                    }
                }
            }
        } else if (requestCode == 9 && resultCode == -1) {
            // The orientation is read from the picked Uri before picking completes, then passed to
            // CutActivity, whose result comes back under request code 10.
            final int readExifOrientation = readExifOrientation(data.getData());
            final ImagePicker eraserBitmapHandler = new ImagePicker(this);
            eraserBitmapHandler.setListener(new ImagePicker.ImagePickerListener() {
                @Override
                public void onImageReady() {
                    Intent intent = new Intent(FrameEditorActivity.this.getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", eraserBitmapHandler.imagePath);
                    intent.putExtra("orientationImage", readExifOrientation);
                    intent.putExtra("from", -2);
                    FrameEditorActivity.this.startActivityForResult(intent, 10);
                }

                @Override
                public void onPermissionDenied() {
                    getBlurEraserListener(FrameEditorActivity.this).trackDenied();
                }

                @Override
                public void onPickCancelled() {
                    getBlurEraserListener(FrameEditorActivity.this).trackCancelled();
                }
            });
            eraserBitmapHandler.handleResult(data, 9);
        } else if (requestCode == 10 && resultCode == -1) {
            try {
                // The cut result is read from the app-private file "tmp191119", not from the
                // Intent. If the file is missing, the error is only printed and no sticker is
                // added.
                addStickerFromBitmap(BitmapFactory.decodeStream(openFileInput("tmp191119")), true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == -1) {
            if (bitmapCache != null) {
                bitmapCache.handleResult(data, 1);
            }
        } else if (requestCode == 1 && resultCode == 0) {
            // picker cancelled: nothing to do
        } else if (requestCode == 216 && resultCode == -1) {
            // The new bitmap goes in first. The sticker is refit, the action selection is cleared
            // with -1, and the canvas is re-laid out. The watermark is then added for the same
            // bitmap.
            Bitmap loadBitmapFromIntent = loadBitmapFromIntent(data);
            setImageBitmaps(loadBitmapFromIntent);
            if (currentSticker != null) {
                fitSticker(currentSticker);
            }
            if (actionFragment != null) {
                actionFragment.select(-1);
            }
            if (canvasView != null) {
                canvasView.updateLayout();
                canvasView.invalidate();
            }
            setTransparentLabel(true);
            addWaterMark(loadBitmapFromIntent);
        } else if (requestCode == 2312 && resultCode == -1) {
            if (data != null) {
                // The fragment is looked up by its tag, so the field ends up holding whichever
                // instance the fragment manager currently has, or null.
                frameImageFragment = (FrameEditorFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                if (frameImageFragment != null && frameImageFragment.h0()) {
                    if (data.getBooleanExtra("is_download_completed", false)) {
                        frameImageFragment.refreshFrameList();
                    }
                    String stringExtra2 = data.getStringExtra("is_use_sticker");
                    if (stringExtra2 != null && !stringExtra2.equals("")) {
                        frameImageFragment.selectFrameByName(stringExtra2);
                    }
                }
            }
        } else if (requestCode == 2313 && resultCode == -1) {
            if (data != null) {
                if (data.getBooleanExtra("is_download_completed", false)) {
                    // After a completed download the whole background list is reloaded and
                    // replaces the previous list object.
                    stickerList2 = loadBackgroundList();
                }
                String stringExtra3 = data.getStringExtra("is_use_sticker");
                if (stringExtra3 != null && !stringExtra3.equals("")) {
                    selectFrameContaining(stringExtra3);
                }
            }
        } else if (requestCode != 8181 || resultCode != -1) {
            if (requestCode == 8228 && resultCode == -1) {
                if (editorFragment != null) {
                    editorFragment.addStickerFromBitmap(loadBitmapFromIntent(data), null);
                }
            }
        } else {
            if (editorFragment != null) {
                editorFragment.setFrameBitmap(loadBitmapFromIntent(data));
            }
        }
    }


    @Override
    public void onBackPressed() {
        // isEditing is cleared first, so when none of the flags below is set, control falls
        // through past the edit-mode block into the fragment chain. When hasChanges is set but
        // skewView is null, the press is consumed and no flag is cleared.
        if (!this.fitToScreen) {
            this.isEditing = false;
            if (this.hasChanges) {
                if (this.skewView != null) {
                    finishStickerEdit(false);
                    return;
                }
                return;
            } else if (this.frameApplied) {
                this.frameApplied = false;
                if (this.eraserView != null) {
                    finishEraserEdit(false);
                    return;
                }
                return;
            } else if (this.isHairColorMode) {
                this.isHairColorMode = false;
                hideHairColorPanel();
                return;
            } else if (this.isBlurActive) {
                this.isBlurActive = false;
                hideBlurPanel2();
                return;
            } else if (this.isBlurMode) {
                this.isBlurMode = false;
                hideBlurPanel();
                return;
            }
        }
        // In edit mode the canvas matrix is reset before the sub-mode closes. This block checks
        // frameApplied before hasChanges, which is the reverse of the order above.
        if (isEditing) {
            this.canvasView.resetMatrix();
            if (this.frameApplied) {
                this.frameApplied = false;
                finishEraserEdit(false);
            } else if (this.hasChanges) {
                finishStickerEdit(false);
            } else if (this.isHairColorMode) {
                this.isHairColorMode = false;
                hideHairColorPanel();
            } else if (this.isBlurActive) {
                this.isBlurActive = false;
                hideBlurPanel2();
            } else if (this.isBlurMode) {
                this.isBlurMode = false;
                hideBlurPanel();
            } else {
                exitEditMode();
            }

        } else {
            // These are created lazily so the back chain below never calls into null helpers. Only
            // the first open fragment is closed, so the order of these checks decides which one
            // wins.
            if (this.frameAdapter == null) {
                this.frameAdapter = new StickerPanel();
            }
            if (this.frameTouchHandler == null) {
                this.frameTouchHandler = new PreviewManager();
            }
            if (this.blurEraserController != null && this.blurEraserController.h0()) {
                this.blurEraserController.cancel();
            } else if (this.blurFragment2 != null && this.blurFragment2.h0()) {
                this.blurFragment2.notifyEditDone();
            } else if (this.blendFragment != null && this.blendFragment.h0()) {
                this.blendFragment.closeEditor();
            } else if (this.glitchFragment != null && this.glitchFragment.h0()) {
                this.glitchFragment.dismiss();
            } else if (this.frameImageFragment != null && this.frameImageFragment.h0()) {
                this.frameImageFragment.cancel();
            } else if (this.blurFragment3 != null && this.blurFragment3.h0()) {
                this.blurFragment3.close();
            } else if (this.frameTouchHandler == null || !this.frameTouchHandler.handleBackPress(this.hostActivity)) {
                if (this.adjustFragment != null && this.adjustFragment.h0()) {
                    this.adjustFragment.dismissEditor();
                } else if (this.blurFragment != null && this.blurFragment.h0()) {
                    this.blurFragment.clearSelection();
                } else if (this.brushFragment != null && this.brushFragment.h0()) {
                    this.brushFragment.fireCancel();
                } else if (this.colorFragment != null && this.colorFragment.h0()) {
                    this.colorFragment.fail();
                } else if (this.editorFragment != null && this.editorFragment.h0()) {
                    this.editorFragment.onBackPressed();
                } else if (this.effectFragment != null && this.effectFragment.h0()) {
                    if (!this.effectFragment.isFilterEnabled()) {
                        showFilterPanel(false);
                    } else if (this.effectFragment != null && this.effectFragment.h0()) {
                        this.effectFragment.closeFilter();
                    }
                } else if (this.viewFlipper.getDisplayedChild() != 10) {
                    showPanel(10);
                    this.selectedButtonId = -1;
                } else if (this.frameTouchHandler != null && this.frameTouchHandler.dismissPreview(this.hostActivity)) {
                    // the preview consumed the back press
                } else if (this.frameAdapter != null && this.frameAdapter.isExpanded()) {
                    // the sticker panel consumed the back press
                } else if (this.frameTouchHandler == null || this.stickerContainer == null || !PreviewManager.isAttached(this.stickerContainer)) {
                    showDiscardDialog();
                } else if (this.mainToolbar.getVisibility() == 0) {
                    this.mainToolbar.setVisibility(8);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Feature 1 is FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN. requestWindowFeature
        // must run before setContentView, or the framework throws.
        requestWindowFeature(1);
        getWindow().addFlags(1024);
        super.onCreate(bundle);
        setContentView(luxury.art.effect.snapchat.R.layout.activity_frame);

        setupViews();
        initEditorViews();

        readIntentExtras();
        bindMotionBlurSeekBars();
        setupFrameButtons();
        loadInitialBitmap();
        setupEditorView();
        showTextFragment();

        initStickerContainer();
        initOverlayPanel();
        setupOverlayFrames();
        initWatermarkViews();
        onCreateHook();

        initViews(bundle);
        applyOpenRequest();
    }

    /**
     * Each bitmap is recycled before the base teardown. A view that draws one of them after this
     * point would fail on a recycled bitmap.
     */
    @Override
    public void onDestroy() {
        if (this.originalBitmap != null) {
            this.originalBitmap.recycle();
        }
        this.originalBitmap = null;
        if (this.resultBitmap != null) {
            this.resultBitmap.recycle();
        }
        this.resultBitmap = null;
        if (this.originalBitmap2 != null) {
            this.originalBitmap2.recycle();
        }
        this.originalBitmap2 = null;
        if (this.cachedBitmap2 != null) {
            this.cachedBitmap2.recycle();
        }
        super.onDestroy();

    }

    /**
     * Buttons are routed by view id. Each "show" id hides the main toolbar and shows one panel,
     * and its matching "done" id restores the toolbar and hides that panel.
     */
    public void onEditStickerBtnClick(View view) {
        int id = view.getId();
        if (id == luxury.art.effect.snapchat.R.id.btn_sticker_blur) {
            showBlurPanel();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_blur_sticker_done) {
            hideBlurPanel();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_sticker_skew) {
            startStickerEdit();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_eraser_sticker_done) {
            finishEraserEdit(true);
        } else if (id == luxury.art.effect.snapchat.R.id.btn_sticker_eraser) {
            startEraserEdit();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_sticker_transparent) {
            showAlphaPanel();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_transparent_sticker_done) {
            hideBlurPanel2();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_eraser_undo) {
            eraserView.undo();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_eraser_redo) {
            eraserView.redo();
        } else if (id == luxury.art.effect.snapchat.R.id.apply_skew) {
            finishStickerEdit(true);
        } else if (id == luxury.art.effect.snapchat.R.id.btn_frame_hair_color) {
            showTextPanel();
        } else if (id == luxury.art.effect.snapchat.R.id.resetSkew) {
            skewView.reset();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_sticker_focal_zoom) {
            mainToolbar.setVisibility(View.GONE);
            controlsLayout.setVisibility(View.VISIBLE);
            focalZoomHorizontalBar.setProgress(stickerView.getFocalZoomHorizontal());
            focalZoomVerticalBar.setProgress(stickerView.getFocalZoomVertical());
        } else if (id == luxury.art.effect.snapchat.R.id.btn_focal_zoom_sticker_done) {
            mainToolbar.setVisibility(View.VISIBLE);
            controlsLayout.setVisibility(View.GONE);
        } else if (id == luxury.art.effect.snapchat.R.id.btn_frame_hair_color_back) {
            hideHairColorPanel();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_sticker_motion_blur) {
            mainToolbar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);

            // The float values are truncated toward zero, so 42.9 becomes progress 42. Both bars
            // use a range of 0 to 100.
            int distance = (int) (stickerView.getMotionBlurDistance() * 1.0f);
            motionBlurDistanceBar.setProgress(distance);
            motionBlurDistanceBar.setMax(100);
            int angle = (int) (stickerView.getMotionBlurAngle() * 1.0f);
            motionBlurAngleBar.setProgress(angle);
            motionBlurAngleBar.setMax(100);
        } else if (id == luxury.art.effect.snapchat.R.id.btn_motion_blur_sticker_done) {
            mainToolbar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
        } else if (id == luxury.art.effect.snapchat.R.id.btn_frame_hair_color_none) {
            // Choosing "none" restores the sticker's defaultColor rather than clearing the color.
            stickerView.setColorBitmap(stickerView.defaultColor);
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        PermissionHelper.handleResult(this, i, iArr);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (frameTouchHandler == null) {
            this.frameTouchHandler = new PreviewManager();
        }
        if (frameAdapter == null) {
            this.frameAdapter = new StickerPanel();
        }
        if (stickerContainer == null) {
            this.stickerContainer = (FrameLayout) findViewById(luxury.art.effect.snapchat.R.id.sticker_view_container);
            this.stickerContainer.bringToFront();
        }
        if (this.watermarkContainer == null) {
            this.watermarkContainer = (FrameLayout) findViewById(luxury.art.effect.snapchat.R.id.watermark_view_container);
            this.watermarkContainer.bringToFront();
        }

        if (this.frameTouchHandler != null) {
            this.frameTouchHandler.restoreState(this.hostActivity, bundle, this.stickerContainer, this.fragmentContainerId, null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The preview state is written into the same bundle that onRestoreInstanceState later passes
     * to restoreState.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (this.frameTouchHandler != null) {
            this.frameTouchHandler.saveState(bundle, this.stickerContainer, null);
        }
        super.onSaveInstanceState(bundle);
    }

    /**
     * The task is cancelled with interruption allowed on every stop, not only when the activity is
     * destroyed.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.imageTask != null) {
            this.imageTask.cancel(true);
        }
    }


    /**
     * This replaces the base image and re-feeds the effect controller with originalBitmap2.
     * Offsets are reapplied only when either one is nonzero.
     */
    public final void replaceCanvasBitmap(Bitmap bitmap) {
        setImageBitmaps(bitmap);
        if (this.frameController != null) {
            this.frameController.setSourceBitmap(this.originalBitmap2);
            if (this.blurEditorState.offsetX != 0 || this.blurEditorState.offsetY != 0) {
                this.frameController.applyParams(this.blurEditorState);
            }
            this.frameController.applyBeautyItem(this.selectedIndex, this.blurEditorState);
            // The overlay is reapplied only for an index above 0. Both 0 and the default -1 skip
            // it and skip the render task.
            if (this.pendingLayerIndex > 0) {
                EffectFragment effectController = this.frameController;
                effectController.setOverlayOnlyWithIndex(effectController.isControlsVisible(), this.pendingLayerIndex);
                this.frameController.startRenderTask();
            }
        }
        // The canvas view is rebuilt rather than updated. It is inserted at index 0 so it stays
        // beneath every other child of rootLayout. The layout is wrap_content (-2), and rule 13 is
        // CENTER_IN_PARENT, set to true (-1).
        this.rootLayout.removeView(this.canvasView);
        this.canvasView = new EditorCanvas(this.hostActivity);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(-2, -2);
        centerParams.addRule(13, -1);
        // The alpha is carried over, so the new canvas keeps the transparency of the old one. 255
        // is fully opaque.
        this.canvasView.bitmapPaint.setAlpha(this.alphaValue);
        this.rootLayout.addView(this.canvasView, 0, centerParams);
        refreshWaterMark();
    }

    /**
     * The dialog cannot be cancelled, so it closes only through one of the two buttons. Each
     * button calls exactly one of the request's two callbacks.
     */
    public void showPermissionDialog(final m.a.b_2 request) {
        new AlertDialog.Builder(this).setPositiveButton(luxury.art.effect.snapchat.R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                request.a();
            }
        }).setNegativeButton(luxury.art.effect.snapchat.R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                request.cancel();
            }
        }).setTitle(luxury.art.effect.snapchat.R.string.permission_education_title).setCancelable(false).setMessage(luxury.art.effect.snapchat.R.string.permission_write_storage_rationale).show();
    }


    /**
     * Each slot index is fixed to one button. The array length of 10 must match the ten
     * assignments below.
     */
    public final void initMenuButtons() {
        this.frameButtons = new Button[10];
        this.frameButtons[0] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_frame_overlay);
        this.frameButtons[1] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_pip);
        this.frameButtons[2] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_pip_layout);
        this.frameButtons[3] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_pip_sticker);
        this.frameButtons[4] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_pip_blender);
        this.frameButtons[5] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_pip_blur);
        this.frameButtons[6] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_pip_watermark);
        this.frameButtons[7] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_pip_cartoon);
        this.frameButtons[8] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_overlay);
        this.frameButtons[9] = (Button) findViewById(luxury.art.effect.snapchat.R.id.btn_sticker_echo);
    }

    /**
     * The footer jumps one footer-height down instantly (duration 0) and is then asked to slide
     * back to 0 over 200 ms, together with the flipper.
     */
    public final void animateToolPanels() {
        this.footerScroll.animate().translationY((float) this.footerScroll.getHeight()).setDuration(0).start();
        this.footerScroll.animate().translationY(0.0f).setDuration(200).start();
        this.viewFlipper.animate().translationY(0.0f).setDuration(200).start();
    }

    public final void hideBlurPanel() {
        isBlurMode = false;
        mainToolbar.setVisibility(View.VISIBLE);
        blurPanel.setVisibility(View.GONE);
    }

    /**
     * This unhides the watermark, and only while isLoading is set. When isLoading is false or
     * there is no watermark view, nothing changes.
     */
    public final void disableWaterMarkTouch() {
        if (this.isLoading && this.waterMarkView != null) {
            this.waterMarkView.setHidden(false);
        }
    }

    public final void hideHairColorPanel() {
        isHairColorMode = false;
        mainToolbar.setVisibility(View.VISIBLE);
        cropLayout.setVisibility(View.GONE);
    }

    /**
     * Only StickerView children are deselected. Children of any other type are skipped.
     */
    public final void clearStickerSelection() {
        if (this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
                View childAt = this.stickerContainer.getChildAt(i);
                if (childAt != null && (childAt instanceof StickerView)) {
                    ((StickerView) childAt).setViewSelected(false);
                }
            }
        }
    }

}
