/*
 * Hosts a mask-editing screen. onCreateView finds the views, wires the buttons and the brush and
 * blur tabs, scales the source and mask to screen width, and adds a DrawView built for the mode to
 * the sticker container. Brush slider changes go to the DrawView, are stored in the "setting"
 * preferences and are shown as a preview bitmap. A one-shot layout listener fits the DrawView into
 * the space left over. Save hands the DrawView result, or in sticker mode the erased sticker, to
 * the EditCallback. Width and hardness carry over between instances through the preferences.
 */
package app.eraser.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import photo.editor.feature.sticker.StickerView;
import app.core.editor.tools.BlurView;
import app.core.editor.tools.BrushStroke;
import app.core.editor.tools.BrushView;
import photo.editor.util.BitmapUtils;
import app.effect.util.ViewUtils;

import art.luxury.activity.FrameEditorActivity;

import com.google.android.material.tabs.TabLayout;

import luxury.art.effect.snapchat.R;

/**
 * Edits sourceBitmap with a brush or blur depending on the "mode" argument. setSourceBitmap, and
 * for eraser_sticker setSticker and setOffset, must be called before the view is created, because
 * onCreateView scales and builds the DrawView immediately.
 */
public class BlurEraserFragment extends Fragment {

    public EditCallback callback;
    public View rootView;
    public Context context;
    public TabLayout tabLayout;
    public BrushView brushView;
    public BlurView blurView;
    public RelativeLayout stickerContainer;
    public ImageView brushPreview;
    public Bitmap maskBitmap;
    public Bitmap sourceBitmap;
    public DrawView drawView;
    public TextView headerText;
    public StickerView sticker;
    public FrameLayout contentFrame;
    public BlurView.BlurListener blurListener;
    public BrushView.BrushListener brushListener;
    /**
     * Selecting the blur tab sets both flags, so the next width and hardness callbacks from the
     * brush tab are swallowed; each flag clears itself after skipping one event.
     */
    public boolean ignoreStrokeEvent = false;
    public boolean ignoreBlurEvent = false;
    public LinearLayout toggleButton;
    /**
     * The sticker's screen matrix moved into source-bitmap space and scaled; built in
     * setupDrawView and inverted on save.
     */
    public Matrix stickerMatrix;
    /**
     * offsetX and offsetY are subtracted from the sticker's screen matrix in setupDrawView.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Set only from the arguments, so the fragment needs newInstance; a missing key gives the
     * string "null", which no mode branch matches.
     */
    public String mode;
    public FragmentActivity hostActivity;
    public ImageButton backButton;
    public ImageButton saveButton;

    public BlurEraserFragment() {
    }

    /**
     * setupDrawView recognizes blur, colorSplash and eraser_sticker; any other string builds a
     * DrawView from maskBitmap.
     */
    public static BlurEraserFragment newInstance(String mode) {
        BlurEraserFragment instance = new BlurEraserFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        instance.setArguments(args);
        return instance;
    }
    /**
     * Type 0 draws a solid circle whose diameter is value, and any other type draws a soft circle
     * whose hardness is value. The old preview is removed first because adding a view that already
     * has a parent throws.
     */
    public final void showBrushPreview(int type, int value) {

        removeStickerView(brushPreview);

        Bitmap bitmap;

        if (type == 0) {
            bitmap = createSolidCircleBitmap(value);
        } else {
            bitmap = createSoftCircleBitmap(value);
        }
        brushPreview.setImageBitmap(bitmap);
        addStickerView(brushPreview);

    }

    public final void addStickerView(View v) {
        stickerContainer.addView(v);
    }

