/*
 * Loads one photo, shows it on the EditorCanvas inner view and lets the user lay frames,
 * backgrounds, stickers, text, a watermark and effect results over it before flattening and
 * saving. onCreate runs a fixed chain: read the intent extras, load the photo, build the canvas
 * and effect renderer, fill the panels, then open whatever tool the extras ask for. Each tool
 * fragment is given blurredBitmap or photoBitmap and reports back through a listener that usually
 * calls setEditedPhoto and removes the fragment. The canvas, the listeners and SaveImageTask all
 * share activity fields such as photoBitmap, blurredBitmap, photoMatrix, activeIndex and
 * bitmapMode.
 */
package art.luxury.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adkit.core.base.module.ads.AdLoader;
import adkit.core.base.module.media.picker.image.ImagePicker;
import app.adapter.ColorPickerAdapter;
import app.base.util.AppUtils;
import app.brush.ui.BrushFragment;
import app.core.utils.NetworkUtils;
import app.crop.CropFragment;
import app.drawing.model.DrawLayer;
import app.drawing.model.ParcelableMatrix;
import app.editor.adapter.FrameAdapter;
import app.editor.feature.sticker.EraserView;
import app.editor.feature.sticker.StickerSelectionHelper;
import app.editor.util.ColorPalette;
import app.editor.util.Prefs;
import app.editor.widget.gesture.RotateGesture;
import app.effect.download.AppConfig;
import app.effect.model.FilterItem;
import app.effect.sticker.model.FrameItem;
import app.effect.sticker.model.StickerItemListener;
import app.effect.text.model.TextStickerData;
import app.effect.ui.EffectEditorFragment;
import app.effect.ui.EffectFragment;
import app.effect.ui.FrameEditorFragment;
import app.effect.ui.FullFilterFragment;
import app.effect.ui.PipFragment;
import app.effect.ui.StickerFrameFragment;
import app.effect.ui.UnimplementedFragment;
import app.effect.util.ActivityHelper;
import app.effect.util.ViewUtils;
import app.eraser.ui.BlurEraserFragment;
import app.motion.MotionEffectFragment;
import app.share.EffectListHolder;
import art.luxury.effect.watermark.WatermarkAdapter;
import art.luxury.effect.watermark.WatermarkProvider;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.overlay.editor.OverlayFragment;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textview.TextViewMainFont;
import com.google.android.gms.ads.AdSize;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import common.kit.core.base.drawing.bitmap.io.BitmapLoader;
import core.app.sticker.view.SkewView;
import core.app.sticker.view.StickerPanel;
import editor.core.effect.glitch.GlitchFragment;
import editor.core.text.preview.PreviewManager;
import editor.core.util.AdBlockChecker;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;
import lib.core.util.UriPathResolver;
import lib.photo.editor.effect.task.BackgroundTask;
import luxury.art.effect.snapchat.R;
import permissions.dispatcher.PermissionRequest;
import photo.editor.adapter.BaseEffectAdapter;
import photo.editor.dialog.ConfirmDialog;
import photo.editor.feature.border.BorderFragment;
import photo.editor.feature.sticker.StickerView;
import photo.editor.sticker.base.StickerData;
import photo.editor.util.AnalyticsTracker;
import photo.editor.util.BitmapUtils;
import photo.editor.util.EditorCache;
import photo.editor.util.Tracker;
import photo.editor.widget.text.TextStickerView;
import ui.PermissionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link Activity} dùng chỉnh sửa ảnh (trang trí, thêm sticker)
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements StickerItemListener {
    /**
     * Icon shown on each footer tab while it is not highlighted. Index i belongs to tabButtons[i]
     * as filled by initTabButtons, and highlightTab restores this icon when the tab loses its
     * highlight.
     */
    public static final int[] normalIconIds;
    /**
     * Highlighted icon for each footer tab, index-aligned with normalIconIds and tabButtons. Both
     * arrays have ten entries, which is also the bound highlightTab checks before highlighting.
     */
    public static final int[] selectedIconIds;
    public RecyclerView frameOverlayList;
    public ImageButton backEraserButton;
    public FrameLayout stickerEditLayout;
    public LinearLayout eraserLayout;
    public LinearLayout redrawLayout;
    public LinearLayout zoomLayout;
    /**
     * EXIF orientation handed in as the "orientationImage" extra. loadInitialBitmap passes it to
     * BitmapUtils.rotate when it decodes photoPath.
     */
    public int imageOrientation;
    /**
     * Extras of the starting intent, set by readIntentExtras. loadInitialBitmap and
     * applyOpenRequest read from it without a null check, so readIntentExtras has to run before
     * either of them, as onCreate does.
     */
    public Bundle intentExtras;
    public SeekBar alphaSeekBar;
    public LinearLayoutManager toolLayoutManager;
    public LinearLayoutManager overlayListLayoutManager;
    public RecyclerView watermarkRecyclerView;
    public RelativeLayout motionBlurLayout;
    public View dimView;
    public Animation slideDownOutAnimation;
    public boolean isEraserMode;
    public Animation slideUpInAnimation;
    public RelativeLayout focalZoomLayout;
    public SeekBar motionBlurDistanceBar;
    public boolean isColorSplashMode;
    public SeekBar motionBlurAngleBar;
    public boolean isModified;
    public View selectedToolView;
    public SeekBar focalZoomHorizontalBar;
    public Bitmap eraserBitmap;
    public FrameLayout watermarkContainer;
    public SeekBar focalZoomVerticalBar;
    public Bitmap filteredBitmap;
    /**
     * 140 dp in pixels, computed in setupViews from the display density; a density of 3 gives 420
     * px.
     */
    public float thumbnailSize;
    /**
     * GPUImage instance created in setupHairColorList; a one-time background thread gives it
     * photoBitmap, guarded by blurSourcePending.
     */
    public GPUImage blurRenderer;
    public OverlayFragment overlayFragment;
    public ViewFlipper viewFlipper;
    public boolean isOverlayApplied;
    public String[] frameFolders;
    public ImageView backgroundBackButton;
    public ImageView backgroundImage;
    /**
     * The adjustment fragment, added hidden by addFilterFragment and shown or hidden only through
     * showFilterFragment.
     */
    public FullFilterFragment filterFragment;
    public BaseEffectAdapter overlayPatternAdapter;
    public View contentView;
    public View watermarkStateView;
    /**
     * GPUImage used by tintBitmap to blend a sticker with a solid colour; it is recreated each
     * time setupHairColorList runs.
     */
    public GPUImage tintRenderer;
    public HorizontalScrollView footerScroll;
    /**
     * The watermark overlay inside watermarkContainer. addWaterMark throws the old view away and
     * builds a new one each time, so any reference held elsewhere goes stale after a refit.
     */
    public WaterMarkView waterMarkView;
    public FrameEditorFragment frameImageFragment;
    /**
     * The save task most recently started by SaveImageTask.saveImage; onStop cancels it.
     */
    public BackgroundTask saveTask;
    public PipFragment pipFragment;
    /**
     * Used as the loading indicator: BitmapLoadTask shows it before rendering and dismisses it
     * afterwards, and the cut picker callbacks dismiss it on cancel or denial. setupViews creates
     * it disabled.
     */
    public AnalyticsTracker loader;
    public CropFragment cropFragment;
    public MotionEffectFragment motionFragment;
    public int canvasSize;
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public int selectedFrameIndex;
    public int imageSize;
    public SeekBar brushSizeSeekBar;
    public LinearLayout blurLayout;
    public SeekBar brushOffsetSeekBar;
    public Bitmap maskBitmap;
    public TextView seekBarValueText;
    public RecyclerView optionRecyclerView;
    /**
     * Header text that restoreHeader writes back after sticker editing; setupViews replaces the
     * initial value before the header is first set.
     */
    public String headerTitle = "Editor";
    public int frameColumns = 4;
    public int stickerColumns = 5;
    public int filterColumns = 3;
    /**
     * The output object of getTransformMatrix, reused and overwritten on every call rather than
     * allocated anew.
     */
    public Matrix resultMatrix = new Matrix();
    /**
     * Reset to identity on every getTransformMatrix call before being concatenated, so it never
     * changes the result.
     */
    public Matrix extraMatrix = new Matrix();
    public int selectedFrameId = -1;
    /**
     * Container the text preview fragment is placed in by PreviewManager; initViews brings it to
     * the front and the save, restore and show calls all pass it.
     */
    public int textFragmentContainerId = luxury.art.effect.snapchat.R.id.pip_text_view_fragment_container;
    public int selectedEffect = -1;
    /**
     * True until the blur renderer has received photoBitmap. setupHairColorList clears it only
     * after a non-null photo was handed over.
     */
    public boolean blurSourcePending = true;
    /**
     * Last value of the foreground transparency bar. replaceCanvasBitmap and setCropRect copy it
     * into the new canvas state, so a replaced photo keeps the chosen transparency.
     */
    public int foregroundAlpha = 255;
    /**
     * Result handler for the crop tool. onCrop crops the photo to the chosen rectangle and
     * refreshes; onCancel only removes the fragment and leaves the photo as it was.
     */
    public CropFragment.CropListener cropListener = new CropFragment.CropListener() {
        @Override
        public void onCancel() {
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(FrameEditorActivity.getCropFragment(FrameEditorActivity.this));
            transaction.commit();
        }

        @Override
        public void onCrop(int x1, int y1, int x2, int y2) {
            // setCropRect clamps the end coordinates to the bitmap size, ignores an empty or
            // inverted rectangle and refits the canvas to the cropped photo.
            FrameEditorActivity.this.canvasView.setCropRect(x1, y1, x2, y2);
            FrameEditorActivity.getCropFragment(FrameEditorActivity.this).setListener(null);
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(FrameEditorActivity.getCropFragment(FrameEditorActivity.this));
            transaction.commit();
            // Rebuilds the watermark for the refitted photo and redraws the canvas.
            FrameEditorActivity.requestRefresh(FrameEditorActivity.this);
        }
    };
    /**
     * One listener serves many bars, told apart by view id. Opacity, sticker blur and the two pip
     * transparency bars act while the thumb moves; the blur, motion blur and focal zoom bars act
     * only when the thumb is released.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // The opacity bar's progress goes straight to the edited sticker's alpha; with no
            // sticker in edit mode the change is ignored.
            if (bar.getId() == luxury.art.effect.snapchat.R.id.seekbar_sticker_opacity) {
                if (FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getEditingSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
                }
            } else if (bar.getId() == luxury.art.effect.snapchat.R.id.seekbar_sticker_blur) {
                if (FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                    // ViewUtils.toBlurRadius turns the bar progress into a radius; showBlurPanel
                    // uses ViewUtils.toProgress to set the bar from the sticker's current radius.
                    int blurRadius = (int) ViewUtils.toBlurRadius(progress);
                    FrameEditorActivity.getEditingSticker(FrameEditorActivity.this).setBlurSticker(blurRadius);
                }
            } else if (bar.getId() == luxury.art.effect.snapchat.R.id.skb_pip_foreground) {
                // Only the foreground alpha is stored on the activity. The background alpha lives
                // solely in canvasView.drawPaint.
                FrameEditorActivity.setForegroundAlpha(FrameEditorActivity.this, progress);
                // bitmapPaint draws the photo when no frame is applied and the frame bitmap when
                // one is, so this bar fades whichever of the two is on top. Any alpha below 255
                // makes saveImageFile write PNG.
                FrameEditorActivity.this.canvasView.bitmapPaint.setAlpha(progress);
                // postInvalidate schedules the redraw of the canvas with the new paint alpha.
                FrameEditorActivity.this.canvasView.postInvalidate();
            } else if (bar.getId() == luxury.art.effect.snapchat.R.id.skb_pip_background) {
                // drawPaint draws the frame mask layer; because the photo is composited into that
                // layer with SRC_IN, lowering the mask's alpha also fades the photo inside the
                // frame.
                FrameEditorActivity.this.canvasView.drawPaint.setAlpha(progress);
                FrameEditorActivity.this.canvasView.postInvalidate();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            int id = bar.getId();
            // Releasing pip_blur_seek_bar blurs the photo by its value.
            if (id != luxury.art.effect.snapchat.R.id.pip_blur_seek_bar) {
                if (id != luxury.art.effect.snapchat.R.id.seekbar_sticker_motion_blur_distance
                        && id != luxury.art.effect.snapchat.R.id.seekbar_sticker_motion_blur_angle) {
                    if ((id == luxury.art.effect.snapchat.R.id.seekbar_sticker_focal_zoom_vertical
                            || id == luxury.art.effect.snapchat.R.id.seekbar_sticker_focal_zoom_horizontal)
                            && FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                        // Both zoom bars are read whichever one was released, so the sticker
                        // always gets the current horizontal and vertical pair, in that order.
                        FrameEditorActivity.getEditingSticker(FrameEditorActivity.this)
                                .setFocalZoom(FrameEditorActivity.getFocalZoomHorizontalBar(FrameEditorActivity.this).getProgress(),
                                FrameEditorActivity.getFocalZoomVerticalBar(FrameEditorActivity.this).getProgress());
                    }
                } else if (FrameEditorActivity.getEditingSticker(FrameEditorActivity.this) != null) {
                    // Dividing by 1.0F only converts the progress to float, so the distance equals
                    // the bar value, for example 40.
                    float distance = FrameEditorActivity.getMotionBlurDistanceBar(FrameEditorActivity.this).getProgress() / 1.0F;
                    // progress 0..100 mapped to 0..360 degrees
                    float angle = FrameEditorActivity.getMotionBlurAngleBar(FrameEditorActivity.this).getProgress() * 3.6F;
                    // For example, distance bar 40 and angle bar 25 give setMotionBlur(40, 90).
                    FrameEditorActivity.getEditingSticker(FrameEditorActivity.this).setMotionBlur(distance, angle);
                }
            } else {
                // The text shows the raw bar value while the canvas gets the converted radius;
                // setBlurBitmap rebuilds blurredBitmap only when that radius differs from the last
                // one.
                FrameEditorActivity.this.blurTextView.setText(String.valueOf(bar.getProgress()));
                FrameEditorActivity.this.canvasView.setBlurBitmap((int) ViewUtils.toBlurRadius(bar.getProgress()));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {}
    };
    public List<String> imagePaths = new ArrayList<>();
    /**
     * True while stickers have been placed but not yet flattened or discarded. The save and cancel
     * buttons and onBackPressed branch on it.
     */
    public boolean isEditing = false;
    public boolean isFrameApplied = false;
    public boolean isProcessing = false;
    public boolean isFilterApplied = false;
    public boolean isBackgroundChanged = false;
    public boolean isCropped = false;
    public List<FrameItem> frameItems = new ArrayList<>();
    public List<FrameItem> backgroundItems = new ArrayList<>();
    public boolean hasOverlayFrames = false;
    /**
     * Index reported by the filter fragment's onFilterSelected. replaceCanvasBitmap and
     * setCropRect pass it back to the effect renderer so a new photo gets the same filter.
     */
    public int selectedFilterIndex = -1;
    /**
     * Value of the "openOverlay" extra. It picks between the overlay panel and the overlay editor
     * in applyOpenRequest and is passed to OverlayFragment.setOpenedDirectly.
     */
    public boolean openOverlayRequested = false;
    /**
     * True when EffectListHolder.effects has at least one item; set in initOverlayPanel and used
     * by applyOpenRequest to pick which footer child to scroll past.
     */
    public boolean hasOverlayPatterns = false;
    /**
     * Text sticker views held outside stickerContainer while BitmapLoadTask flattens the image
     * stickers; removeTextLayerViews fills it and addTextLayerViews puts the views back.
     */
    public ArrayList<View> textLayerViews = new ArrayList<>();
    /**
     * Resource id of the chosen overlay effect. replaceCanvasBitmap re-renders it on a new photo
     * only when the value is above 0.
     */
    public int overlayIndex = -1;
    public float blurStrength = 0.4F;
    public boolean isBlurApplied = false;
    /**
     * Keeps the eraser's undo and redo buttons enabled exactly while EraserView reports that a
     * step is available.
     */
    public EraserView.UndoRedoListener eraserListener = new EraserView.UndoRedoListener() {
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
     * Listener given to every StickerView this activity creates. It swaps the footer for the
     * sticker tool bar when a sticker enters edit mode and back when it leaves.
     */
    public StickerView.EditModeListener stickerListener = new StickerView.EditModeListener() {
        @Override
        public void onStickerDuplicated(Bitmap bitmap, Matrix matrix) {
            // The copy is a new StickerView built from the duplicated bitmap with the same delete
            // and zoom icons, then wired to the same selection and edit-mode listeners as any
            // other sticker.
            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this,
                    new StickerView(FrameEditorActivity.this, bitmap, null, FrameEditorActivity.this.deleteIcon, FrameEditorActivity.this.zoomIcon, "", ""));
            FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this)
                    .setTextAndStickerSelectedListener(StickerSelectionHelper.createSelectedListener(FrameEditorActivity.this.stickerContainer));
            FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this)
                    .setStickerViewEditModeListener(FrameEditorActivity.getStickerEditListener(FrameEditorActivity.this));
            // offset the copy so it does not cover the original
            matrix.postTranslate(100.0F, 0.0F);
            FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).setMatrix(matrix);
            // selectSticker clears the selection of every sticker already in the container before
            // selecting the copy, which is added only on the next line.
            FrameEditorActivity.this.selectSticker(FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this));
            FrameEditorActivity.this.stickerContainer.addView(FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this));
        }

        @Override
        public void onEditModeStarted(StickerView sticker) {
            // selectedButtonId -1 clears any list selection while a placed sticker is being
            // edited.
            FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, true);
            // Panel 10 closes any footer panel, so the sticker tool bar is the only tool surface
            // left.
            FrameEditorActivity.this.showPanel(10);
            FrameEditorActivity.setSelectedButtonId(FrameEditorActivity.this, -1);
            FrameEditorActivity.setEditingSticker(FrameEditorActivity.this, sticker);
            // The sticker edit layout and its main tool bar become visible, and every sub-panel is
            // hidden; each sub-panel is opened later from the tool bar by onEditStickerBtnClick.
            FrameEditorActivity.getStickerEditLayout(FrameEditorActivity.this).setVisibility(0);
            FrameEditorActivity.getMainToolbar(FrameEditorActivity.this).setVisibility(0);
            FrameEditorActivity.getEraserContainer(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getAlphaLayout(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getHairColorLayout(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getStickerEditLayout(FrameEditorActivity.this).bringToFront();
            FrameEditorActivity.getMotionBlurLayout(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getBlurPanel(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getFocalZoomLayout(FrameEditorActivity.this).setVisibility(8);
            // Slides the footer away and marks the sticker's current colour in the hair colour
            // list.
            FrameEditorActivity.openStickerOptions(FrameEditorActivity.this);
        }

        @Override
        public void onEditModeEnded(StickerView sticker) {
            FrameEditorActivity.setEditingSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.getStickerEditLayout(FrameEditorActivity.this).setVisibility(8);
            FrameEditorActivity.getMainToolbar(FrameEditorActivity.this).setVisibility(8);
            if (!FrameEditorActivity.checkStickerView(FrameEditorActivity.this)) {
                FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, false);
                FrameEditorActivity.requestReload(FrameEditorActivity.this, false);
            }
            FrameEditorActivity.closeStickerOptions(FrameEditorActivity.this);
        }
    };
    /**
     * Result handler for the motion tool: onApply makes the returned bitmap the photo, detaches
     * the listener, removes the fragment and refreshes; onFinish only removes the fragment.
     */
    public MotionEffectFragment.ResultListener motionListener = new MotionEffectFragment.ResultListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            FrameEditorActivity.this.canvasView.setEditedPhoto(bitmap);
            FrameEditorActivity.getMotionFragment(FrameEditorActivity.this).setListener(null);
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(FrameEditorActivity.getMotionFragment(FrameEditorActivity.this));
            transaction.commit();
            FrameEditorActivity.requestRefresh(FrameEditorActivity.this);
        }

        @Override
        public void onFinish(boolean changed) {
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(FrameEditorActivity.getMotionFragment(FrameEditorActivity.this));
            transaction.commit();
        }
    };
    /**
     * Same shape as motionListener but for the effect editor fragment; onApply does not detach the
     * listener before removal.
     */
    public MotionEffectFragment.ResultListener effectEditorListener = new MotionEffectFragment.ResultListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            FrameEditorActivity.this.canvasView.setEditedPhoto(bitmap);
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(FrameEditorActivity.getEffectEditorFragment(FrameEditorActivity.this));
            transaction.commit();
            FrameEditorActivity.requestRefresh(FrameEditorActivity.this);
        }

        @Override
        public void onFinish(boolean changed) {
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(FrameEditorActivity.getEffectEditorFragment(FrameEditorActivity.this));
            transaction.commit();
        }
    };
    /**
     * Result handler for the blur and colour splash eraser. onSave makes the returned bitmap the
     * photo and also removes an effect editor fragment when one is held, so saving returns
     * straight to the canvas; setEditedPhoto's refit provides the redraw.
     */
    public BlurEraserFragment.EditCallback blurEraserCallback = new BlurEraserFragment.EditCallback() {
        @Override
        public void onSave(Bitmap bitmap) {
            FrameEditorActivity.this.canvasView.setEditedPhoto(bitmap);
            FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this).setCallback(null);
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this));
            transaction.commit();
            // effectEditorFragment can be null here, so it is checked before use.
            if (FrameEditorActivity.getEffectEditorFragment(FrameEditorActivity.this) != null) {
                FragmentTransaction panelTransaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                panelTransaction.remove(FrameEditorActivity.getEffectEditorFragment(FrameEditorActivity.this));
                panelTransaction.commit();
            }
        }

        @Override
        public void onFinish(boolean changed) {
            FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.remove(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this));
            transaction.commit();
        }
    };

    static {
        // Ten normal icons, one per tab in the order initTabButtons fills tabButtons: overlay
        // frame, frame, layout, sticker, blender, blur, watermark, cartoon, overlay and echo.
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
     * The static accessors below each read or write one field, or call one method, of the activity
     * passed in; the setters return the value they stored so a call can be used inline.
     */
    public static CropFragment getCropFragment(FrameEditorActivity activity) {
        return activity.cropFragment;
    }

    /**
     * Returns the MotionEffectFragment held in motionFragment.
     */
    public static MotionEffectFragment getMotionFragment(FrameEditorActivity activity) {
        return activity.motionFragment;
    }

    public static void requestRefresh(FrameEditorActivity activity) {
        activity.refreshCanvas();
    }

    public static EffectEditorFragment getEffectEditorFragment(FrameEditorActivity activity) {
        return activity.effectEditorFragment;
    }

    public static int setSelectedButtonId(FrameEditorActivity activity, int selectedButtonId) {
        activity.selectedButtonId = selectedButtonId;
        return selectedButtonId;
    }

    public static OverlayFragment getOverlayFragment(FrameEditorActivity activity) {
        return activity.overlayFragment;
    }

    public static FrameLayout getStickerEditLayout(FrameEditorActivity activity) {
        return activity.stickerEditLayout;
    }

    public static SeekBar getFocalZoomHorizontalBar(FrameEditorActivity activity) {
        return activity.focalZoomHorizontalBar;
    }

    public static LinearLayout getMainToolbar(FrameEditorActivity activity) {
        return activity.mainToolbar;
    }

    public static boolean setProcessing(FrameEditorActivity activity, boolean isProcessing) {
        activity.isProcessing = isProcessing;
        return isProcessing;
    }

    public static RelativeLayout getEraserContainer(FrameEditorActivity activity) {
        return activity.eraserContainer;
    }

    public static BlurEraserFragment getBlurEraserFragment(FrameEditorActivity activity) {
        return activity.blurEraserFragment;
    }

    public static LinearLayout getAlphaLayout(FrameEditorActivity activity) {
        return activity.alphaLayout;
    }

    public static SeekBar getFocalZoomVerticalBar(FrameEditorActivity activity) {
        return activity.focalZoomVerticalBar;
    }

    public static LinearLayout getHairColorLayout(FrameEditorActivity activity) {
        return activity.hairColorLayout;
    }

    public static boolean isStickerEditing(FrameEditorActivity activity) {
        return activity.isEditing;
    }

    public static RelativeLayout getMotionBlurLayout(FrameEditorActivity activity) {
        return activity.motionBlurLayout;
    }

    public static boolean setStickerEditing(FrameEditorActivity activity, boolean isEditing) {
        activity.isEditing = isEditing;
        return isEditing;
    }

    public static LinearLayout getBlurPanel(FrameEditorActivity activity) {
        return activity.blurPanel;
    }

    public static RelativeLayout getFocalZoomLayout(FrameEditorActivity activity) {
        return activity.focalZoomLayout;
    }

    public static void openStickerOptions(FrameEditorActivity activity) {
        activity.showStickerOptions();
    }

    public static StickerView getEditingSticker(FrameEditorActivity activity) {
        return activity.editingSticker;
    }

    /**
     * True when at least one direct child of stickerContainer is a StickerView.
     */
    public static boolean checkStickerView(FrameEditorActivity activity) {
        return activity.hasStickerView();
    }

    public static StickerView setEditingSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.editingSticker = sticker;
        return sticker;
    }

    /**
     * Passing true also renders the stickers into the photo in the background; false only clears
     * the edit state and restores the header.
     */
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
        return activity.stickerListener;
    }

    public static GPUImage getBlurRenderer(FrameEditorActivity activity) {
        return activity.blurRenderer;
    }

    public static boolean isFitToScreen(FrameEditorActivity activity) {
        return activity.fitToScreen;
    }

    public static int getForegroundAlpha(FrameEditorActivity activity) {
        return activity.foregroundAlpha;
    }

    public static int setForegroundAlpha(FrameEditorActivity activity, int foregroundAlpha) {
        activity.foregroundAlpha = foregroundAlpha;
        return foregroundAlpha;
    }

    public static EffectFragment getEffectRenderer(FrameEditorActivity activity) {
        return activity.effectRenderer;
    }
    public LinearLayoutManager layoutManager;
    public EraserView eraserView;
    public Animation animation;
    public boolean cutAssetsAvailable;
    public boolean loadedFromTemp;
    public SeekBar opacitySeekBar;
    public Bitmap selectedBackground;
    public boolean editing;
    public float scaleFactor;
    public int currentIndex;
    public Bitmap previewBitmap;
    public TextView alphaText;
    public RecyclerView recyclerView;
    public int selectedFrame = -1;
    public boolean firstLoad = true;
    public List<String> categoryNames = new ArrayList<>();
    public boolean modified = false;
    public boolean firstImage = true;
    public boolean singleCategory = false;
    public int selectedCategory = -1;
    public boolean tempImageLoaded = false;

    // Renders the canvas off the main thread and makes the result the photo.
    public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * renderBitmap draws the photo, any frame and every StickerView into a new bitmap. Text
         * stickers were taken out of the container beforehand by removeTextLayerViews and go back
         * in after the render.
         */
        @Override
        public Bitmap doInBackground(Void... vs) {
            return FrameEditorActivity.this.canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // The order matters: the dialog closes first, then the container is emptied before the
            // saved overlays go back in. addView throws if a child still has a parent, so
            // re-adding without removeAllViews would fail. The current sticker is cleared before
            // the rendered bitmap becomes the photo.
            super.onPostExecute(bitmap);
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).dismiss();
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!FrameEditorActivity.getTextLayerViews(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.callAddTextLayerViews(FrameEditorActivity.this);
            }
            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.canvasView.setEditedPhoto(bitmap);
        }

        /**
         * The loading indicator is shown before the background render starts and dismissed in
         * onPostExecute.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).show();
        }
    }

    public static int getSelectedCategory(FrameEditorActivity activity) {
        return activity.selectedCategory;
    }

    public static int setSelectedCategory(FrameEditorActivity activity, int selectedCategory) {
        activity.selectedCategory = selectedCategory;
        return selectedCategory;
    }

    public static int getOverlayIndex(FrameEditorActivity activity) {
        return activity.overlayIndex;
    }

    public static WaterMarkView getWaterMarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    public static void callReplaceCanvasBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.replaceCanvasBitmap(bitmap);
    }

    public static int getCurrentIndex(FrameEditorActivity activity) {
        return activity.currentIndex;
    }

    public static int setCurrentIndex(FrameEditorActivity activity, int currentIndex) {
        activity.currentIndex = currentIndex;
        return currentIndex;
    }

    public static float getScaleFactor(FrameEditorActivity activity) {
        return activity.scaleFactor;
    }

    public static SeekBar getMotionBlurDistanceBar(FrameEditorActivity activity) {
        return activity.motionBlurDistanceBar;
    }

    public static boolean isTempImageLoaded(FrameEditorActivity activity) {
        return activity.tempImageLoaded;
    }

    public static boolean setTempImageLoaded(FrameEditorActivity activity, boolean tempImageLoaded) {
        activity.tempImageLoaded = tempImageLoaded;
        return tempImageLoaded;
    }

    public static int getFromFrame(FrameEditorActivity activity) {
        return activity.fromFrame;
    }

    public static AnalyticsTracker getLoadingDialog(FrameEditorActivity activity) {
        return activity.loader;
    }

    /**
     * Returns the same list the activity uses, not a copy, so changes through it reach
     * textLayerViews.
     */
    public static ArrayList getTextLayerViews(FrameEditorActivity activity) {
        return activity.textLayerViews;
    }

    public static void callAddTextLayerViews(FrameEditorActivity activity) {
        activity.addTextLayerViews();
    }

    public static HorizontalScrollView getFooterScroll(FrameEditorActivity activity) {
        return activity.footerScroll;
    }

    public static EraserView getEraserView(FrameEditorActivity activity) {
        return activity.eraserView;
    }

    public static TextView getSizeText(FrameEditorActivity activity) {
        return activity.sizeCountText;
    }

    public static CircleSizePaint getCircleSizePaint(FrameEditorActivity activity) {
        return activity.brushPaint;
    }

    public static SeekBar getMotionBlurAngleBar(FrameEditorActivity activity) {
        return activity.motionBlurAngleBar;
    }

    public static TextView getHardnessText(FrameEditorActivity activity) {
        return activity.hardnessCountText;
    }

    /**
     * isAlphaMode makes the next back press close this panel through hideAlphaPanel. The bar is
     * set from the sticker's current alpha, so editingSticker must be non-null.
     */
    public final void showAlphaPanel() {
        isAlphaMode = true;
        mainToolbar.setVisibility(8);
        alphaLayout.setVisibility(0);
        alphaSeekBar.setProgress(editingSticker.getBitmapAlpha());
    }

    // Returns the thumbnail for a cut category: a top-level image file named after it,
    // otherwise the first file inside its folder.
    public final String findCutThumbnail(String category) {
        try {
            // Top-level names under the assets folder "cut"; image files there are category covers
            // and other entries are category folders.
            String[] names = getAssets().list("cut");
            for (int i = 0; i < names.length; i++) {
                // A substring match: for category "pet", a top-level "pet_cover.png" is returned
                // as the cover.
                if (BitmapUtils.isImageFile(names[i]) && names[i].contains(category)) {
                    return names[i];
                }
            }
            // Without a cover, the first file listed inside the category folder is used, for
            // example "pet/a.png"; the caller adds the "cut/" prefix.
            String[] files = getAssets().list("cut/" + category);
            if (files.length > 0) {
                return category + "/" + files[0];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when neither a cover nor a folder file was found, or when listing failed.
        return null;
    }

    /**
     * Builds the background category list: one type-3 item per non-image entry under assets "cut",
     * then one type-0 item per downloaded folder under "/bg/". categoryNames is cleared and
     * refilled in the same order, so item i and categoryNames.get(i) always name the same
     * category.
     */
    public final List<FrameItem> loadBackgroundList() {
        // The back button is hidden because this list is the category level itself.
        backgroundBackButton.setVisibility(8);
        categoryNames.clear();
        List<FrameItem> list = new ArrayList<>();
        try {
            String[] names = getAssets().list("cut");
            if (names != null && names.length > 0) {
                for (int i = 0; i < names.length; i++) {
                    // Entries that are not image files are treated as category folders; image
                    // files are covers, already used by findCutThumbnail.
                    if (!BitmapUtils.isImageFile(names[i])) {
                        try {
                            if (getAssets().list("cut/" + names[i]) != null) {
                                String thumbnail = findCutThumbnail(names[i]);
                                FrameItem item = new FrameItem(-1, "cut/" + thumbnail);
                                item.setType(3);
                                list.add(item);
                                categoryNames.add(names[i]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {}
        // Folder of downloaded background packs, one subfolder per category.
        File folder = ViewUtils.getStickerDir(this, "/bg/", "");
        String[] names = folder.list();
        if (names != null && names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                // File.list returns null for anything that is not a directory, so loose files in
                // the folder are skipped.
                if (new File(folder, names[i]).list() != null) {
                    // The item's path is the folder path plus ".dat"; when the category is opened
                    // only the item's type and the matching categoryNames entry are read.
                    FrameItem item = new FrameItem(-1, folder.getAbsolutePath() + "/" + names[i] + ".dat");
                    item.setType(0);
                    list.add(item);
                    categoryNames.add(names[i]);
                }
            }
        }
        return list;
    }

    /**
     * Marks the tapped entry at once, decodes it on a worker thread (type 3 from assets, type 0
     * from a file, any other type keeps the previous selectedBackground), then applies it on the
     * main looper as the new photo with any frame cleared.
     */
    public final void applyEntryAsync(FrameItem item, int position) {
        patternAdapter.setSelectedPosition(position);
        new Thread(() -> {
            if (item.getType() == 3) {
                selectedBackground = decodeAssetBitmap(item.getPath());
            } else if (item.getType() == 0) {
                selectedBackground = BitmapFactory.decodeFile(item.getPath());
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                selectedFrame = -1;
                // Makes the decoded background the photo and rebuilds the canvas and effect state
                // around it.
                replaceCanvasBitmap(selectedBackground);
                // Passing null bitmaps drops any applied frame and sets activeIndex to -1,
                // whatever position is passed.
                setFrameBitmaps(position, null, null);
                // With no frame applied, the transparency bar is hidden and its label names the
                // photo.
                setTransparentLabel(true);
            });
        }).start();
    }

    /**
     * Returns null when the asset is missing or cannot be decoded; the stream is closed by
     * try-with-resources either way.
     */
    public final Bitmap decodeAssetBitmap(String path) {
        AssetManager assets = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream in = assets.open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {}
        return bitmap;
    }

    /**
     * Wires the back button and the three eraser tool buttons. Each tool button sets its mode on
     * the open EraserView (2 erase, 3 redraw, 4 zoom) and leaves only its own button selected;
     * with no eraser open only the selection changes.
     */
    public final void initEraserListeners() {
        backEraserButton.setOnClickListener(view -> onBackPressed());
        eraserLayout.setOnClickListener(view -> {
            EraserView eraser = eraserView;
            if (eraser != null) {
                eraser.setMode(2);
            }
            eraserButton.setSelected(true);
            redrawButton.setSelected(false);
            zoomButton.setSelected(false);
        });
        redrawLayout.setOnClickListener(view -> {
            EraserView eraser = eraserView;
            if (eraser != null) {
                eraser.setMode(3);
            }
            eraserButton.setSelected(false);
            zoomButton.setSelected(false);
            redrawButton.setSelected(true);
        });
        zoomLayout.setOnClickListener(view -> {
            eraserButton.setSelected(false);
            zoomButton.setSelected(true);
            redrawButton.setSelected(false);
            EraserView eraser = eraserView;
            if (eraser != null) {
                eraser.setMode(4);
            }
        });
    }

    public final Bitmap loadBitmapFromIntent(Intent intent) {
        // The picked image is copied into the app, as for the home: a content Uri need not tell a path.
        ImagePicker picker = new ImagePicker(this);
        picker.setListener(() -> { });
        // selectedPath is read straight after handleResult, so this relies on the picker filling
        // it during that call; the empty listener means no callback work is done.
        picker.handleResult(intent, 216);
        String path = picker.selectedPath;
        int orientation;
        try {
            orientation = BitmapUtils.getOrientation(path);
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable orientation is treated as 0, so the image is used as decoded.
            orientation = 0;
        }
        // The file is loaded with a size limit of 1000 and then rotated by its EXIF orientation.
        return BitmapUtils.rotate(BitmapLoader.loadFileBitmap(path, 1000), path, orientation);
    }

    /**
     * Marks the frame in the overlay list, decodes it from assets and applies it; a failed decode
     * arrives as null and clears the frame instead.
     */
    public final void applyAssetFrame(FrameItem item, int position) {
        frameOverlayAdapter.setSelectedPosition(position);
        applyFrameBitmap(decodeAssetBitmap(item.getPath()), position);
    }

    /**
     * Sets photoBitmap from the intent. Normal sources decode photoPath; sources -3 and -6 read
     * the temp file written by the cut screen. showLoadError at the end closes the activity if no
     * photo resulted.
     */
    public final void loadInitialBitmap() {
        cutAssetsAvailable = hasCutAssets();
        // 1 when the shop opened the editor for a background item; "typeItem" must then be
        // present, because equals is called on it.
        int shopBackground = intentExtras.getBoolean("shop", false) && intentExtras.getString("typeItem").equals("background") ? 1 : 0;
        int type = this.fromFrame;
        // Source types -3 and -6 load from the temp file in app storage. Every other type decodes
        // photoPath.
        if (type != -3 && type != -6) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                // inMutable asks for an editable bitmap. A null decode makes getWidth throw, and
                // the catch below turns that into leaving photoBitmap as it was.
                Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
                // Narrow photos are scaled up first, and the check for over 1500 px runs on the
                // result, so a photo is only ever scaled one way.
                if (bitmap.getWidth() < 500) {
                    bitmap = BitmapUtils.scaleUp(bitmap);
                }
                photoBitmap = BitmapUtils.rotate(bitmap.getWidth() > 1500 ? BitmapUtils.scaleDown(bitmap) : bitmap, photoPath, imageOrientation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (cutAssetsAvailable) {
                // With cut assets a photo is set here before the temp file is read: a blank
                // 500x500 canvas for a shop background, otherwise the first cut asset. With source
                // -3 and no cut assets nothing in this branch sets photoBitmap.
                setImageBitmaps(shopBackground != 0 ? Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) : loadDefaultCutBitmap());
                firstImage = false;
                findViewById(luxury.art.effect.snapchat.R.id.button_pip).setVisibility(0);
            } else {
                findViewById(luxury.art.effect.snapchat.R.id.button_pip).setVisibility(8);
            }
            loadedFromTemp = true;
            // openFileInput reads from the app's private storage; a missing file lands in the
            // catch and leaves the photo as set above.
            try (InputStream in = openFileInput("tmp191119")) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (this.fromFrame == -6) {
                    setImageBitmaps(bitmap);
                    tempImageLoaded = true;
                } else {
                    // Posted so it runs after onCreate returns, when stickerContainer and the
                    // canvas needed by addSticker exist.
                    new Handler().post(() -> addStickerFromBitmap(bitmap, true));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        showLoadError();
    }

    /**
     * Wires the eraser size and hardness bars and hands the opacity and blur bars to
     * seekBarListener. Both eraser bars show the circle preview while dragged and store their
     * value in preferences for the next eraser session.
     */
    public final void initStickerEditListeners() {
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    EraserView eraser = FrameEditorActivity.getEraserView(FrameEditorActivity.this);
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    // scaleProgress maps 0..100 onto 0..width/5 of the sticker bitmap; a 500 px
                    // wide sticker at progress 25 gives an eraser of 25 px.
                    eraser.setSizeEraser((int) activity.scaleProgress(progress, 0.0F, FrameEditorActivity.getActiveSticker(activity).stickerBitmap.getWidth() / 5));
                    FrameEditorActivity.getSizeText(FrameEditorActivity.this).setText("" + progress);
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setSize(progress);
                    // Saved under the key startEraserEdit reads back when the eraser opens again.
                    Prefs.putInt(FrameEditorActivity.this, "sizeEraserSticker", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // The preview circle starts from the eraser's current hardness and size, so it
                // matches before the first change.
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setShow(true);
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this)
                            .setHardness(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getHardness());
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this)
                            .setSize(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Hiding the preview is not guarded by the eraser check, so it also runs with no
                // eraser open.
                FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setShow(false);
            }
        });
        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getEraserView(FrameEditorActivity.this).setHardnessEraser(progress);
                    FrameEditorActivity.getHardnessText(FrameEditorActivity.this).setText("" + progress);
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setHardness(progress);
                    // Saved under the key startEraserEdit reads to restore the hardness.
                    Prefs.putInt(FrameEditorActivity.this, "hardnessEraser", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setShow(true);
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this)
                            .setHardness(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getHardness());
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this)
                            .setSize(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setShow(false);
            }
        });
        // Opacity and sticker blur go through the shared listener, which acts on editingSticker.
        alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * The result always equals photoMatrix, because extraMatrix is reset to identity just before it
     * is concatenated. The same resultMatrix object is returned on every call and rewritten each
     * time, so a caller holding it will see later changes.
     */
    public Matrix getTransformMatrix() {
        resultMatrix.reset();
        extraMatrix.reset();
        resultMatrix.set(photoMatrix);
        resultMatrix.postConcat(extraMatrix);
        return resultMatrix;
    }

    /**
     * The adapter is optional here, unlike applyAssetFrame; the resource is decoded and applied as
     * the frame either way.
     */
    public final void applyResourceFrame(int position, int resId) {
        BaseEffectAdapter adapter = this.frameOverlayAdapter;
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
        applyFrameBitmap(BitmapFactory.decodeResource(getResources(), resId), position);
    }

    /**
     * Lists one category's entries: type 3 gives every file in assets "cut/<category>", for
     * example "cut/pet/a.png"; type 0 gives every file in the downloaded folder except names
     * containing ".io". Any other type gives an empty list.
     */
    public final List<FrameItem> loadEntries(String category, int type) {
        boolean single = this.singleCategory;
        int i = 0;
        if (!single) {
            // The back button to the category list appears only when there is more than one
            // category.
            backgroundBackButton.setVisibility(0);
        }
        List<FrameItem> list = new ArrayList<>();
        if (type == 3) {
            try {
                String[] names = getAssets().list("cut/" + category);
                int length = names.length;
                for (; i < length; i++) {
                    String name = names[i];
                    FrameItem item = new FrameItem(-1, "cut/" + category + "/" + name);
                    item.setType(3);
                    list.add(item);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == 0) {
            File folder = ViewUtils.getStickerDir(this, "/bg/", category);
            for (String name : folder.list()) {
                if (!name.contains(".io")) {
                    FrameItem item = new FrameItem(-1,
                            folder + "/" + name);
                    item.setType(0);
                    list.add(item);
                }
            }
        }
        return list;
    }

    public final void applyBlur() {
        // Panel 10 closes the footer panel before the blur fragment takes the screen.
        showPanel(10);
        Bitmap bitmap = blurredBitmap;
        // blurredBitmap is used only when it exists, is not recycled and bitmapMode is 0 or 2.
        // Otherwise the effect works on photoBitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = bitmapMode;
            if (mode == 0 || mode == 2) {
                showBlurEraserFragment("blur", blurredBitmap, null);
            } else {
                showBlurEraserFragment("blur", photoBitmap, null);
            }
        } else {
            showBlurEraserFragment("blur", photoBitmap, null);
        }
        // Clearing the selection means the next tap on a footer tool opens it instead of being
        // read as a second tap that closes it.
        selectedButtonId = -1;
    }

    /**
     * Every file in assets "frames/<folder>" becomes a type-3 item; a listing failure returns an
     * empty list.
     */
    public final List<FrameItem> loadFrameList(String folder) {
        List<FrameItem> list = new ArrayList<>();
        try {
            for (String name : getAssets().list("frames/" + folder)) {
                FrameItem item = new FrameItem(-1, "frames/" + folder + "/" + name);
                item.setType(3);
                list.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same source choice as applyBlur, but the footer panel and button selection are left as they
     * are.
     */
    public final void applyColorSplash() {
        Bitmap bitmap = blurredBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = bitmapMode;
            if (mode == 0 || mode == 2) {
                showBlurEraserFragment("colorSplash", blurredBitmap, null);
                return;
            }
        }
        showBlurEraserFragment("colorSplash", photoBitmap, null);
    }

    /**
     * Puts the saved text views back in their saved order; each must have no parent, which
     * removeTextLayerViews ensured.
     */
    public final void addTextLayerViews() {
        for (int i = 0; i < textLayerViews.size(); i++) {
            stickerContainer.addView(textLayerViews.get(i));
        }
    }

    /**
     * Decodes the first file of the first entry under assets "cut"; loadInitialBitmap calls it
     * only after hasCutAssets found that folder non-empty.
     */
    public final Bitmap loadDefaultCutBitmap() {
        try {
            String[] names = getAssets().list("cut");
            String[] files = getAssets().list("cut/" + names[0]);
            try (InputStream in = getAssets().open("cut/" + names[0] + "/" + files[0])) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    public LinearLayout toolbarLayout;
    public RelativeLayout headerLayout;
    public LinearLayoutManager watermarkLayoutManager;
    public RelativeLayout seekBarLayout;
    public LinearLayout pipButtonsLayout;
    public RelativeLayout bottomLayout;
    public SeekBar seekBar;
    public boolean frameHidden;
    public EffectFragment effectRenderer;
    public View watermarkNoneButton;
    public List<FrameItem> watermarkItems;
    public EffectEditorFragment effectEditorFragment;
    public BorderFragment borderFragment;
    public BrushFragment brushFragment;
    public BlurEraserFragment blurEraserFragment;
    /**
     * Set to -2 by applyOpenRequest when a frame type 0 is requested; addSticker does not select
     * file stickers while it is -1 or -2.
     */
    public int baseOffset;
    /**
     * Current adjustment state; created in initViews and replaced by a copy in applyDecorate
     * whenever the filter fragment applies.
     */
    public FilterItem filterParams;
    public SeekBar adjustSeekBar;
    public int spanCount = 4;
    public int largeSpanCount = 5;
    /**
     * Entries of the background category now shown; selectBackgroundAt indexes into it.
     */
    public List<FrameItem> backgroundEntries = new ArrayList<>();
    public boolean isLocked = false;
    /**
     * Set when the shop asked for a sticker; applyOpenRequest then does not open the overlay frame
     * panel.
     */
    public boolean shopStickerRequested = false;
    public boolean isEffectApplied = false;

    /**
     * Builds one type-3 FrameItem with id -1 per subfolder of "frames", using only the first file
     * listed in it. For example, folder "gold" holding ["a.png", "b.png"] gives
     * "frames/gold/a.png". frameFolders is overwritten with the folder names. Never returns null.
     */
    public final List<FrameItem> loadFrameAssets() {
        // Hidden because this list is the category level.
        overlayBackButton.setVisibility(View.GONE);


        List<FrameItem> listBackgrounds = new ArrayList<FrameItem>();
        try {
            // frameFolders is written here so showOverlayList and setupOverlayFrames can turn a
            // category position back into a folder name.
            frameFolders = getAssets().list("frames");
            if (frameFolders != null && frameFolders.length > 0) {
                for (int j = 0; j < frameFolders.length; j++) {
                    String[] files = null;
                    try {
                        // An empty folder makes files[0] throw; that is not an IOException, so the
                        // outer catch ends the scan with the items built so far.
                        files = getAssets().list("frames" + "/"
                                + frameFolders[j]);
                        FrameItem bg = new FrameItem(-1, "frames/" + frameFolders[j] + "/"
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
     * without changing anything. backgroundCategories must be index-aligned with categoryNames and at least
     * as long.
     */
    public final void openBackgroundCategory(String name) {
        int index = -1;
        for (int i = 0; i < categoryNames.size(); i++) {
            String item = categoryNames.get(i);
            if (item.contains(name)) {
                index = i;
                break;
            }
        }
        if (index == -1) return;
        // loadEntries also shows the back button unless there is a single category.
        List<FrameItem> items = loadEntries(categoryNames.get(index), backgroundCategories.get(index).getType());

        // The loaded list itself becomes backgroundEntries before it is shown.
        backgroundEntries = items;
        showPatternList(items, false);
    }


    /**
     * Opens the border tool over the canvas, reusing a fragment found by its tag. onSaved makes
     * the result the photo and refreshes; onFinish only removes the fragment.
     */
    public final void showBorderFragment() {
        FrameLayout motionFragmentContainer = findViewById(R.id.motion_fragment_container);
        motionFragmentContainer.bringToFront();
        borderFragment = (BorderFragment) getSupportFragmentManager().findFragmentByTag("borderBitmapFragment");
        if (borderFragment == null) {
            borderFragment = BorderFragment.newInstance();
        }
        borderFragment.setResultListener(new BorderFragment.BorderListener() {

            @Override
            public void onSaved(Bitmap bitmap) {
                canvasView.setEditedPhoto(bitmap);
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

        // A recycled bitmap cannot be drawn, so it falls back to photoBitmap. The same rule
        // appears in every panel: blurredBitmap is used only when present, not recycled and
        // bitmapMode is 0 or 2.
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            if (bitmapMode == 0 || bitmapMode == 2) {
                borderFragment.setSourceBitmap(blurredBitmap);
            } else {
                borderFragment.setSourceBitmap(photoBitmap);
            }
        } else {
            borderFragment.setSourceBitmap(photoBitmap);
        }
        // A fragment found by tag is already added: it only gets the listener and bitmap again.
        if (!borderFragment.isAdded()) {
            borderFragment.setArguments(getIntent().getExtras());
            FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
            tf.add(R.id.motion_fragment_container, borderFragment, "borderBitmapFragment");
            tf.commitAllowingStateLoss();
        }
    }

    /**
     * Reads the start parameters. fromFrame defaults to 0; -3 and -6 make loadInitialBitmap read
     * the temp file instead of photoPath.
     */
    public final void readIntentExtras() {
        intentExtras = getIntent().getExtras();
        fromFrame = intentExtras.getInt("fromFrame", 0);
        photoPath = intentExtras.getString("selectedImagePath");
        intentExtras.getInt("MAX_SIZE");
        imageOrientation = intentExtras.getInt("orientationImage");
        // The "hideFrame" extra makes setupOverlayFrames hide the overlay frame button and skip
        // loading frames.
        frameHidden = intentExtras.getBoolean("hideFrame", false);
        fitToScreen = true;
    }

    /**
     * The effect fragment is given photoBitmap and the current filter state before it is
     * shown.
     */
    public void showAdjustmentFragment() {
        filterFragment.updateBitmap(photoBitmap, filterParams);
        showFilterFragment(true);
    }

    /**
     * Opens the brush tool over the canvas, reusing a fragment found by its tag; onSaved makes the
     * result the photo and refreshes, onClose only removes the fragment.
     */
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
                canvasView.setEditedPhoto(bitmap);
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
                brushFragment.setSourceBitmap(photoBitmap);
            }
        } else {
            brushFragment.setSourceBitmap(photoBitmap);
        }
        // A fragment found by tag is already added: it only gets the callback and bitmap again.
        if (!brushFragment.isAdded()) {
            brushFragment.setArguments(getIntent().getExtras());
            FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
            tf.add(R.id.motion_fragment_container, brushFragment, "brushFragment");
            tf.commitAllowingStateLoss();
        }
    }

    /**
     * Returns 0 for a null Uri or when the orientation cannot be read.
     */
    public final int readExifOrientation(Uri uri) {
        if (uri != null) {
            String path = UriPathResolver.getPath(this, uri);
            try {
                return ViewUtils.getOrientation(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * The result comes back to onActivityResult under req: 216 replaces the photo, 9 starts a
     * cut-out, 8228 and 8181 feed the overlay editor. Without a gallery app a toast is shown.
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
     * Opens the crop tool; a new fragment is created and added once, and in both cases it gets
     * cropListener and the current source bitmap again.
     */
    public void showCropFragment() {
        FrameLayout cropContainer = findViewById(R.id.crop_fragment_container);
        cropContainer.bringToFront();
        cropFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (cropFragment == null) {
            cropFragment = new CropFragment();
            cropFragment.setCropListener(cropListener);
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (bitmapMode == 0 || bitmapMode == 2) {
                    cropFragment.setBitmap(blurredBitmap);
                } else {
                    cropFragment.setBitmap(photoBitmap);
                }
            } else {
                cropFragment.setBitmap(photoBitmap);
            }
            cropFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.crop_fragment_container, cropFragment, "crop_fragment");
            transaction.commitAllowingStateLoss();
        } else {
            cropFragment.setCropListener(cropListener);
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (bitmapMode == 0 || bitmapMode == 2) {
                    cropFragment.setBitmap(blurredBitmap);
                } else {
                    cropFragment.setBitmap(photoBitmap);
                }
            } else {
                cropFragment.setBitmap(photoBitmap);
            }
        }
    }

    /**
     * Only image stickers count; text stickers are TextStickerView children and do not make this
     * true.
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
     * Opens the overlay editor. Unlike the other panels it always starts from photoBitmap, sets
     * its callback only on a new fragment, and is placed with replace and a plain commit.
     */
    public final void showOverlayFragment() {
        FrameLayout blurContainer = findViewById(R.id.blur_fragment_container);
        blurContainer.bringToFront();
        overlayFragment = (OverlayFragment) getSupportFragmentManager().findFragmentByTag("overlayFragment");
        if (overlayFragment == null) {
            overlayFragment = new OverlayFragment();
            overlayFragment.setSourceBitmap(photoBitmap);
            overlayFragment.setOpenedDirectly(openOverlayRequested);
            overlayFragment.setCallback(new BlurEraserFragment.EditCallback() {

                @Override
                public void onSave(Bitmap bitmap) {
                    // applyOverlayBitmap makes the result the photo and refreshes the canvas
                    // before the fragment is removed.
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
     * Opens the blur effect editor over the canvas; results come back through
     * effectEditorListener.
     */
    public final void showBlurEffectFragment() {
        FrameLayout motionFragmentContainer = findViewById(R.id.motion_fragment_container);
        motionFragmentContainer.bringToFront();
        effectEditorFragment = (EffectEditorFragment) getSupportFragmentManager().findFragmentByTag("effect_fragment");
        if (effectEditorFragment == null) {
            effectEditorFragment = EffectEditorFragment.newInstance();
            effectEditorFragment.setEffectListener(effectEditorListener);
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (bitmapMode == 0 || bitmapMode == 2) {
                    effectEditorFragment.setSourceBitmap(blurredBitmap);
                } else {
                    effectEditorFragment.setSourceBitmap(photoBitmap);
                }
            } else {
                effectEditorFragment.setSourceBitmap(photoBitmap);
            }
            effectEditorFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.motion_fragment_container, effectEditorFragment, "effect_fragment");
            transaction.commitAllowingStateLoss();
        } else {
            effectEditorFragment.setEffectListener(effectEditorListener);
            if (blurredBitmap != null && !blurredBitmap.isRecycled()
                    && (bitmapMode == 0 || bitmapMode == 2)) {
                effectEditorFragment.setSourceBitmap(blurredBitmap);
            } else {
                effectEditorFragment.setSourceBitmap(photoBitmap);
            }
        }
    }

    /**
     * Expects readIntentExtras to have run, so intentExtras is set. The "open…" flags form a
     * priority chain where only the first true one acts, in this order: motion, PIP, glitch,
     * splash, brush, crop, blur, eraser, overlay, selected sticker, and finally the selected frame
     * type.
     */
    public final void applyOpenRequest() {
        boolean showFrame = false;
        // A shop launch names the item type in "typeItem" and the item in "package"; background
        // and sticker requests keep showFrame false.
        if (intentExtras.getBoolean("shop", false)) {
            String typeItem = intentExtras.getString("typeItem");
            if (typeItem.equals("background")) {
                showFrame = false;
                // Posted with no delay so it runs after onCreate, when the background list exists;
                // it opens the named category and applies its first entry.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String packName = intentExtras.getString("package");
                        openBackgroundCategory(packName);
                        selectBackgroundAt(0);

                    }
                }, 0);
            } else if (typeItem.equals("frame")) {
                frameImageFragment = (FrameEditorFragment) getSupportFragmentManager()
                        .findFragmentByTag("frameImageFragment");
                if (frameImageFragment == null
                        || !frameImageFragment.isReady())
                    initFrameFragment();

                // The frame fragment was added with a commit that runs later, so after 100 ms it
                // is looked up again by tag before the named frame is selected.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String frameName = intentExtras.getString("package");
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
                // Setting shopStickerRequested here keeps the eraser branch further down from opening its
                // panel when a sticker was requested.
                shopStickerRequested = true;
                showFrame = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String frameName = intentExtras.getString("package");
                        selectSticker(frameName);
                    }
                }, 50);
            }
        }

        // A cut-out start opens panel 1 after 100 ms and marks button_pip as the selected tool, so
        // tapping it closes that panel.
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

        boolean showMotion = intentExtras.getBoolean("openMotion", false);
        boolean showPIP = intentExtras.getBoolean("openPIP", false);
        boolean showGlitch = intentExtras.getBoolean("openGlitch", false);
        boolean showSplash = intentExtras.getBoolean("openSplash", false);
        boolean showBrush = intentExtras.getBoolean("openBrush", false);
        boolean showCrop = intentExtras.getBoolean("openCrop", false);
        boolean showBlur = intentExtras.getBoolean("openBlur", false);
        openOverlayRequested = intentExtras.getBoolean("openOverlay", false);
        String openSticker = intentExtras.getString("selectedSticker", null);
        // Each "open" request also makes its footer button visible, so the tool can be reopened
        // after it closes.
        if (showMotion) {
            openMotionTool();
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
            // Crop also opens the sticker panel under the crop fragment.
            showPipStickerPanel();
        } else if (showBlur) {
            applyBlur();
        } else if (hasOverlayFrames && !openOverlayRequested) {
            // Overlay frames exist; an overlay editor asked for opens below instead.
            if (!shopStickerRequested) {
                showPanel(0);
                selectOverlayFrame(0);
                showOverlayPanel();
            }

        } else if (openOverlayRequested) {
            showOverlayFragment();
        } else if (openSticker != null && !openSticker.equals("")) {
            // "_default_overlay" opens the overlay panel and, when "selectedStickerPos" indexes
            // EffectListHolder.effects, renders that overlay, selects it and scrolls the list to
            // it.
            if (openSticker.equals("_default_overlay")) {
                if (overlayPatternAdapter != null) {
                    showPanel(8);
                    int tmpIdx = intentExtras.getInt("selectedStickerPos", -1);
                    if (tmpIdx >= 0) {
                        if (EffectListHolder.effects != null && EffectListHolder.effects.size() > tmpIdx) {
                            FrameItem item = EffectListHolder.effects.get(tmpIdx);
                            effectRenderer.setOverlayOnlyWithResource(true, item.resourceId);
                            effectRenderer.startRenderTask();
                            overlayPatternAdapter.setSelectedPosition(tmpIdx);
                            if (overlayListLayoutManager != null) {
                                overlayListLayoutManager.scrollToPosition(tmpIdx);
                            }
                        }
                    }

                }
            } else
                showPipStickerPanel();
        } else {
            int selectedFrameType = intentExtras.getInt("selectedFrameType", -1);
            intentExtras.getString("selectedPackFrame", null);
            // Inside this branch selectedFrameType is 0, so baseOffset becomes -2; the frame index
            // passed on is "selectedFrameRes", shifted by one in selectOverlayFrame.
            if (selectedFrameType == 0) {
                selectOverlayFrame(intentExtras.getInt("selectedFrameRes", 0));
                showOverlayPanel();

                if (selectedFrameType == 1) {
                    baseOffset = -1;
                } else if (selectedFrameType == 0) {
                    baseOffset = -2;
                }
            } else if (selectedFrameType == 2) {
                // Type 2 opens the overlay frame panel without choosing a frame; type -2 closes
                // all panels.
                showOverlayPanel();

            } else if (selectedFrameType == -2) {
                showPanel(10);
            }
        }

        boolean hideEffect = intentExtras.getBoolean("hideEffect", false);
        boolean hideBlur = intentExtras.getBoolean("hideBlur", false);
        boolean hideGlitch = intentExtras.getBoolean("hideGlitch", false);
        // The "hide" extras remove single footer buttons for this session.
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
            // Removes the margins of the sticker sub-panels.
            setLayoutMargins(0, 0, 0, 0);
        }
        if (AppConfig.isLargeScreen(this)) {
            LinearLayout innerContainer = findViewById(R.id.square_footer_inner_container);
            // On large screens the footer scrolls right by the width of child 0 or 1 after 500 ms,
            // and back to the left after 1500 ms.
            footerScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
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
     * takes blurredBitmap or photoBitmap under the same rule as the other panels.
     */
    public void showBlurEraserFragment(String title, Bitmap bm, Bitmap mask) {
        FrameLayout blurContainer = findViewById(R.id.blur_fragment_container);
        blurContainer.bringToFront();
        blurEraserFragment = (BlurEraserFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        if (blurEraserFragment == null) {
            blurEraserFragment = BlurEraserFragment.newInstance(title);
            blurEraserFragment.setCallback(blurEraserCallback);
            // The title is compared ignoring case. For "eraser_sticker", the blurEraserCallback callback
            // set just above is replaced by one that writes the result into the sticker.
            if (title.equalsIgnoreCase("eraser_sticker")) {
                blurEraserFragment.setSticker(editingSticker);
                // The eraser gets the canvas offsets so it can place the sticker where it is drawn
                // on screen.
                blurEraserFragment.setOffset(canvasView.getOffsetX(), canvasView.getOffsetY());
                blurEraserFragment.setCallback(new BlurEraserFragment.EditCallback() {

                    @Override
                    public void onSave(Bitmap bitmap) {
                        FrameEditorActivity.this.pipMode = false;
                        StickerView editedSticker = FrameEditorActivity.this.editingSticker;
                        editedSticker.setBitmapSticker(bitmap);
                        // The source bitmap is cleared before the fragment is removed, in both the
                        // save and close paths.
                        FrameEditorActivity.getBlurEraserPanel(FrameEditorActivity.this).setSourceBitmap(null);
                        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
                        tf.remove(FrameEditorActivity.getBlurEraserPanel(FrameEditorActivity.this));
                        tf.commit();
                    }

                    @Override
                    public void onFinish(boolean added) {
                        FrameEditorActivity.getBlurEraserPanel(FrameEditorActivity.this).setSourceBitmap(null);
                        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
                        tf.remove(FrameEditorActivity.getBlurEraserPanel(FrameEditorActivity.this));
                        tf.commit();
                    }
                });
            }
            // A mask is handed over only when one was given; the source is set after it.
            if (mask != null) {
                blurEraserFragment.setMaskBitmap(mask);
            }
            blurEraserFragment.setSourceBitmap(bm);
            FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
            tf.add(R.id.blur_fragment_container, blurEraserFragment, "blur_fragment");
            tf.commitAllowingStateLoss();
        } else {
            blurEraserFragment.setCallback(blurEraserCallback);
            if (blurredBitmap != null && !blurredBitmap.isRecycled() && (bitmapMode == 0 || bitmapMode == 2)) {
                blurEraserFragment.setSourceBitmap(blurredBitmap);
            } else {
                blurEraserFragment.setSourceBitmap(photoBitmap);
            }
        }
    }

    /**
     * Opens the shop with the request code both as extra and as result code; onActivityResult
     * handles 2311 stickers, 2312 frames and 2313 backgrounds.
     */
    public void openShop(int request) {

        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("request", request);
        startActivityForResult(intent, request);
    }

    /**
     * watermarkHiddenForEdit records whether the watermark was visible before this call, and so whether this
     * call hid it. A null watermark view leaves watermarkHiddenForEdit unchanged.
     */
    public final void hideWatermarkForEdit() {
        if (waterMarkView == null)
            return;

        // Stays false after a call that found the watermark already hidden, so restoreWatermark
        // will not show what the user hid.
        watermarkHiddenForEdit = !waterMarkView.isHidden();
        if (watermarkHiddenForEdit)
            waterMarkView.hide();
    }

    /**
     * Asks every image sticker to refresh; text stickers are left alone.
     */
    public final void refreshStickers() {
        int n = stickerContainer.getChildCount();
        View child = null;
        StickerView sticker = null;
        for (int i = 0; i < n; i++) {
            child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                sticker = (StickerView) child;
                sticker.refresh();
            }
        }
    }

    /**
     * Loads the named sticker pack into the shop fragment and turns to the page it returns; the
     * sticker panel opens and the event is logged even when the name is empty or the fragment is
     * missing.
     */
    public final void selectSticker(String name) {
        if (stickerShopFragment != null && !ViewUtils.isEmpty(name)) {
            int index = stickerShopFragment.loadStickers(name);
            stickerShopFragment.refreshAdapters();
            stickerShopFragment.selectPage(index);
        }
        showPanel(3);
        selectedButtonId = R.id.button_pip_sticker;
        AnalyticsTracker.logEvent(this, "Frame-Sticker");
    }

    /**
     * Creates the effect renderer once. Both callbacks store the rendered image in blurredBitmap,
     * which drawContent shows instead of photoBitmap while bitmapMode is 0 or 2, then schedule a
     * redraw.
     */
    public final void createEffectRenderer() {
        if (effectRenderer == null) {
            effectRenderer = EffectFragment.newInstance();
            effectRenderer.setSourceBitmap(photoBitmap);
            effectRenderer.setPendingUpdate(true);
            effectRenderer.setActivity(this);
            effectRenderer.setEffectCallback(new EffectFragment.EffectCallback() {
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
    public LinearLayout effectPanel;
    public ColorPickerAdapter hairColorAdapter;
    public StickerPanel stickerPanel;
    public View addBackgroundButton;
    public Bitmap cachedBitmap;
    public ImagePicker galleryPicker;
    /**
     * Manages the text tool and its views: it shows the text editor, answers back presses, and
     * saves and restores text stickers with the instance state.
     */
    public PreviewManager textLayerManager;
    /**
     * Solid colour input of the last tintBitmap call; onDestroy recycles it.
     */
    public Bitmap tintColorBitmap;
    public SkewView skewView;
    public View addTextWatermarkView;
    /**
     * Adapter of the overlay frame list, rebuilt by each showOverlayList call; selectOverlayFrame
     * and refreshWaterMark read items from it.
     */
    public BaseEffectAdapter frameOverlayAdapter;
    public float currentScale;
    public LinearLayout transparencyLayout;
    public TextView transparencyTargetText;
    public int defaultCount = 4;
    public int maxCount = 5;
    public int minCount = 3;
    /**
     * Category items built from the subfolders of assets "frames".
     */
    public List<FrameItem> overlayCategories = new ArrayList<>();
    public List<FrameItem> overlayFrames = new ArrayList<>();

    /**
     * Prepares the adjustment fragment only while filterFragment is null: it reuses the one found
     * by tag, refreshed with the photo and filter state, or adds a new one. Either way it is
     * hidden at once and gets a listener, so it stays out of sight until showFilterFragment(true).
     */
    public void addFilterFragment() {
        if (filterFragment == null) {
            FullFilterFragment fragment = (FullFilterFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            this.filterFragment = fragment;
            if (fragment == null) {
                this.filterFragment = new FullFilterFragment();
                this.filterFragment.setArguments(getIntent().getExtras());
                this.filterFragment.setSourceBitmap(this.photoBitmap);
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.pip_effect_fragment_container, this.filterFragment, "FULL_FRAGMENT");
                    transaction.commitAllowingStateLoss();
                } catch (Exception ignore) {
                }
            } else {
                fragment.updateBitmap(this.photoBitmap, this.filterParams);
            }
            try {
                FragmentTransaction hideTransaction = getSupportFragmentManager().beginTransaction();
                hideTransaction.hide(this.filterFragment);
                hideTransaction.commitAllowingStateLoss();
            } catch (Exception ignore) {
            }
            this.filterFragment.setFilterListener(new FullFilterFragment.FilterListener() {
                @Override
                public void onFilterClosed() {
                    FrameEditorActivity.this.showFilterFragment(false);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                }

                @Override
                public void onFilterApplied(Bitmap bitmap, FilterItem state) {
                    // The filtered image becomes blurredBitmap, which the canvas shows while
                    // bitmapMode is 0 or 2; the renderer leaves overlay-only mode and the filter
                    // state is copied into filterParams.
                    FrameEditorActivity.this.blurredBitmap = bitmap;
                    if (FrameEditorActivity.getEffectRenderer(FrameEditorActivity.this) != null) {
                        FrameEditorActivity.getEffectRenderer(FrameEditorActivity.this).setOverlayOnly(false);
                    }
                    FrameEditorActivity.this.canvasView.applyDecorate(state);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                    FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                    transaction.hide(FrameEditorActivity.this.filterFragment);
                    transaction.commitAllowingStateLoss();
                }

                @Override
                public void onFilterSelected(int index) {
                    // Remembered so replaceCanvasBitmap and setCropRect can apply the same filter
                    // to a new photo.
                    FrameEditorActivity.this.selectedFilterIndex = index;
                }
            });
            // addFilterFragment runs on the UI thread, so this runs at once.
            runOnUiThread(() -> FrameEditorActivity.this.findViewById(R.id.pip_effect_fragment_container).bringToFront());
        }
    }

    /**
     * Slides the footer and the panel flipper down by the footer's height over 200 ms;
     * animateToolPanels slides them back.
     */
    public final void hideBottomPanels() {
        footerScroll.animate().translationY(footerScroll.getHeight()).setDuration(200L).start();
        viewFlipper.animate().translationY(footerScroll.getHeight()).setDuration(200L).start();
    }

    /**
     * clearEditState runs before the render starts. restoreHeader runs at once, without waiting
     * for the background render to finish.
     */
    public final void reloadEditor(boolean flattenCanvas) {
        clearEditState();
        if (flattenCanvas) {
            new BitmapLoadTask().execute(new Void[0]);
        }
        restoreHeader();
    }

    /**
     * Opens the motion tool over the canvas, reusing a fragment found by its tag; results arrive
     * through motionListener.
     */
    public final void showMotionFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        MotionEffectFragment fragment = (MotionEffectFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        this.motionFragment = fragment;
        if (fragment == null) {
            this.motionFragment = MotionEffectFragment.newInstance();
            this.motionFragment.setMotionListener(motionListener);
            Bitmap bitmap = this.blurredBitmap;
            // The blurred bitmap is used only when it exists, is not recycled, and bitmapMode is 0
            // or 2. Any other case falls back to photoBitmap. bitmapMode starts at 2.
            if (bitmap != null && !bitmap.isRecycled()) {
                int mode = this.bitmapMode;
                if (mode == 0 || mode == 2) {
                    this.motionFragment.setBitmap(this.blurredBitmap);
                } else {
                    this.motionFragment.setBitmap(this.photoBitmap);
                }
            } else {
                this.motionFragment.setBitmap(this.photoBitmap);
            }
            this.motionFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.motion_fragment_container, this.motionFragment, "motion_fragment");
            transaction.commitAllowingStateLoss();
            return;
        }
        // A fragment found by tag was already added, so it only gets a fresh listener and bitmap.
        // motionFragment already points to it.
        fragment.setMotionListener(motionListener);
        Bitmap bitmap = this.blurredBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = this.bitmapMode;
            if (mode == 0 || mode == 2) {
                this.motionFragment.setBitmap(this.blurredBitmap);
                return;
            }
        }
        this.motionFragment.setBitmap(this.photoBitmap);
    }

    /**
     * Builds the background list. The add button opens the shop with request 2313, and the back
     * button returns to the category list.
     */
    public final void setupBackgroundList() {
        Tracker.prepare();
        this.addBackgroundButton = findViewById(R.id.btnAddBackground);
        this.addBackgroundButton.setOnClickListener(view -> openShop(2313));
        this.backgroundBackButton = (ImageView) findViewById(R.id.back_frame);
        this.backgroundBackButton.setOnClickListener(view -> showPatternList(loadBackgroundList(), true));
        this.backgroundCategories = loadBackgroundList();
        // A single category skips the category level: its entries are shown at once and the back
        // button stays hidden.
        if (this.backgroundCategories.size() == 1) {
            this.singleCategory = true;
            this.backgroundBackButton.setVisibility(View.GONE);
            this.backgroundEntries = loadEntries(this.categoryNames.get(0), this.backgroundCategories.get(0).getType());
            showPatternList(this.backgroundEntries, false);
        } else {
            showPatternList(this.backgroundCategories, true);
        }
    }

    /**
     * Wraps the bitmap in a type-3 FrameItem, so addSticker takes the createBitmap branch. With
     * select true the sticker is refreshed and the tool panels slide back into view.
     */
    public final void addStickerFromBitmap(Bitmap bitmap, boolean select) {
        FrameItem frameItem = new FrameItem();
        frameItem.setBitmap(bitmap);
        frameItem.setType(3);
        addSticker(frameItem, 0);
        if (select) {
            currentSticker.refresh();
            onStickerAdded();
        }
        if (frameSelected) {
            clearStickerSelection();
        }
    }

    /**
     * Creates the tint and blur renderers and the hair colour list. Each swatch tap tints the
     * edited sticker's original bitmap with the chosen colour and stores the result as the
     * sticker's colour bitmap.
     */
    public final void setupHairColorList() {
        this.tintRenderer = new GPUImage(this);
        this.blurRenderer = new GPUImage(this);
        if (blurSourcePending) {
            // Feed the source photo to the blur renderer once, off the UI thread.
            new Thread() {
                @Override
                public void run() {
                    if (photoBitmap != null) {
                        FrameEditorActivity.this.blurRenderer.setImage(FrameEditorActivity.this.photoBitmap);
                        // The flag is cleared only when a source bitmap was present. If
                        // photoBitmap is still null, a later call tries the feed again.
                        blurSourcePending = false;
                    }
                }
            }.start();
        }
        RecyclerView hairColorList = (RecyclerView) findViewById(R.id.rcv_frame_hair_color);
        // The palette array gives both the swatches shown and the colour looked up by index in
        // onColorChanged.
        this.hairColorAdapter = new ColorPickerAdapter(this, hairColorList, ColorPalette.HAIR_COLORS);
        this.hairColorAdapter.setListener(new ColorPickerAdapter.ColorSelectionListener() {
            @Override
            public void onColorSelected(int i) {
                FrameEditorActivity.getActiveSticker(FrameEditorActivity.this).setColorBitmap(FrameEditorActivity.this.tintBitmap(FrameEditorActivity.getActiveSticker(FrameEditorActivity.this).stickerBitmap, i));
            }

            @Override
            public void onColorChanged(int i, int oldColor) {
                FrameEditorActivity.getActiveSticker(FrameEditorActivity.this).setColorStickerIndex(i);
                // The position is the swatch's adapter position, the index of its colour.
                int index = ColorPalette.HAIR_COLORS[i];
                FrameEditorActivity.getActiveSticker(FrameEditorActivity.this).setColorBitmap(FrameEditorActivity.this.tintBitmap(FrameEditorActivity.getActiveSticker(FrameEditorActivity.this).stickerBitmap, index));
            }
        });
        hairColorList.setClipToPadding(false);
        hairColorList.setClipChildren(false);
        // Horizontal list; clipping is turned off above so swatch effects can draw past the
        // padding and item bounds.
        hairColorList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        hairColorList.setAdapter(this.hairColorAdapter);
    }

    /**
     * Removes every image sticker and keeps text stickers. Children are collected first because
     * removing them by index inside the same loop would shift the later indexes.
     */
    public final void removeStickers() {
        int childCount = stickerContainer.getChildCount();
        List foundStickers = new ArrayList();
        for (int i = 0; i < childCount; i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                foundStickers.add(child);
            }
        }
        for (int i = 0; i < foundStickers.size(); i++) {
            View sticker = (View) foundStickers.get(i);
            stickerContainer.removeView(sticker);
        }
    }

    /**
     * Adds the sticker shop fragment to its container once; a fragment found by tag is reused
     * without a new transaction.
     */
    public void showShopFragment() {
        if (stickerShopFragment == null && (this.stickerShopFragment = (StickerFrameFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab")) == null) {
            this.stickerShopFragment = StickerFrameFragment.newInstance(getIntent().getExtras(), false);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fml_sticker_shop_container, this.stickerShopFragment, "ShopFragmentTab");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Must run after loadInitialBitmap and setupViews, because the canvas constructor reads
     * photoBitmap and the view size; the canvas is centred with wrap-content size (rule 13 is
     * CENTER_IN_PARENT).
     */
    public final void setupEditorView() {
        this.canvasView = new EditorCanvas(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(13, -1);
        this.rootLayout.addView(this.canvasView, params);

        /** Load the view flipper slide animations **/
        this.viewFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        // The four slide animations showPanel pairs when it switches panels.
        this.slideDownInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
        this.slideDownOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
        this.slideUpInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
        this.slideUpOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
    }

    /**
     * With no frame the watermark is rebuilt for the photo; with a frame it is rebuilt for the
     * frame only when the item has a resource id, so asset frames with id -1 leave the watermark
     * unchanged.
     */
    public final void refreshWaterMark() {
        if (activeIndex == -1) {
            addWaterMark(photoBitmap);
        } else if (frameOverlayAdapter != null && activeIndex >= 0) {
            FrameItem frameItem = frameOverlayAdapter.getItem(activeIndex);
            if (frameItem.resourceId != -1) {
                addWaterMark(BitmapFactory.decodeResource(getResources(), frameItem.resourceId));
            }
        }
    }

    public final void setFlipperAnimations(Animation in, Animation out) {
        viewFlipper.setInAnimation(in);
        viewFlipper.setOutAnimation(out);
    }

    /**
     * Fills the overlay frame list from the asset categories, unless "hideFrame" hid the button.
     * Files under the storage folder "/f/" only decide whether the button is shown; the list
     * itself comes from the assets.
     */
    public final void setupOverlayFrames() {
        this.overlayBackButton = (ImageView) findViewById(R.id.back_frame1);
        Button overlayButton = (Button) findViewById(R.id.button_frame_overlay);
        if (frameHidden) {
            overlayButton.setVisibility(View.GONE);
        } else {
            this.overlayCategories = loadFrameAssets();
            File overlayDir = ViewUtils.getStorageDir(this, "/f/", "");
            File[] files;
            boolean foundOverlays = overlayDir != null && (files = overlayDir.listFiles()) != null && files.length > 0;
            this.hasOverlayFrames = !overlayCategories.isEmpty() || foundOverlays;
            if (this.hasOverlayFrames) {
                overlayButton.setVisibility(View.VISIBLE);
                // The back button rebuilds the category list from the assets each time.
                this.overlayBackButton.setOnClickListener(view -> showOverlayList(loadFrameAssets(), true));
                // A single overlay category skips the category list and opens its items from
                // frameFolders[0] directly.
                if (this.overlayCategories.size() == 1) {
                    this.overlayBackButton.setVisibility(View.GONE);
                    this.overlayFrames = loadFrameList(this.frameFolders[0]);
                    showOverlayList(this.overlayFrames, false);
                    return;
                }
                showOverlayList(this.overlayCategories, true);
            }
        }
    }

    /**
     * Replaces the watermark view with one built for this bitmap and the canvas's current offsets
     * and scale, keeping the old view's hidden state; a refit therefore needs a new call.
     */
    public final void addWaterMark(Bitmap bitmap) {
        boolean hidden = this.waterMarkView == null ? false : this.waterMarkView.isHidden();
        this.watermarkContainer.removeView(this.waterMarkView);
        this.waterMarkView = null;
        this.waterMarkView = new WaterMarkView(this.hostActivity, bitmap, this.canvasView.offsetX, this.canvasView.offsetY, EditorCanvas.accessViewScale(this.canvasView), hidden, () -> {
            // While the text watermark view is showing, taps on the watermark are ignored;
            // otherwise each tap toggles the watermark panel (6) and its selected button.
            if (addTextWatermarkView != null && addTextWatermarkView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (watermarkStateView.getVisibility() == View.VISIBLE) {
                watermarkStateView.setVisibility(View.INVISIBLE);
                showPanel(10);
                selectedButtonId = -1;
            } else {
                watermarkStateView.setVisibility(View.VISIBLE);
                showPanel(6);
                selectedButtonId = R.id.button_pip_watermark;
            }
        });
        this.watermarkContainer.addView(this.waterMarkView);
        this.waterMarkView.invalidate();
    }

    /**
     * Colour-blends the bitmap with a solid bitmap of the given colour on the GPU, then brightens
     * the result with a brightness sub-filter of 50. The solid bitmap is kept in tintColorBitmap.
     */
    public Bitmap tintBitmap(Bitmap bitmap, int color) {
        this.tintRenderer.setImage(bitmap);
        this.tintColorBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.tintColorBitmap);
        GPUImageTwoInputFilter blendFilter = new GPUImageColorBlendFilter();
        blendFilter.setBitmap(this.tintColorBitmap);
        this.tintRenderer.setFilter(blendFilter);
        canvas.drawColor(color);
        Bitmap result = this.tintRenderer.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888, true);
        Filter photoFilter = new Filter();
        photoFilter.addSubFilter(new BrightnessSubFilter(50));
        return photoFilter.processFilter(result.copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * Finds the motion blur and focal zoom panels and bars and hands all four bars to
     * seekBarListener, which acts on them only when the thumb is released.
     */
    public final void bindMotionBlurSeekBars() {
        this.motionBlurLayout = findViewById(R.id.ll_sticker_edit_motion_blur);
        this.focalZoomLayout = findViewById(R.id.ll_sticker_edit_focal_zoom);
        this.motionBlurDistanceBar = findViewById(R.id.seekbar_sticker_motion_blur_distance);
        this.motionBlurDistanceBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.motionBlurAngleBar = findViewById(R.id.seekbar_sticker_motion_blur_angle);
        this.motionBlurAngleBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.focalZoomHorizontalBar = findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        this.focalZoomHorizontalBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.focalZoomVerticalBar = findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        this.focalZoomVerticalBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    public final void fitSticker(StickerView sticker) {
        // stickerFitScale is used here as the scale factor. At 0.4, a sticker whose screen fit is
        // 1000 px wide ends up 400 px wide.
        fitStickerMatrix(sticker, this.stickerFitScale);
    }

    /**
     * Adapter position is layerValue + 1, so layerValue 0 selects item 1; position 6, for example,
     * is above 4 and scrolls the list.
     */
    public final void selectOverlayFrame(int layerValue) {
        if (frameOverlayAdapter != null) {
            int index = layerValue + 1;
            FrameItem frameItem = frameOverlayAdapter.getItem(index);
            frameOverlayAdapter.setSelectedPosition(index);
            applyAssetFrame(frameItem, index);
            // Only positions above 4 scroll the list to the chosen frame.
            if (index > 4) {
                frameOverlayList.getLayoutManager().scrollToPosition(index);
            }
        }
    }

    /**
     * Sizes the sticker shop container to the panel height at full width, then brings the layers
     * to the front in order, so the views raised last end up on top.
     */
    public final void initViews(Bundle savedInstanceState) {
        FrameLayout shopContainerLayout = findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams shopParams = shopContainerLayout.getLayoutParams();
        shopParams.height = ActivityHelper.getPanelHeight();
        shopParams.width = -1;
        shopContainerLayout.setLayoutParams(shopParams);
        this.viewFlipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        this.footerScroll = findViewById(R.id.pip_footer);
        // Record the footer height once it has been laid out.
        this.footerScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    FrameEditorActivity.getFooterScroll(FrameEditorActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    FrameEditorActivity.getFooterScroll(FrameEditorActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                FrameEditorActivity.this.footerHeight = FrameEditorActivity.getFooterScroll(FrameEditorActivity.this).getHeight();
            }
        });
        this.footerScroll.bringToFront();
        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(this.textFragmentContainerId).bringToFront();
        this.textLayerManager = new PreviewManager();
        this.stickerPanel = new StickerPanel();
        this.stickerPanel.container = this.stickerContainer; // the stickers turn with the photo
        // After a restart the text and sticker panels rebuild their views from the saved state in
        // stickerContainer.
        if (savedInstanceState != null) {
            if (this.textLayerManager != null) {
                this.textLayerManager.restore(this.hostActivity, this.stickerContainer, this.textFragmentContainerId);
            }
            if (this.stickerPanel != null) {
                this.stickerPanel.restore(this.hostActivity, this.stickerContainer);
            }
        }
        this.transparencyLayout = findViewById(R.id.ll_frame_transparent_photo);
        this.transparencyTargetText = findViewById(R.id.txt_frame_transparent_frame);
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
        this.filterParams = new FilterItem();
        // showShopFragment and addFilterFragment run on the UI thread, the only one on which the
        // fragment manager and the views they touch may be used. filterParams is created
        // above so it is already set when addFilterFragment reads it.
        showShopFragment();
        addFilterFragment();
        setupHairColorList();
        updateStickerButtonVisibility();
    }

    /**
     * Fits the sticker's saved bitmap to the screen size, then scales it by the given factor
     * around the point the bitmap's centre maps to, so the smaller sticker stays centred where the
     * fitted one was.
     */
    public final void fitStickerMatrix(StickerView targetSticker, float scale) {
        Matrix matrix = BitmapUtils.getFitMatrix(targetSticker.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float[] center = new float[]{targetSticker.getSavedStickerBitmap().getWidth() / 2.0f, targetSticker.getSavedStickerBitmap().getHeight() / 2.0f};
        matrix.mapPoints(center);
        matrix.postScale(scale, scale, center[0], center[1]);
        targetSticker.setMatrix(matrix);
    }

    /**
     * On confirmation an ad is shown first, then the editor cache is cleared and the activity
     * finishes.
     */
    public void showDiscardDialog() {
        ConfirmDialog.show(this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, (dialogInterface, i) -> AdLoader.show(this, () -> {
            EditorCache.clear(this);
            finish();
        }));
    }
    public ImageView mainImageView;
    public LinearLayout patternContainer;
    public FrameAdapter patternAdapter;
    public RecyclerView patternRecyclerView;

    /**
     * Finds the sticker tool views and wires their listeners. The size and hardness bars start at
     * 25 and 75 here, and startEraserEdit later sets them from the stored values.
     */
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
        initStickerEditListeners();
        initEraserListeners();
        ViewUtils.applyStyle(this, alphaSeekBar);
    }


    /**
     * The save and share screen opens after the ad callback, and only when a path was written; a
     * null path leaves the user in the editor.
     */
    public void openSaveAndShare(final String path) {
        AdLoader.show(this, () -> {
            Intent intent = new Intent(context, SaveAndShareActivity.class);
            if (path != null) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CHOOSE", path);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * Drops all image stickers, leaves edit mode without rendering and closes any footer panel; a
     * sticker tool bar still showing has its sticker deselected.
     */
    public final void resetEditorState() {
        removeStickers();
        reloadEditor(false);
        isEditing = false;

        // Panel 10 is also what openMotionTool returns to. The selected button is reset only
        // when the panel actually changes.
        if (viewFlipper.getDisplayedChild() != 10) {
            showPanel(10);
            selectedButtonId = -1;
        }

        if (mainToolbar.isShown() && editingSticker != null) {
            editingSticker.setViewSelected(false);
        }
    }

    /**
     * Sets up the watermark list. watermarkItems is filled before initWatermarkList, which also
     * creates the first watermark view through refreshWaterMark.
     */
    public final void initWatermarkViews() {
        addTextWatermarkView = findViewById(R.id.addTextWaterMarkView);


        watermarkLayoutManager = new LinearLayoutManager(this, 0, false);
        watermarkNoneButton = findViewById(R.id.imvNone);

        watermarkStateView = findViewById(R.id.watermarkView);
        watermarkRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_Watermark);
        watermarkRecyclerView.setLayoutManager(watermarkLayoutManager);
        // watermarkItems has to be filled before initWatermarkList, which builds its adapter from
        // this list and uses watermarkRecyclerView and watermarkNoneButton found above.
        watermarkItems = WatermarkProvider.createWatermarks(hostActivity);
        initWatermarkList();
    }

    /**
     * Option 3 opens the save and share screen, 4 saves and quits, 5 shares; the save runs in
     * SaveImageTask and only options 3 and 4 are logged.
     */
    public void handleSaveOption(int option) {
        SaveImageTask imageTask = new SaveImageTask();
        imageTask.saveImage(option);

        if (option == REQUEST_OPEN) {
            AnalyticsTracker.logEvent(this, "Frame-SaveNormal");
        } else if (option == REQUEST_SAVE) {
            AnalyticsTracker.logEvent(this, "Frame-SaveQuit");
        }
    }

    /**
     * Deselects every StickerView in the container, then selects the given one; the given view
     * need not be in the container yet.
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
    public final void removeTextLayerViews() {
        textLayerViews.clear();
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof TextStickerView) {
                textLayerViews.add(child);
            }
        }
        for (int i = 0; i < textLayerViews.size(); i++) {
            View view = textLayerViews.get(i);
            for (int j = 0; j < stickerContainer.getChildCount(); j++) {
                // The inner loop finds the view in the container and removes it; views already
                // gone from the container are skipped.
                if (view == stickerContainer.getChildAt(j)) {
                    stickerContainer.removeView(view);
                }
            }
        }
    }

    /**
     * Creates a StickerView from the item: type 0 loads an asset, type 2 a file, any other type
     * calls createBitmap. A failed load shows a toast, yet isEditing is still set and the header
     * switches to sticker mode.
     */
    public void addSticker(FrameItem item, int layer) {

        // The delete and zoom handle icons are decoded on first use and then shared by every
        // sticker.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }

        if (item.getType() == 0) {
            Bitmap bitmap = BitmapLoader.loadAssetBitmap(this, item.assetPath, -1);
            if (bitmap != null) {
                currentSticker = new StickerView(this, bitmap, null, deleteIcon, zoomIcon, item.label, null);
                currentSticker.setTextAndStickerSelectedListener(StickerSelectionHelper.createSelectedListener(stickerContainer));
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
                currentSticker = new StickerView(this, bitmap, null, deleteIcon, zoomIcon, item.label, item.filePath);
                currentSticker.setTextAndStickerSelectedListener(StickerSelectionHelper.createSelectedListener(stickerContainer));
                currentSticker.setStickerViewEditModeListener(stickerListener);
                // File stickers are left unselected while baseOffset is -1 or -2.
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
                currentSticker = new StickerView(this, bitmap, null, deleteIcon, zoomIcon, item.label, null);
                currentSticker.setTextAndStickerSelectedListener(StickerSelectionHelper.createSelectedListener(stickerContainer));
                currentSticker.setStickerViewEditModeListener(stickerListener);
                // Stickers added during a cut-out start (source -3) are not selected; here the
                // sticker is fitted before it is added, the reverse of the two branches above.
                if (fromFrame != -3) {
                    selectSticker(currentSticker);
                }
                fitSticker(currentSticker);
                stickerContainer.addView(currentSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        }

        isEditing = true;
        updateHeaderForSticker();
    }

    /**
     * Finds the sticker and watermark containers. The hierarchy listener hooks every DecorateView
     * added later so that a touch-up resets its layer to the photo's transform.
     */
    public final void initStickerContainer() {
        stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        stickerContainer.bringToFront();
        stickerContainer.setOnHierarchyChangeListener(new DecorateChildListener());
        watermarkContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
        watermarkContainer.bringToFront();
    }

    /**
     * Only additions are handled; a removed child keeps its listener.
     */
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
     * A null bitmap clears the frame, hides the transparency bar and rebuilds the watermark;
     * otherwise the frame becomes resultBitmap, with an all-black bitmap of the same size as its
     * mask.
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

    /**
     * Rebuilds the background adapter each time. At category level a tap opens that category's
     * entries; at entry level a tap applies the entry.
     */
    public final void showPatternList(List<FrameItem> categories, final boolean isCategoryList) {
        patternContainer = (LinearLayout) findViewById(R.id.pattern_container);
        // Category mode uses item_frame_03 and shows the add-background button, while item mode uses
        // item_frame_02 and hides the add-background button.
        int layoutResId = !isCategoryList ? R.layout.item_frame_02 : R.layout.item_frame_03;

        patternAdapter = new FrameAdapter(categories, hostActivity, isCategoryList, layoutResId);
        if (isCategoryList) {
            patternAdapter.setFrameNames(categoryNames);
        }
        patternAdapter.setOnItemClickListener((category, position) -> {
            if (isCategoryList) {
                backgroundEntries = loadEntries(categoryNames.get(position), category.getType());
                showPatternList(backgroundEntries, false);
            } else {
                applyEntryAsync(category, position);
            }
        });
        patternAdapter.setOnSelectionChangedListener((prevPos, newPos) -> {
            // View holders exist only for rows on screen, so off-screen rows return null and keep
            // their marker until they are rebound.
            FrameAdapter.ViewHolder holder = (FrameAdapter.ViewHolder) patternRecyclerView.findViewHolderForAdapterPosition(prevPos);
            if (holder != null)
                holder.marker.setVisibility(View.INVISIBLE);
            holder = (FrameAdapter.ViewHolder) patternRecyclerView.findViewHolderForAdapterPosition(newPos);
            if (holder != null)
                holder.marker.setVisibility(View.VISIBLE);

        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

        if (isCategoryList) {
            addBackgroundButton.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnAddBackground).setVisibility(View.GONE);
        }

        patternRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        patternRecyclerView.setLayoutManager(layoutManager);
        patternRecyclerView.setLayoutAnimation(animationController);
        patternRecyclerView.setAdapter(patternAdapter);
        patternRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public final void showOverlayPanel() {
        selectedButtonId = R.id.button_frame_overlay;
        showPanel(0);
    }

    /**
     * Rebuilds the overlay frame adapter. At category level a tap loads frames from frameFolders
     * at that position; at item level it applies the tapped frame.
     */
    public final void showOverlayList(final List<FrameItem> categories, final boolean isCategoryList) {
        patternContainer = (LinearLayout) findViewById(R.id.pattern_container);
        frameOverlayAdapter = new BaseEffectAdapter(categories, this, R.layout.item_overlay_pattern);
        frameOverlayAdapter.setSelectable(true);
        frameOverlayAdapter.setClickable(false);
        frameOverlayAdapter.setAutoSelect(true);
        frameOverlayAdapter.setShowNone(false);
        frameOverlayAdapter.setOnItemClickListener(new BaseEffectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FrameItem category, int position) {
                if (isCategoryList) {
                    overlayBackButton.setVisibility(View.VISIBLE);
                    // frameFolders must have an entry for every category position. Picking a category
                    // shows the preview and reloads this list with that category's frames.
                    overlayFrames = loadFrameList(frameFolders[position]);
                    showOverlayList(overlayFrames, false);
                } else {
                    applyAssetFrame(category, position);
                }
            }
        });

        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

        overlayListLayoutManager = new LinearLayoutManager(this, 0, false);
        frameOverlayList = (RecyclerView) findViewById(R.id.rcv_frame_overlay_list);

        frameOverlayList.setLayoutAnimation(animationController);
        frameOverlayList.setLayoutManager(overlayListLayoutManager);
        frameOverlayList.setAdapter(frameOverlayAdapter);
    }

    /**
     * Closes the footer panel and clears the tool selection before the motion fragment opens.
     */
    public final void openMotionTool() {
        showPanel(10);
        selectedButtonId = -1;
        showMotionFragment();
    }

    /**
     * Sets up the overlay effect list only when EffectListHolder.effects has items. A tap on the
     * chosen item is ignored; position 0 removes the effect by clearing blurredBitmap, and any
     * other position renders that overlay.
     */
    public final void initOverlayPanel() {
        hasOverlayPatterns = EffectListHolder.effects != null && EffectListHolder.effects.size() > 0;
        if (!hasOverlayPatterns) {
            return;
        }
        Button overlayButton = (Button) findViewById(R.id.button_overlay);
        overlayButton.setVisibility(View.VISIBLE);

        final LinearLayout overlayAlphaLayout = (LinearLayout) findViewById(R.id.ll_editor_overlay_transparent);
        overlayPatternAdapter = new BaseEffectAdapter(EffectListHolder.effects, this, R.layout.item_overlay_pattern);
        overlayPatternAdapter.setClickable(false);
        overlayPatternAdapter.setShowNone(false);
        overlayPatternAdapter.setAutoSelect(true);
        overlayPatternAdapter.setOnItemClickListener(new BaseEffectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FrameItem category, int position) {
                if (overlayPatternAdapter.getSelectedPosition() != position) {
                    if (position == 0) {
                        blurredBitmap = null;
                        if (canvasView != null) {
                            canvasView.postInvalidate();
                        }
                        overlayAlphaLayout.setVisibility(View.GONE);
                    } else {
                        overlayIndex = category.resourceId;
                        effectRenderer.setOverlayOnlyWithResource(true, overlayIndex);
                        effectRenderer.startRenderTask();
                        overlayAlphaLayout.setVisibility(View.VISIBLE);
                    }
                    overlayPatternAdapter.setSelectedPosition(position);
                }
            }
        });

        overlayListLayoutManager = new LinearLayoutManager(this, 0, false);
        RecyclerView overlayList = (RecyclerView) findViewById(R.id.rcv_overlay_list);
        overlayList.setLayoutManager(overlayListLayoutManager);
        overlayList.setAdapter(overlayPatternAdapter);

        SeekBar seekBar = (SeekBar) findViewById(R.id.skb_overlay_transparent);
        ViewUtils.applyStyle(this, seekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The overlay transparency is sent to the renderer only when the thumb is
                // released.
                int transparent = seekBar.getProgress();
                getEffectRenderer(FrameEditorActivity.this).setLightAlpha(transparent);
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

    /**
     * resetPip leaves pip mode before the sticker panel opens, so pinches no longer scale about
     * the two-finger point.
     */
    public final void showPipStickerPanel() {
        canvasView.resetPip();

        showPanel(3);
        selectedButtonId = R.id.button_pip_sticker;
    }

    /**
     * Builds the watermark list with the first item selected. A tap unhides the watermark; the
     * none button clears the selection and hides it.
     */
    public final void initWatermarkList() {
        final WatermarkAdapter watermarkAdapter = new WatermarkAdapter(watermarkItems, this, R.layout.item_watermark);
        watermarkAdapter.setClickable(true);
        watermarkAdapter.setHighlightable(false);
        watermarkAdapter.setShowNone(false);
        watermarkAdapter.setSelectedPosition(0);
        watermarkAdapter.setOnItemClickListener(new BaseEffectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FrameItem category, int position) {
                watermarkAdapter.setSelectedPosition(position);
                // Picking a watermark shows the watermark again.
                waterMarkView.setHidden(false);
            }
        });
        watermarkRecyclerView.setAdapter(watermarkAdapter);
        watermarkRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Creates the first watermark view before the listeners below can use waterMarkView.
        refreshWaterMark();
        watermarkNoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watermarkAdapter.setSelectedPosition(-1);
                waterMarkView.hide();
            }
        });
    }

    /**
     * Opens the photo frame tool; a new listener is built on every call and given to both a new
     * and a reused fragment.
     */
    public final void initFrameFragment() {
        FrameEditorFragment.FrameEditorListener listener = new FrameEditorFragment.FrameEditorListener() {
            @Override
            public void onSaved(Bitmap bitmap) {
                canvasView.setEditedPhoto(bitmap);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(frameImageFragment);
                fragmentTransaction.commit();
                refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onClosed(boolean saved) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(frameImageFragment);
                fragmentTransaction.commit();
            }
        };
        ((FrameLayout) findViewById(R.id.frame_image_fragment_container)).bringToFront();
        frameImageFragment = (FrameEditorFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        if (frameImageFragment == null) {
            frameImageFragment = new FrameEditorFragment();
            // The blurred bitmap is used only if it exists, is not recycled and bitmapMode is 0 or
            // 2 (the default is 2). Every other case falls back to photoBitmap.
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (bitmapMode == 0 || bitmapMode == 2) {
                    frameImageFragment.setOverlayBitmap(blurredBitmap);
                } else {
                    frameImageFragment.setOverlayBitmap(photoBitmap);
                }

            } else {
                frameImageFragment.setOverlayBitmap(photoBitmap);
            }
            frameImageFragment.setListener(listener);
            frameImageFragment.setArguments(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.frame_image_fragment_container, frameImageFragment, "frameImageFragment");
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            frameImageFragment.setListener(listener);
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (bitmapMode == 0 || bitmapMode == 2) {
                    frameImageFragment.setOverlayBitmap(blurredBitmap);
                } else {
                    frameImageFragment.setOverlayBitmap(photoBitmap);
                }

            } else {
                frameImageFragment.setOverlayBitmap(photoBitmap);
            }
        }
    }

    /**
     * Only in fitToScreen mode: the footer slides away, the save button shows the done icon, the
     * header reads "Sticker", and the watermark is hidden until restoreHeader.
     */
    public final void updateHeaderForSticker() {
        if (fitToScreen) {
            hideBottomPanels();
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageDrawable(getResources().getDrawable(R.drawable.ic_done));

            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Sticker");
            hideWatermarkForEdit();
        }
    }
    public RelativeLayout containerLayout;
    public RelativeLayout contentLayout;
    public ImagePicker imagePicker;
    public View selectedView;
    public String filePath;
    public String[] categoryIds;
    public float adHeight;
    public int frameIndex;
    public int itemCount = 5;
    /**
     * Request code given to PermissionHelper when the save button asks for storage access.
     */
    public int saveRequestCode = 3;
    public List<FrameItem> selectedFrames = new ArrayList<>();

    /**
     * Marks the edited sticker's colour index in the hair colour list; does nothing without an
     * edited sticker or list.
     */
    public final void syncHairColorSelection() {
        if (editingSticker != null && hairColorAdapter != null) {
            int index = editingSticker.getColorStickerIndex();
            hairColorAdapter.setSelectedIndex(index);
        }
    }
    /**
     * With no photo a centred toast explains the failure and the activity finishes; onCreate
     * checks isFinishing right after loadInitialBitmap.
     */
    public final void showLoadError() {
        if (photoBitmap == null) {
            Toast toast = Toast.makeText(context, getString(luxury.art.effect.snapchat.R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, (toast.getXOffset() / 2), (toast.getYOffset() / 2));
            toast.show();
            finish();
        }
    }
    public final void selectBackgroundAt(int index) {
        // Indexes at or past the end of backgroundEntries fall back to the first entry. The list must
        // be non-empty and the index non-negative, because get() is called without further checks.
        if (index >= backgroundEntries.size()) {
            index = 0;
        }
        // For example, with three entries an index of 5 applies entry 0.
        applyEntryAsync(backgroundEntries.get(index), index);
    }

    /**
     * Every child of stickerContainer must be a DecorateView, or the cast throws. Children whose
     * layer has no inverse matrix keep their current matrix; the others get the inverse first and
     * then the layer matrix followed by the given matrix.
     */
    public void applyMatrixToChildren(Matrix matrix) {
        if (matrix != null && stickerContainer != null && stickerContainer.getChildCount() > 0) {
            int count = stickerContainer.getChildCount();
            for (int i = 0; i < count; ++i) {
                DecorateView childView = (DecorateView) stickerContainer.getChildAt(i);
                DrawLayer layer = childView.getData();
                ParcelableMatrix inverse = layer.getInverseMatrix();

                if (inverse != null) {
                    childView.setMatrix(inverse);
                    // postConcat runs on a new ParcelableMatrix rather than on the object returned
                    // by layer.getMatrix(), so the given matrix is applied after the layer's own
                    // transform only in the value handed to the view.
                    ParcelableMatrix combined = new ParcelableMatrix(layer.getMatrix());
                    combined.postConcat(matrix);
                    childView.setMatrix(combined);
                    childView.postInvalidate();
                }
            }
        }
    }
    /**
     * Applies the same margins to the five sticker sub-panels.
     */
    public final void setLayoutMargins(int left, int top, int right, int bottom) {
        setViewMargins(stickerSkewLayout, left, top, right, bottom);
        setViewMargins(mainToolbar, left, top, right, bottom);
        setViewMargins(alphaLayout, left, top, right, bottom);
        setViewMargins(blurPanel, left, top, right, bottom);
        setViewMargins(hairColorLayout, left, top, right, bottom);
    }

    /**
     * Views whose layout params carry no margins are left unchanged.
     */
    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
    /**
     * True when the assets folder "cut" has at least one entry; a listing failure counts as none.
     */
    public final boolean hasCutAssets() {
        boolean found = false;
        try {
            found = getAssets().list("cut").length > 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return found;
    }
    public GlitchFragment glitchFragment;
    public boolean isCropping = false;
    public boolean isSaved = false;
    public boolean isMotionMode = false;

    /**
     * Opens the glitch tool over the canvas, reusing a fragment found by its tag; a new listener
     * is given to it on every call.
     */
    public final void showGlitchFragment() {
        MotionEffectFragment.ResultListener listener = new MotionEffectFragment.ResultListener() {
            // Both callbacks run the same transaction on the glitch fragment. Only onApply also
            // copies the result into the canvas and refreshes the editor.
            @Override
            public void onApply(Bitmap resultBitmap) {
                canvasView.setEditedPhoto(resultBitmap);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(glitchFragment);
                transaction.commit();

                refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean accepted) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(glitchFragment);
                transaction.commit();
            }
        };
        findViewById(R.id.motion_fragment_container).bringToFront();

        glitchFragment = (GlitchFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");

        if (glitchFragment == null) {
            glitchFragment = new GlitchFragment();

            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (bitmapMode == 0 || bitmapMode == 2) {
                    glitchFragment.setSourceBitmap(blurredBitmap);
                } else {
                    glitchFragment.setSourceBitmap(photoBitmap);
                }
            } else {
                glitchFragment.setSourceBitmap(photoBitmap);
            }
            glitchFragment.setListener(listener);
            glitchFragment.setArguments(getIntent().getExtras());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.motion_fragment_container, glitchFragment, "glitch_fragment");
            transaction.commitAllowingStateLoss();
        } else {
            glitchFragment.setListener(listener);
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (bitmapMode == 0 || bitmapMode == 2) {
                    glitchFragment.setSourceBitmap(blurredBitmap);
                } else {
                    glitchFragment.setSourceBitmap(photoBitmap);
                }
            } else {
                glitchFragment.setSourceBitmap(photoBitmap);
            }
        }
    }

    /**
     * Only in fitToScreen mode: puts back the save icon, the header title and the watermark that
     * updateHeaderForSticker hid.
     */
    public final void restoreHeader() {
        if (fitToScreen) {
            ImageButton saveBtn = findViewById(R.id.button_save_pip_image);
            saveBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            TextView headerView = findViewById(R.id.textView_header);
            headerView.setText(headerTitle);
            restoreWatermark();
        }
    }

    /**
     * Closes the footer panel and opens the pip tool over the canvas, reusing a fragment found by
     * its tag.
     */
    public final void showPipFragment() {
        showPanel(10);
        selectedButtonId = -1;
        MotionEffectFragment.ResultListener listener = new MotionEffectFragment.ResultListener() {
            @Override
            public void onApply(Bitmap resultBitmap) {
                canvasView.setEditedPhoto(resultBitmap);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(pipFragment);
                transaction.commit();

                refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean accepted) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(pipFragment);
                transaction.commit();
            }
        };

        findViewById(R.id.motion_fragment_container).bringToFront();

        pipFragment = (PipFragment) getSupportFragmentManager().findFragmentByTag("pip_fragment");

        if (pipFragment == null) {
            pipFragment = new PipFragment();
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (bitmapMode == 0 || bitmapMode == 2) {
                    pipFragment.setSourceBitmap(blurredBitmap);
                } else {
                    pipFragment.setSourceBitmap(photoBitmap);
                }
            } else {
                pipFragment.setSourceBitmap(photoBitmap);
            }
            pipFragment.setCallback(listener);
            pipFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.motion_fragment_container, pipFragment, "pip_fragment");
            transaction.commitAllowingStateLoss();
        } else {
            pipFragment.setCallback(listener);
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (bitmapMode == 0 || bitmapMode == 2) {
                    pipFragment.setSourceBitmap(blurredBitmap);
                } else {
                    pipFragment.setSourceBitmap(photoBitmap);
                }
            } else {
                pipFragment.setSourceBitmap(photoBitmap);
            }
        }

    }
    /**
     * The photo-transparency bar is hidden while no frame is shown; the label names what the
     * transparency applies to.
     */
    public final void setTransparentLabel(boolean transparent) {
        if (transparent) {
            transparencyLayout.setVisibility(View.GONE);
            transparencyTargetText.setText(getString(luxury.art.effect.snapchat.R.string.transparent_photo));
        } else {
            transparencyLayout.setVisibility(View.VISIBLE);
            transparencyTargetText.setText(getString(luxury.art.effect.snapchat.R.string.transparent_frame));
        }
    }

    /**
     * Reads the screen size and prepares the ad strip. adHeight is the banner height when online
     * and 0 otherwise; it serves as both the top and the bottom inset in the canvas's fit and
     * render math.
     */
    public final void setupViews() {
        fitToScreen = true;
        loader = new AnalyticsTracker(this);
        loader.setEnabled(false);
        // For example, a density of 2.75 gives 385 px.
        thumbnailSize = this.getResources().getDisplayMetrics().density * 140.0F;
        WindowManager window = getWindowManager();

        // Display.getSize exists from API 13; older devices use the deprecated width and height
        // getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            window.getDefaultDisplay().getSize(size);
            viewWidth = size.x;
            viewHeight = size.y;
        } else {
            Display display = window.getDefaultDisplay();

            viewWidth = display.getWidth();
            viewHeight = display.getHeight();
        }

        rootLayout = (RelativeLayout) findViewById(R.id.layout_pip_main);

        if (NetworkUtils.isConnected()) {
            adHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
        } else {
            adHeight = 0;
            FrameLayout adLayout = (FrameLayout) findViewById(R.id.fml_frame_sponsored);
            ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
            layoutParams.height = 0;
        }
        // The ad container is hidden when ads are blocked; otherwise a banner is loaded only while
        // online.
        if (AdBlockChecker.isBlocked(context)) {
            ((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(
                    View.GONE);
        } else if (NetworkUtils.isConnected()){
            AdLoader.loadBanner(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored),1);
        }
        headerTitle = "Effect Snapchat Editor";
        ((TextViewMainFont) findViewById(R.id.textView_header)).setText(headerTitle);
    }
    /**
     * The sticker button shows when assets "stickers" or "stickerDefault" has entries, or when a
     * downloaded pack folder has a valid name and more than one file; a listing failure leaves its
     * visibility unchanged.
     */
    public final void updateStickerButtonVisibility() {
        String[] files = null;
        String[] defaultFiles = null;
        try {
            files = getAssets().list("stickers");
            defaultFiles = getAssets().list("stickerDefault");
            File[] children = ViewUtils.getStorageDir(FrameEditorActivity.this, "/s/", "").listFiles();

            if (files != null && files.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (defaultFiles != null && defaultFiles.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (children != null && children.length > 0) {
                // Downloaded sticker packs count only when a valid folder holds more than one file
                boolean hasValidPack = false;
                for(int i = 0, max = children.length; i < max; i++) {
                    if (children[i].isDirectory() && ViewUtils.isValidName(children[i].getName()) && children[i].listFiles().length > 1) {
                        hasValidPack = true;
                        break;
                    }
                }
                if (hasValidPack) {
                    findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);}
            } else {
                findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Tab now drawn highlighted, or -1 for none.
     */
    public int highlightedTabIndex = -1;

    /**
     * Restores the normal icon and title colour on the previously active button, then highlights
     * the target. Callers pass -1 for no highlight, or an index valid for tabButtons and both
     * icon arrays. An index outside selectedIconIds highlights nothing but is still stored.
     */
    public final void highlightTab(int targetIndex) {
        if (tabButtons == null) {
            initTabButtons();
        }

        if (highlightedTabIndex >= 0) {
            Button button = tabButtons[highlightedTabIndex];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, normalIconIds[highlightedTabIndex]), null, null);
            button.setTextColor(ContextCompat.getColor(this, R.color.main_title_text));
        }

        if (targetIndex >= 0 && targetIndex < selectedIconIds.length) {
            Button button = tabButtons[targetIndex];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, selectedIconIds[targetIndex]), null, null);
            button.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }

        highlightedTabIndex = targetIndex;
    }

    // Switches the tool panel shown in the flipper; 10 is the panel without a selected tab.
    public void showPanel(final int panelIndex) {
        if (viewFlipper != null) {
            // Each branch highlights its tab before the early return, so asking for the panel
            // already shown still updates the tab colours. Moving from panel 10 uses the
            // slideDownInAnimation/slideUpOutAnimation pair, and most other moves use the opposite pair.
            // Values outside 0 to 10 change nothing.
            int shownPanel = viewFlipper.getDisplayedChild();
            // Panels 0, 8 and 9 always use the slide-down pair; panel 1 uses the reverse pair only
            // when coming from panel 0.
            if (panelIndex == 0) {
                highlightTab(0);
                if (shownPanel == 0) {
                    return;
                }
                setFlipperAnimations(slideDownInAnimation, slideUpOutAnimation);
                viewFlipper.setDisplayedChild(0);
            } else if (panelIndex == 1) {
                highlightTab(1);
                if (shownPanel == 1) {
                    return;
                }
                if (shownPanel == 0) {
                    setFlipperAnimations(slideUpInAnimation, slideDownOutAnimation);
                } else {
                    setFlipperAnimations(slideDownInAnimation, slideUpOutAnimation);
                }
                viewFlipper.setDisplayedChild(1);
            } else if (panelIndex == 2) {
                highlightTab(2);
                if (shownPanel == 2) {
                    return;
                }
                if(shownPanel == 10) {
                    setFlipperAnimations(slideDownInAnimation, slideUpOutAnimation);
                } else {
                    setFlipperAnimations(slideUpInAnimation, slideDownOutAnimation);
                }
                viewFlipper.setDisplayedChild(2);
            }else if (panelIndex == 3) {
                highlightTab(3);
                if (shownPanel == 3) {
                    return;
                }
                if(shownPanel == 10) {
                    setFlipperAnimations(slideDownInAnimation, slideUpOutAnimation);
                } else {
                    setFlipperAnimations(slideUpInAnimation, slideDownOutAnimation);
                }
                viewFlipper.setDisplayedChild(3);
            } else if (panelIndex == 4) {
                highlightTab(4);
                if (shownPanel == 4) {
                    return;
                }
                if(shownPanel == 10) {
                    setFlipperAnimations(slideDownInAnimation, slideUpOutAnimation);
                } else {
                    setFlipperAnimations(slideUpInAnimation, slideDownOutAnimation);
                }
                viewFlipper.setDisplayedChild(4);
            } else if (panelIndex == 5) {
                highlightTab(5);
                if (shownPanel == 5) {
                    return;
                }
                if(shownPanel == 10) {
                    setFlipperAnimations(slideDownInAnimation, slideUpOutAnimation);
                } else {
                    setFlipperAnimations(slideUpInAnimation, slideDownOutAnimation);
                }
                viewFlipper.setDisplayedChild(5);
            } else if (panelIndex == 6) {
                highlightTab(6);
                if (shownPanel == 6) {
                    return;
                }
                if(shownPanel == 10) {
                    setFlipperAnimations(slideDownInAnimation, slideUpOutAnimation);
                } else {
                    setFlipperAnimations(slideUpInAnimation, slideDownOutAnimation);
                }
                viewFlipper.setDisplayedChild(6);
            } else if (panelIndex == 7) {
                highlightTab(7);
                if (shownPanel == 7) {
                    return;
                }
                if(shownPanel == 10) {
                    setFlipperAnimations(slideDownInAnimation, slideUpOutAnimation);
                } else {
                    setFlipperAnimations(slideUpInAnimation, slideDownOutAnimation);
                }
                viewFlipper.setDisplayedChild(7);
            } else if (panelIndex == 8) {
                highlightTab(8);
                if (shownPanel == 8) {
                    return;
                }
                setFlipperAnimations(slideDownInAnimation, slideUpOutAnimation);
                viewFlipper.setDisplayedChild(8);
            }else if (panelIndex == 9) {
                highlightTab(9);
                if (shownPanel == 9) {
                    return;
                }
                setFlipperAnimations(slideDownInAnimation, slideUpOutAnimation);
                viewFlipper.setDisplayedChild(9);
            }
            else if (panelIndex == 10) {
                // -1 clears the highlight, since panel 10 has no tab.
                highlightTab(-1);
                if (shownPanel == 10) {
                    return;
                }
                setFlipperAnimations(slideUpInAnimation, slideDownOutAnimation);
                viewFlipper.setDisplayedChild(10);
            }
        }
    }

    /**
     * Footer and tool click handler. Any open sticker eraser is closed without applying and the
     * edited sticker is deselected before the tapped id is handled.
     */
    public void myClickHandler(View view) {
        finishEraserEdit(false);
        StickerView sticker = editingSticker;
        if (sticker != null) {
            sticker.setViewSelected(false);
        }
        int id = view.getId();
        // A second tap on the active tool closes its panel
        if (selectedButtonId == id) {
            showPanel(10);
            selectedButtonId = -1;
        } else if (id == R.id.button_frame_overlay) {
            showPanel(0);
            selectedButtonId = id;
        } else if (id == R.id.button_overlay) {
            showPanel(8);
            selectedButtonId = id;
        } else if (id == R.id.button_pip_sticker) {
            if (fitToScreen) {
                // In fitToScreen mode the frame bitmaps are reset before the sticker panel opens,
                // and the watermark is built anew for the photo without a frame.
                setFrameBitmaps(0, null, null);
                refreshWaterMark();
            }
            showPanel(3);
            selectedButtonId = id;
            AnalyticsTracker.logEvent(this, "Frame-Sticker");
            canvasView.clearSelection();
        } else if (id == R.id.button_pip_text) {
            showPanel(10);
            PreviewManager textManager = textLayerManager;
            if (textManager != null) {
                textManager.show(hostActivity, stickerContainer, textFragmentContainerId);
            }
            selectedButtonId = -1;
            AnalyticsTracker.logEvent(this, "Frame-Text");
        } else if (id == R.id.button_pip_adj) {
            showPanel(10);
            showAdjustmentFragment();
            selectedButtonId = -1;
            AnalyticsTracker.logEvent(this, "Frame-Adjustment");
        } else if (id == R.id.button_pip) {
            showPanel(1);
            selectedButtonId = id;
            AnalyticsTracker.logEvent(this, "Frame-FrameBtn");
        } else if (id == R.id.button_save_pip_image) {
            // Outside fitToScreen the editing flag is cleared, so save goes straight to the
            // permission request.
            if (!fitToScreen) {
                isEditing = false;
            }
            // In edit mode save flattens: text views are taken out, the image stickers are
            // rendered into the photo in the background, and the text views go back afterwards.
            if (isEditing) {
                canvasView.exitEditMode();
                isEditing = false;
                removeTextLayerViews();
                reloadEditor(true);
            } else {
                // The save task starts once permission is granted; onRequestPermissionsResult
                // hands the answer to PermissionHelper.
                PermissionHelper.requestPermission(this, saveRequestCode);
            }
        } else if (id == R.id.button_cancel_pip_image) {
            if (!fitToScreen) {
                isEditing = false;
            }
            // In edit mode cancel drops the placed stickers; otherwise it asks whether to discard
            // the changes.
            if (isEditing) {
                canvasView.exitEditMode();
                resetEditorState();
            } else {
                showDiscardDialog();
            }
        } else if (id == R.id.button_pip_layout) {
            showPanel(2);
            selectedButtonId = id;
            AnalyticsTracker.logEvent(this, "Frame-Tool");
        } else if (id == R.id.button_straighten_rotate_left) {
            // Mode 3 rotates by -90 degrees and mode 2 by +90; modes 4 and 5 flip horizontally and
            // vertically.
            canvasView.setScaleMatrix(3);
        } else if (id == R.id.button_straighten_rotate_right) {
            canvasView.setScaleMatrix(2);
        } else if (id == R.id.button_straighten_flip_horizontal) {
            canvasView.setScaleMatrix(4);
        } else if (id == R.id.button_straighten_flip_vertical) {
            canvasView.setScaleMatrix(5);
        } else if (id == R.id.button_pip_crop) {
            showPanel(10);
            showCropFragment();
            selectedButtonId = -1;
            AnalyticsTracker.logEvent(this, "Frame-Crop");
        } else if (id == R.id.button_pip_blur) {
            applyBlur();
        } else if (id == R.id.button_pip_brush) {
            showBrushFragment();
        } else if (id == R.id.btnFrameEditorBorderBitmap) {
            showBorderFragment();
        } else if (id == R.id.button_pip_blender) {
            showPanel(4);
            selectedButtonId = id;
        } else if (id == R.id.btn_sticker_shop) {
            openShop(2311);
        } else if (id == R.id.button_pip_cut) {
            showPanel(10);
            selectedButtonId = -1;
            // Request 9 returns to onActivityResult, which opens CutActivity for the picked photo.
            openCutTool(9);
        } else if (id == R.id.button_pip_dispersion) {
            // Dispersion only closes the footer panel here.
            showPanel(10);
            selectedButtonId = -1;
        } else if (id == R.id.button_pip_motion) {
            showMotionFragment();
        } else if (id == R.id.button_pip_watermark) {
            showPanel(6);
            selectedButtonId = id;
        } else if (id == R.id.button_pip_pip) {
            showPipFragment();
        } else if (id == R.id.button_pip_glitch) {
            showGlitchFragment();
        } else if (id == R.id.button_pip_color) {
            applyColorSplash();
        } else if (id == R.id.button_pip_blur_effect) {
            showBlurEffectFragment();
        } else if (id == R.id.button_pip_photo_frame) {
            initFrameFragment();
        } else if (id == R.id.button_pip_replace) {
            // Request 216 comes back as a replacement photo in onActivityResult.
            pickImageFromGallery(216);
        } else if (id == R.id.btn_sticker_echo) {
            showPanel(9);
            selectedButtonId = id;
        } else {
            // Ids not matched above go to filterFragment, but only when it is non-null and its
            // isVisible() returns true.
            if (filterFragment != null && filterFragment.isVisible()) {
                filterFragment.myClickHandler(view);
            }
        }
    }

    /**
     * Same size as the frame bitmap; drawContent uses it as the frame's mask layer.
     */
    public Bitmap createBlackBitmap(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawColor(Color.BLACK);
        return result;
    }

    /**
     * filterFragment must be non-null. Each transaction runs only when its check on the fragment
     * passes. The container is brought to the front in every case.
     */
    public void showFilterFragment(boolean visible) {
        if (visible && filterFragment.isHidden()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(filterFragment);
            transaction.commitAllowingStateLoss();
        }
        if (!visible && filterFragment.isVisible()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(filterFragment);
            transaction.commitAllowingStateLoss();
        }
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * Asks each image sticker to refresh after the eraser closes; text stickers are skipped.
     */
    public final void refreshDecorateViews() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).refresh();
            }
        }
    }
    public ImageButton backButton;
    public ImageButton applyButton;
    public ImageButton cancelButton;
    public boolean isRemoveFrame;
    public UnimplementedFragment colorFragment;


    /**
     * Routes results by request code: 2311 sticker shop, 9 cut photo picked, 10 cut result, 1
     * gallery picker, 216 replacement photo, 2312 frame shop, 2313 background shop, 8228 and 8181
     * overlay editor. A resultCode of -1 is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2311 && resultCode == -1) {
            if (data != null) {
                String usedStickerName = data.getStringExtra("is_use_sticker");
                // After a download the sticker packs are reloaded and the shop turns to the
                // returned page; otherwise the named sticker is selected.
                if (data.getBooleanExtra("is_download_completed", false)) {
                    StickerFrameFragment stickerFragment = this.stickerShopFragment;
                    if (stickerFragment != null) {
                        int loadStickers = stickerFragment.loadStickers(usedStickerName);
                        this.stickerShopFragment.refreshAdapters();
                        this.stickerShopFragment.selectPage(loadStickers);
                    }
                } else if (usedStickerName != null && !usedStickerName.equals("")) {
                    StickerFrameFragment stickerFragment = this.stickerShopFragment;
                    if (stickerFragment != null) {
                        stickerFragment.selectStickerByName(usedStickerName);
                    }
                }
            }
        } else if (requestCode == 9 && resultCode == -1) {
            // The orientation is read from the picked Uri now and passed to CutActivity with the
            // copied path once the picker is ready.
            final int readExifOrientation = readExifOrientation(data.getData());
            final ImagePicker cutPhotoPicker = new ImagePicker(this);
            cutPhotoPicker.setListener(new ImagePicker.ImagePickerListener() {
                @Override
                public void onImageReady() {
                    Intent intent = new Intent(FrameEditorActivity.this.getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", cutPhotoPicker.selectedPath);
                    intent.putExtra("orientationImage", readExifOrientation);
                    intent.putExtra("from", -2);
                    FrameEditorActivity.this.startActivityForResult(intent, 10);
                }

                @Override
                public void onPermissionDenied() {
                    FrameEditorActivity.this.loader.dismiss();
                }

                @Override
                public void onPickCancelled() {
                    FrameEditorActivity.this.loader.dismiss();
                }
            });
            cutPhotoPicker.handleResult(data, 9);
        } else if (requestCode == 10 && resultCode == -1) {
            // The cut screen leaves its result in the temp file; it is added as a selected
            // sticker.
            try (InputStream in = openFileInput("tmp191119")) {
                addStickerFromBitmap(BitmapFactory.decodeStream(in), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == -1) {
            if (galleryPicker != null) {
                galleryPicker.handleResult(data, 1);
            }
        } else if (requestCode == 1 && resultCode == 0) {
            // picker cancelled: nothing to do
        } else if (requestCode == 216 && resultCode == -1) {
            Bitmap loadBitmapFromIntent = loadBitmapFromIntent(data);
            // The new photo is set, the sticker refitted, the background selection cleared and the
            // canvas refitted, then the watermark is rebuilt for the new photo.
            setImageBitmaps(loadBitmapFromIntent);
            if (currentSticker != null) {
                fitSticker(currentSticker);
            }
            if (patternAdapter != null) {
                patternAdapter.setSelectedPosition(-1);
            }
            if (canvasView != null) {
                canvasView.updateLayout();
                canvasView.invalidate();
            }
            setTransparentLabel(true);
            addWaterMark(loadBitmapFromIntent);
        } else if (requestCode == 2312 && resultCode == -1) {
            if (data != null) {
                // Frame shop results reach the frame fragment only while it is visible.
                frameImageFragment = (FrameEditorFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                if (frameImageFragment != null && frameImageFragment.isVisible()) {
                    if (data.getBooleanExtra("is_download_completed", false)) {
                        frameImageFragment.refreshFrameList();
                    }
                    String usedFrameName = data.getStringExtra("is_use_sticker");
                    if (usedFrameName != null && !usedFrameName.equals("")) {
                        frameImageFragment.selectFrameByName(usedFrameName);
                    }
                }
            }
        } else if (requestCode == 2313 && resultCode == -1) {
            if (data != null) {
                if (data.getBooleanExtra("is_download_completed", false)) {
                    // After a download the category list is rebuilt, then the named category is
                    // opened.
                    backgroundCategories = loadBackgroundList();
                    showPatternList(backgroundCategories, true);
                }
                String usedBackgroundName = data.getStringExtra("is_use_sticker");
                if (usedBackgroundName != null && !usedBackgroundName.equals("")) {
                    openBackgroundCategory(usedBackgroundName);
                }
            }
        } else if (requestCode != 8181 || resultCode != -1) {
            if (requestCode == 8228 && resultCode == -1) {
                if (overlayFragment != null) {
                    overlayFragment.addStickerFromBitmap(loadBitmapFromIntent(data), null);
                }
            }
        } else {
            if (overlayFragment != null) {
                overlayFragment.setFrameBitmap(loadBitmapFromIntent(data));
            }
        }
    }


    @Override
    public void onBackPressed() {
        // isEditing is cleared first, so when none of the flags below is set, control falls
        // through past the edit-mode block into the fragment chain. When isSkewMode is set but
        // skewView is null, the press is consumed and no flag is cleared.
        if (!this.fitToScreen) {
            this.isEditing = false;
            if (this.isSkewMode) {
                if (this.skewView != null) {
                    finishSkewEdit(false);
                    return;
                }
                return;
            } else if (this.isStickerEraserMode) {
                this.isStickerEraserMode = false;
                if (this.eraserView != null) {
                    finishEraserEdit(false);
                    return;
                }
                return;
            } else if (this.isHairColorMode) {
                this.isHairColorMode = false;
                hideHairColorPanel();
                return;
            } else if (this.isAlphaMode) {
                this.isAlphaMode = false;
                hideAlphaPanel();
                return;
            } else if (this.isBlurMode) {
                this.isBlurMode = false;
                hideBlurPanel();
                return;
            }
        }
        // In edit mode the canvas matrix is reset before the sub-mode closes. This block checks
        // isStickerEraserMode before isSkewMode, which is the reverse of the order above.
        if (isEditing) {
            this.canvasView.resetMatrix();
            if (this.isStickerEraserMode) {
                this.isStickerEraserMode = false;
                finishEraserEdit(false);
            } else if (this.isSkewMode) {
                finishSkewEdit(false);
            } else if (this.isHairColorMode) {
                this.isHairColorMode = false;
                hideHairColorPanel();
            } else if (this.isAlphaMode) {
                this.isAlphaMode = false;
                hideAlphaPanel();
            } else if (this.isBlurMode) {
                this.isBlurMode = false;
                hideBlurPanel();
            } else {
                exitEditMode();
            }

        } else {
            // The panels are created lazily if missing, then the first visible fragment in a fixed
            // order gets the press.
            if (this.stickerPanel == null) {
                this.stickerPanel = new StickerPanel();
            }
            if (this.textLayerManager == null) {
                this.textLayerManager = new PreviewManager();
            }
            if (this.cropFragment != null && this.cropFragment.isVisible()) {
                this.cropFragment.cancel();
            } else if (this.motionFragment != null && this.motionFragment.isVisible()) {
                this.motionFragment.notifyEditDone();
            } else if (this.pipFragment != null && this.pipFragment.isVisible()) {
                this.pipFragment.closeEditor();
            } else if (this.glitchFragment != null && this.glitchFragment.isVisible()) {
                this.glitchFragment.dismiss();
            } else if (this.frameImageFragment != null && this.frameImageFragment.isVisible()) {
                this.frameImageFragment.cancel();
            } else if (this.blurEraserFragment != null && this.blurEraserFragment.isVisible()) {
                this.blurEraserFragment.close();
            } else if (this.textLayerManager == null || !this.textLayerManager.handleBackPress(this.hostActivity)) {
                if (this.effectEditorFragment != null && this.effectEditorFragment.isVisible()) {
                    this.effectEditorFragment.dismissEditor();
                } else if (this.borderFragment != null && this.borderFragment.isVisible()) {
                    this.borderFragment.cancel();
                } else if (this.brushFragment != null && this.brushFragment.isVisible()) {
                    this.brushFragment.fireCancel();
                } else if (this.colorFragment != null && this.colorFragment.isVisible()) {
                    this.colorFragment.fail();
                } else if (this.overlayFragment != null && this.overlayFragment.isVisible()) {
                    this.overlayFragment.onBackPressed();
                } else if (this.filterFragment != null && this.filterFragment.isVisible()) {
                    // With the filter off the fragment is just hidden; otherwise closeFilter
                    // closes it.
                    if (!this.filterFragment.isFilterEnabled()) {
                        showFilterFragment(false);
                    } else if (this.filterFragment != null && this.filterFragment.isVisible()) {
                        this.filterFragment.closeFilter();
                    }
                } else if (this.viewFlipper.getDisplayedChild() != 10) {
                    showPanel(10);
                    this.selectedButtonId = -1;
                } else if (this.textLayerManager != null && this.textLayerManager.deselectText(this.hostActivity)) {
                    // the preview consumed the back press
                } else if (this.stickerPanel != null && this.stickerPanel.deselectStickers()) {
                    // the sticker panel consumed the back press
                } else if (this.textLayerManager == null || this.stickerContainer == null || !PreviewManager.hasSelectedText(this.stickerContainer)) {
                    // With no text selected the discard dialog opens; with text selected only a
                    // visible sticker tool bar is hidden.
                    showDiscardDialog();
                } else if (this.mainToolbar.getVisibility() == 0) {
                    this.mainToolbar.setVisibility(8);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Feature 1 is FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN.
        requestWindowFeature(1);
        getWindow().addFlags(1024);
        // The panels are built anew around the photo: fragments restored on their own have no bitmap.
        super.onCreate(null);
        setContentView(luxury.art.effect.snapchat.R.layout.activity_frame);

        // The order matters: setupViews measures the screen and ad height before the canvas fits;
        // readIntentExtras precedes loadInitialBitmap; the canvas needs the photo; and
        // initStickerContainer must precede initWatermarkViews, whose first watermark goes into
        // watermarkContainer.
        setupViews();
        initEditorViews();

        readIntentExtras();
        bindMotionBlurSeekBars();
        setupBackgroundList();
        loadInitialBitmap();
        if (isFinishing()) return; // showLoadError closed the editor: no photo to build it on
        setupEditorView();
        createEffectRenderer();

        initStickerContainer();
        initOverlayPanel();
        setupOverlayFrames();
        initWatermarkViews();
        onCreateHook();

        initViews(bundle);
        // Runs last because it may open any tool, which needs the canvas, the panels and the
        // fragments above.
        applyOpenRequest();
    }

    @Override
    public void onDestroy() {
        // Frame, mask, photo and tint bitmaps are recycled when the activity is destroyed.
        if (this.frameMaskBitmap != null) {
            this.frameMaskBitmap.recycle();
        }
        this.frameMaskBitmap = null;
        if (this.resultBitmap != null) {
            this.resultBitmap.recycle();
        }
        this.resultBitmap = null;
        if (this.photoBitmap != null) {
            this.photoBitmap.recycle();
        }
        this.photoBitmap = null;
        if (this.tintColorBitmap != null) {
            this.tintColorBitmap.recycle();
        }
        super.onDestroy();

    }

    /**
     * Handles the sticker tool bar and its sub-panels; most buttons swap the main tool bar for one
     * sub-panel and back.
     */
    public void onEditStickerBtnClick(View view) {
        int id = view.getId();
        if (id == luxury.art.effect.snapchat.R.id.btn_sticker_blur) {
            showBlurPanel();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_blur_sticker_done) {
            hideBlurPanel();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_sticker_skew) {
            startSkewEdit();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_eraser_sticker_done) {
            finishEraserEdit(true);
        } else if (id == luxury.art.effect.snapchat.R.id.btn_sticker_eraser) {
            startEraserEdit();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_sticker_transparent) {
            showAlphaPanel();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_transparent_sticker_done) {
            hideAlphaPanel();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_eraser_undo) {
            eraserView.undo();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_eraser_redo) {
            eraserView.redo();
        } else if (id == luxury.art.effect.snapchat.R.id.apply_skew) {
            finishSkewEdit(true);
        } else if (id == luxury.art.effect.snapchat.R.id.btn_frame_hair_color) {
            showHairColorPanel();
        } else if (id == luxury.art.effect.snapchat.R.id.resetSkew) {
            skewView.reset();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_sticker_focal_zoom) {
            mainToolbar.setVisibility(View.GONE);
            focalZoomLayout.setVisibility(View.VISIBLE);
            // The focal zoom bars start from the sticker's current values.
            focalZoomHorizontalBar.setProgress(editingSticker.getFocalZoomHorizontal());
            focalZoomVerticalBar.setProgress(editingSticker.getFocalZoomVertical());
        } else if (id == luxury.art.effect.snapchat.R.id.btn_focal_zoom_sticker_done) {
            mainToolbar.setVisibility(View.VISIBLE);
            focalZoomLayout.setVisibility(View.GONE);
        } else if (id == luxury.art.effect.snapchat.R.id.btn_frame_hair_color_back) {
            hideHairColorPanel();
        } else if (id == luxury.art.effect.snapchat.R.id.btn_sticker_motion_blur) {
            mainToolbar.setVisibility(View.GONE);
            motionBlurLayout.setVisibility(View.VISIBLE);

            // The distance is truncated toward zero (42.9 becomes 42); the angle goes back from degrees
            // as angle / 3.6, rounded. Both bars
            // use a range of 0 to 100.
            int distance = (int) (editingSticker.getMotionBlurDistance() * 1.0f);
            motionBlurDistanceBar.setProgress(distance);
            motionBlurDistanceBar.setMax(100);
            int angle = Math.round(editingSticker.getMotionBlurAngle() / 3.6f);
            motionBlurAngleBar.setProgress(angle);
            motionBlurAngleBar.setMax(100);
        } else if (id == luxury.art.effect.snapchat.R.id.btn_motion_blur_sticker_done) {
            mainToolbar.setVisibility(View.VISIBLE);
            motionBlurLayout.setVisibility(View.GONE);
        } else if (id == luxury.art.effect.snapchat.R.id.btn_frame_hair_color_none) {
            // Resets the colour to the sticker's untinted bitmap.
            editingSticker.setColorBitmap(editingSticker.stickerBitmap);
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] grantResults) {
        super.onRequestPermissionsResult(i, strArr, grantResults);
        // PermissionHelper receives the answer; a grant there continues the save asked for by the
        // save button.
        PermissionHelper.handleResult(this, i, grantResults);
    }

    /**
     * Creates any manager or container still missing, then restores the text stickers into the
     * container.
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (textLayerManager == null) {
            this.textLayerManager = new PreviewManager();
        }
        if (stickerPanel == null) {
            this.stickerPanel = new StickerPanel();
        }
        if (stickerContainer == null) {
            this.stickerContainer = (FrameLayout) findViewById(luxury.art.effect.snapchat.R.id.sticker_view_container);
            this.stickerContainer.bringToFront();
        }
        if (this.watermarkContainer == null) {
            this.watermarkContainer = (FrameLayout) findViewById(luxury.art.effect.snapchat.R.id.watermark_view_container);
            this.watermarkContainer.bringToFront();
        }

        if (this.textLayerManager != null) {
            this.textLayerManager.restoreState(this.hostActivity, bundle, this.stickerContainer, this.textFragmentContainerId, null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Text stickers are written into the bundle before the base class saves its state.
        if (this.textLayerManager != null) {
            this.textLayerManager.saveState(bundle, this.stickerContainer, null);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
        // An unfinished save is cancelled when the activity stops.
        if (this.saveTask != null) {
            this.saveTask.cancel(true);
        }
    }


    /**
     * This replaces the base image and re-feeds the effect controller with photoBitmap.
     * Offsets are reapplied only when either one is nonzero.
     */
    public final void replaceCanvasBitmap(Bitmap bitmap) {
        setImageBitmaps(bitmap);
        if (this.effectRenderer != null) {
            this.effectRenderer.setSourceBitmap(this.photoBitmap);
            if (this.filterParams.texturePosition != 0 || this.filterParams.overlayPosition != 0) {
                this.effectRenderer.applyParams(this.filterParams);
            }
            this.effectRenderer.applyBeautyItem(this.selectedFilterIndex, this.filterParams);
            if (this.overlayIndex > 0) {
                this.effectRenderer.setOverlayOnlyWithResource(this.effectRenderer.isOverlayOnlyMode(), this.overlayIndex);
                this.effectRenderer.startRenderTask();
            }
        }
        // The old canvas is replaced by a new one, whose constructor fits the new photo; index 0
        // keeps it under the sticker and watermark layers, and the foreground alpha is carried
        // over.
        this.rootLayout.removeView(this.canvasView);
        this.canvasView = new EditorCanvas(this.hostActivity);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(-2, -2);
        centerParams.addRule(13, -1);
        this.canvasView.bitmapPaint.setAlpha(this.foregroundAlpha);
        this.rootLayout.addView(this.canvasView, 0, centerParams);
        refreshWaterMark();
    }

    /**
     * Rationale dialog for the storage permission; it cannot be dismissed, so the user either
     * proceeds or cancels the request.
     */
    public void showPermissionDialog(final PermissionRequest request) {
        new AlertDialog.Builder(this).setPositiveButton(luxury.art.effect.snapchat.R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                request.proceed();
            }
        }).setNegativeButton(luxury.art.effect.snapchat.R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                request.cancel();
            }
        }).setTitle(luxury.art.effect.snapchat.R.string.permission_education_title).setCancelable(false).setMessage(luxury.art.effect.snapchat.R.string.permission_write_storage_rationale).show();
    }


    /**
     * The order here matches normalIconIds and selectedIconIds.
     */
    public final void initTabButtons() {
        this.tabButtons = new Button[10];
        this.tabButtons[0] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_frame_overlay);
        this.tabButtons[1] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_pip);
        this.tabButtons[2] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_pip_layout);
        this.tabButtons[3] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_pip_sticker);
        this.tabButtons[4] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_pip_blender);
        this.tabButtons[5] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_pip_blur);
        this.tabButtons[6] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_pip_watermark);
        this.tabButtons[7] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_pip_cartoon);
        this.tabButtons[8] = (Button) findViewById(luxury.art.effect.snapchat.R.id.button_overlay);
        this.tabButtons[9] = (Button) findViewById(luxury.art.effect.snapchat.R.id.btn_sticker_echo);
    }

    /**
     * The footer jumps down at once, then the footer and panel flipper slide back up over 200 ms.
     */
    public final void animateToolPanels() {
        this.footerScroll.animate().translationY((float) this.footerScroll.getHeight()).setDuration(0).start();
        this.footerScroll.animate().translationY(0.0f).setDuration(200).start();
        this.viewFlipper.animate().translationY(0.0f).setDuration(200).start();
    }

    /**
     * Closes the sticker blur panel and shows the main tool bar again.
     */
    public final void hideBlurPanel() {
        isBlurMode = false;
        mainToolbar.setVisibility(View.VISIBLE);
        blurPanel.setVisibility(View.GONE);
    }

    /**
     * This unhides the watermark, and only while watermarkHiddenForEdit is set. When watermarkHiddenForEdit is false or
     * there is no watermark view, nothing changes.
     */
    public final void restoreWatermark() {
        if (this.watermarkHiddenForEdit && this.waterMarkView != null) {
            this.waterMarkView.setHidden(false);
        }
    }

    /**
     * Closes the hair colour panel and shows the main tool bar again.
     */
    public final void hideHairColorPanel() {
        isHairColorMode = false;
        mainToolbar.setVisibility(View.VISIBLE);
        hairColorLayout.setVisibility(View.GONE);
    }

    /**
     * Deselects every image sticker; text stickers are left alone.
     */
    public final void clearStickerSelection() {
        if (this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
                View child = this.stickerContainer.getChildAt(i);
                if (child != null && (child instanceof StickerView)) {
                    ((StickerView) child).setViewSelected(false);
                }
            }
        }
    }

	/**
	 * Sticker tool bar and its sub-panels, found in initEditorViews; their margins are set
	 * together by setLayoutMargins.
	 */
	public LinearLayout mainToolbar, blurPanel, hairColorLayout,
	alphaLayout, stickerSkewLayout;
	public RelativeLayout rootLayout, eraserContainer;
	public FrameLayout eraserStickerLayout, stickerContainer;
	public CircleSizePaint brushPaint;
	public Button[] tabButtons;
	/**
	 * photoBitmap is the source every tool edits. blurredBitmap holds a derived image (blur,
	 * filter or effect output) that the canvas and most tools use instead while it exists, is not
	 * recycled and bitmapMode is 0 or 2.
	 */
	public Bitmap blurredBitmap, photoBitmap;
	/**
	 * The applied frame and its mask, set and cleared together by setFrameBitmaps.
	 */
	public Bitmap resultBitmap, frameMaskBitmap;
	public ImageButton eraserButton, redrawButton, zoomButton;
	public boolean fitToScreen = true;
	public ImageView overlayBackButton;
	/**
	 * The drawing view; replaceCanvasBitmap swaps it for a new instance.
	 */
	public EditorCanvas canvasView;
	public SeekBar blurSeekBar, sizeSeekBar, hardnessSeekBar;
	public TextView blurTextView, sizeCountText, hardnessCountText;
	public StickerView currentSticker, editingSticker;
	public StickerFrameFragment stickerShopFragment;
	/**
	 * Slide-in-from-top and slide-out-to-top animations, paired in showPanel with the other two.
	 */
	public Animation slideDownInAnimation, slideUpOutAnimation;
	/**
	 * Where the editor was started from; -3 and -6 read the temp file, -6 also pads and trims the
	 * rendered image.
	 */
	public int fromFrame;
	public boolean frameSelected;
	/**
	 * displayMatrix places the frame mask and frameMatrix places the frame; both are rebuilt by
	 * fitImageToFrame.
	 */
	public Matrix baseMatrix = new Matrix(), displayMatrix,
			transformMatrix = new Matrix(), frameMatrix;
	/**
	 * Maps photoBitmap to the screen; pan, pinch and rotate change it, and getTransformMatrix
	 * returns its value.
	 */
	public Matrix photoMatrix;
	/**
	 * Screen size in pixels from setupViews; activeIndex is the applied frame's position, or -1
	 * for no frame.
	 */
	public int viewWidth = 0, viewHeight = 0, activeIndex = -1;
	/**
	 * Sticker sub-modes; onBackPressed closes whichever is set.
	 */
	public boolean isSkewMode = false, isStickerEraserMode, isHairColorMode = false,
			isAlphaMode = false, isBlurMode = false;
	public boolean isDirty = false;
	/**
	 * Scale applied after a sticker is fitted to the screen, used by fitSticker.
	 */
	public float stickerFitScale = 0.4F;
	/**
	 * Background category items, index-aligned with categoryNames.
	 */
	public List<FrameItem> backgroundCategories = new ArrayList<>();
	/**
	 * View id of the tool whose panel is open, or -1 for none; a second tap on that id closes the
	 * panel.
	 */
	public int selectedButtonId = -1;
	public String photoPath;
	/**
	 * Action codes for SaveImageTask: 3 opens the save and share screen, 4 saves and finishes, 5
	 * shares.
	 */
	public int REQUEST_SAVE = 4, REQUEST_SHARE = 5, REQUEST_OPEN = 3;
	/**
	 * 0 or 2 makes the canvas and tools prefer blurredBitmap; it starts at 2.
	 */
	public int bitmapMode = 2;
	public FragmentActivity hostActivity = this;
	public Context context = this;

	public final void onCreateHook() {
	}

	public final void onResumeHook() {
	}
	
	/**
	 * Negative indexes become 0. With both bitmaps the old ones are recycled and replaced and
	 * activeIndex takes the index; with either null both fields are cleared without recycling and
	 * activeIndex becomes -1. The canvas is refitted in both cases.
	 */
	public final void setFrameBitmaps(int index, Bitmap result, Bitmap original) {
		if (index < 0) {
			index = 0;
		}
		
		if (result != null && original != null) {
			activeIndex = index;
			if (resultBitmap != null) {
				resultBitmap.recycle();
			}
			resultBitmap = result;
			if (frameMaskBitmap != null) {
				frameMaskBitmap.recycle();
			}
			frameMaskBitmap = original;
			if (canvasView != null) {
				canvasView.fitImage();
				canvasView.invalidate();
			}
			// The image cache is cleared only after a new frame is set.
			ViewUtils.clearImageCache(this.context);
		} else {
			resultBitmap = null;
			frameMaskBitmap = null;
			activeIndex = -1;
			if (canvasView != null) {
				canvasView.fitImage();
				canvasView.invalidate();
			}
		}
	}

	public final void showHairColorPanel() {
		isHairColorMode = true;
		mainToolbar.setVisibility(View.GONE);
		hairColorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The blur bar is set from the sticker's current radius; editingSticker must be non-null.
	 */
	public final void showBlurPanel() {
		isBlurMode = true;
		mainToolbar.setVisibility(View.GONE);
		blurPanel.setVisibility(View.VISIBLE);
		blurSeekBar.setProgress(ViewUtils.toProgress(editingSticker
				.getBlurSticker()));
	}

	/**
	 * Both fields are built from the same source; blurredBitmap is later replaced by effect,
	 * filter or blur output.
	 */
	public final void setImageBitmaps(Bitmap bitmap) {
		photoBitmap = Bitmap.createBitmap(bitmap);
		blurredBitmap = Bitmap.createBitmap(bitmap);
	}

	public final void hideAlphaPanel() {
		isAlphaMode = false;
		mainToolbar.setVisibility(View.VISIBLE);
		alphaLayout.setVisibility(View.GONE);
	}

	/**
	 * Closes the sticker eraser; with no eraser open nothing happens. With applyChanges the
	 * sticker takes the erased bitmap and a reset transform; in both cases the sticker gets back
	 * the alpha the eraser kept.
	 */
	public final void finishEraserEdit(boolean applyChanges) {
		if (eraserView == null) {
			return;
		}
		if (applyChanges) {
			editingSticker.setBitmapSticker(eraserView.getSourceBitmap());
			editingSticker.setTransform(0f, 0f, 0, 0, 0);
		}
		eraserView.commit();
		refreshDecorateViews();
		editingSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
		eraserStickerLayout.removeView(eraserView);
		eraserView = null;
		eraserContainer.setVisibility(View.GONE);
		mainToolbar.setVisibility(View.VISIBLE);
		// Pairs with the hideWatermarkForEdit call in startEraserEdit, which also runs only when
		// fitToScreen is false.
		if (!fitToScreen) {
			restoreWatermark();
		}
	}

	/**
	 * Opens the eraser on the edited sticker and hides the main tool bar. The stored size and
	 * hardness are applied 50 ms later; a saved size of 50 on a 400 px wide sticker gives an
	 * eraser of 40 px.
	 */
	public final void startEraserEdit() {
		isStickerEraserMode = true;
		eraserView = null;
		eraserView = new EraserView(this, editingSticker);
		eraserView.setBitmapAlpha(editingSticker.getBitmapAlpha());
		// The eraser draws the sticker while it is open; finishEraserEdit gives the alpha back.
		editingSticker.setBitmapAlpha(0);
		eraserView.setUndoRedoStageChangeListener(eraserListener);
		eraserView.setPipMatrix(photoMatrix);
		eraserView.setPipView(canvasView);
		eraserView.postDelayed(new Runnable() {
			@Override
			public void run() {
				eraserButton.setSelected(true);
				redrawButton.setSelected(false);
				zoomButton.setSelected(false);
				final int sizeValue = AppUtils.getInt(FrameEditorActivity.this, "sizeEraserSticker", 50);
				final int hardnessValue = AppUtils.getInt(FrameEditorActivity.this, "hardnessEraser", 50);
				sizeSeekBar.setProgress(sizeValue);
				hardnessSeekBar.setProgress(hardnessValue);
				eraserView.setSizeEraser((int) scaleProgress(sizeValue, 0f, editingSticker.stickerBitmap.getWidth() / 5));
				eraserView.setHardnessEraser(hardnessValue);
			}
		}, 50L);
		eraserStickerLayout.addView(eraserView);
		// Above the sticker container, so the finger reaches the eraser.
		eraserStickerLayout.bringToFront();
		refreshStickers();
		eraserContainer.setVisibility(View.VISIBLE);
		eraserContainer.bringToFront();
		mainToolbar.setVisibility(View.INVISIBLE);
		if (!fitToScreen) {
			hideWatermarkForEdit();
		}
	}

	/**
	 * Closes the skew view; with no skew view nothing happens. With applyChanges the sticker takes
	 * the skewed bitmap and a reset transform, and its alpha goes back to 255 in both cases.
	 */
	public final void finishSkewEdit(boolean applyChanges) {
		if (skewView == null) {
			return;
		}
		if (applyChanges) {
			editingSticker.setStickerSource(skewView.getSkewedBitmap());
			editingSticker.setTransform(0f, 0f, 0, 0, 0);
		}
		editingSticker.setBitmapAlpha(255);
		eraserStickerLayout.removeView(skewView);
		skewView = null;
		stickerSkewLayout.setVisibility(View.GONE);
		mainToolbar.setVisibility(View.VISIBLE);
		isSkewMode = false;
	}

	/**
	 * Opens the skew view on the sticker's saved bitmap over the sticker container and hides the
	 * main tool bar.
	 */
	public final void startSkewEdit() {
		isSkewMode = true;
		skewView = new SkewView(this, editingSticker,
				editingSticker.getSavedStickerBitmap());
		// Hides the sticker while the SkewView draws it. finishSkewEdit restores alpha to 255.
		editingSticker.setBitmapAlpha(0);
		eraserStickerLayout.addView(skewView);
		eraserStickerLayout.bringToFront();
		stickerSkewLayout.setVisibility(View.VISIBLE);
		mainToolbar.setVisibility(View.INVISIBLE);
	}

	/**
	 * The view that draws the photo, the frame and the guide lines and turns pan, pinch and rotate
	 * gestures into changes of the activity's photoMatrix; it also renders the final bitmap for
	 * saving and flattening.
	 */
	public class EditorCanvas extends View {
		/**
		 * Size limit passed to ViewUtils.getTextureSize when rendering the output.
		 */
		public int activePointer, maxSize = 1280;
		/**
		 * boundWidth and boundHeight are the area the image is fitted into; offsetX and offsetY
		 * are the fitted image's top-left corner on screen.
		 */
		public float boundHeight, boundWidth, viewScale, offsetX, offsetY,
				cropWidth, cropHeight, cropRatio,
				frameWidth, frameHeight;
		/**
		 * currentRotation is the rotate gesture's angle at the last event, and snapThreshold is
		 * the distance in degrees within which a right angle counts as reached.
		 */
		public float currentRotation, snapThreshold, bitmapHeight,
				bitmapWidth, fitScale, minScale;
		public float pivotY, pivotX;
		public boolean fitMatrix, snapped;
		public int offsetXInt, offsetYInt;
		public RectF sourceRect, frameRect, clipRect, cropRect, bounds;
		public Matrix fittedMatrix;
		public Paint bitmapPaint, drawPaint, maskPaint, guidePaint;
		public RotateGesture rotateGesture;
		public ScaleGestureDetector scaleDetector;
		public GestureDetector gestureDetector;
		public Path verticalGuide, mappedVerticalGuide, horizontalGuide, mappedHorizontalGuide;
		public float[] touchPoint, centerArray;
		public PointF imageCenter;

		public EditorCanvas(Context context) {
			super(context);
			this.sourceRect = new RectF();
			this.cropRect = new RectF();
			this.activePointer = -1;
			this.frameRect = new RectF();
			// Paint flag 3 turns on anti-aliasing and bitmap filtering.
			this.bitmapPaint = new Paint(3);
			this.maskPaint = new Paint(3);
			this.touchPoint = new float[2];
			this.clipRect = new RectF();
			this.fitMatrix = true;
			this.drawPaint = new Paint(3);
			this.centerArray = new float[2];
			this.imageCenter = new PointF();
			this.mappedVerticalGuide = new Path();
			this.mappedHorizontalGuide = new Path();
			this.snapped = false;
			this.bounds = new RectF();
			this.currentRotation = 0;
			this.snapThreshold = 4f;
			this.rotationListener = new RotateGesture.OnRotationListener() {
				@Override
				public void onRotate(RotateGesture detector) {
					float angle = detector.getAngle();
					// The matrix's present angle in whole degrees.
					float rotation = getRotationAngle(FrameEditorActivity.this.photoMatrix);
					if (rotation == 0 || rotation == 90 || rotation == 180
							|| rotation == -180 || rotation == -90) {
						// At an exact right angle, gesture steps smaller than the threshold are
						// ignored, so the image holds that angle until the fingers turn further.
						if (Math.abs(currentRotation - angle) < snapThreshold) {
							snapped = true;
							return;
						}
					}
					// Show the guide lines when the rotation is close to a multiple of 90 degrees
					if (Math.abs(rotation - currentRotation + angle) < snapThreshold) {
						snapped = true;
					} else if (Math.abs(90.0f
							- (rotation - currentRotation + angle)) < snapThreshold) {
						snapped = true;
					} else if (Math.abs(180.0f
							- (rotation - currentRotation + angle)) < snapThreshold) {
						snapped = true;
					} else if (Math.abs(-180.0f
							- (rotation - currentRotation + angle)) < snapThreshold) {
						snapped = true;
					} else if (Math.abs(-90.0f
							- (rotation - currentRotation + angle)) < snapThreshold) {
						snapped = true;
					} else {
						snapped = false;
					}
					PointF center = getCenterOfImage();
					float cx = center.x;
					float cy = center.y;
					// Rotates about the image centre by the change since the last event; storing
					// the new angle makes the next event apply only its own change.
					FrameEditorActivity.this.photoMatrix.postRotate(currentRotation
							- angle, cx, cy);
					currentRotation = angle;
					invalidate();
				}
			};
			this.guidePaint = new Paint();
			this.offsetXInt = 0;
			this.offsetYInt = 0;
			this.pivotY = 0.00f;
			this.pivotX = 0.00f;
			this.fittedMatrix = new Matrix();
			this.verticalGuide = new Path();
			this.horizontalGuide = new Path();
			// SRC_IN keeps only the parts of the photo that fall on opaque pixels of the frame
			// mask.
			this.maskPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			// The constructor reads photoBitmap and the activity's view size, so both must be
			// set before the canvas is created.
			this.boundWidth = viewWidth;
			initMatrices();
			fitImage();
			this.scaleDetector = new ScaleGestureDetector(context,
					new ZoomGestureListener());
			this.gestureDetector = new GestureDetector(context,
					new ScrollGestureListener());
			this.bitmapWidth = photoBitmap.getWidth();
			this.bitmapHeight = photoBitmap.getHeight();
			this.rotateGesture = new RotateGesture(this.rotationListener);
			this.bounds.set(0, 0, this.bitmapWidth, this.bitmapHeight);
			// The dash length is a fortieth of the view width and the stroke a sixth of that; 1080
			// px gives 27 px dashes 4.5 px wide.
			float width = viewWidth / 40f;
			if (width <= 0) {
				width = 5f;
			}
			float strokeWidth = width / 6f;
			if (strokeWidth <= 0) {
				strokeWidth = 5f;
			}
			this.guidePaint.setStrokeWidth(strokeWidth);
			this.guidePaint.setPathEffect(new DashPathEffect(new float[] {
					width, width }, 0));
			this.guidePaint.setStyle(Paint.Style.STROKE);
			buildGuideLines();
		}

		public static float accessPivotY(EditorCanvas canvas) {
			return canvas.pivotY;
		}

		public static float accessPivotX(EditorCanvas canvas) {
			return canvas.pivotX;
		}

		public static void accessUpdateBounds(EditorCanvas canvas) {
			canvas.updateBounds();
		}

		public static String accessSaveImageFile(EditorCanvas canvas) {
			return canvas.saveImageFile();
		}

		public static float accessViewScale(EditorCanvas canvas) {
			return canvas.viewScale;
		}

		/**
		 * Recomputes the photo's on-screen rectangle, resets the crop rectangle to the full bitmap
		 * and moves the decorations with the new photo transform.
		 */
		public final void updateBounds() {
			sourceRect.set(0, 0, photoBitmap.getWidth(),
					photoBitmap.getHeight());
			photoMatrix.mapRect(sourceRect);
			cropRect.set(0, 0, photoBitmap.getWidth(),
					photoBitmap.getHeight());
			FrameEditorActivity.this.applyMatrixToChildren(FrameEditorActivity.this.getTransformMatrix());
		}

		public final void drawContent(Canvas canvas) {
			if (activeIndex != -1) {
				this.clipRect.set(0, 0, viewWidth, viewHeight);
				if (frameMaskBitmap != null && !frameMaskBitmap.isRecycled()) {
					// The layer keeps the SRC_IN mask paint compositing only against
					// frameMaskBitmap drawn just before it. The second bitmap then shows only where
					// that layer already has opaque pixels. 31 saves all canvas state.
					int saveToCount = canvas.saveLayer(this.clipRect, null, 31);
					canvas.drawBitmap(frameMaskBitmap, displayMatrix, drawPaint);
					if (photoBitmap != null
							&& !photoBitmap.isRecycled()) {
						if (blurredBitmap != null
								&& !blurredBitmap.isRecycled()) {
							// bitmapMode 0 or 2 shows the blurred copy. Any other value shows
							// photoBitmap.
							if (bitmapMode == 0 || bitmapMode == 2) {
								canvas.drawBitmap(blurredBitmap, photoMatrix,
										maskPaint);
							} else {
								canvas.drawBitmap(photoBitmap, photoMatrix,
										maskPaint);
							}
						} else {
							canvas.drawBitmap(photoBitmap, photoMatrix,
									maskPaint);
						}
					}
					canvas.restoreToCount(saveToCount);
				}
				// The frame is drawn last, over the masked photo, with bitmapPaint.
				if (resultBitmap != null && !resultBitmap.isRecycled()) {
					canvas.drawBitmap(resultBitmap, frameMatrix, bitmapPaint);
				}
			} else if (photoBitmap != null
					&& !photoBitmap.isRecycled()) {
				if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
					if (bitmapMode == 0 || bitmapMode == 2) {
						canvas.drawBitmap(blurredBitmap, photoMatrix,
								bitmapPaint);
					} else {
						canvas.drawBitmap(photoBitmap, photoMatrix,
								bitmapPaint);
					}
				} else {
					canvas.drawBitmap(photoBitmap, photoMatrix, bitmapPaint);
				}
			}
			// Guide paths are remapped through photoMatrix on every draw so the dashed lines
			// follow the image. They are drawn only while a rotation is within snapThreshold of a
			// right angle.
			if (this.snapped) {
				this.verticalGuide.transform(photoMatrix, this.mappedVerticalGuide);
				this.horizontalGuide.transform(photoMatrix, this.mappedHorizontalGuide);
				canvas.drawPath(this.mappedVerticalGuide, this.guidePaint);
				canvas.drawPath(this.mappedHorizontalGuide, this.guidePaint);
			}
		}

		/**
		 * Maps the bitmap centre through photoMatrix; the same PointF is returned each time and
		 * overwritten by the next call.
		 */
		public PointF getCenterOfImage() {
			if (this.imageCenter == null) {
				this.imageCenter = new PointF();
			}
			if (this.centerArray == null) {
				this.centerArray = new float[2];
			}
			this.centerArray[0] = this.bitmapWidth / 2.0f;
			this.centerArray[1] = this.bitmapHeight / 2.0f;
			photoMatrix.mapPoints(this.centerArray);
			this.imageCenter.set(this.centerArray[0], this.centerArray[1]);
			return this.imageCenter;
		}

		/**
		 * frameMaskBitmap must be non-null; the shared touchPoint array is overwritten and
		 * returned.
		 */
		public float[] getCenterOfMask() {
			this.touchPoint[0] = frameMaskBitmap.getWidth() / 2.0f;
			this.touchPoint[1] = frameMaskBitmap.getHeight() / 2.0f;
			displayMatrix.mapPoints(this.touchPoint);
			return this.touchPoint;
		}

		public float getOffsetX() {
			return offsetX;
		}

		public float getOffsetY() {
			return offsetY;
		}

		/**
		 * atan2 of values[1] and values[0], converted from radians to degrees (57.2958 per radian)
		 * and rounded; values[1] = 1 with values[0] = 1 gives 45.
		 */
		public float getRotationAngle(Matrix matrix) {
			float[] values = new float[9];
			matrix.getValues(values);
			return (float) Math.round(Math.atan2(values[1], values[0])
					* 57.29577951308232d);
		}

		/**
		 * True when scaling the bitmap to boundWidth keeps its height within boundHeight;
		 * boundWidth 1080 and a 1000x800 bitmap give 864 px, which fits a boundHeight of 1500.
		 */
		public boolean fitsHeight(Bitmap bitmap) {
			float f = this.boundWidth / bitmap.getWidth();
			return this.boundHeight >= ((float) bitmap.getHeight()) * f;
		}

		/**
		 * One-finger scrolls pan the photo; the detector reports the distance as previous minus
		 * current, hence the negation.
		 */
		public class ScrollGestureListener extends
				GestureDetector.SimpleOnGestureListener {
			public ScrollGestureListener() {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				photoMatrix.postTranslate(-distanceX, -distanceY);
				EditorCanvas.accessUpdateBounds(EditorCanvas.this);
				EditorCanvas.this.invalidate();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return super.onDoubleTap(e);
			}
		}

		public RotateGesture.OnRotationListener rotationListener;

		public void resetMatrix() {
			// fittedMatrix holds the reset state for the image matrix.
			photoMatrix.set(this.fittedMatrix);
			updateBounds();
			invalidate();
		}

		/**
		 * Builds the rotated or flipped copy with filtering and makes it the photo through
		 * setTransformedBitmap.
		 */
		public void saveTransformedBitmap(Matrix matrix) {
			Bitmap result = Bitmap.createBitmap(photoBitmap, 0, 0,
					photoBitmap.getWidth(),
					photoBitmap.getHeight(), matrix, true);
			FrameEditorActivity.setTransformedBitmap(FrameEditorActivity.this, result);
		}

        /**
         * Writes the flattened image with stickers, text and watermark to external storage.
         * Returns the file path it built, named from the current time in milliseconds.
         * Returns null when the file could not be written.
         */
        public final String saveImageFile() {

            // Largest output side; the rendered image's longer side is scaled to this value.
            int textureSize = ViewUtils.getTextureSize(
                    FrameEditorActivity.this.context, maxSize);

            float bitmapOffsetX;
            float bitmapOffsetY;
            float ratio;
            Canvas canvas;
            Bitmap bitmapToSave;

            // activeIndex == -1 renders from photoBitmap centred in the view. Any other value
            // uses resultBitmap at the stored offsetX/offsetY.
            if (activeIndex == -1) {
                float importWidth = photoBitmap
                        .getWidth();
                float importHeight = photoBitmap
                        .getHeight();

                float scale;
                // Recomputes the on-screen placement of the photo the same way fitImageToFrame
                // does, so screen coordinates can be mapped to output pixels.
                if (fitsHeight(photoBitmap)) {
                    scale = boundWidth
                            / photoBitmap.getWidth();
                    bitmapOffsetX = (int) ((viewWidth - frameWidth) / 2f);
                    bitmapOffsetY = (viewHeight + getTopInset(FrameEditorActivity.this))
                            / 2f
                            - (scale * photoBitmap.getHeight())
                            / 2f;
                } else {
                    scale = boundHeight
                            / photoBitmap.getHeight();
                    bitmapOffsetX = viewWidth
                            / 2f
                            - (scale * photoBitmap.getWidth())
                            / 2f;
                    bitmapOffsetY = (viewHeight + getTopInset(FrameEditorActivity.this))
                            / 2f
                            - (scale * photoBitmap.getHeight())
                            / 2f;
                }

                int width = (int) (importWidth * scale);
                int height = (int) (importHeight * scale);
                // For example, a 1080x1350 on-screen image with a texture size of 2048 gives a
                // ratio of about 1.517 and a 1638x2048 output.
                ratio = (float) textureSize
                        / Math.max(height, width);
                int scaledWidth = (int) (width * ratio);
                int scaledHeight = (int) (height * ratio);
                // A zero scaled size falls back to the on-screen size.
                bitmapToSave = Bitmap.createBitmap(scaledWidth > 0 ? scaledWidth
                        : width, scaledHeight > 0 ? scaledHeight
                        : height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmapToSave);
                Matrix outputMatrix = new Matrix();
                outputMatrix.reset();
                // Moves the image's on-screen corner to the origin and then scales by the ratio,
                // so anything drawn in screen coordinates lands at the matching output pixel.
                outputMatrix
                        .postTranslate(-bitmapOffsetX, -bitmapOffsetY);
                outputMatrix.postScale(ratio, ratio);
                canvas.setMatrix(outputMatrix);
            } else {

                // With a frame the render starts at the fitted frame's offsets and uses the frame
                // bitmap's size.
                bitmapOffsetX = offsetX;
                bitmapOffsetY = offsetY;

                float importWidth = resultBitmap
                        .getWidth();
                float importHeight = resultBitmap
                        .getHeight();

                float scale;
                if (fitsHeight(resultBitmap)) {
                    scale = Math.min(frameWidth
                            / importWidth, frameHeight
                            / importHeight);
                } else {
                    scale = fitScale;
                }

                int width = (int) (importWidth * scale);
                int height = (int) (importHeight * scale);
                ratio = (float) textureSize
                        / Math.max(height, width);
                int scaledWidth = (int) (width * ratio);
                int scaledHeight = (int) (height * ratio);
                bitmapToSave = Bitmap.createBitmap(scaledWidth > 0 ? scaledWidth
                        : width, scaledHeight > 0 ? scaledHeight
                        : height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmapToSave);

                Matrix outputMatrix = new Matrix();
                outputMatrix.reset();
                outputMatrix
                        .postTranslate(-bitmapOffsetX, -bitmapOffsetY);
                outputMatrix.postScale(ratio, ratio);
                canvas.setMatrix(outputMatrix);
            }

            drawContent(canvas);

            canvas.save();
            for (int i = 0; i < stickerContainer
                    .getChildCount(); i++) {
                Matrix matrix = new Matrix();
                View view = stickerContainer.getChildAt(i);
                if (view instanceof StickerView) {
                    StickerView sticker = (StickerView) view;
                    StickerData data = sticker.getStickerData();
                    matrix.set(data.getMatrix());

                    // Each sticker is drawn with its own screen matrix followed by the same
                    // translate and scale as the photo.
                    matrix.postTranslate(-bitmapOffsetX,
                            -bitmapOffsetY);
                    matrix.postScale(ratio, ratio);
                    canvas.setMatrix(matrix);

                    Bitmap stickerBitmap = sticker.getSavedStickerBitmap();
                    if (stickerBitmap != null
                            && !stickerBitmap.isRecycled()) {
                        canvas.drawBitmap(stickerBitmap, data.left,
                                data.top, sticker.paint);
                    }

                } else if (view instanceof TextStickerView) {

                    TextStickerData textData = ((TextStickerView) view)
                            .getTextData();

                    // A text sticker with an empty matrix is drawn with the identity matrix before
                    // the output transform.
                    if (!textData.isMatrixEmpty()) {
                        matrix.set(textData.getMatrix());
                    }

                    matrix.postTranslate(-bitmapOffsetX,
                            -bitmapOffsetY);
                    matrix.postScale(ratio, ratio);
                    canvas.setMatrix(matrix);

                    PreviewManager.drawTextData(canvas, textData, viewWidth);

                }
            }
            canvas.restore();

            if (getWaterMarkView(FrameEditorActivity.this) != null
                    && !getWaterMarkView(FrameEditorActivity.this).isHidden()) {
                // Drawn after restore, when the canvas matrix is again the output transform, so
                // the watermark lands at its on-screen position scaled to the output.
                canvas.drawText(
                        getWaterMarkView(FrameEditorActivity.this).getWaterMarkText(), getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionX(),
                        getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionY(), getWaterMarkView(FrameEditorActivity.this)
                                .getWaterMarkTextPaint());
            }

            // Any photo or mask alpha below 255 switches the output to PNG, which keeps
            // transparency.
            if (canvasView.bitmapPaint.getAlpha() < 255
                    || canvasView.drawPaint.getAlpha() < 255) {
                setPngOutput(FrameEditorActivity.this, true);
            }

            // The file name is the current time in milliseconds under the app's directory string.
            String outputPath = Environment.getExternalStorageDirectory()
                    .toString()
                    + getString(luxury.art.effect.snapchat.R.string.directory)
                    + String.valueOf(System.currentTimeMillis());

            if (isPngOutput(FrameEditorActivity.this)) {
                outputPath = outputPath + ".png";
            } else {
                outputPath = outputPath + ".jpg";
            }

            File image = new File(outputPath);
            image.getParentFile().mkdirs();

            try {
                OutputStream outputStream = new FileOutputStream(outputPath);
                boolean written;
                if (isPngOutput(FrameEditorActivity.this)) {
                    // PNG is written at quality 100 and JPEG at 90.
                    written = bitmapToSave.compress(
                            android.graphics.Bitmap.CompressFormat.PNG, 100,
                            outputStream);
                } else {
                    written = bitmapToSave.compress(
                            android.graphics.Bitmap.CompressFormat.JPEG, 90,
                            outputStream);
                }

                outputStream.flush();
                outputStream.close();
                // compress reports a failed write, such as a full storage, by returning false.
                if (!written) {
                    outputPath = null;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                outputPath = null;
            } catch (IOException e) {
                e.printStackTrace();
                outputPath = null;
            }

            // The output bitmap is recycled once written; only the path leaves this method.
            bitmapToSave.recycle();
            return outputPath;
        }

        /**
         * Like saveImageFile, but returns the bitmap instead of writing a file, and can add the
         * padded frame layout.
         */
        public Bitmap renderBitmap() {

            int textureSize = ViewUtils.getTextureSize(
                    FrameEditorActivity.this.context, maxSize);

            float bitmapOffsetX;
            float bitmapOffsetY;
            float ratio;
            Canvas canvas;
            Bitmap bitmapToSave;

            if (activeIndex == -1) {
                float importWidth = photoBitmap.getWidth();
                float importHeight = photoBitmap.getHeight();

                float scale;
                if (fitsHeight(photoBitmap)) {
                    scale = boundWidth
                            / photoBitmap.getWidth();

                    bitmapOffsetX = (int) ((viewWidth - frameWidth) / 2f);
                    bitmapOffsetY = (viewHeight + getTopInset(FrameEditorActivity.this))
                            / 2f
                            - (scale * photoBitmap.getHeight())
                            / 2f;
                } else {
                    scale = boundHeight
                            / photoBitmap.getHeight();

                    bitmapOffsetX = viewWidth
                            / 2f
                            - (scale * photoBitmap.getWidth())
                            / 2f;
                    bitmapOffsetY = (viewHeight + getTopInset(FrameEditorActivity.this))
                            / 2f
                            - (scale * photoBitmap.getHeight())
                            / 2f;

                }

                int width = (int) (importWidth * scale);
                int height = (int) (importHeight * scale);
                ratio = (float) textureSize
                        / Math.max(height, width);
                int scaledWidth = (int) (width * ratio);
                int scaledHeight = (int) (height * ratio);
                if (scaledWidth > 0) {
                    width = scaledWidth;
                }
                if (scaledHeight > 0) {
                    height = scaledHeight;
                }

                // frame -6 is drawn around the image, so the output gets 850px of padding on each side
                if (getFromFrame(FrameEditorActivity.this) == -6) {
                    bitmapToSave = Bitmap.createBitmap(
                            width + 850 + 850,
                            height + 850 + 850, Bitmap.Config.ARGB_8888);

                    // Shifts the drawing by 850 output pixels, which is 850 / ratio in screen
                    // units; with a ratio of 2 the screen offset moves 425 px.
                    bitmapOffsetX = -((850f / ratio) - bitmapOffsetX);
                    bitmapOffsetY = -((850f / ratio) - bitmapOffsetY);

                } else {
                    bitmapToSave = Bitmap.createBitmap(
                            width,
                            height, Bitmap.Config.ARGB_8888);
                }
                canvas = new Canvas(bitmapToSave);

                Matrix outputMatrix = new Matrix();
                outputMatrix.reset();
                outputMatrix.postTranslate(-bitmapOffsetX, -bitmapOffsetY);
                outputMatrix.postScale(ratio, ratio);
                canvas.setMatrix(outputMatrix);
            } else {

                bitmapOffsetX = offsetX;
                bitmapOffsetY = offsetY;

                float importWidth = resultBitmap.getWidth();
                float importHeight = resultBitmap.getHeight();

                float scale;
                if (fitsHeight(resultBitmap)) {
                    scale = Math.min(frameWidth
                            / importWidth, frameHeight
                            / importHeight);
                } else {
                    scale = fitScale;
                }

                int width = (int) (importWidth * scale);
                int height = (int) (importHeight * scale);
                ratio = (float) textureSize
                        / Math.max(height, width);
                int scaledWidth = (int) (width * ratio);
                int scaledHeight = (int) (height * ratio);
                if (scaledWidth > 0) {
                    width = scaledWidth;
                }
                if (scaledHeight > 0) {
                    height = scaledHeight;
                }

                if (getFromFrame(FrameEditorActivity.this) == -6) {
                    bitmapToSave = Bitmap.createBitmap(
                            width + 850 + 850,
                            height + 850 + 850, Bitmap.Config.ARGB_8888);

                    bitmapOffsetX = -((850f / ratio) - bitmapOffsetX);
                    bitmapOffsetY = -((850f / ratio) - bitmapOffsetY);

                } else {
                    bitmapToSave = Bitmap.createBitmap(
                            width,
                            height, Bitmap.Config.ARGB_8888);

                }

                canvas = new Canvas(bitmapToSave);

                Matrix outputMatrix = new Matrix();
                outputMatrix.reset();
                outputMatrix.postTranslate(-bitmapOffsetX, -bitmapOffsetY);
                outputMatrix.postScale(ratio, ratio);
                canvas.setMatrix(outputMatrix);

            }

            drawContent(canvas);

            canvas.save();
            for (int i = 0; i < stickerContainer
                    .getChildCount(); i++) {
                // Only StickerView children are drawn here. TextStickerView children and the
                // watermark are drawn only by saveImageFile.
                Matrix matrix = new Matrix();
                View view = stickerContainer.getChildAt(i);
                if (view instanceof StickerView) {
                    StickerView sticker = (StickerView) view;
                    StickerData data = sticker.getStickerData();
                    matrix.set(data.getMatrix());

                    matrix.postTranslate(-bitmapOffsetX,
                            -bitmapOffsetY);
                    matrix.postScale(ratio, ratio);
                    canvas.setMatrix(matrix);

                    Bitmap stickerBitmap = sticker.getSavedStickerBitmap();
                    if (stickerBitmap != null
                            && !stickerBitmap.isRecycled()) {
                        canvas.drawBitmap(stickerBitmap, data.left,
                                data.top, sticker.paint);
                    }

                }
            }

            canvas.restore();

            if (getFromFrame(FrameEditorActivity.this) == -6) {
                // For source -6 the padded bitmap is trimmed before it is returned.
                return BitmapUtils.trimBitmap(bitmapToSave);
            }

            return bitmapToSave;
        }

        /**
         * Crops photoBitmap to the given rectangle. End coordinates are clamped to the bitmap
         * size; an empty or inverted rectangle changes nothing. A 1000x800 bitmap cropped at (100,
         * 50, 1200, 700) gives a 900x650 photo.
         */
        public void setCropRect(int startX, int startY, int endX, int endY) {
            Bitmap sourceBitmap = photoBitmap;

            if (endX > bitmapWidth) {
                endX = (int) bitmapWidth;
            }

            if (endY > bitmapHeight) {
                endY = (int) bitmapHeight;
            }

            float width = endX - startX;
            float height = endY - startY;

            if (width > 0 && height > 0) {

                photoBitmap = Bitmap.createBitmap(sourceBitmap,
                        startX, startY, (int) width, (int) height);
                // blurredBitmap and photoBitmap are the same object after a crop until an effect
                // replaces blurredBitmap.
                blurredBitmap = photoBitmap;

                // The effect renderer is fed the cropped photo and the current filter and overlay
                // are applied to it again.
                if (getEffectFragment(FrameEditorActivity.this) != null) {
                    getEffectFragment(FrameEditorActivity.this).setSourceBitmap(
                            FrameEditorActivity.this.photoBitmap);
                    if (getFilterParams(FrameEditorActivity.this).texturePosition != 0
                            || getFilterParams(FrameEditorActivity.this).overlayPosition != 0) {
                        getEffectFragment(FrameEditorActivity.this).applyParams(
                                getFilterParams(FrameEditorActivity.this));
                    }

                    getEffectFragment(FrameEditorActivity.this)
                            .applyFilter(selectedFilterIndex, getFilterParams(FrameEditorActivity.this));

                    if (getOverlayIndex(FrameEditorActivity.this) > 0) {
                        getEffectFragment(FrameEditorActivity.this)
                                .applyOverlay(getEffectFragment(FrameEditorActivity.this)
                                        .getOverlayOnly(), getOverlayIndex(FrameEditorActivity.this));
                        getEffectFragment(FrameEditorActivity.this).refreshPreview();
                    }

                }

                canvasView.bitmapPaint.setAlpha(getForegroundAlpha(FrameEditorActivity.this));

                // The old photo is recycled only when a new bitmap was created.
                if (sourceBitmap != photoBitmap) {
                    sourceBitmap.recycle();
                }

                bitmapHeight = photoBitmap.getHeight();
                bitmapWidth = photoBitmap.getWidth();
                bounds.set(0, 0, bitmapWidth, bitmapHeight);
                computeFit();
                buildGuideLines();
                // Mode 0 refits the canvas to the cropped size.
                setScaleMatrix(0);

            }
        }
        /**
         * Top-left of the fitted photo when no frame is applied.
         */
        public float baseTop;
        public float baseLeft;
        public float lastTouchX;
        public float lastTouchY;
        public RectF imageRect = new RectF();
        /**
         * Set on each touch down; true when it started outside imageRect, so the drag is ignored.
         */
        public boolean touchOutsideImage = true;
        public Path path = new Path();
        public Path imagePath = new Path();
        public float dragOffset = 0.0f;
        /**
         * Radius of the last blur built by setBlurBitmap.
         */
        public int blurRadius = 0;
        /**
         * Net rotation in degrees from the rotate buttons, a multiple of 90; mode 0 uses it to
         * turn the stickers back.
         */
        public int currentDegree = 0;

        /**
         * Fits the photo, and the frame if one is applied, into the area left by the header,
         * padding and ad strip, and rebuilds photoMatrix, frameMatrix and displayMatrix. Does
         * nothing without a photo.
         */
        public void fitImageToFrame() {
            if (photoBitmap != null) {
                updateFrameSize();
                currentDegree = 0;
                boundWidth = viewWidth;
                int originWidth;
                int originHeight;
                // The reference size is the frame mask when a frame is applied, otherwise the
                // photo itself.
                if (frameMaskBitmap == null) {
                    originWidth = photoBitmap.getWidth();
                    originHeight = photoBitmap.getHeight();
                } else {
                    originWidth = frameMaskBitmap.getWidth();
                    originHeight = frameMaskBitmap.getHeight();
                }
                float fitWidthScale = (float) originWidth / (float) photoBitmap.getWidth();
                float fitHeightScale = (float) originHeight / (float) photoBitmap.getHeight();
                // Cover scale of the photo onto the reference; a 500x800 photo under a 1000x1000
                // mask gives max(2, 1.25) = 2.
                float scale = Math.max(fitWidthScale, fitHeightScale);
                // With no ad strip the header height is reserved at the top instead.
                float topAllowance = getTopInset(FrameEditorActivity.this) == 0 ? getResources().getDimension(R.dimen.header_height) : getTopInset(FrameEditorActivity.this);
                boundHeight = (viewHeight - getResources().getDimension(R.dimen.frame_editor_padding_bitmap) - getBottomInset(FrameEditorActivity.this)) - getResources().getDimension(R.dimen.header_height) - topAllowance;
                boolean fitHeight;
                int imageWidth;
                int imageHeight;
                if (resultBitmap == null) {
                    fitHeight = fitsHeight(photoBitmap);
                    imageWidth = photoBitmap.getWidth();
                    imageHeight = photoBitmap.getHeight();
                } else {
                    fitHeight = fitsHeight(resultBitmap);
                    imageWidth = resultBitmap.getWidth();
                    imageHeight = resultBitmap.getHeight();
                }
                // Fit by width when the image fits the height, otherwise fit by height and centre
                // horizontally.
                if (fitHeight) {
                    fitScale = boundWidth / (float) imageWidth;
                    // updateFrameSize sets frameWidth to viewWidth, so this offset is 0.
                    offsetX = (int) ((viewWidth - frameWidth) / 2.0f);
                } else {
                    fitScale = boundHeight / (float) imageHeight;
                    offsetX = ((float) viewWidth / 2.0f) - ((float) (imageWidth) * fitScale / 2.0f);
                }

                // This centres vertically in the view plus the bottom inset. For example,
                // viewHeight 1800, inset 100, image height 1000 and fitScale 0.9 give 950 - 450 =
                // 500.
                offsetY = ((viewHeight + getBottomInset(FrameEditorActivity.this)) / 2.0f) - ((float) imageHeight * fitScale / 2.0f);
                // An index of -1 fits photoMatrix to photoBitmap itself. Otherwise it is built
                // from scale, then fitScale, then the crop-offset translate. These are
                // post-concatenations, so their order sets the result.
                if (activeIndex == -1) {
                    if (photoMatrix == null) {
                        photoMatrix = new Matrix();
                    }
                    photoMatrix.reset();
                    if (fitsHeight(photoBitmap)) {
                        viewScale = boundWidth / (float) photoBitmap.getWidth();
                        baseLeft = (int) ((viewWidth - frameWidth) / 2.0f);
                    } else {
                        viewScale = boundHeight / (float) photoBitmap.getHeight();
                        baseLeft = ((float) viewWidth / 2.0f) - ((float) photoBitmap.getWidth() * viewScale / 2.0f);
                    }
                    baseTop = ((viewHeight + getBottomInset(FrameEditorActivity.this)) / 2.0f) - ((float) photoBitmap.getHeight() * viewScale / 2.0f);
                    photoMatrix.postScale(viewScale, viewScale);
                    photoMatrix.postTranslate(baseLeft, baseTop);
                } else {
                    if (photoMatrix == null) {
                        photoMatrix = new Matrix();
                    }
                    viewScale = fitScale;
                    photoMatrix.reset();
                    photoMatrix.postScale(scale, scale);
                }

                // Display scale of the photo, kept for the sticker eraser.
                scaleSource = viewScale;
                // Centers the scaled source bitmap over the original-size bitmap
                float cropOffsetX = -(((float) photoBitmap.getWidth() * scale) - originWidth) / 2.0f;
                float cropOffsetY = -(((float) photoBitmap.getHeight() * scale) - originHeight) / 2.0f;
                // frameMatrix and displayMatrix hold the same scale and offset, for the frame and
                // its mask.
                frameMatrix = new Matrix();
                frameMatrix.reset();
                frameMatrix.postScale(fitScale, fitScale);
                frameMatrix.postTranslate(offsetX, offsetY);
                displayMatrix = new Matrix();
                displayMatrix.reset();
                displayMatrix.postScale(fitScale, fitScale);
                if (activeIndex != -1) {
                    photoMatrix.postScale(fitScale, fitScale);
                }
                displayMatrix.postTranslate(offsetX, offsetY);
                if (activeIndex != -1) {
                    // With a frame the photo gets the cover scale, then fitScale, then the centred
                    // offset.
                    photoMatrix.postTranslate(offsetX + cropOffsetX * fitScale, offsetY + cropOffsetY * fitScale);
                    // This branch reads frameMaskBitmap, so frameMaskBitmap must be non-null
                    // whenever activeIndex is not -1.
                    imageRect.set(0, 0, frameMaskBitmap.getWidth(), frameMaskBitmap.getHeight());
                    displayMatrix.mapRect(imageRect);
                }
                applyMatrixToChildren(getTransformMatrix());
                backupMatrix(); // the fitted place, restored by back while a sticker is placed
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawContent(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // In pip auto-apply mode the two-finger midpoint becomes the pinch pivot and the event
            // is consumed.
            if (isPipModeActive(FrameEditorActivity.this) && isAutoApply(FrameEditorActivity.this)) {
                if (event.getPointerCount() == 2) {
                    pivotX = (event.getX(0) + event.getX(1)) / 2.0f;
                    pivotY = (event.getY(0) + event.getY(1)) / 2.0f;
                }
                return true;
            }
            rotateGesture.handleTouch(event);
            int action = event.getAction();
            // With no frame the event is reported unhandled after the detectors have seen it.
            if (activeIndex == -1) {
                return false;
            }

            // Masked action codes: 0 down, 1 up, 2 move, 3 cancel, 6 a second pointer lifting.
            int masked = action & 255;
            if (masked == 0) {
                float x = event.getX();
                float y = event.getY();
                lastTouchX = x;
                lastTouchY = y;
                activePointer = event.getPointerId(0);
                RectF rectF = imageRect;
                // A touch that starts inside imageRect drags the image. One that starts outside
                // sets touchOutsideImage, and the following moves are ignored.
                if (x >= rectF.left && x <= rectF.right && y >= rectF.top && y <= rectF.bottom) {
                    touchOutsideImage = false;
                } else {
                    touchOutsideImage = true;
                }
            } else if (masked == 1) {
                activePointer = -1;
                snapped = false;
            } else if (masked == 2) {
                if (touchOutsideImage) {
                    return false;
                }
                // The drag follows the pointer that started it, found by id because indexes change
                // as pointers come and go.
                int pointerIndex = event.findPointerIndex(activePointer);
                float x = event.getX(pointerIndex);
                float y2 = event.getY(pointerIndex);
                photoMatrix.postTranslate(x - lastTouchX, y2 - lastTouchY);
                updateBounds();
                lastTouchX = x;
                lastTouchY = y2;
                invalidate();
            } else if (masked == 3) {
                activePointer = -1;
                snapped = false;
            } else if (masked == 6) {
                dragOffset = 0.0f;
                snapped = false;
                // Index of the pointer that went up
                int pointerIndex = (65280 & action) >> 8;
                if (event.getPointerId(pointerIndex) == activePointer) {
                    // When the tracked pointer lifts, the other one of the first two takes over
                    // and the drag continues from its position.
                    int i = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = event.getX(i);
                    lastTouchY = event.getY(i);
                    activePointer = event.getPointerId(i);
                }
            }
            applyMatrixToChildren(getTransformMatrix());
            postInvalidate();
            return true;
        }

        public void computeFitMatrix(Matrix matrix, float bmpWidth, float bmpHeight) {
            matrix.reset();
            // This is a fill (cover) fit. For example, a 1080x1600 frame with a 1000x1000 bitmap
            // gives scale 1.6 and left = offsetX - 260.
            float scale = Math.max(frameWidth / bmpWidth, frameHeight / bmpHeight);
            float left = offsetX + (frameWidth - bmpWidth * scale) / 2.0f;
            float top = offsetY + (frameHeight - bmpHeight * scale) / 2.0f;
            matrix.postScale(scale, scale);
            matrix.postTranslate(left, top);
        }

        /**
         * A vertical and a horizontal line through the bitmap centre, each reaching a fifth past
         * the edges; for 1000x800 the vertical line runs at x = 500 from -160 to 960.
         */
        public final void buildGuideLines() {
            verticalGuide.reset();
            horizontalGuide.reset();
            verticalGuide.moveTo(bitmapWidth / 2.0f, (-bitmapHeight) / 5.0f);
            verticalGuide.lineTo(bitmapWidth / 2.0f, (bitmapHeight * 6.0f) / 5.0f);
            horizontalGuide.moveTo((-bitmapWidth) / 5.0f, bitmapHeight / 2.0f);
            horizontalGuide.lineTo((bitmapWidth * 6.0f) / 5.0f, bitmapHeight / 2.0f);
        }

        /**
         * Stores the fitted photo transform that resetMatrix goes back to.
         */
        public void backupMatrix() {
            fittedMatrix.set(photoMatrix);
        }

        /**
         * The frame area is the view minus the footer height recorded after the first layout.
         */
        public void updateFrameSize() {
            frameWidth = viewWidth;
            frameHeight = viewHeight - footerHeight;
            buildGuideLines();
        }

        public void setBlurBitmap(int value) {
            // Negative radii are clamped to 0. The blur is rebuilt only when the radius changes,
            // so setting 0 first, while blurRadius is still 0, creates no blurredBitmap.
            if (value < 0) {
                value = 0;
            }
            if (blurRadius != value) {
                BlurFactor blurFactor = new BlurFactor();
                blurFactor.width = photoBitmap.getWidth();
                blurFactor.height = photoBitmap.getHeight();
                blurFactor.radius = value;
                blurredBitmap = Blur.of(context, photoBitmap, blurFactor);
                blurRadius = value;
                postInvalidate();
            }
        }

        public void setEditedPhoto(Bitmap bitmap) {
            // blurredBitmap is cleared because it was derived from the previous source. Unlike the
            // brushes and dispersion setters, this one starts no render task.
            blurredBitmap = null;
            photoBitmap = bitmap;
            getEffectRenderer(FrameEditorActivity.this).setSourceBitmap(photoBitmap);
            // bitmapHeight and bitmapWidth must be set before setScaleMatrix(0), because that call
            // reaches buildGuideLines through fitImageToFrame and updateFrameSize, and the guide
            // lines are built from these two values.
            bitmapHeight = (float) photoBitmap.getHeight();
            bitmapWidth = (float) photoBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Unlike setEditedPhoto, blurredBitmap is kept and the renderer renders again, so its
         * callback replaces blurredBitmap.
         */
        public void setBrushesBitmap(Bitmap bitmap) {
            photoBitmap = bitmap;
            getEffectRenderer(FrameEditorActivity.this).setSourceBitmap(photoBitmap);
            getEffectRenderer(FrameEditorActivity.this).startRenderTask();
            bitmapHeight = (float) photoBitmap.getHeight();
            bitmapWidth = (float) photoBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Same steps as setBrushesBitmap, for the dispersion result.
         */
        public void setDispersionBitmap(Bitmap bitmap) {
            photoBitmap = bitmap;
            getEffectRenderer(FrameEditorActivity.this).setSourceBitmap(photoBitmap);
            getEffectRenderer(FrameEditorActivity.this).startRenderTask();
            bitmapHeight = (float) photoBitmap.getHeight();
            bitmapWidth = (float) photoBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Modes: 0 refits and clears rotation, 1 fills the frame using frameMaskBitmap's size, 2
         * and 3 rotate by +90 and -90, 4 and 5 flip horizontally and vertically. Any other value
         * only re-syncs the children and redraws.
         */
        public void setScaleMatrix(int scaleMode) {
            // Recomputes the image centre before the chosen transform is applied.
            getCenterOfImage();
            Matrix matrix = new Matrix();
            if (scaleMode == 0) {
                // Stickers are turned back by the net rotation; two left turns give currentDegree
                // -180, so they turn by +180.
                if (getStickerTransformer(FrameEditorActivity.this) != null) {
                    getStickerTransformer(FrameEditorActivity.this).rotateBy(-currentDegree);
                }
                fitImageToFrame();
                // The watermark matrix is reset after the refit.
                getWaterMarkView(FrameEditorActivity.this).resetWaterMarkMatrix();

            } else if (scaleMode == 1) {
                // Covers the frame area with the mask's size, offset by the fitted frame position.
                computeFitMatrix(photoMatrix, (float) frameMaskBitmap.getWidth(), (float) frameMaskBitmap.getHeight());

            } else if (scaleMode == 3) {
                // The counter is updated before the rotated copy is built; setTransformedBitmap
                // keeps it across the refit.
                currentDegree -= 90;
                matrix.postRotate(-90.0f, ((float) photoBitmap.getWidth()) / 2.0f, ((float) photoBitmap.getHeight()) / 2.0f);
                saveTransformedBitmap(matrix);
                if (getStickerTransformer(FrameEditorActivity.this) != null) {
                    getStickerTransformer(FrameEditorActivity.this).rotateBy(90.0f);
                }

            } else if (scaleMode == 2) {
                currentDegree += 90;
                matrix.postRotate(90.0f, ((float) photoBitmap.getWidth()) / 2.0f, ((float) photoBitmap.getHeight()) / 2.0f);
                saveTransformedBitmap(matrix);
                if (getStickerTransformer(FrameEditorActivity.this) != null) {
                    getStickerTransformer(FrameEditorActivity.this).rotateBy(-90.0f);
                }

            } else if (scaleMode == 4) {
                matrix.postScale(-1.0f, 1.0f, ((float) photoBitmap.getWidth()) / 2.0f, ((float) photoBitmap.getHeight()) / 2.0f);
                saveTransformedBitmap(matrix);
                if (getStickerTransformer(FrameEditorActivity.this) != null) {
                    getStickerTransformer(FrameEditorActivity.this).flip();
                }

            } else if (scaleMode == 5) {
                matrix.postScale(1.0f, -1.0f, ((float) photoBitmap.getWidth()) / 2.0f, ((float) photoBitmap.getHeight()) / 2.0f);
                saveTransformedBitmap(matrix);
                if (getStickerTransformer(FrameEditorActivity.this) != null) {
                    getStickerTransformer(FrameEditorActivity.this).flip();
                }
            }
            applyMatrixToChildren(getTransformMatrix());
            postInvalidate();
        }

        /**
         * The filter state is copied, so later changes to the fragment's item do not reach
         * filterParams.
         */
        public void applyDecorate(FilterItem filterItem) {
            filterParams = new FilterItem(filterItem);
        }

        /**
         * Fits the photo, and the frame when one is applied, to the view.
         */
        public void fitImage() {
            fitImageToFrame();
        }

        /**
         * The drawing matrices exist before the first fit, so a canvas without a photo still draws.
         */
        public void initMatrices() {
            if (photoMatrix == null) {
                photoMatrix = new Matrix();
            }
            displayMatrix = new Matrix();
            frameMatrix = new Matrix();
        }

        /**
         * Frame size for the re-fit after a crop; setScaleMatrix(0) then fits the photo into it.
         */
        public void computeFit() {
            updateFrameSize();
        }

        /**
         * Drops a drag in progress and hides the guide lines.
         */
        public void clearSelection() {
            activePointer = -1;
            snapped = false;
            invalidate();
        }

        /**
         * Leaving sticker editing ends any touch still acting on the photo.
         */
        public void exitEditMode() {
            clearSelection();
        }

        /**
         * Leaves pip mode: the photo no longer scales about the two-finger point.
         */
        public void resetPip() {
            pipMode = false;
            pivotX = 0.0f;
            pivotY = 0.0f;
        }

        /**
         * Takes the size of a photo put in with setImageBitmaps and fits it.
         */
        public void updateLayout() {
            bitmapWidth = photoBitmap.getWidth();
            bitmapHeight = photoBitmap.getHeight();
            bounds.set(0, 0, bitmapWidth, bitmapHeight);
            fitImageToFrame();
        }

        /**
         * In pip auto-apply mode pinches scale about the two-finger pivot; otherwise the factor is
         * clamped to 0.1..5 and applied about the frame mask's centre, which needs a frame.
         */
        public class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector scaleDetector) {
                float scaleFactor = scaleDetector.getScaleFactor();
                if (isPipModeActive(FrameEditorActivity.this) && isAutoApply(FrameEditorActivity.this)) {
                    EditorCanvas canvas = EditorCanvas.this;
                    photoMatrix.postScale(scaleFactor, scaleFactor, EditorCanvas.accessPivotX(canvas), EditorCanvas.accessPivotY(EditorCanvas.this));
                    EditorCanvas.accessUpdateBounds(EditorCanvas.this);
                    EditorCanvas.this.invalidate();
                    return true;
                }
                if (scaleDetector.isInProgress()) {
                    float[] maskCenter = EditorCanvas.this.getCenterOfMask();
                    float limitedFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    photoMatrix.postScale(limitedFactor, limitedFactor, maskCenter[0], maskCenter[1]);
                } else {
                    float[] maskCenter = EditorCanvas.this.getCenterOfMask();
                    float limitedFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    photoMatrix.postScale(limitedFactor, limitedFactor, maskCenter[0], maskCenter[1]);
                }
                EditorCanvas.accessUpdateBounds(EditorCanvas.this);
                EditorCanvas.this.invalidate();
                return true;
            }

            public ZoomGestureListener() {
            }
        }
	}

	/**
	 * Maps 0..100 linearly onto min..max; 50 on 0..80 gives 40.
	 */
	public float scaleProgress(int value, float min, float max) {
		return min + (max - min) * value / 100f;
	}

	/**
	 * Adds a saved file to the media store. The constructor connects, SaveImageTask also calls
	 * onMediaScannerConnected itself, and each completed scan disconnects the connection.
	 */
	public final class MediaScanClient implements
			MediaScannerConnection.MediaScannerConnectionClient {

		public MediaScannerConnection scannerConnection;
		public String scanPath;
		public String mimeType;

		public MediaScanClient(Context context, File file, String mimeType) {
			this.scanPath = file.getAbsolutePath();
			this.mimeType = mimeType;
			this.scannerConnection = new MediaScannerConnection(context, this);
			this.scannerConnection.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			// The static scanFile runs the scan; its completion callback disconnects the
			// connection opened in the constructor.
			MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[] { this.scanPath }, new String[] { this.mimeType }, new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
					MediaScanClient.this.scannerConnection.disconnect();
				}
			});
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			this.scannerConnection.disconnect();
		}
	}

	/**
	 * Writes the rendered image to storage on a background thread and then opens, finishes or
	 * shares according to the action code.
	 */
	public class SaveImageTask extends BackgroundTask<Object, Object, Object> {
		public int action = 0;
		public long startTime;
		public String path = null;

		public SaveImageTask() {
		}

		/**
		 * Starts the save for one action code (REQUEST_OPEN, REQUEST_SAVE or REQUEST_SHARE). The
		 * task is kept in saveTask, so onStop can cancel it.
		 */
		public void saveImage(int option) {
			FrameEditorActivity.this.saveTask = this;
			execute(option);
		}

		@Override
		public void onPreExecute() {
			FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(View.VISIBLE);
			FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(View.GONE);
			startTime = System.currentTimeMillis();
		}

		@Override
		public Object doInBackground(Object... params) {
			if (params != null) {
				// The action code is the first parameter given to execute.
				action = (int) params[0];
			}
			// Renders and writes the file; path is null when writing failed.
			path = EditorCanvas.accessSaveImageFile(FrameEditorActivity.this.canvasView);
			return null;
		}

		@Override
		public void onPostExecute(Object object) {
			// The progress bar stays at least a second: a save under 1000 ms swaps the views back
			// after a further 1000 ms, and only while the activity is not finishing.
			if (System.currentTimeMillis() - startTime < 1000) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!FrameEditorActivity.this.isFinishing()) {
							try {
								FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(View.GONE);
								FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(View.VISIBLE);
							} catch (Exception e) {
							}
						}
					}
				}, 1000);
			} else {
				FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(View.GONE);
				FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(View.VISIBLE);
			}
			String extension;
			// Save-and-quit shows a centred toast naming the directory, then finishes the
			// activity.
			if (action == FrameEditorActivity.this.REQUEST_SAVE) {
				super.onPostExecute(object);
				Toast toast = Toast.makeText(
						FrameEditorActivity.this.context,
						String.format(
								FrameEditorActivity.this.getString(R.string.save_image_message),
								new Object[] { FrameEditorActivity.this
										.getString(R.string.directory) }),
						Toast.LENGTH_LONG);
				toast.setGravity(17,
						toast.getXOffset() / 2, toast.getYOffset() / 2);
				toast.show();
				FrameEditorActivity.this.finish();
			} else if (action == FrameEditorActivity.this.REQUEST_SHARE) {
				// Share sends the file to one fixed app package with a hashtag text; if that
				// fails, an error toast shows and the save and share screen opens instead.
				try {
					Intent instagramIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					instagramIntent.setType("image/*");
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						instagramIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					Uri uri = ViewUtils.getFileUri(FrameEditorActivity.this,
							new File(path), false);
					instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
					instagramIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
					instagramIntent.setPackage("com.instagram.android");
					FrameEditorActivity.this.startActivity(instagramIntent);
				} catch (Exception e2) {
					Toast errorToast = Toast.makeText(
							FrameEditorActivity.this.context,
							FrameEditorActivity.this.getString(R.string.no_instagram_app_install),
							Toast.LENGTH_LONG);
					errorToast.setGravity(17,
							errorToast.getXOffset() / 2,
							errorToast.getYOffset() / 2);
					errorToast.show();
					FrameEditorActivity.this.openSaveAndShare(this.path);
				}
			} else if (action == FrameEditorActivity.this.REQUEST_OPEN) {
				// Open-after-save goes to the save and share screen with the written path.
				FrameEditorActivity.this.openSaveAndShare(this.path);
			}
			// A save that wrote no file has no path, and nothing is scanned.
			if (path != null) {
				extension = ViewUtils.getFileExtension(path);
				new MediaScanClient(FrameEditorActivity.this, new File(path),
						"image/" + extension).onMediaScannerConnected();
			}
		}
	}
    public float editorScale;
    /**
     * Set by hideWatermarkForEdit when it hid a visible watermark, so restoreWatermark unhides
     * only that one.
     */
    public boolean watermarkHiddenForEdit = false;
    /**
     * Height of the footer scroll view after its first layout, subtracted from the frame area.
     */
    public float footerHeight;
    public int currentMode;
    /**
     * True while the photo is in pip mode; resetPip and the eraser's save clear it.
     */
    public boolean pipMode;
    public SeekBar seekbar1;
    public TextView countText1;
    public TextView countText2;
    public boolean menuShow = false;
    public boolean frameEdited = false;
    public boolean frameModified = false;

    /**
     * Display scale of the photo on the canvas, set on every fit. The sticker eraser reads it to
     * map the sticker onto the photo's pixels.
     */
    public float scaleSource = 1.0f;
    /**
     * Set once a render has see-through pixels; the file is then written as PNG instead of JPEG.
     */
    public boolean pngOutput = false;
    /**
     * In pip mode, whether pinch and two-finger moves act on the photo at once.
     */
    public boolean pipAutoApply = false;

    /**
     * After a tool replaced the photo: the watermark is rebuilt for the new fit and the canvas
     * redraws.
     */
    public void refreshCanvas() {
        refreshWaterMark();
        canvasView.invalidate();
    }

    /**
     * A sticker entered edit mode: its tool bar takes the footer's place and the hair colour list
     * shows the sticker's colour.
     */
    public void showStickerOptions() {
        hideBottomPanels();
        syncHairColorSelection();
    }

    /**
     * The sticker left edit mode: the tool panels slide back in.
     */
    public void hideStickerOptions() {
        animateToolPanels();
    }

    /**
     * Sticker editing ends: the sticker tools close, as at the end of edit mode, and the tool
     * panels slide back in before the stickers are flattened.
     */
    public void clearEditState() {
        editingSticker = null;
        stickerEditLayout.setVisibility(View.GONE);
        mainToolbar.setVisibility(View.GONE);
        animateToolPanels();
    }

    /**
     * A cut-out was added as a sticker: the tool panels stay in view, so a background can be
     * picked under it.
     */
    public void onStickerAdded() {
        animateToolPanels();
    }

    /**
     * Back in sticker editing: the stickers are dropped and the editor leaves edit mode.
     */
    public void exitEditMode() {
        resetEditorState();
    }

    /**
     * The eraser of the blur effect editor: the blur eraser in the given mode, with the source and
     * the mask to erase.
     */
    public void openEraser(String title, Bitmap bitmap, Bitmap mask) {
        showBlurEraserFragment(title, bitmap, mask);
    }

    /**
     * Back in the overlay editor opened directly from home leaves the editor.
     */
    public void closeOverlayEditor() {
        showDiscardDialog();
    }

    /**
     * The photo for a cut-out: request 9 comes back to onActivityResult, which opens CutActivity.
     */
    public void openCutTool(int requestCode) {
        pickImageFromGallery(requestCode);
    }

    /**
     * A photo for the overlay editor (requests 8228 and 8181, handled in onActivityResult).
     */
    public void startSubEditor(int requestCode) {
        pickImageFromGallery(requestCode);
    }

    /**
     * A sticker chosen in the sticker pages is placed on the photo.
     */
    public void onItemSelected(FrameItem item, int position) {
        addSticker(item, position);
    }

    /**
     * The overlay editor's result becomes the photo and the canvas refreshes.
     */
    public static void applyOverlayBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.canvasView.setEditedPhoto(bitmap);
        activity.refreshCanvas();
    }

    /**
     * Returns the sticker in edit mode, the same field as getEditingSticker.
     */
    public static StickerView getActiveSticker(FrameEditorActivity activity) {
        return activity.editingSticker;
    }

    public static BlurEraserFragment getBlurEraserPanel(FrameEditorActivity activity) {
        return activity.blurEraserFragment;
    }

    public static void refreshEditor(FrameEditorActivity activity) {
        activity.refreshCanvas();
    }

    /**
     * The rotated or flipped copy becomes the photo: it is fitted anew, keeping the turn counted so
     * far, and the effects are rendered again from it.
     */
    public static void setTransformedBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.photoBitmap = bitmap;
        activity.blurredBitmap = null;
        activity.canvasView.bitmapWidth = bitmap.getWidth();
        activity.canvasView.bitmapHeight = bitmap.getHeight();
        // fitImageToFrame resets currentDegree to 0, so it is saved and restored around the refit.
        int degree = activity.canvasView.currentDegree;
        activity.canvasView.fitImageToFrame();
        activity.canvasView.currentDegree = degree;
        // The effect renderer renders again from the rotated or flipped photo, whose result
        // replaces blurredBitmap.
        activity.effectRenderer.setSourceBitmap(bitmap);
        activity.effectRenderer.startRenderTask();
        activity.refreshCanvas();
    }

    public static EffectFragment getEffectFragment(FrameEditorActivity activity) {
        return activity.effectRenderer;
    }

    /**
     * The banner strip kept free above the photo (0 offline). Display and save centre the photo
     * with the same value, so the saved picture matches the screen.
     */
    public static float getTopInset(FrameEditorActivity activity) {
        return activity.adHeight;
    }

    /**
     * The bottom inset is the same banner height as the top inset.
     */
    public static float getBottomInset(FrameEditorActivity activity) {
        return activity.adHeight;
    }

    public static FilterItem getFilterParams(FrameEditorActivity activity) {
        return activity.filterParams;
    }

    /**
     * The sticker layers, turned and mirrored together with the photo.
     */
    public static StickerPanel getStickerTransformer(FrameEditorActivity activity) {
        return activity.stickerPanel;
    }

    public static boolean isPipModeActive(FrameEditorActivity activity) {
        return activity.pipMode;
    }

    public static boolean isAutoApply(FrameEditorActivity activity) {
        return activity.pipAutoApply;
    }

    public static boolean isPngOutput(FrameEditorActivity activity) {
        return activity.pngOutput;
    }

    /**
     * Once set, shown code never clears the flag.
     */
    public static boolean setPngOutput(FrameEditorActivity activity, boolean pngOutput) {
        activity.pngOutput = pngOutput;
        return pngOutput;
    }
}
