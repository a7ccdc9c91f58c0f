/*
 * Hosts an editor that places the user's photo behind a decorative frame. Frames come from asset
 * folders and from folders in app storage; they are listed first as folders and then as the images
 * inside one folder. Picking an image decodes it on a worker thread and posts it back to the main
 * looper. There it becomes the frame and gets an opaque mask of the same size, and the inner
 * canvas view is laid out again. In that view the photo is drawn through the mask under the frame
 * and can be dragged, pinch-scaled and rotated with snapping; Done renders the framed area to a
 * bitmap for the listener.
 */
package app.effect.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import art.luxury.activity.FrameEditorActivity;

import app.editor.adapter.FrameAdapter;
import app.base.ui.BaseFragment;
import app.effect.gesture.rotate.RotationGestureDetector;
import app.effect.sticker.model.FrameItem;
import app.effect.util.ActivityHelper;
import app.effect.util.ViewUtils;

import luxury.art.effect.snapchat.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are shared by the fragment and its inner canvas view, which reads and writes them
 * directly; all of it is touched from the main thread except the decode thread.
 */
public class FrameEditorFragment extends BaseFragment {
    /**
     * Position of the applied frame in the current list, or -1 when no frame is applied; -1 also
     * means touches are ignored and the photo is drawn alone.
     */
    public int selectedIndex;
    private FrameCanvasView canvasView;
    private Bitmap previewBitmap;
    /**
     * Places the photo on screen, including the user's drag, scale and rotation; updateLayout
     * resets it, so every frame change or new overlay throws those edits away.
     */
    private Matrix imageMatrix = new Matrix();

    private ImageView backFrameView;
    private ImageView shopFrameView;
    private int availableHeight = 0;
    private int screenWidth = 0;
    /**
     * Places the frame bitmap on screen; maskMatrix gets the same scale and offset so mask and
     * frame line up exactly.
     */
    private Matrix baseMatrix = new Matrix();
    // MATRIX CHỈ DÙNG RIÊNG CHO MASK
    private Matrix maskMatrix = new Matrix();
    // controls
    private ImageButton doneButton, cancelButton;

    private int bottomMargin;
    /**
     * 140dp in pixels, e.g. 385 at density 2.75.
     */
    private float frameHeightPx;
    private float bottomOffset;

    // bitmap
    private Bitmap overlayBitmap; // ảnh overlay chính
    private Bitmap frameBitmap;
    private Bitmap maskBitmap;

    private RecyclerView frameList;
    private List<FrameItem> frameItems = new ArrayList();
    private FrameAdapter frameAdapter;

    private List<FrameItem> currentItems = new ArrayList<>();
    private List<String> frameNames = new ArrayList<>();

    private FragmentActivity hostActivity;
    private RelativeLayout rootLayout;
    private FrameEditorListener listener;
    private SeekBar opacitySeekBar;
    /**
     * Mode 0 or 2 lets previewBitmap, when present, stand in for overlayBitmap in drawFrame.
     */
    private int frameMode = 2;

    public FrameEditorFragment() {
        selectedIndex = -1;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_frame_image;
    }

