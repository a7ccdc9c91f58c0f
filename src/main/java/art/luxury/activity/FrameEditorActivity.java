package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.customview.CircleSizePaint;

import d.m.a.o_2;
import photo.editor.adapter.BaseEffectAdapter;
import photo.editor.feature.overlay.OverlayFragment;
import photo.editor.feature.sticker.StickerView;
import photo.editor.fragment.FrameEditorFragment;
import photo.editor.fragment.FullFilterFragment;
import photo.editor.fragment.PipFragment;
import photo.editor.fragment.StickerFrameFragment;
import photo.editor.util.AnalyticsTracker;
import photo.editor.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Marks this class as using API level 13 calls for lint. It does not stop the activity from
 * loading on older devices.
 */
@TargetApi(13)
public class FrameEditorActivity extends d.m.a.d_2 implements photo.editor.feature.sticker.StickerItemListener {

    /**
     * Renders the canvas on a worker thread. The result then replaces the canvas's blur-eraser
     * bitmap on the UI thread, with a loading indicator shown for the whole run.
     */
    public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            // Runs off the UI thread, so canvasView is read while the UI may still be drawing it.
            return FrameEditorActivity.this.canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            FrameEditorActivity.getLoadingHelper(FrameEditorActivity.this).hide();
            // Sticker views, eraser views and the current sticker are all dropped before the new
            // bitmap is set. After this step only the rendered bitmap is left on the canvas.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!FrameEditorActivity.getEraserViews(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.clearEraserViews(FrameEditorActivity.this);
            }
            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
            // This is the last step, so the canvas is given the bitmap only after the overlays
            // above it are gone.
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingHelper(FrameEditorActivity.this).show();
        }
    }

    /**
     * Scans one file once. It connects in the constructor, scans on connect, and disconnects when
     * the scan reports back.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection connection;

        /**
         * The file must be non-null, because its absolute path is read right away.
         */
        public MediaScanClient(Context context, File file, String mimeType) {
            filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            (connection = new MediaScannerConnection(context, this)).connect();
        }

        /**
         * Scans exactly one path with one MIME type. The lambda closes the connection when that
         * scan finishes.
         */
        @Override
        public void onMediaScannerConnected() {
            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{filePath}, new String[]{mimeType},
                    (path, uri) -> connection.disconnect());
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }
    /**
     * normalIconIds and selectedIconIds are parallel arrays of 10 entries each. Index i in both is
     * the same tool, unselected and selected, so any insert or reorder must be made in both.
     */
    public static final int[] normalIconIds;
    public static final int[] selectedIconIds;
    public RecyclerView effectRecyclerView;
    public ImageButton eraserModeButton;
    public Bitmap sourceBitmap;
    public FrameLayout stickerToolsLayout;
    public LinearLayout blurModeLayout;
    public FrameLayout fragmentContainer;
    public LinearLayout colorSplashModeLayout;
    public LinearLayout stickerSeekBarLayout;
    public LinearLayout eraserModeLayout;
    public RelativeLayout rootLayout;
    public LinearLayout optionsLayout;
    public ImageButton blurModeButton;
    public Matrix baseMatrix;
    public RelativeLayout mainPanel;
    public ImageButton colorSplashModeButton;
    public Matrix frameMatrix;
    public LinearLayout toolbarLayout;
    public ImageButton undoButton;
    public Matrix transformMatrix;
    public LinearLayout bottomToolsLayout;
    public int selectedToolIndex;
    public photo.editor.adapter.ToolAdapter toolAdapter;
    public Bundle savedState;
    public SeekBar mainSeekBar;
    public LinearLayoutManager toolLayoutManager;
    public photo.editor.feature.sticker.EraserController eraserController;
    public LinearLayoutManager effectLayoutManager;
    public EditorCanvas canvasView;
    public StickerView editingSticker;
    public RecyclerView frameRecyclerView;
    public Animation showAnimation;
    public RelativeLayout pipOptionsLayout;
    public View dimView;
    public Animation hideAnimation;
    public LinearLayout watermarkLayout;
    public boolean isEraserMode;
    public Animation enterAnimation;
    public RelativeLayout effectLayout;
    public boolean isBlurMode;
    public Animation exitAnimation;
    public SeekBar foregroundSeekBar;
    public boolean isColorSplashMode;
    public photo.editor.feature.sticker.StickerSelectionHandler stickerSelectionHandler;
    public SeekBar backgroundSeekBar;
    public boolean isModified;
    public Button[] toolButtons;
    public SeekBar stickerOpacitySeekBar;
    public View selectedToolView;
    public FrameLayout stickerContainer;
    public SeekBar verticalZoomSeekBar;
    public Bitmap eraserBitmap;
    public FrameLayout canvasContainer;
    public SeekBar horizontalZoomSeekBar;
    public g.c.a.d.d.e.f.a imageProcessor;
    public photo.editor.view.shape.ShapeRenderer shapeRenderer;
    public Bitmap filteredBitmap;
    public float imageScale;
    public j.a.a.a.a.a filterRenderer;
    public OverlayFragment overlayFragment;
    public ViewFlipper viewFlipper;
    public boolean isOverlayApplied;
    public String[] filterNames;
    public ImageView previewImage;
    public StickerFrameFragment stickerFrameFragment;
    public ImageView backgroundImage;
    public FullFilterFragment fullFilterFragment;
    public StickerView currentSticker;
    public photo.editor.fragment.EffectOptionsFragment effectOptionsFragment;
    public photo.editor.fragment.ToolOptionsFragment toolOptionsFragment;
    public photo.editor.feature.sticker.StickerPicker stickerPicker;
    public BaseEffectAdapter frameAdapter;
    public View contentView;
    public BaseEffectAdapter backgroundAdapter;
    public View footerView;
    public j.a.a.a.a.a echoRenderer;
    public List<photo.editor.feature.sticker.StickerItem> stickerItems;
    public HorizontalScrollView toolScrollView;
    public int selectedStickerIndex;
    public WaterMarkView waterMarkView;
    public FrameEditorFragment frameEditorFragment;
    public g.c.a.d.c.a backgroundTask;
    public String savedPath;
    public photo.editor.feature.layer.LayerPanel layerPanel;
    public boolean isSaving;
    public photo.editor.fragment.EffectPanelFragment effectPanelFragment;
    public PipFragment pipFragment;
    public AnalyticsTracker loadingHelper;
    public photo.editor.feature.effect.ColorEffectPanel colorEffectPanel;
    public photo.editor.feature.background.BackgroundPanel backgroundPanel;
    public photo.editor.feature.crop.CropFragment blurEraserController;
    public photo.editor.feature.motion.MotionEffectFragment blurFragment2;
    public TextView titleText;
    public photo.editor.feature.blend.BlendFragment blendFragment;
    public float defaultAlpha;
    public int canvasSize;
    public Bitmap stickerIconBitmap;
    public Bitmap stickerHandleBitmap;
    public int selectedFrameIndex;
    public int imageSize;
    public LinearLayout seekBarLayout;
    public g.c.a.d.d.e.d_2 maskResult;
    public SeekBar brushSizeSeekBar;
    public Bitmap originalBitmap;
    public LinearLayout blurLayout;
    public SeekBar brushOffsetSeekBar;
    public Bitmap maskBitmap;
    public TextView seekBarValueText;
    public TextView brushSizeText;
    public Bitmap resultBitmap;
    public photo.editor.adapter.OptionAdapter optionAdapter;
    public TextView brushOffsetText;
    public RecyclerView optionRecyclerView;
    public CircleSizePaint brushPreview;
    public String folderName = "Editor";
    public int frameColumns = 4;
    public int stickerColumns = 5;
    public int filterColumns = 3;
    public d.m.a.d_2 hostActivity = this;
    public Context context = this;
    public int selectBtnId = 2;
    public Matrix savedMatrix = new Matrix();
    public Matrix tempMatrix = new Matrix();
    public int touchMode = 0;
    public int imageRotation = 0;
    public int selectedFrameId = -1;
    /**
     * Taken from the generated resource ids at construction time.
     */
    public int fragmentContainerId = luxury.art.effect.snapchat.R.id.pip_text_view_fragment_container;
    public int selectedEffect = -1;
    public boolean isFirstRun = true;
    /**
     * 255 is full opacity for Paint alpha. This matches a foreground paint that has not been faded
     * yet.
     */
    public int foregroundAlpha = 255;
    /**
     * Crop results come back through this listener. Only onCrop changes the canvas.
     */
    public photo.editor.feature.crop.CropFragment.CropListener cropListener = new photo.editor.feature.crop.CropFragment.CropListener() {
        @Override
        public void onCancel() {
            o_2 transaction = FrameEditorActivity.this.s().a();
            transaction.n(FrameEditorActivity.getBlurEraserController(FrameEditorActivity.this));
            transaction.g();
        }

        @Override
        public void onCrop(int x1, int y1, int x2, int y2) {
            // The crop rectangle is set before requestRefresh, so the redraw uses the new bounds.
            // The corners are passed as given, with no ordering or clamping here.
            FrameEditorActivity.this.canvasView.setCropRect(x1, y1, x2, y2);
            // The listener is cleared after a crop but kept on cancel.
            FrameEditorActivity.getBlurEraserController(FrameEditorActivity.this).setListener(null);
            o_2 transaction = FrameEditorActivity.this.s().a();
            transaction.n(FrameEditorActivity.getBlurEraserController(FrameEditorActivity.this));
            transaction.g();
            FrameEditorActivity.requestRefresh(FrameEditorActivity.this);
        }
    };
    /**
     * Opacity, sticker blur and the two pip alphas update live on every progress step. The
     * motion-blur and focal-zoom bars act only on release, in onStopTrackingTouch.
     */
    public SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (bar.getId() == luxury.art.effect.snapchat.R.id.seekbar_sticker_opacity) {
                // The sticker branches do nothing while no sticker is in edit mode.
                if (FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getEditingSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
                }
            } else if (bar.getId() == luxury.art.effect.snapchat.R.id.seekbar_sticker_blur) {
                if (FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                    // The int cast truncates, so a radius of 7.9 becomes 7.
                    int blurRadius = (int) ViewUtils.toBlurRadius(progress);
                    FrameEditorActivity.getEditingSticker(FrameEditorActivity.this).setBlurSticker(blurRadius);
                }
            } else if (bar.getId() == luxury.art.effect.snapchat.R.id.skb_pip_foreground) {
                // Only the foreground alpha is stored on the activity. The background alpha lives
                // solely in canvasView.backgroundPaint.
                FrameEditorActivity.setForegroundAlpha(FrameEditorActivity.this, progress);
                FrameEditorActivity.this.canvasView.foregroundPaint.setAlpha(progress);
                // postInvalidate only requests a redraw; the canvas repaints on a later frame.
                FrameEditorActivity.this.canvasView.postInvalidate();
            } else if (bar.getId() == luxury.art.effect.snapchat.R.id.skb_pip_background) {
                FrameEditorActivity.this.canvasView.backgroundPaint.setAlpha(progress);
                FrameEditorActivity.this.canvasView.postInvalidate();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            int id = bar.getId();
            // Releasing pip_blur_seek_bar falls through every branch and does nothing here.
            if (id != luxury.art.effect.snapchat.R.id.pip_blur_seek_bar) {
                if (id != luxury.art.effect.snapchat.R.id.seekbar_sticker_motion_blur_distance
                        && id != luxury.art.effect.snapchat.R.id.seekbar_sticker_motion_blur_angle) {
                    if ((id == luxury.art.effect.snapchat.R.id.seekbar_sticker_focal_zoom_vertical
                            || id == luxury.art.effect.snapchat.R.id.seekbar_sticker_focal_zoom_horizontal)
                            && FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                        // Both zoom bars are read whichever one was released, so the sticker
                        // always gets the current vertical and horizontal pair, in that order.
                        FrameEditorActivity.getEditingSticker(FrameEditorActivity.this)
                                .setFocalZoom(FrameEditorActivity.getVerticalZoomSeekBar(FrameEditorActivity.this).getProgress(),
                                FrameEditorActivity.getHorizontalZoomSeekBar(FrameEditorActivity.this).getProgress());
                    }
                } else if (FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                    // The distance is passed unscaled; dividing by 1.0F only makes it a float, so
                    // 37 becomes 37.0. With the angle mapping below, 50 gives 180 degrees.
                    float distance = FrameEditorActivity.getMotionBlurDistanceBar(FrameEditorActivity.this).getProgress() / 1.0F;
                    // progress 0..100 mapped to 0..360 degrees
                    float angle = FrameEditorActivity.getMotionBlurAngleBar(FrameEditorActivity.this).getProgress() * 3.6F;
                    FrameEditorActivity.getEditingSticker(FrameEditorActivity.this).setMotionBlur(distance, angle);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {}
    };
    public List<String> imagePaths = new ArrayList<>();
    public boolean isStickerEditing = false;
    public boolean isFrameApplied = false;
    public boolean isProcessing = false;
    public boolean isFilterApplied = false;
    public boolean isBackgroundChanged = false;
    public boolean isCropped = false;
    public boolean showWatermark = true;
    public List<photo.editor.feature.sticker.StickerItem> frameItems = new ArrayList<>();
    public List<photo.editor.feature.sticker.StickerItem> backgroundItems = new ArrayList<>();
    public List<photo.editor.feature.sticker.StickerItem> overlayStickers = new ArrayList<>();
    public List<photo.editor.feature.sticker.StickerItem> echoStickers = new ArrayList<>();
    public boolean isEraserActive = false;
    public int selectedIndex = -1;
    public boolean isTouchEnabled = false;
    public boolean hasOverlayPatterns = false;
    public ArrayList<View> eraserViews = new ArrayList<>();
    public int activeIndex = -1;
    public float blurStrength = 0.4F;
    public boolean isBlurApplied = false;
    /**
     * Keeps the eraser undo and redo buttons enabled only while the controller reports something
     * to undo or redo. The buttons are looked up by id on every call.
     */
    public photo.editor.feature.sticker.EraserController.UndoRedoListener undoRedoListener = new photo.editor.feature.sticker.EraserController.UndoRedoListener() {
        @Override
        public void onUndoUnavailable() {
            FrameEditorActivity.this.findViewById(luxury.art.effect.snapchat.R.id.btn_eraser_undo).setEnabled(false);
        }

        @Override
        public void onRedoAvailable() {
            FrameEditorActivity.this.findViewById(luxury.art.effect.snapchat.R.id.btn_eraser_redo).setEnabled(true);
        }

        @Override
        public void onRedoUnavailable() {
            FrameEditorActivity.this.findViewById(luxury.art.effect.snapchat.R.id.btn_eraser_redo).setEnabled(false);
        }

        @Override
        public void onUndoAvailable() {
            FrameEditorActivity.this.findViewById(luxury.art.effect.snapchat.R.id.btn_eraser_undo).setEnabled(true);
        }
    };
    /**
     * Handles sticker duplication and entry into and exit from sticker edit mode.
     */
    public StickerView.EditModeListener stickerEditListener = new StickerView.EditModeListener() {
        @Override
        public void onStickerDuplicated(Bitmap bitmap, Matrix matrix) {
            FrameEditorActivity activity;
            // The copy gets the same icon and handle bitmaps as other stickers. It also gets a
            // selection handler bound to stickerContainer and this same listener, so the copy can
            // itself be edited or duplicated.
            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this,
                    new StickerView(activity = FrameEditorActivity.this, bitmap, null, activity.stickerIconBitmap, activity.stickerHandleBitmap, "", ""));
            FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this)
                    .setTextAndStickerSelectedListner(photo.editor.feature.sticker.StickerSelectionHandler.forContainer(FrameEditorActivity.this.stickerContainer));
            FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this)
                    .setStickerViewEditModeListener(FrameEditorActivity.getStickerEditListener(FrameEditorActivity.this));
            // offset the copy so it does not cover the original
            matrix.postTranslate(100.0F, 0.0F);
            // postTranslate changed the Matrix object that was passed in, not a copy. A sticker at
            // x = 40 yields a copy at x = 140.
            FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).setMatix(matrix);
            FrameEditorActivity activity1 = FrameEditorActivity.this;
            // The copy is selected before it is added to the container.
            activity1.selectSticker(FrameEditorActivity.getCurrentSticker(activity1));
            FrameEditorActivity activity2 = FrameEditorActivity.this;
            activity2.stickerContainer.addView(FrameEditorActivity.getCurrentSticker(activity2));
        }

        @Override
        public void onEditModeStarted(StickerView sticker) {
            // selectedStickerIndex -1 clears any list selection while a placed sticker is being
            // edited.
            FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, true);
            FrameEditorActivity.this.showPanel(10);
            FrameEditorActivity.setSelectedStickerIndex(FrameEditorActivity.this, -1);
            FrameEditorActivity.setEditingSticker(FrameEditorActivity.this, sticker);
            // Visibility 0 is View.VISIBLE and 8 is View.GONE. Sticker tools are shown and every
            // other panel is removed from layout.
            FrameEditorActivity.getStickerToolsLayout(FrameEditorActivity.this).setVisibility(0);
            FrameEditorActivity.getStickerSeekBarLayout(FrameEditorActivity.this).setVisibility(0);
            FrameEditorActivity.getMainPanel(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getToolbarLayout(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getBottomToolsLayout(FrameEditorActivity.this).setVisibility(8);
            // Called after the layout is made visible, so the tools draw above their siblings in
            // the same parent.
            FrameEditorActivity.getStickerToolsLayout(FrameEditorActivity.this).bringToFront();
            FrameEditorActivity.getPipOptionsLayout(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getWatermarkLayout(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getEffectLayout(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.openStickerOptions(FrameEditorActivity.this);
        }

        @Override
        public void onEditModeEnded(StickerView sticker) {
            // The tools always close. Sticker editing ends and the editor reloads only when
            // hasStickerView() reports false.
            FrameEditorActivity.setEditingSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.getStickerToolsLayout(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getStickerSeekBarLayout(FrameEditorActivity.this).setVisibility(8);
            if (!FrameEditorActivity.checkStickerView(FrameEditorActivity.this)) {
                FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, false);
                FrameEditorActivity.requestReload(FrameEditorActivity.this, false);
            }
            // Runs whether or not editing ended above.
            FrameEditorActivity.closeStickerOptions(FrameEditorActivity.this);
        }
    };
    /**
     * Motion-effect results. Apply puts the bitmap on the canvas, detaches this listener and
     * refreshes. Close leaves the canvas and the listener unchanged.
     */
    public photo.editor.feature.motion.MotionEffectFragment.ResultListener motionEffectListener = new photo.editor.feature.motion.MotionEffectFragment.ResultListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
            FrameEditorActivity.getMaskController(FrameEditorActivity.this).setListener(null);
            o_2 transaction = FrameEditorActivity.this.s().a();
            transaction.n(FrameEditorActivity.getMaskController(FrameEditorActivity.this));
            transaction.g();
            FrameEditorActivity.requestRefresh(FrameEditorActivity.this);
        }

        @Override
        public void onClose(boolean changed) {
            o_2 transaction = FrameEditorActivity.this.s().a();
            transaction.n(FrameEditorActivity.getMaskController(FrameEditorActivity.this));
            transaction.g();
        }
    };
    /**
     * Same as the motion-effect listener, except the listener is never cleared on apply.
     */
    public photo.editor.feature.motion.MotionEffectFragment.ResultListener effectPanelListener = new photo.editor.feature.motion.MotionEffectFragment.ResultListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
            o_2 transaction = FrameEditorActivity.this.s().a();
            transaction.n(FrameEditorActivity.getEffectPanelFragment(FrameEditorActivity.this));
            transaction.g();
            FrameEditorActivity.requestRefresh(FrameEditorActivity.this);
        }

        @Override
        public void onClose(boolean changed) {
            o_2 transaction = FrameEditorActivity.this.s().a();
            transaction.n(FrameEditorActivity.getEffectPanelFragment(FrameEditorActivity.this));
            transaction.g();
        }
    };
    /**
     * Apply also handles the effect panel fragment when one exists. No requestRefresh is made
     * here, unlike the other apply handlers.
     */
    public photo.editor.feature.blend.BlendFragment.ResultListener blendListener = new photo.editor.feature.blend.BlendFragment.ResultListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
            FrameEditorActivity.getBlendFragment(FrameEditorActivity.this).setListener(null);
            o_2 transaction = FrameEditorActivity.this.s().a();
            transaction.n(FrameEditorActivity.getBlendFragment(FrameEditorActivity.this));
            transaction.g();
            // effectPanelFragment can be null here, so it is checked before use.
            if (FrameEditorActivity.getEffectPanelFragment(FrameEditorActivity.this) != null) {
                o_2 panelTransaction = FrameEditorActivity.this.s().a();
                panelTransaction.n(FrameEditorActivity.getEffectPanelFragment(FrameEditorActivity.this));
                panelTransaction.g();
            }
        }

        @Override
        public void onClose(boolean changed) {
            o_2 transaction = FrameEditorActivity.this.s().a();
            transaction.n(FrameEditorActivity.getBlendFragment(FrameEditorActivity.this));
            transaction.g();
        }
    };

    static {
        // Runs once, when the class is first loaded and before any instance exists. If the native
        // library cannot be found, this throws UnsatisfiedLinkError and the activity cannot be
        // created.
        System.loadLibrary("NativeImageProcessor");
        normalIconIds = new int[]{luxury.art.effect.snapchat.R.drawable.ic_add_frame,
                luxury.art.effect.snapchat.R.drawable.background, luxury.art.effect.snapchat.R.drawable.magic_wand,
                luxury.art.effect.snapchat.R.drawable.like, luxury.art.effect.snapchat.R.drawable.ic_opacity,
                luxury.art.effect.snapchat.R.drawable.blur_white, luxury.art.effect.snapchat.R.drawable.watermark,
                luxury.art.effect.snapchat.R.drawable.eraser_nomal, luxury.art.effect.snapchat.R.drawable.ic_overlay,
                luxury.art.effect.snapchat.R.drawable.ic_echo_select};
        selectedIconIds = new int[]{luxury.art.effect.snapchat.R.drawable.ic_add_frame_sel,
                luxury.art.effect.snapchat.R.drawable.background_blue,
                luxury.art.effect.snapchat.R.drawable.magic_wand_blue, luxury.art.effect.snapchat.R.drawable.like_blue,
                luxury.art.effect.snapchat.R.drawable.ic_opacity_sel, luxury.art.effect.snapchat.R.drawable.blur_blue,
                luxury.art.effect.snapchat.R.drawable.watermark_blue,
                luxury.art.effect.snapchat.R.drawable.eraser_selected,
                luxury.art.effect.snapchat.R.drawable.ic_overlay_blue, luxury.art.effect.snapchat.R.drawable.ic_echo};
    }

    /**
     * These static accessors let the anonymous listeners reach activity fields. Each setter
     * returns the value it stored.
     */
    public static photo.editor.feature.crop.CropFragment getBlurEraserController(FrameEditorActivity activity) {
        return activity.blurEraserController;
    }

    /**
     * Returns the MotionEffectFragment held in blurFragment2.
     */
    public static photo.editor.feature.motion.MotionEffectFragment getMaskController(FrameEditorActivity activity) {
        return activity.blurFragment2;
    }

    public static void requestRefresh(FrameEditorActivity activity) {
        activity.refreshCanvas();
    }

    public static photo.editor.fragment.EffectPanelFragment getEffectPanelFragment(FrameEditorActivity activity) {
        return activity.effectPanelFragment;
    }

    public static int setSelectedStickerIndex(FrameEditorActivity activity, int selectedStickerIndex) {
        activity.selectedStickerIndex = selectedStickerIndex;
        return selectedStickerIndex;
    }

    public static OverlayFragment getOverlayFragment(FrameEditorActivity activity) {
        return activity.overlayFragment;
    }

    public static FrameLayout getStickerToolsLayout(FrameEditorActivity activity) {
        return activity.stickerToolsLayout;
    }

    public static SeekBar getVerticalZoomSeekBar(FrameEditorActivity activity) {
        return activity.verticalZoomSeekBar;
    }

    public static LinearLayout getStickerSeekBarLayout(FrameEditorActivity activity) {
        return activity.stickerSeekBarLayout;
    }

    public static boolean setProcessing(FrameEditorActivity activity, boolean isProcessing) {
        activity.isProcessing = isProcessing;
        return isProcessing;
    }

    public static RelativeLayout getMainPanel(FrameEditorActivity activity) {
        return activity.mainPanel;
    }

    public static photo.editor.feature.blend.BlendFragment getBlendFragment(FrameEditorActivity activity) {
        return activity.blendFragment;
    }

    public static LinearLayout getToolbarLayout(FrameEditorActivity activity) {
        return activity.toolbarLayout;
    }

    public static SeekBar getHorizontalZoomSeekBar(FrameEditorActivity activity) {
        return activity.horizontalZoomSeekBar;
    }

    public static LinearLayout getBottomToolsLayout(FrameEditorActivity activity) {
        return activity.bottomToolsLayout;
    }

    public static boolean isStickerEditing(FrameEditorActivity activity) {
        return activity.isStickerEditing;
    }

    public static RelativeLayout getPipOptionsLayout(FrameEditorActivity activity) {
        return activity.pipOptionsLayout;
    }

    public static boolean setStickerEditing(FrameEditorActivity activity, boolean isStickerEditing) {
        activity.isStickerEditing = isStickerEditing;
        return isStickerEditing;
    }

    public static LinearLayout getWatermarkLayout(FrameEditorActivity activity) {
        return activity.watermarkLayout;
    }

    public static RelativeLayout getEffectLayout(FrameEditorActivity activity) {
        return activity.effectLayout;
    }

    public static void openStickerOptions(FrameEditorActivity activity) {
        activity.showStickerOptions();
    }

    public static StickerView getEditingSticker(FrameEditorActivity activity) {
        return activity.editingSticker;
    }

    /**
     * Delegates to hasStickerView(). onEditModeEnded uses it to decide whether sticker editing is
     * over.
     */
    public static boolean checkStickerView(FrameEditorActivity activity) {
        return activity.hasStickerView();
    }

    public static StickerView setEditingSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.editingSticker = sticker;
        return sticker;
    }

    public static void requestReload(FrameEditorActivity activity, boolean enabled) {
        activity.reloadEditor(enabled);
    }

    public static void closeStickerOptions(FrameEditorActivity activity) {
        activity.hideStickerOptions();
    }

    public static StickerView getCurrentSticker(FrameEditorActivity activity) {
        return activity.currentSticker;
    }

    public static StickerView setCurrentSticker(FrameEditorActivity activity, StickerView currentSticker) {
        activity.currentSticker = currentSticker;
        return currentSticker;
    }

    public static StickerView.EditModeListener getStickerEditListener(FrameEditorActivity activity) {
        return activity.stickerEditListener;
    }

    public static j.a.a.a.a.a getFilterRenderer(FrameEditorActivity activity) {
        return activity.filterRenderer;
    }

    public static boolean shouldShowWatermark(FrameEditorActivity activity) {
        return activity.showWatermark;
    }

    public static int getForegroundAlpha(FrameEditorActivity activity) {
        return activity.foregroundAlpha;
    }

    public static int setForegroundAlpha(FrameEditorActivity activity, int foregroundAlpha) {
        activity.foregroundAlpha = foregroundAlpha;
        return foregroundAlpha;
    }

    public static g.c.a.d.d.e.d_2 getMaskResult(FrameEditorActivity activity) {
        return activity.maskResult;
    }

    public static g.c.a.d.d.e.d_2 setMaskResult(FrameEditorActivity activity, g.c.a.d.d.e.d_2 maskResult) {
        activity.maskResult = maskResult;
        return maskResult;
    }

    public static photo.editor.fragment.ToolOptionsFragment getToolOptionsFragment(FrameEditorActivity activity) {
        return activity.toolOptionsFragment;
    }
}