    /**
     * Removes the preview only if it is currently a child. Removing inside the loop shifts the
     * indices, but the preview appears at most once.
     */
    public final void hideBrushPreview() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View v = stickerContainer.getChildAt(i);
            if (v == brushPreview) {
                removeStickerView(brushPreview);
            }
        }
    }

    public final void removeStickerView(View v) {
        stickerContainer.removeView(v);
    }

    /**
     * Offset that centers the source bitmap vertically in the display height minus the tab bar,
     * content frame and header view. For a 1920 display, tabs 150, frame 400, header 100 and
     * bitmap 1000: (1920-150-400-100-1000)/2 = 135. Integer division truncates, and a bitmap that
     * is too tall gives a negative offset.
     */
    public final float computeCanvasTop() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int offsetY = (height - tabLayout.getHeight() - contentFrame.getHeight()
                - rootView.findViewById(R.id.pip_header_cut).getHeight() - sourceBitmap.getHeight()) / 2;
        return offsetY;
    }

    /**
     * Builds a disc twice the stored stroke width across, then softens its outline. Trace for
     * input 60: halved to 30, shifted to 80, alpha 0.02. With a stored size of 50 the bitmap is
     * 100 px and the radius is (100-2)/2 = 49. createStrokePaint(80) blurs by 50*20*1.8/200 = 9,
     * and 80 maps back to 60 for saving.
     */
    public Bitmap createSoftCircleBitmap(int hardnessPer100) {

        // Uses Blur Masking.

        hardnessPer100 = hardnessPer100 / 2;

        // Inputs 0 and 1 halve to 0 and become 4, so after the round trip they are stored as 8
        // rather than as the input.
        if (hardnessPer100 < 1) hardnessPer100 = 4;

        // Maps the 0..100 input onto 50..100. An input of 100 reaches 100 here, and
        // createStrokePaint then adds no blur.
        hardnessPer100 += 50;

        int alphaPer100 = 100 - hardnessPer100;
        // alphaPer100 runs from 50 down to 0, so alpha is at most 0.05 and the disc is at most 5%
        // narrower than the bitmap.
        float alpha = (float)alphaPer100 * 0.001f;

        // Reads the width stored by createSolidCircleBitmap, which clamps it to at least 5, so the
        // bitmap is at least 10 px.
        int size = loadSetting(0);

        size *= 2;

        float half = size / 2.0f;
        float circleRadius = (size - alpha * size) / 2.0f;

        Bitmap circleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas circleCanvas = new Canvas(circleBitmap);
        Paint circlePaint = new Paint();
        circlePaint.setStrokeWidth(1);
        circlePaint.setStyle(Paint.Style.FILL);
        circleCanvas.drawCircle(half, half, circleRadius, circlePaint);
        Bitmap resultBitmap = Bitmap.createBitmap(circleBitmap.getWidth(), circleBitmap.getHeight(),
                circleBitmap.getConfig());
        Canvas resultCanvas = new Canvas(resultBitmap);
        Path path = new Path();
        path.addCircle(half, half, circleRadius, Path.Direction.CW);
        resultCanvas.drawBitmap(circleBitmap, 0, 0, null);
        // With DST_IN and a zero-alpha paint, the stroke along the outline removes the disc where
        // it covers it, and the blur mask filter softens that band.
        resultCanvas.drawPath(path, createStrokePaint(hardnessPer100));

        // Undoes the mapping so the stored hardness is on the input's 0..100 scale.
        hardnessPer100 = (hardnessPer100 - 50) * 2;

        saveSetting(1, hardnessPer100);

        return resultBitmap;
    }

    public Bitmap createSolidCircleBitmap(int size) {

        // Draws directly on the canvas.

        if (size < 5) size = 5;

        // The 10 px margin keeps the circle from being clipped; size 40 draws a radius-20 circle
        // centered in a 50x50 bitmap.
        Bitmap circleBitmap = Bitmap.createBitmap(size + 10, size + 10, Bitmap.Config.ARGB_8888);
        Canvas circleCanvas = new Canvas(circleBitmap);
        Paint circlePaint = new Paint();
        circlePaint.setStrokeWidth(5);
        circlePaint.setStyle(Paint.Style.FILL);
        circleCanvas.drawCircle(circleBitmap.getWidth() / 2.0f, circleBitmap.getHeight() / 2.0f, size / 2.0f, circlePaint);
        // Stores the clamped size, overwriting the raw width that onStrokeWidthChanged has just
        // saved, so stored widths below 5 become 5.
        saveSetting(0, size);

        return circleBitmap;
    }

    /**
     * The stroke is as wide as the stored stroke width, and the blur shrinks linearly as hardness
     * rises. Width 50 with hardness 80 gives 50*20*1.8/200 = 9.
     */
    public final Paint createStrokePaint(int hardness) {

        // hardness 0~100%

        int size = loadSetting(0);

        Paint ringPaint = new Paint();
        ringPaint.setAlpha(0);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(size);
        ringPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Only hardness 1..99 gets a blur. BlurMaskFilter needs a positive radius, and hardness
        // 100 would give 0.
        if (hardness < 100 && hardness > 0) {
            if (hardness <= 0) {
                ringPaint.setMaskFilter(new BlurMaskFilter(size * 1.8f / 2, BlurMaskFilter.Blur.NORMAL));
            } else {
                ringPaint.setMaskFilter(new BlurMaskFilter(size * (100 - hardness) * 1.8f / 200, BlurMaskFilter.Blur.NORMAL));

            }
        } else {
            ringPaint.setMaskFilter(null);
        }
        return ringPaint;
    }

    /**
     * Picks the DrawView constructor by mode: blur and colorSplash pass a flag, eraser_sticker
     * passes a mask rendered from the sticker, and any other mode passes maskBitmap. All modes
     * then share the undo wiring and the stored width and hardness.
     */
    public final void setupDrawView() {

        if (mode.equals("blur")) {
            drawView = new DrawView(getContext(), sourceBitmap, true);
        } else if (mode.equals("colorSplash")) {
            headerText.setText("Color Splash");
            drawView = new DrawView(getContext(), sourceBitmap, false);
            rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
        } else if (mode.equals("eraser_sticker")) {

            // The mask is the size of the source bitmap, so the sticker has to be drawn in
            // source-bitmap coordinates.
            Bitmap originalMask = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas maskCanvas = new Canvas(originalMask);
            stickerMatrix = new Matrix();
            Matrix screenMatrix = sticker.getStickerData().getMatrix();
            stickerMatrix.set(screenMatrix);

            // Subtracts the offset so the sticker's screen transform is relative to the source
            // image's origin.
            stickerMatrix.postTranslate(-offsetX, -offsetY);

            float scale = BitmapUtils.calculateScale(((FrameEditorActivity)getActivity()).scaleSource);

            // Scaling pivots on where the matrix sends (0,0), so the sticker's own corner stays in
            // place while its size changes.
            float[] point = new float[]{0f, 0f};
            stickerMatrix.mapPoints(point);
            stickerMatrix.postScale(scale, scale, point[0], point[1]);
            maskCanvas.setMatrix(stickerMatrix);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // Drawing the sticker bitmap at its stored position through the matrix leaves a
            // sticker-shaped mask for the DrawView.
            maskCanvas.drawBitmap(sticker.getSavedStickerBitmap(), sticker.stickerPosition.x, sticker.stickerPosition.y, paint);
            drawView = new DrawView(getContext(), sourceBitmap, originalMask);
            rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);

        } else {
            rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
            drawView = new DrawView(getContext(), sourceBitmap, maskBitmap);
        }

        // brushView already exists because findViews, through setupTabs, creates it before
        // scaleBitmapsToScreen calls this.
        drawView.setOnUndoStateListener(brushView);
        drawView.setStrokeWidth(loadSetting(0));
        drawView.setHardness(loadSetting(1));
        brushView.setUndoClick(drawView.getOnUndoClick());

        addStickerView(drawView);
    }

    /**
     * replace keeps a single child fragment in the content frame, and both tabs use the same tag.
     */
    public void showFragment(Fragment f) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.content, f, "fragmentBlur");
        transaction.commit();
    }

    /**
     * Type 0 stores the stroke width and any other type stores hardness, in private preferences
     * written asynchronously by apply.
     */
    public final void saveSetting(int type, int value) {
        SharedPreferences settings = context.getSharedPreferences("setting", 0);
        SharedPreferences.Editor edit = settings.edit();
        if (type == 0) { // stroke width
            edit.putInt("size", value);
        } else { // hardness
            edit.putInt("hardness", value);
        }
        edit.apply();
    }

    /**
     * Resizes each bitmap to display width and keeps its aspect: a 1000x2000 source on a 1080-wide
     * display gives ratio 0.5 and a 1080x2160 bitmap. The mask is scaled by its own ratio, so it
     * lines up with the source only if both have the same shape.
     */
    public final void scaleBitmapsToScreen() {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        double widthRatio = width / (double) height;

        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        height = (int) (width / widthRatio);
        sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, false);

        if (maskBitmap != null) {
            width = maskBitmap.getWidth();
            height = maskBitmap.getHeight();

            widthRatio = width / (double) height;

            width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            height = (int) (width / widthRatio);
            maskBitmap = Bitmap.createScaledBitmap(maskBitmap, width, height, false);
        }

        setupDrawView();
    }

    /**
     * Both settings default to 50 when nothing has been stored yet.
     */
    public final int loadSetting(int type) {
        SharedPreferences settings = context.getSharedPreferences("setting", 0);
        if (type == 0) { // stroke width
            return settings.getInt("size", 50);
        } else { // hardness
            return settings.getInt("hardness", 50);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_blur_eraser, container, false);
        // context comes from the parent container, so the fragment must be added into one.
        // findViews runs before scaleBitmapsToScreen because setupDrawView needs brushView and the
        // views.
        context = container.getContext();
        findViews();
        setupButtonListeners();
        scaleBitmapsToScreen();
        return rootView;
    }

    /**
     * In sticker mode, the inverted stickerMatrix brings the edited source-sized mask back into
     * sticker-bitmap space, and SRC_IN keeps sticker pixels only where that mask is opaque. Save
     * does not check callback, so setCallback must come before a save tap.
     */
    public final void setupButtonListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = null;
                if (mode.equals("eraser_sticker")) {
                    Bitmap drawBitmap = drawView.getMaskBitmap();
                    Bitmap stickerBitmap = sticker.getSavedStickerBitmap();
                    Matrix matrix = new Matrix();
                    stickerMatrix.invert(matrix);
                    Bitmap stickerMask = Bitmap.createBitmap(stickerBitmap.getWidth(), stickerBitmap.getHeight(), stickerBitmap.getConfig());
                    Canvas canvas = new Canvas(stickerMask);
                    canvas.setMatrix(matrix);
                    canvas.drawBitmap(drawBitmap, 0, 0, null);
                    bitmap = Bitmap.createBitmap(stickerMask.getWidth(), stickerMask.getHeight(), stickerMask.getConfig());
                    Canvas helperCanvas = new Canvas(bitmap);
                    helperCanvas.drawBitmap(stickerMask, 0, 0, null);
                    Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    paint.setAntiAlias(true);
                    helperCanvas.drawBitmap(sticker.getSavedStickerBitmap(), 0, 0, paint);
                    // stickerMask is only an intermediate; its pixels are already copied into
                    // bitmap.
                    stickerMask.recycle();
                } else {
                    bitmap = drawView.getResultBitmap();
                }
                callback.onSave(bitmap);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFinish(false);
                }
            }
        });
        // Flips the DrawView between modes 1 and 2 and sends a local broadcast; isToggle is true
        // when the new mode is 2.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("toggle-broadcastintent");
                intent.setAction("toggle-broadcastintent");
                if (drawView.getMode() == 1) {
                    drawView.setMode(2);
                    intent.putExtra("isToggle", true);
                } else {
                    drawView.setMode(1);
                    intent.putExtra("isToggle", false);
                }
                if (hostActivity != null) {
                    LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(intent);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Whichever callback runs first captures the activity; later calls keep it.
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getString("mode", "null");
        }
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
    }

    /**
     * Reports completion with true, while the back button reports false.
     */
    public void close() {
        if (callback != null) {
            callback.onFinish(true);
        }
    }

    public interface EditCallback {

        void onSave(Bitmap resultBitmap);

        void onFinish(boolean shouldSave);
    }

    public void setCallback(EditCallback cb) {
        this.callback = cb;
    }

    public final void findViews() {
        headerText = (TextView) rootView.findViewById(R.id.textView_header);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.content);
        backButton = (ImageButton) rootView.findViewById(R.id.btnBack);
        saveButton = (ImageButton) rootView.findViewById(R.id.btnSave);
        stickerContainer = (RelativeLayout) rootView.findViewById(R.id.linear);
        brushPreview = (ImageView) rootView.findViewById(R.id.copedImage);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout_cut);
        toggleButton = (LinearLayout) rootView.findViewById(R.id.btn_toggle);
        ViewUtils.applyTabFont(tabLayout, context);
        createBrushListeners();
        setupTabs(tabLayout);
        // Runs once after the first layout, when heights are known. If the bitmap is taller than
        // the space left by the frame, tabs and header, it is scaled down and centered
        // horizontally; otherwise it is shifted down by computeCanvasTop. For a 1920 screen minus
        // 400, 150 and 120, 1250 remains, so a 1620-tall, 1080-wide bitmap scales by 0.7716 and is
        // offset by (1080-833)/2, about 123.
        contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener keeps later layouts from rescaling the view.
                    contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                int height = screenHeight - contentFrame.getHeight() - tabLayout.getHeight()
                        - headerText.getHeight();
                int imageHeight = sourceBitmap.getHeight();

                if (imageHeight > height) {
                    float scale = (float) height / (imageHeight);
                    drawView.setScale(scale);
                    float centerX = (screenWidth - sourceBitmap.getWidth() * scale) / 2;
                    drawView.setTranslateX(centerX);
                } else {
                    drawView.setTranslateY(computeCanvasTop());
                }
            }
        });
        // Non-blur modes have no blur tab.
        if (!mode.equals("blur")) {
            // Index 1 is the position that onTabSelected sends to blurView.
            tabLayout.removeTabAt(1);
        }
    }

    public final void createBrushListeners() {
        brushListener = new BrushView.BrushListener() {
            @Override
            public void onBlurRadiusChanged(int radius) {
                if (!ignoreBlurEvent) {
                    drawView.setHardness(radius);
                    // showBrushPreview(1) then saves a remapped hardness over this value, so 0
                    // ends up stored as 8 while the DrawView keeps 0.
                    saveSetting(1, radius);
                    showBrushPreview(1, radius);
                } else {
                    ignoreBlurEvent = false;
                }
            }

            @Override
            public void onStrokeWidthChanged(int strokeWidth) {
                if (!ignoreStrokeEvent) {
                    drawView.setStrokeWidth(strokeWidth);
                    saveSetting(0, strokeWidth);
                    // The preview clamps the width to at least 5 and stores that value over this
                    // one.
                    showBrushPreview(0, strokeWidth);
                } else {
                    ignoreStrokeEvent = false;
                }
            }

            @Override
            public void onStroke(BrushStroke stroke) {}

            @Override
            public void onRestore() {
                drawView.setRestore(true);
            }

            @Override
            public void onRestoreCancelled() {
                drawView.setRestore(false);
            }

            @Override
            public void onReset() {
                removeStickerView(brushPreview);
            }

            @Override
            public void onZoomStateChanged(boolean zoomButtonOn) {
                drawView.setStateZoom(zoomButtonOn);

            }

            @Override
            public void onClear() {
                removeStickerView(brushPreview);
            }
        };

        blurListener = new BlurView.BlurListener() {

            @Override
            public void onBlurSelected(int radius) {
                drawView.setBlurBitmap(radius);
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public final void setupTabs(final TabLayout tabLayout) {
        // The brush tab starts from the stored width and hardness and is shown first. Selecting
        // the blur tab sets both ignore flags, selecting the brush tab turns restore off, and any
        // selection hides the preview.
        brushView = BrushView.newInstance(loadSetting(0), loadSetting(1));
        brushView.setBrushListener(brushListener);
        blurView = new BlurView();
        blurView.setMaxRadius(100);
        blurView.setBlurListener(blurListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    drawView.setRestore(false);
                    showFragment(brushView);
                } else {
                    showFragment(blurView);
                    ignoreStrokeEvent = true;
                    ignoreBlurEvent = true;
                }
                hideBrushPreview();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        showFragment(brushView);
    }

    /**
     * Must be set before onCreateView, which scales this bitmap and draws with it.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    /**
     * Subtracted from the sticker's screen matrix when the sticker mask is built.
     */
    public void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // drawView is dereferenced unguarded, so it must have been built in onCreateView.
        callback = null;
        rootView = null;
        drawView.release();
    }

    public void setSticker(StickerView s) {
        this.sticker = s;
    }
}