    @Override
    public void initData() {
        hostActivity = getActivity();
        // Density multiplies dp into pixels.
        frameHeightPx = getResources().getDisplayMetrics().density * 140f;
        screenWidth = ActivityHelper.screenWidth;
        // The screen height minus 150dp. At 2400px and density 2.75 this gives 2400 - 412 = 1988,
        // after the 412.5 is truncated by the int cast.
        availableHeight = ActivityHelper.screenHeight - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void findViews(View root) {
        frameList = root.findViewById(R.id.rcv_frame_overlay_list);
        rootLayout = root.findViewById(R.id.rootView);
        cancelButton = root.findViewById(R.id.buttonCancel);
        doneButton = root.findViewById(R.id.buttonDone);
        seekBarContainer = root.findViewById(R.id.seekBarView);

        opacitySeekBar = root.findViewById(R.id.skbOpacityFrame);
        opacitySeekBar.setOnSeekBarChangeListener(opacityListener);

        // The constructor reads overlayBitmap's size, so setOverlayBitmap must have been called
        // before the views are found.
        canvasView = new FrameCanvasView(hostActivity);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The canvas view is added on top of the layout's other children, centred in the root.
        rootLayout.addView(canvasView, params);

        backFrameView = root.findViewById(R.id.back_frame1);
        shopFrameView = root.findViewById(R.id.btnShopFrame);
        bottomMargin = (0);
        setupFramePanel();
        // Done renders the framed area at export size and hands it over; without a listener the
        // tap does nothing.
        doneButton.setOnClickListener(v -> {
            if (listener != null) {
                Bitmap frame = canvasView.renderCanvas();
                listener.onSaved(frame);
            }
        });
        // Cancel always reports that no frame was applied.
        cancelButton.setOnClickListener(v -> {
            if (listener != null) listener.onClosed(false);
        });

    }

    /**
     * When the view already exists it recomputes guides, fit and matrices for the new image;
     * postInvalidate makes this callable from any thread.
     */
    public void setOverlayBitmap(Bitmap bitmap) {
        this.overlayBitmap = bitmap;
        if (canvasView != null) {
            canvasView.updateLayoutSize();
            canvasView.updateLayout();
            canvasView.postInvalidate();
        }
    }

    /**
     * Applies the result of a frame load. A frame and mask together make the frame active;
     * anything missing clears it, so the photo is laid out and drawn alone.
     */
    private void setFrameImages(int currentFrameIndex, Bitmap frame, Bitmap mask) {
        // Negative positions are clamped so an applied frame never has index -1.
        if (currentFrameIndex < 0) currentFrameIndex = 0;
        // Old bitmaps are recycled only when replacements exist; drawFrame checks isRecycled
        // before every draw.
        if (frame != null && mask != null) {
            selectedIndex = currentFrameIndex;
            // Recycle bitmap cu
            if (frameBitmap != null) frameBitmap.recycle();
            frameBitmap = frame;
            if (maskBitmap != null) maskBitmap.recycle();
            maskBitmap = mask;
            if (canvasView != null) {
                canvasView.updateLayout();
                canvasView.invalidate();
            }
        } else {
            // Both the layout and the touch handling fall back to the photo on its own.
            selectedIndex = -1;
            if (canvasView != null) {
                canvasView.updateLayout();
                canvasView.invalidate();
            }

        }
    }

    /**
     * Takes the first folder whose name contains the given text and opens it as a list of frame
     * images. It does not apply a frame.
     */
    public void selectFrameByName(String folderName) {
        int index = -1;
        for (int i = 0; i < frameNames.size(); i++) {
            if (frameNames.get(i).contains(folderName)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            // The index was found in the previous frameNames; it is reused after the rescan, so it
            // relies on the scan returning folders in the same order.
            frameItems = scanFrameItems();
            currentItems = loadFrameItems(this.frameNames.get(index), this.frameItems.get(index).getType());
            populateFrameList(currentItems, false);
        }
    }

    /**
     * Builds a new adapter each call. showFolder true lists folders with the shop button; false
     * lists one folder's images with the opacity bar and the back button.
     */
    private void populateFrameList(List<FrameItem> items, boolean showFolder) {
        int layoutId = showFolder
                ? R.layout.item_frame_03
                : R.layout.item_frame_02;
        frameAdapter = new FrameAdapter(items, hostActivity, showFolder, layoutId);
        // Only folder mode gets the folder names for its items.
        if (showFolder) {
            frameAdapter.setFrameNames(frameNames);
            seekBarContainer.setVisibility(View.GONE);
            shopFrameView.setVisibility(View.VISIBLE);
            backFrameView.setVisibility(View.GONE);
        } else {
            seekBarContainer.setVisibility(View.VISIBLE);
            shopFrameView.setVisibility(View.GONE);
            backFrameView.setVisibility(View.VISIBLE);
        }
        // In folder mode the clicked position indexes frameNames, which scanFrameItems fills in
        // the same order as the list items.
        frameAdapter.setOnItemClickListener((item, position) -> {
            if (showFolder) {
                // nội bộ: load lại các item của folder
                currentItems = loadFrameItems(frameNames.get(position), item.getType());
                populateFrameList(currentItems, false); // hiển thị ảnh trong folder
            } else {
                // khi chọn ảnh trong folder -> loadFrameBitmap
                loadFrameBitmap(item, position);
            }
        });
        // Only holders currently on screen are found; for scrolled-off positions null is returned
        // and the marker change is skipped.
        frameAdapter.setOnSelectionChangedListener((previousIndex, newIndex) -> {
            FrameAdapter.ViewHolder prev = (FrameAdapter.ViewHolder) frameList.findViewHolderForAdapterPosition(previousIndex);
            if (prev != null) prev.marker.setVisibility(View.INVISIBLE);
            FrameAdapter.ViewHolder curr = (FrameAdapter.ViewHolder) frameList.findViewHolderForAdapterPosition(newIndex);
            if (curr != null) curr.marker.setVisibility(View.VISIBLE);
        });
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(hostActivity, R.anim.layout_animation_fall_down);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);

        frameList.setLayoutAnimation(animation);
        frameList.setLayoutManager(layoutManager);
        frameList.setAdapter(frameAdapter);
    }

    /**
     * The adapter's highlight moves at once, before the bitmap has decoded.
     */
    private void loadFrameBitmap(FrameItem frameItem, int position) {
        frameAdapter.setSelectedPosition(position);
        int index = position;
        // Decoding runs off the main thread and the result is applied on the main looper.
        // pendingBitmap is each load's own, so a later load cannot change it before an earlier post
        // runs.
        new Thread(() -> {
            Bitmap pendingBitmap = null;
            // 3 = ảnh trong assets, 0 = ảnh trong bộ nhớ trong
            if (frameItem.getType() == 3) {
                String path = frameItem.getPath();
                pendingBitmap = loadAssetBitmap(path);
            } else if (frameItem.getType() == 0) {
                pendingBitmap = BitmapFactory.decodeFile(frameItem.getPath());
            }
            Bitmap loaded = pendingBitmap;
            new Handler(Looper.getMainLooper()).post(() -> applyFrameBitmap(loaded, index));
        }).start();
    }

    /**
     * The mask is made from the decoded frame's size, so the two always share dimensions.
     */
    private void applyFrameBitmap(Bitmap bitmap, int index) {
        if (bitmap == null) {
            setFrameImages(index, null, null);
        } else {
            Bitmap maskBitmap = createBlankMask(bitmap);
            setFrameImages(index, bitmap, maskBitmap);
        }
    }

    /**
     * Builds a mask that is opaque everywhere. Under SRC_IN the photo is kept wherever the mask
     * has alpha, so it is clipped to the whole frame rectangle.
     */
    public Bitmap createBlankMask(Bitmap original) {
        int w = original.getWidth();
        int h = original.getHeight();

        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(mask);

        // drawColor fills every pixel with full alpha.
        c.drawColor(Color.BLACK);

        return mask;
    }

    /**
     * Moving the bar changes framePaint's alpha, which fades the frame, or the photo itself when
     * no frame is applied.
     */
    private SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (canvasView != null) {
                // Progress goes straight into Paint alpha, which accepts 0 to 255.
                canvasView.framePaint.setAlpha(progress);
                canvasView.postInvalidate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            touchStartTime = System.currentTimeMillis();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Draws photo, mask and frame and turns one-finger drags, pinches and two-finger rotation into
     * changes of imageMatrix. updateLayout computes the fit that renderCanvas later reuses for
     * export.
     */
    public class FrameCanvasView extends View {
        private ScaleGestureDetector scaleDetector;
        RotationGestureDetector rotationDetector;
        private float lastTouchX, lastTouchY;
        private int activePointerId = -1;
        /**
         * Passed to ViewUtils.computeMaxSide to bound the longer side of the exported bitmap.
         */
        private int maxSize = 1280;
        /**
         * Its alpha is driven by the opacity bar.
         */
        private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private RectF frameRect = new RectF();
        private RectF imageRect = new RectF();
        private RectF canvasRect = new RectF();
        private float[] maskCenterPoints = new float[2];
        private boolean touchOutside = true;
        private float canvasWidth, canvasHeight;
        RectF clipRect = new RectF();
        /**
         * Fit of the photo when no frame is applied; renderCanvas recomputes the same values for
         * export.
         */
        private float targetWidth, baseScale, baseOffsetX, baseOffsetY;
        private float scaledHeight;
        private float imageOffsetX, imageOffsetY, imageScale;
        private float[] centerPoints = new float[2];
        private PointF centerPoint = new PointF();

        Paint guidePaint;
        private float overlayHeight;
        private float overlayWidth;
        private RectF guideRect = new RectF();
        private Path verticalGuide = new Path();
        private Path transformedVerticalGuide = new Path();
        private Path horizontalGuide = new Path();
        private Path transformedHorizontalGuide = new Path();
        /**
         * True while a rotation has snapped to a locked angle; it makes drawFrame show the dashed
         * centre guides and is cleared when a finger lifts.
         */
        boolean snapped = false;
        /**
         * Detector angle already applied during the current two-finger gesture; each callback
         * rotates only by the difference from it.
         */
        private float rotation = 0f;
        // ngưỡng cho phép hit 0 và +/- 90 (độ)
        private float snapThreshold = 4f;

        /**
         * Builds the view, then lays it out at once from the current bitmaps.
         */
        public FrameCanvasView(Context context) {
            super(context);
            // SRC_IN keeps the photo only where the mask drawn before it in the same layer has
            // pixels.
            maskPaint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
            targetWidth = screenWidth;
            updateLayoutSize();
            updateLayout();
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            // The guides and the rotation centre use the overlay's own pixel size, captured once
            // here.
            overlayWidth = overlayBitmap.getWidth();
            overlayHeight = overlayBitmap.getHeight();
            rotationDetector = new RotationGestureDetector(rotationListener);
            guideRect.set(0f, 0f, overlayWidth, overlayHeight);

            // Thiết lập Paint cho Guides
            guidePaint = new Paint();

            // A 1080px screen gives 27px dashes and gaps with a 4.5px stroke. A zero width falls
            // back to 5px dashes and a stroke of about 0.83px, which the second check leaves
            // alone.
            float baseUnit = (screenWidth / 40f);
            if (baseUnit <= 0) {
                baseUnit = 5f;
            }
            float strokeWidth = baseUnit / 6f;

            // Đảm bảo giá trị an toàn nếu baseUnit quá nhỏ, tránh trường hợp strokeWidth = 0 hoặc âm
            if (strokeWidth <= 0) {
                strokeWidth = 5f;
            }

            guidePaint.setStrokeWidth(strokeWidth);

            guidePaint.setPathEffect(new DashPathEffect(new float[]{baseUnit, baseUnit}, 0f));
            guidePaint.setStyle(Paint.Style.STROKE);

            // Builds the guide paths once the overlay size is known.
            updateGuides();
        }

        private RotationListener rotationListener = new RotationListener();

        /**
         * Every event goes through the scale and rotation detectors first; the switch below only
         * handles dragging and pointer bookkeeping.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detectors are fed even when no frame is applied.
            scaleDetector.onTouchEvent(event);
            rotationDetector.onTouchEvent(event);
            final int action = event.getAction();
            // Returning false on ACTION_DOWN makes Android stop sending the rest of that gesture,
            // so without a frame nothing can be moved.
            if (selectedIndex == -1) {
                return false;
            }

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    final float x = event.getX();
                    final float y = event.getY();
                    lastTouchX = x;
                    lastTouchY = y;
                    activePointerId = event.getPointerId(0);

                    // frameRect is the mask's screen rectangle; a drag must start inside it to
                    // move the photo.
                    if (x >= frameRect.left && x <= frameRect.right && y >= frameRect.top && y <= frameRect.bottom) {
                        touchOutside = false;
                    } else {
                        touchOutside = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // A drag that began outside the frame moves nothing.
                    if (touchOutside) return false;
                    final int pointerIndex = event.findPointerIndex(activePointerId);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;

                    // Moves the photo by the finger's change since the last event; postTranslate
                    // applies it in screen pixels after every earlier transform.
                    imageMatrix.postTranslate(dx, dy);
                    updateBounds();
                    lastTouchX = x;
                    lastTouchY = y;
                    invalidate();
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    activePointerId = -1;
                    snapped = false;
                    break;
                }

                // Resetting rotation lets the next rotation callback measure from zero rather than
                // from the lifted pair's last angle.
                case MotionEvent.ACTION_POINTER_UP: {
                    rotation = 0f;
                    snapped = false;
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);

                    // If the tracked finger lifted, tracking moves to the other of the first two
                    // pointers and its position becomes the new reference, so the photo does not
                    // jump.
                    if (pointerId == activePointerId) {
                        final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                        lastTouchX = event.getX(newPointerIndex);
                        lastTouchY = event.getY(newPointerIndex);
                        activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
            }

            postInvalidate(); // Đảm bảo vẽ lại sau khi xử lý chạm/zoom
            return true;
        }

        /**
         * Rotates the photo about its own centre and snaps the total angle onto 0, ±90 or 180
         * degrees when it is within snapThreshold.
         */
        public class RotationListener implements RotationGestureDetector.OnRotationListener {
            @Override
            public void onRotationChanged(RotationGestureDetector detector) {
                // The gesture's angle; its change from rotation is the amount still to apply.
                float detected = detector.getAngle();
                float angle = getRotationDegrees(imageMatrix);  // ma tran

                float threshold = snapThreshold;

                // True while the fingers have turned less than the threshold since the last
                // applied angle.
                boolean nearHorizontalLock = Math.abs(rotation - detected) < threshold;

                // When the photo already sits on a locked angle and the fingers have barely moved,
                // nothing is applied, so it holds until they turn at least 4 degrees further.
                if (nearHorizontalLock && (angle == 0f || angle == 90f || angle == 180f || angle == -180 || angle == -90f)) {
                    // đang nằm đúng góc khóa -> giữ nguyên
                    snapped = true;
                    return;
                } else {

                    // hút về góc 0 / 90 / 180 / -180 / -90 khi lệch dưới ngưỡng
                    if (Math.abs(angle - rotation + detected) < threshold) {
                        // Example of the -90 case: angle -88, rotation 10, detected 11.5 gives
                        // -86.5, which is 3.5 from -90, so detected becomes 10 - 90 + 88 = 8. The
                        // postRotate below then turns by 2 and getRotationDegrees reads -90
                        // exactly.
                        detected = rotation - angle;
                        snapped = true;
                    } else if (Math.abs(90f - (angle - rotation + detected)) < threshold) {
                        detected = rotation + 90f - angle;
                        snapped = true;
                    } else if (Math.abs(180f - (angle - rotation + detected)) < threshold) {
                        detected = rotation + 180f - angle;
                        snapped = true;
                    } else if (Math.abs(-180f - (angle - rotation + detected)) < threshold) {
                        detected = rotation - 180f - angle;
                        snapped = true;
                    } else if (Math.abs(-90f - (angle - rotation + detected)) < threshold) {
                        detected = rotation - 90f - angle;
                        snapped = true;
                    } else {
                        snapped = false;
                    }
                }

                PointF center = getCenterPoint();
                // Turns by the change since the last callback, or by the snapped amount, about the
                // photo's mapped centre.
                imageMatrix.postRotate(rotation - detected, center.x, center.y);


                // Stores the applied angle (after snapping), not the raw one, as the base for the
                // next change.
                rotation = detected;
                invalidate();
            }
        }

        /**
         * imageRect gets the photo's current bounds on screen; canvasRect keeps its unscaled size.
         */
        private void updateBounds() {
            imageRect.set(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
            imageMatrix.mapRect(imageRect);
            canvasRect.set(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
        }

        /**
         * Draws everything in screen coordinates through the three matrices; renderCanvas calls it
         * on a bitmap canvas whose matrix crops and scales the same scene.
         */
        private void drawFrame(Canvas canvas) {
            if (selectedIndex != -1) {
                clipRect.set(0, 0, screenWidth, availableHeight);
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    // An offscreen layer is needed so SRC_IN combines the photo with the mask
                    // alone and not with what lies beneath the view.
                    int count = canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG);
                    // The mask goes down first; the photo drawn after it survives only where the
                    // mask has alpha.
                    canvas.drawBitmap(maskBitmap, maskMatrix, bitmapPaint);

                    // 1️⃣ Ảnh overlay chính
                    if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                        // previewBitmap, when present and not recycled, replaces the overlay in
                        // modes 0 and 2.
                        if (previewBitmap != null && !previewBitmap.isRecycled() && (frameMode == 0 || frameMode == 2)) {
                            canvas.drawBitmap(previewBitmap, imageMatrix, maskPaint);
                        } else {
                            canvas.drawBitmap(overlayBitmap, imageMatrix, maskPaint);
                        }

                    }

                    canvas.restoreToCount(count);
                }
                // The frame is drawn after the layer is merged, so it sits over the masked photo
                // at the opacity bar's alpha.
                if (frameBitmap != null && !frameBitmap.isRecycled()) {

                    canvas.drawBitmap(frameBitmap, baseMatrix, framePaint);

                }
            } else {
                // Without a frame the photo is drawn unclipped with framePaint, so the opacity bar
                // fades it.
                if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                    if (previewBitmap != null && !previewBitmap.isRecycled() && (frameMode == 0 || frameMode == 2))
                        canvas.drawBitmap(previewBitmap, imageMatrix, framePaint);
                    else
                        canvas.drawBitmap(overlayBitmap, imageMatrix, framePaint);
                }
            }

            // The guides are defined in overlay pixels and are mapped through imageMatrix, so they
            // cross the photo's centre at its current rotation.
            if (snapped) {
                verticalGuide.transform(imageMatrix, transformedVerticalGuide);
                horizontalGuide.transform(imageMatrix, transformedHorizontalGuide);
                canvas.drawPath(transformedVerticalGuide, guidePaint);
                canvas.drawPath(transformedHorizontalGuide, guidePaint);
            }
        }

        /**
         * Maps the overlay's centre through imageMatrix. It returns the same PointF each time, so
         * a caller must copy the values to keep them.
         */
        public PointF getCenterPoint() {
            if (centerPoint == null) {
                centerPoint = new PointF();
            }
            if (centerPoints == null) {
                centerPoints = new float[2];
            }

            float x = overlayWidth / 2f;
            float y = overlayHeight / 2f;


            centerPoints[0] = x;
            centerPoints[1] = y;
            imageMatrix.mapPoints(centerPoints);


            centerPoint.set(centerPoints[0],centerPoints[1]);

            return centerPoint;
        }

        /**
         * Returns the mask's centre in screen coordinates in a shared array; it reads maskBitmap,
         * so a mask must have been applied.
         */
        public float[] getMaskCenter() {

            maskCenterPoints[0] = maskBitmap.getWidth() / 2f;
            maskCenterPoints[1] = maskBitmap.getHeight() / 2f;
            maskMatrix.mapPoints(maskCenterPoints);
            return maskCenterPoints;
        }

        /**
         * Reads the angle from the matrix's first row. For a pure postRotate by 90 degrees,
         * MSCALE_X is 0 and MSKEW_X is -1, giving -90.
         */
        public float getRotationDegrees(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float x = values[android.graphics.Matrix.MSCALE_X];
            float y = values[android.graphics.Matrix.MSKEW_X];
            // Rounding to whole degrees in the -180 to 180 range is what lets the snap code
            // compare the angle with 0, ±90 and 180 exactly.
            return Math.round(Math.atan2(y, x) * (180 / Math.PI));
        }

        /**
         * Scales the photo about the mask's centre, so zooming stays anchored in the frame instead
         * of following the fingers.
         */
        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                final float scaleFactorRaw = detector.getScaleFactor();
                if (detector.isInProgress()) {
                    float[] pivot = getMaskCenter();
                    // A single event's factor is clamped to between 0.1 and 5.
                    float scale = Math.max(0.1f, Math.min(scaleFactorRaw, 5.0f));
                    imageMatrix.postScale(scale, scale, pivot[0], pivot[1]);
                } else {
                    float[] pivot = getMaskCenter();
                    float scale = Math.max(0.1f, Math.min(scaleFactorRaw, 5.0f));
                    imageMatrix.postScale(scale, scale, pivot[0], pivot[1]);
                }
                updateBounds();
                invalidate();
                return true;
            }
        }

        /**
         * True when scaling the bitmap to the full view width keeps its height within
         * canvasHeight. For a 1000x2000 frame on a 1080-wide screen the height would be 2160, so
         * it fits only when canvasHeight is at least 2160.
         */
        public boolean fitsHeight(Bitmap b) {
            float scale = targetWidth / b.getWidth();
            return canvasHeight >= b.getHeight() * scale;
        }

        /**
         * Builds the export bitmap. The on-screen framed area is cropped by translating its
         * top-left corner to the origin, then scaled so its longer side equals the computed
         * maximum.
         */
        private Bitmap renderCanvas() {

            float anchorX = imageOffsetX;
            float anchorY = imageOffsetY;
            Bitmap b;
            int finalWidth;
            int finalHeight;
            float scale, offsetX, offsetY;
            // Upper bound for the output's longer side, from ViewUtils using maxSize.
            int max = ViewUtils.computeMaxSide(hostActivity, maxSize);
            Canvas canvas;

            // Without a frame the whole fitted photo is exported, using the same fit rules as
            // updateLayout.
            if (selectedIndex == -1) {
                float targetW = overlayBitmap.getWidth();
                float targetH = overlayBitmap.getHeight();

                // Fit to width when the scaled height fits, otherwise fit to height and centre
                // horizontally.
                if (fitsHeight(overlayBitmap)) {
                    scale = targetWidth / overlayBitmap.getWidth();
                    offsetX = (int) ((screenWidth - canvasWidth) / 2);
                } else {
                    scale = canvasHeight / overlayBitmap.getHeight();
                    offsetX = screenWidth / 2f - overlayBitmap.getWidth() * scale / 2f;

                }

                // The vertical centre matches the one updateLayout uses for the photo.
                float visualTopY = availableHeight + bottomOffset;
                offsetY = (visualTopY / 2f) - (overlayBitmap.getHeight() * scale) / 2f;

                int scaledWidth = (int) (targetW * scale);
                int scaledHeight = (int) (targetH * scale);
                // The ratio can also enlarge: a 720x1080 area with a maximum of 1280 gives a ratio
                // of about 1.185 and an 853x1280 bitmap.
                float ratio = (float) max / Math.max(scaledWidth, scaledHeight);
                finalWidth = (int) (scaledWidth * ratio);
                finalHeight = (int) (scaledHeight * ratio);
                // If truncation gives 0, the unscaled size is used so createBitmap never receives
                // a zero dimension.
                b = Bitmap.createBitmap(
                        finalWidth > 0 ? finalWidth : scaledWidth,
                        finalHeight > 0 ? finalHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(b);
                Matrix m = new Matrix();
                m.reset();

                m.postTranslate(-offsetX, -offsetY);

                m.postScale(ratio, ratio);
                canvas.setMatrix(m);
            } else {
                // With a frame the export covers exactly the frame's screen rectangle, whose
                // corner is imageOffsetX and imageOffsetY.
                offsetX = imageOffsetX;
                offsetY = imageOffsetY;
                float targetW = frameBitmap.getWidth();
                float targetH = frameBitmap.getHeight();
                scale = imageScale;


                int scaledWidth = (int) (targetW * scale);
                int scaledHeight = (int) (targetH * scale);
                // Example: a 1000x1500 frame shown at 0.72 covers 720x1080 on screen; the ratio
                // maps the longer side onto the maximum.
                float ratio = (float) max / Math.max(scaledWidth, scaledHeight);
                finalWidth = (int) (scaledWidth * ratio);
                finalHeight = (int) (scaledHeight * ratio);

                b = Bitmap.createBitmap(
                        finalWidth > 0 ? finalWidth : scaledWidth,
                        finalHeight > 0 ? finalHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(b);
                Matrix m = new Matrix();
                m.reset();
                // Translation comes first so the crop is taken in screen pixels before the
                // enlargement.
                m.postTranslate(-anchorX, -anchorY);
                m.postScale(ratio, ratio);
                canvas.setMatrix(m);
            }
            // Draws the same scene as onDraw, so mask clipping, frame alpha and snap guides all
            // appear in the result.
            drawFrame(canvas);
            return b;
        }

        /**
         * Recomputes the fit, the offsets and all three matrices from the current overlay, frame
         * and mask. It is called after every bitmap change and resets the user's edits.
         */
        public void updateLayout() {
            if (overlayBitmap == null) return;
            updateLayoutSize();
            targetWidth = screenWidth;
            float maskW, maskH;
            if (maskBitmap == null) {
                maskW = overlayBitmap.getWidth();
                maskH = overlayBitmap.getHeight();
            } else {
                maskW = maskBitmap.getWidth();
                maskH = maskBitmap.getHeight();
            }
            float targetW = overlayBitmap.getWidth();
            float targetH = overlayBitmap.getHeight();

            // A cover scale that lets the photo fill the mask completely: a 2000x1000 photo under
            // a 1000x2000 mask gets max(0.5, 2) = 2.
            float scale = Math.max(maskW / targetW, maskH / targetH);

            // canvasHeight = khoảng giữa frame panel và frame icon panel
            canvasHeight = availableHeight - bottomOffset - bottomMargin - getResources().getDimension(R.dimen.frame_opacity_height);
            // canvasHeight is the height left for the picture after the bottom offset, the margin
            // and the opacity bar's height.
            int width, height;
            boolean fits;
            // The frame decides the fit when present, otherwise the photo does.
            if (frameBitmap == null) {
                fits = fitsHeight(overlayBitmap);
                width = overlayBitmap.getWidth();
                height = overlayBitmap.getHeight();
            } else {
                fits = fitsHeight(frameBitmap);
                width = frameBitmap.getWidth();
                height = frameBitmap.getHeight();
            }

            // canvasWidth equals screenWidth after updateLayoutSize, so the width-fit offset is
            // always 0. Otherwise, with a 1080 screen, a canvasHeight of 1500 and a 1000x2000
            // frame: scale 0.75, width 750, offset 540 - 375 = 165.
            if (fits) {
                imageScale = targetWidth / width;
                imageOffsetX = (int) ((screenWidth - canvasWidth) / 2);
            } else {
                imageScale = canvasHeight / height;
                imageOffsetX = (screenWidth / 2f - ((width * imageScale) / 2f));
            }
            scaledHeight = imageScale * height;
            // Centres the scaled picture vertically about half of availableHeight plus
            // bottomOffset.
            imageOffsetY =  (availableHeight + bottomOffset) / 2f -  scaledHeight / 2f;
            // Without a frame the photo is fitted directly onto the screen.
            if (selectedIndex == -1) {

                if (imageMatrix == null) {
                    imageMatrix = new Matrix();
                }
                // Clears any earlier scale, rotation or drag before the fit is built.
                imageMatrix.reset();
                if (fitsHeight(overlayBitmap)) {
                    baseScale = targetWidth / overlayBitmap.getWidth();
                    baseOffsetX = (int) ((screenWidth - canvasWidth) / 2);
                } else {
                    baseScale = canvasHeight / overlayBitmap.getHeight();
                    baseOffsetX = screenWidth / 2f - overlayBitmap.getWidth() * baseScale / 2f;

                }

                float visualTopY = availableHeight + bottomOffset;
                baseOffsetY = (visualTopY / 2f) - (overlayBitmap.getHeight() * baseScale) / 2f;
                // Gán ma trận

                imageMatrix.postScale(baseScale, baseScale);
                imageMatrix.postTranslate(baseOffsetX, baseOffsetY);

            } else {
                if (imageMatrix == null) {
                    imageMatrix = new Matrix();
                }
                imageMatrix.reset();
                imageMatrix.postScale(scale, scale);
            }

            // Centres the cover-scaled photo over the mask: in the 2000x1000 example it becomes
            // 4000x2000 over a 1000x2000 mask, so dx = -1500 and dy = 0.
            float dx = -(scale * targetW - maskW) / 2f;
            float dy = -(scale * targetH - maskH) / 2f;

            // ma trận cho frame và ảnh
            baseMatrix = new Matrix();
            baseMatrix.reset();
            // Scale then offset, so the frame's top-left corner lands on imageOffsetX and
            // imageOffsetY.
            baseMatrix.postScale(imageScale, imageScale);
            baseMatrix.postTranslate(imageOffsetX, imageOffsetY);

            //ma trận cho mask
            maskMatrix = new Matrix();
            maskMatrix.reset();
            maskMatrix.postScale(imageScale, imageScale);

            //post ma trận
            if (selectedIndex != -1) {
                // The photo is first cover-scaled in mask units and then brought to screen size
                // with the same imageScale as mask and frame.
                imageMatrix.postScale(imageScale, imageScale);
            }
            maskMatrix.postTranslate(imageOffsetX, imageOffsetY);
            if (selectedIndex != -1) {
                // The centring offsets are in mask units, so they are multiplied by imageScale
                // before being added to the screen offset.
                imageMatrix.postTranslate(imageOffsetX + dx * imageScale, imageOffsetY + dy * imageScale);
                // frameRect becomes the mask's screen rectangle and is used for hit-testing drags
                // in onTouchEvent.
                frameRect.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
                maskMatrix.mapRect(frameRect);
            }
        }

        /**
         * Builds a cross through the overlay's centre in overlay pixels; each line extends a fifth
         * of the size past both edges so it still spans the photo after rotation.
         */
        private void updateGuides() {
            // Path dọc (Vertical): Cần dài hơn overlayHeight.
            verticalGuide.reset();

            // Path ngang (Horizontal): Cần rộng hơn overlayWidth.
            horizontalGuide.reset();

            // For a 1000x800 overlay the vertical line runs at x = 500 from y = -160 to 960.
            verticalGuide.moveTo(overlayWidth / 2, - (overlayHeight / 5));
            verticalGuide.lineTo(overlayWidth / 2, overlayHeight * 6 / 5);

            horizontalGuide.moveTo(- (overlayWidth / 5), overlayHeight / 2);
            horizontalGuide.lineTo(overlayWidth * 6 / 5, overlayHeight / 2);
        }

        /**
         * Sets canvasWidth to the screen width and rebuilds the guides from the current overlay
         * size.
         */
        public void updateLayoutSize() {
            canvasWidth = screenWidth;

            updateGuides();
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawFrame(canvas);
        }
    }

    /**
     * Wires the back and shop buttons, then scans frames. With one folder it opens the folder and
     * applies its first image; with several it shows the folder list. With none it builds no
     * adapter, so isReady stays false.
     */
    private void setupFramePanel() {
        backFrameView.setOnClickListener(v -> {
            List<FrameItem> list = scanFrameItems();
            populateFrameList(list, true);
        });
        shopFrameView.setOnClickListener(v -> {
            final FrameEditorActivity frameEditorActivity = (FrameEditorActivity) getActivity();
            frameEditorActivity.openShop(2312);
        });
        // Fills frameNames as a side effect, which the single-folder branch below reads.
        frameItems = scanFrameItems();
        int count = frameItems.size();

        if (count > 0) {
            if (count == 1) {
                currentItems = loadFrameItems(frameNames.get(0), frameItems.get(0).getType());
                populateFrameList(currentItems, false);
                loadFrameBitmap(currentItems.get(0), 0);
            } else {
                populateFrameList(frameItems, true);
            }
        }
    }

    /**
     * Collects frame folders as list items and refills frameNames in the same order: asset folders
     * under "frames" first, then folders in the storage directory. The i-th name always belongs to
     * the i-th item.
     */
    private List<FrameItem> scanFrameItems() {
        List<FrameItem> list = new ArrayList<>();

        // Cleared first so names stay aligned with the freshly built list.
        frameNames.clear();
        try {

            String[] assetFiles = hostActivity.getAssets().list("frames");
            if (assetFiles != null && assetFiles.length > 0) {
                for (int i = 0; i < assetFiles.length; i++) {
                    if (!ViewUtils.isHidden(assetFiles[i])) {
                        try {
                            String[] files = getContext().getAssets().list("frames/" + assetFiles[i]);
                            if (files != null) {
                                String assetDir = findFrameAssetDir(assetFiles[i]);
                                FrameItem folderItem = new FrameItem(-1, "frames/" + assetDir);
                                folderItem.setType(3);
                                list.add(folderItem);
                                frameNames.add(assetFiles[i]);
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                    }
                }
            }
        } catch (Exception e) {
        }


        // Storage folders are still scanned when listing the asset folders fails, since that error
        // is swallowed above.
        File frameFolder = ViewUtils.getStickerDir(hostActivity, "/f/", "");

        String[] fileNames = frameFolder.list();
        String filePath = frameFolder.getAbsolutePath();
        if (fileNames != null && fileNames.length > 0) {
            for (int i = 0; i < fileNames.length; i++) {
                File file = new File(frameFolder, fileNames[i]);
                // File.list returns null for anything that is not a directory, so only directories
                // become items.
                String[] files = file.list();
                if (files != null) {
                    // Storage items are typed 0 and their path gets ".dat" appended to the folder
                    // path.
                    FrameItem folderItem = new FrameItem(-1, filePath + "/" + fileNames[i] + ".dat");
                    folderItem.setType(0);
                    list.add(folderItem);
                    frameNames.add(fileNames[i]);
                }
            }
        }
        return list;
    }

    /**
     * Lists the images of one folder: type 3 reads asset entries, type 0 reads the storage folder
     * and skips names containing ".io". Any other type gives an empty list.
     */
    private List<FrameItem> loadFrameItems(String folderName, int type) {
        List<FrameItem> frames = new ArrayList<>();
        if (type == 3) {
            try {
                String[] assetFrames = hostActivity.getAssets().list("frames/" + folderName);
                for (String s : assetFrames) {
                    FrameItem frameItem = new FrameItem(-1, "frames/" + folderName + "/" + s);
                    frameItem.setType(3);
                    frames.add(frameItem);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == 0) {
            File mainFolder = ViewUtils.getStickerDir(hostActivity, "/f/", folderName);
            String[] storedFrames = mainFolder.list();
            // Entries become items with full file paths, which loadFrameBitmap passes to
            // BitmapFactory.decodeFile.
            for (String s : storedFrames) {
                if (!s.contains(".io")) {
                    FrameItem frameItem = new FrameItem(-1, mainFolder + "/" + s);
                    frameItem.setType(0);
                    frames.add(frameItem);
                }
            }
        }
        return frames;
    }

    /**
     * Returns the first entry under "frames" whose name contains targetName, or null when nothing
     * matches or listing fails.
     */
    private String findFrameAssetDir(String targetName) {
        try {
            AssetManager assetManager = getContext().getAssets();
            String assetPath = "frames";
            String[] folders = assetManager.list(assetPath);
            // Only entries for which ViewUtils.isHidden returns true are compared.
            for (int x = 0; x < folders.length; x++) {
                boolean isHidden = ViewUtils.isHidden(folders[x]);
                if (!isHidden)
                    continue;

                boolean b = folders[x].contains(targetName);
                if (b) {
                    return folders[x];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /* assets loader */
    private Bitmap loadAssetBitmap(String path) {
        // Returns null when the asset cannot be opened; decodeStream itself returns null for data
        // it cannot decode, and the caller then clears the frame.
        AssetManager am = hostActivity.getAssets();
        try {
            InputStream is = am.open(path);
            Bitmap bmp = BitmapFactory.decodeStream(is);
            is.close();
            return bmp;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Receives the result of Done, or a close with false from Cancel or cancel().
     */
    public interface FrameEditorListener {
        public void onSaved(Bitmap editedBitmap);

        public void onClosed(boolean frameApplied);
    }

    /** Whether the view and the frame list are built, so frames can be selected. */
    public boolean isReady() {
        return canvasView != null && frameAdapter != null;
    }

    /**
     * Only refreshes frameItems and frameNames; the list on screen keeps its current adapter.
     */
    public void refreshFrameList() {
        frameItems = scanFrameItems();
    }

    public void cancel() {
        if (listener != null) {
            listener.onClosed(false);
        }
    }

    /**
     * An index past the end falls back to the first image; on an empty list nothing is loaded.
     */
    public void selectFrame(int index) {
        if (index >= currentItems.size()) index = 0;
        if (index < currentItems.size()) {
            loadFrameBitmap(currentItems.get(index), index);
        }
    }

    public void setListener(FrameEditorListener l) {
        listener = l;
    }

    private long touchStartTime = 0;

    private LinearLayout seekBarContainer;
}
