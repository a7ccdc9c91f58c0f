package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textview.TextViewMainFont;

import com.google.android.gms.ads.AdSize;

import d.m.a.o_2;

import editor.core.adapter.ColorPickerAdapter;
import editor.core.adapter.FrameAdapter;
import editor.core.analytics.EventLogger;
import editor.core.effect.glitch.GlitchFragment;
import editor.core.effect.motion.MotionEffectFragment;
import editor.core.effect.sticker.FrameItem;
import editor.core.effect.sticker.StickerItemListener;
import editor.core.effect.sticker.StickerView;
import editor.core.fragment.EffectEditorFragment;
import editor.core.fragment.FullFilterFragment;
import editor.core.fragment.PipFragment;
import editor.core.permission.PermissionHelper;
import editor.core.text.preview.PreviewManager;
import editor.core.util.AdBlockChecker;
import editor.core.util.AnalyticsTracker;
import editor.core.util.NetworkUtils;
import editor.core.util.ViewUtils;
import luxury.art.effect.snapchat.R;
import media.common.base.ui.ads.AdLoader;
import media.common.base.ui.draw.image.picker.ImagePicker;
import app.drawing.model.DrawLayer;
import app.drawing.model.ParcelableMatrix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FrameEditorActivity extends d.m.a.d_2 implements StickerItemListener {
    public StickerView stickerView;
    public LinearLayout focalPanel;
    public LinearLayout mainToolbar;
    public LinearLayout blurPanel;
    public LinearLayout colorLayout;
    public LinearLayout alphaLayout;
    public LinearLayout cropLayout;
    public RelativeLayout rootLayout;
    public RelativeLayout containerLayout;
    public RelativeLayout contentLayout;
    public Context c = this;
    public d.m.a.d_2 activity = this;
    public SeekBar hardnessSeekBar;
    public TextView statusText;
    public FullFilterFragment effectFragment;
    public EffectEditorFragment effectEditorFragment;
    public MotionEffectFragment motionEffectFragment;
    public AnalyticsTracker adHelper;
    public ColorPickerAdapter colorStickerAdapter;
    public FrameAdapter frameAdapter;
    public RecyclerView frameRecyclerView;
    public ImagePicker imagePicker;
    public EditorCanvas canvasView;
    public FrameLayout stickerContainer;
    public ViewFlipper viewFlipper;
    public View selectedView;
    public String filePath;
    public String[] categoryIds;
    public float imageScale;
    public float adHeight;
    public int frameIndex;
    public int selectedButtonId;
    public int itemCount = 5;
    public int saveRequestCode = 3;
    /**
     * Modes 0 and 2 make the glitch and pip tools start from blurredBitmap when it exists and is
     * not recycled; every other mode uses originalBitmap2.
     */
    public int mode = 2;
    public Matrix baseMatrix = new Matrix();
    public int viewHeight = 0;
    public int viewWidth = 0;
    public int textContainerId = R.id.pip_text_view_fragment_container;
    public List<FrameItem> stickerList = new ArrayList<>();
    public List<FrameItem> eraserHistory = new ArrayList<>();
    public List<FrameItem> selectedFrames = new ArrayList<>();
    public float alphaValue = 0.4F;

    /**
     * Keeps the colour adapter's selection in step with the sticker view. If either is missing,
     * nothing happens.
     */
    public final void applyColorStickerIndex() {
        if (stickerView != null && colorStickerAdapter != null) {
            int index = stickerView.getColorStickerIndex();
            colorStickerAdapter.setSelectedIndex(index);
        }
    }
    /**
     * Shows an error only when no source bitmap was loaded, and then closes the activity. The
     * toast's default offsets are halved while it stays centred.
     */
    public final void showLoadError() {
        if (originalBitmap2 == null) {
            Toast toast = Toast.makeText(c, getString(luxury.art.effect.snapchat.R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, (toast.getXOffset() / 2), (toast.getYOffset() / 2));
            toast.show();
            finish();
        }
    }
    public final void selectFrameAt(int index) {
        // Indexes at or past the end of eraserHistory fall back to the first entry. The list must
        // be non-empty and the index non-negative, because get() is called without further checks.
        if (index >= eraserHistory.size()) {
            index = 0;
        }
        applyEntryAsync(eraserHistory.get(index), index);
    }

    /**
     * Every child of stickerContainer must be a DecorateView, or the cast throws. Children whose
     * layer has no inverse matrix keep their current matrix; the others get the inverse first and
     * then the layer matrix followed by baseMatrix.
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
                    // by layer.getMatrix(), so baseMatrix is applied after the layer's own
                    // transform only in the value handed to the view.
                    ParcelableMatrix combined = new ParcelableMatrix(layer.getMatrix());
                    combined.postConcat(baseMatrix);
                    childView.setMatrix(combined);
                    childView.postInvalidate();
                }
            }
        }
    }
    public List<String> categoryNames = new ArrayList<>();
    /**
     * Each DecorateView added to the container gets a touch-up listener that stores the current
     * transform matrix into its layer. Removal needs no cleanup.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(DrawLayer layer) {
                        layer.setMatrix(getTransformMatrix());
                    }
                });
            }
        }
        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }
    /**
     * All five tool panels get the same margins so they line up.
     */
    public final void setLayoutMargins(int left, int top, int right, int bottom) {
        setViewMargins(focalPanel, left, top, right, bottom);
        setViewMargins(mainToolbar, left, top, right, bottom);
        setViewMargins(alphaLayout, left, top, right, bottom);
        setViewMargins(blurPanel, left, top, right, bottom);
        setViewMargins(cropLayout, left, top, right, bottom);
    }

    /**
     * Views whose layout params do not support margins are left untouched.
     */
    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
    /**
     * True only when the "cut" asset folder lists at least one entry. An IOException is logged and
     * gives false.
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

    public Bitmap blurredBitmap;
    public Bitmap originalBitmap2;
    public PreviewManager frameTouchHandler;
    public GlitchFragment glitchFragment;
    public PipFragment blendFragment;
    public boolean isEditing = false;
    public boolean isCropping = false;
    public boolean hasChanges = false;
    public boolean isBlurActive = false;
    public boolean isSaved = false;
    public boolean isMotionMode = false;
    public boolean isBlurMode;

    /**
     * Reuses the fragment tagged "glitch_fragment" if the fragment manager still holds one.
     * Otherwise a new one is created and added under that tag. In both cases the listener and
     * source bitmap are set again, so callbacks and input always follow the activity's current
     * state.
     */
    public final void showGlitchFragment() {
        MotionEffectFragment.ResultListener listener = new MotionEffectFragment.ResultListener() {
            // Both callbacks run the same transaction on the glitch fragment. Only onResult also
            // copies the result into the canvas and refreshes the editor.
            @Override
            public void onResult(Bitmap resultBitmap) {
                canvasView.setBlurEraserBitmap(resultBitmap);

                o_2 transaction = s().a();
                transaction.n(getGlitchFragment(FrameEditorActivity.this));
                transaction.g();

                refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onDismissed(boolean accepted) {
                o_2 transaction = s().a();
                transaction.n(getGlitchFragment(FrameEditorActivity.this));
                transaction.g();
            }
        };
        // Raised first so the fragment placed in this container draws above the editor views.
        findViewById(R.id.motion_fragment_container).bringToFront();

        glitchFragment = (GlitchFragment) s().d("glitch_fragment");

        if (glitchFragment == null) {
            glitchFragment = new GlitchFragment();

            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (mode == 0 || mode == 2) {
                    glitchFragment.setSourceBitmap(blurredBitmap);
                } else {
                    glitchFragment.setSourceBitmap(originalBitmap2);
                }
            } else {
                glitchFragment.setSourceBitmap(originalBitmap2);
            }
            glitchFragment.setListener(listener);
            glitchFragment.w1(getIntent().getExtras());

            o_2 transaction = s().a();
            transaction.c(R.id.motion_fragment_container, glitchFragment, "glitch_fragment");
            transaction.h();
        } else {
            glitchFragment.setListener(listener);
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (mode == 0 || mode == 2) {
                    glitchFragment.setSourceBitmap(blurredBitmap);
                } else {
                    glitchFragment.setSourceBitmap(originalBitmap2);
                }
            } else {
                glitchFragment.setSourceBitmap(originalBitmap2);
            }
        }
    }
    public String folderName = "Editor";

    /**
     * The header changes only in fitToScreen mode.
     */
    public final void updateHeader() {
        if (fitToScreen) {
            ImageButton saveBtn = findViewById(R.id.button_save_pip_image);
            saveBtn.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            TextView headerView = (TextViewMainFont) findViewById(R.id.textView_header);
            headerView.setText(folderName);
            disableWaterMarkTouch();
        }
    }

    /**
     * Collapses the tool panel and clears the selected button before the fragment opens. A later
     * tap on a panel button is then not taken as a second tap that closes it.
     */
    public final void showPipFragment() {
        showPanel(10);
        selectedButtonId = -1;
        MotionEffectFragment.ResultListener listener = new MotionEffectFragment.ResultListener() {
            @Override
            public void onResult(Bitmap resultBitmap) {
                canvasView.setBlurEraserBitmap(resultBitmap);
                o_2 transaction = s().a();
                transaction.n(getPipFragment(FrameEditorActivity.this));
                transaction.g();

                refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onDismissed(boolean accepted) {
                o_2 transaction = s().a();
                transaction.n(getPipFragment(FrameEditorActivity.this));
                transaction.g();
            }
        };

        findViewById(R.id.motion_fragment_container).bringToFront();

        // Uses the same reuse-or-create rule as the glitch tool, under the tag "pip_fragment".
        blendFragment = (PipFragment) s().d("pip_fragment");

        if (blendFragment == null) {
            blendFragment = new PipFragment();
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (mode == 0 || mode == 2) {
                    blendFragment.setSourceBitmap(blurredBitmap);
                } else {
                    blendFragment.setSourceBitmap(originalBitmap2);
                }
            } else {
                blendFragment.setSourceBitmap(originalBitmap2);
            }
            blendFragment.setCallback(listener);
            blendFragment.w1(getIntent().getExtras());
            o_2 transaction = s().a();
            transaction.c(R.id.motion_fragment_container, blendFragment, "pip_fragment");
            transaction.h();
        } else {
            blendFragment.setCallback(listener);
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (mode == 0 || mode == 2) {
                    blendFragment.setSourceBitmap(blurredBitmap);
                } else {
                    blendFragment.setSourceBitmap(originalBitmap2);
                }
            } else {
                blendFragment.setSourceBitmap(originalBitmap2);
            }
        }

    }
    /**
     * The colour picker is hidden while the photo is transparent, because there is no frame colour
     * to choose.
     */
    public final void setTransparentLabel(boolean transparent) {
        if (transparent) {
            colorLayout.setVisibility(View.GONE);
            statusText.setText(getString(luxury.art.effect.snapchat.R.string.transparent_photo));
        } else {
            colorLayout.setVisibility(View.VISIBLE);
            statusText.setText(getString(luxury.art.effect.snapchat.R.string.transparent_frame));
        }
    }
    public boolean fitToScreen = true;

    public final void setupViews() {
        fitToScreen = true;
        adHelper = new AnalyticsTracker(this);
        adHelper.setEnabled(false);
        // The thumbnail size is 140 dp converted to pixels. For example, a density of 2.0 gives
        // 280 px.
        imageScale = this.getResources().getDisplayMetrics().density * 140.0F;
        WindowManager window = getWindowManager();

        // getSize needs API 13. Older devices read the deprecated width and height directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            window.getDefaultDisplay().getSize(size);
            viewWidth = size.x;
            viewHeight = size.y;
        } else {
            Display d = window.getDefaultDisplay();

            viewWidth = d.getWidth();
            viewHeight = d.getHeight();
        }

        rootLayout = (RelativeLayout) findViewById(R.id.layout_pip_main);

        // Offline, the reserved ad height is zero and the banner frame's layout height is set to
        // 0, so it takes no space.
        if (NetworkUtils.isConnected()) {
            adHeight = AdSize.d.b(this);
        } else {
            adHeight = 0;
            FrameLayout adLayout = (FrameLayout) findViewById(R.id.fml_frame_sponsored);
            ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
            layoutParams.height = 0;
        }
        // A blocked ad hides the banner frame entirely. Otherwise a banner is loaded only while
        // connected.
        if (AdBlockChecker.isBlocked(c)) {
            ((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(
                    View.GONE);
        } else if (NetworkUtils.isConnected()){
            AdLoader.loadBanner(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored),1);
        }
        // Replaces the default "Editor" title.
        folderName = "Effect Snapchat Editor";
        ((TextViewMainFont) findViewById(R.id.textView_header)).setText(folderName);
    }
    /**
     * The sticker button shows if bundled stickers or default stickers exist. It also shows if a
     * downloaded folder has a valid name and holds more than one file. An IOException from the
     * asset lists leaves the button's visibility unchanged.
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
                boolean isCheckValid = false;
                for(int i = 0, max = children.length; i < max; i++) {
                    if (children[i].isDirectory() && ViewUtils.isValidName(children[i].getName()) && children[i].listFiles().length > 1) {
                        isCheckValid = true;
                        break;
                    }
                }
                if (isCheckValid) {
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


    public Animation fadeInAnimation;
    public Animation fadeInAnimation2;
    public Animation fadeOutAnimation;
    public Animation fadeOutAnimation2;

    public static final int[] normalIconIds;
    public static final int[] selectedIconIds;

    public Button[] menuButtons;
    /**
     * -1 means no tab is highlighted.
     */
    public int activeStickerIndex = -1;

    /**
     * Restores the normal icon and title colour on the previously active button, then highlights
     * the target. Callers pass -1 for no highlight, or an index valid for menuButtons and both
     * icon arrays. An index outside selectedIconIds highlights nothing but is still stored.
     */
    public final void highlightTab(int targetIndex) {
        if (menuButtons == null) {
            initMenuButtons();
        }

        if (activeStickerIndex >= 0) {
            Button button = menuButtons[activeStickerIndex];
            button.setCompoundDrawablesWithIntrinsicBounds(null, d.i.e.a.d(this, normalIconIds[activeStickerIndex]), null, null);
            button.setTextColor(d.i.e.a.b(this, R.color.main_title_text));
        }

        if (targetIndex >= 0 && targetIndex < selectedIconIds.length) {
            Button button = menuButtons[targetIndex];
            button.setCompoundDrawablesWithIntrinsicBounds(null, d.i.e.a.d(this, selectedIconIds[targetIndex]), null, null);
            button.setTextColor(d.i.e.a.b(this, R.color.colorAccent));
        }

        activeStickerIndex = targetIndex;
    }

    // Switches the tool panel shown in the flipper; 10 is the panel without a selected tab.
    public void showPanel(final int layoutType) {
        if (viewFlipper != null) {
            // Each branch highlights its tab before the early return, so asking for the panel
            // already shown still updates the tab colours. Moving from panel 10 uses the
            // fadeInAnimation/fadeOutAnimation2 pair, and most other moves use the opposite pair.
            // Values outside 0 to 10 change nothing.
            int currentPanelType = viewFlipper.getDisplayedChild();
            if (layoutType == 0) {
                highlightTab(0);
                if (currentPanelType == 0) {
                    return;
                }
                setFlipperAnimations(fadeInAnimation, fadeOutAnimation2);
                viewFlipper.setDisplayedChild(0);
            } else if (layoutType == 1) {
                highlightTab(1);
                if (currentPanelType == 1) {
                    return;
                }
                if (currentPanelType == 0) {
                    setFlipperAnimations(fadeInAnimation2, fadeOutAnimation);
                } else {
                    setFlipperAnimations(fadeInAnimation, fadeOutAnimation2);
                }
                viewFlipper.setDisplayedChild(1);
            } else if (layoutType == 2) {
                highlightTab(2);
                if (currentPanelType == 2) {
                    return;
                }
                if(currentPanelType == 10) {
                    setFlipperAnimations(fadeInAnimation, fadeOutAnimation2);
                } else {
                    setFlipperAnimations(fadeInAnimation2, fadeOutAnimation);
                }
                viewFlipper.setDisplayedChild(2);
            }else if (layoutType == 3) {
                highlightTab(3);
                if (currentPanelType == 3) {
                    return;
                }
                if(currentPanelType == 10) {
                    setFlipperAnimations(fadeInAnimation, fadeOutAnimation2);
                } else {
                    setFlipperAnimations(fadeInAnimation2, fadeOutAnimation);
                }
                viewFlipper.setDisplayedChild(3);
            } else if (layoutType == 4) {
                highlightTab(4);
                if (currentPanelType == 4) {
                    return;
                }
                if(currentPanelType == 10) {
                    setFlipperAnimations(fadeInAnimation, fadeOutAnimation2);
                } else {
                    setFlipperAnimations(fadeInAnimation2, fadeOutAnimation);
                }
                viewFlipper.setDisplayedChild(4);
            } else if (layoutType == 5) {
                highlightTab(5);
                if (currentPanelType == 5) {
                    return;
                }
                if(currentPanelType == 10) {
                    setFlipperAnimations(fadeInAnimation, fadeOutAnimation2);
                } else {
                    setFlipperAnimations(fadeInAnimation2, fadeOutAnimation);
                }
                viewFlipper.setDisplayedChild(5);
            } else if (layoutType == 6) {
                highlightTab(6);
                if (currentPanelType == 6) {
                    return;
                }
                if(currentPanelType == 10) {
                    setFlipperAnimations(fadeInAnimation, fadeOutAnimation2);
                } else {
                    setFlipperAnimations(fadeInAnimation2, fadeOutAnimation);
                }
                viewFlipper.setDisplayedChild(6);
            } else if (layoutType == 7) {
                highlightTab(7);
                if (currentPanelType == 7) {
                    return;
                }
                if(currentPanelType == 10) {
                    setFlipperAnimations(fadeInAnimation, fadeOutAnimation2);
                } else {
                    setFlipperAnimations(fadeInAnimation2, fadeOutAnimation);
                }
                viewFlipper.setDisplayedChild(7);
            } else if (layoutType == 8) {
                highlightTab(8);
                if (currentPanelType == 8) {
                    return;
                }
                setFlipperAnimations(fadeInAnimation, fadeOutAnimation2);
                viewFlipper.setDisplayedChild(8);
            }else if (layoutType == 9) {
                highlightTab(9);
                if (currentPanelType == 9) {
                    return;
                }
                setFlipperAnimations(fadeInAnimation, fadeOutAnimation2);
                viewFlipper.setDisplayedChild(9);
            }
            else if (layoutType == 10) {
                highlightTab(-1);
                if (currentPanelType == 10) {
                    return;
                }
                setFlipperAnimations(fadeInAnimation2, fadeOutAnimation);
                viewFlipper.setDisplayedChild(10);
            }
        }
    }

    /**
     * Eraser editing is finished and the sticker deselected before any dispatch, so every button
     * starts from a state with no active selection.
     */
    public void myClickHandler(View view) {
        finishEraserEdit(false);
        StickerView sticker = stickerView;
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
                // In fitToScreen mode the frame bitmaps are reset before the sticker panel opens.
                setFrameBitmaps(0, null, null);
            }
            showPanel(3);
            selectedButtonId = id;
            EventLogger.logEvent(this, "Frame-Sticker");
            canvasView.clearSelection();
        } else if (id == R.id.button_pip_text) {
            showPanel(10);
            PreviewManager textManager = frameTouchHandler;
            if (textManager != null) {
                textManager.show(activity, stickerContainer, textContainerId);
            }
            selectedButtonId = -1;
            EventLogger.logEvent(this, "Frame-Text");
        } else if (id == R.id.button_pip_adj) {
            showPanel(10);
            showAdjustmentFragment();
            selectedButtonId = -1;
            EventLogger.logEvent(this, "Frame-Adjustment");
        } else if (id == R.id.button_pip) {
            showPanel(1);
            selectedButtonId = id;
            EventLogger.logEvent(this, "Frame-FrameBtn");
        } else if (id == R.id.button_save_pip_image) {
            // Outside fitToScreen the edit flag is cleared, so save always goes to the permission
            // request.
            if (!fitToScreen) {
                isEditing = false;
            }
            // While editing, save leaves edit mode and reloads the editor instead of writing the
            // image.
            if (isEditing) {
                canvasView.exitEditMode();
                isEditing = false;
                removeEraserViews();
                reloadEditor(true);
            } else {
                PermissionHelper.requestPermission(this, saveRequestCode);
            }
        } else if (id == R.id.button_cancel_pip_image) {
            // As with save, the edit flag only counts when fitToScreen is true. Otherwise cancel
            // always shows the discard dialog.
            if (!fitToScreen) {
                isEditing = false;
            }
            if (isEditing) {
                canvasView.exitEditMode();
                resetEditorState();
            } else {
                showDiscardDialog();
            }
        } else if (id == R.id.button_pip_layout) {
            showPanel(2);
            selectedButtonId = id;
            EventLogger.logEvent(this, "Frame-Tool");
        } else if (id == R.id.button_straighten_rotate_left) {
            canvasView.setScaleMatrix(3);
        } else if (id == R.id.button_straighten_rotate_right) {
            canvasView.setScaleMatrix(2);
        } else if (id == R.id.button_straighten_flip_horizontal) {
            canvasView.setScaleMatrix(5);
        } else if (id == R.id.button_straighten_flip_vertical) {
            canvasView.setScaleMatrix(4);
        } else if (id == R.id.button_pip_crop) {
            showPanel(10);
            showCropFragment();
            selectedButtonId = -1;
            EventLogger.logEvent(this, "Frame-Crop");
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
            openCutTool(9);
        } else if (id == R.id.button_pip_dispersion) {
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
        } else if (id == R.id.btn_sticker_echo) {
            showPanel(9);
            selectedButtonId = id;
        } else {
            // Ids not matched above go to effectFragment, but only when it is non-null and its
            // h0() returns true.
            Fragment fragment = effectFragment;
            if (fragment != null && fragment.h0()) {
                effectFragment.myClickHandler(view);
            }
        }
    }

    /**
     * Only the input's size is used; its pixels are ignored. At ARGB_8888 a 1080 x 1920 input
     * allocates 1080 × 1920 × 4 = 8,294,400 bytes of black pixels.
     */
    public Bitmap createBlackBitmap(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawColor(Color.BLACK);
        return result;
    }

    /**
     * effectFragment must be non-null. Each transaction runs only when its check on the fragment
     * passes. The container is brought to the front in every case.
     */
    public void setEffectFragmentVisible(boolean visible) {
        if (visible && effectFragment.Z()) {
            o_2 transaction = s().a();
            transaction.r(effectFragment);
            transaction.h();
        }
        if (!visible && effectFragment.h0()) {
            o_2 transaction = s().a();
            transaction.m(effectFragment);
            transaction.h();
        }
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * Only StickerView children are refreshed; other children are skipped.
     */
    public final void refreshStickerViews() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).refresh();
            }
        }
    }
}
