package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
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

import app.editor.fragment.EffectEditorFragment;
import app.editor.fragment.FullFilterFragment;
import app.editor.fragment.StickerFrameFragment;
import app.editor.sticker.item.StickerItemGroup;
import app.editor.sticker.item.StickerItemListener;
import app.editor.sticker.item.StickerItemPanel;
import app.editor.widget.gesture.RotateGesture;
import app.editor.widget.layout.StickerLayout;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.textsticker.DecorateView;
import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;
import luxury.art.effect.snapchat.R;
import photo.collage.editor.decor.model.filter.FilterItem;
import photo.collage.editor.decor.model.sticker.DecorateItem;

import java.io.File;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.d_2 implements StickerItemListener {
    public static final int[] ids;
    public Bitmap blurBitmap;
    public RelativeLayout topLevelLayout;
    public Matrix baseMatrix2;
    public Matrix matrix1;
    public ImageButton imageButton5;
    public Matrix matrix2;
    public LinearLayout cropLayout;
    public EditorCanvas canvasView;

    // Animations
    public Animation slideInAnim;
    public Animation slideOutAnim;
    public Animation slideInAnimReverse;
    public Animation slideOutAnimReverse;

    public StickerItemPanel stickerItemPanel;
    public Button[] toggleButtons;
    public FrameLayout effectLayout;
    public StickerLayout textStickerLayout;
    public float footerHeight;
    public StickerFrameFragment stickerFrameFragment;
    public ImageView imageView;
    public FullFilterFragment fullFilterFragment;
    public StickerItemGroup stickerItemGroup;
    public j.a.a.a.a.a colorPicker;
    public HorizontalScrollView footerScrollView;
    public int currentMode;
    public WaterMarkView waterMarkView;
    public String tempPath;
    public boolean pipMode;
    public EffectEditorFragment tuneFragment;
    public Bitmap originalBitmap;
    public SeekBar seekbar1;
    public Bitmap resultBitmap;
    public TextView countText1;
    public Bitmap originalBitmap2;
    public TextView countText2;
    public String folderName = "Editor";
    public int ACTION_REQUEST_EDITOR = 4;
    public int ACTION_REQUEST_SHARE = 5;
    public int ACTION_REQUEST_PICK_PHOTO = 3;
    public Context context = this;
    public int bitmapMode = 2;
    public Matrix matrix = new Matrix();
    public int viewHeight = 0;
    public int viewWidth = 0;
    /**
     * -1 selects the plain fit path in fitImageToFrame and disables dragging in onTouchEvent.
     */
    public int activeIndex = -1;
    public boolean menuShow = false;
    public boolean frameEdited = false;
    public boolean frameModified = false;

    /**
     * Renders the canvas off the UI thread. On completion it hides the loader, clears the effect
     * layout, applies any pending stickers before clearing the current sticker, and finally
     * installs the result as the new source, which refits it.
     */
    public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voidArr) {
            return canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            getLoadingHelper(FrameEditorActivity.this).hide();
            effectLayout.removeAllViews();
            if (!getPendingStickers(FrameEditorActivity.this).isEmpty()) {
                applyPendingStickers(FrameEditorActivity.this);
            }
            setCurrentSticker(FrameEditorActivity.this, null);
            canvasView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getLoadingHelper(FrameEditorActivity.this).show();
        }
    }

    public class EditorCanvas extends View {
        public float maskImageWidth;
        public float scale1;
        public float baseTop;
        public float baseLeft;
        public float lastTouchX;
        public float lastTouchY;
        public float leftOffset;
        public float offsetY;
        public float frameHeight;
        public float frameWidth;
        public float scale2;
        public RectF sourceRect = new RectF();
        public RectF cropRect = new RectF();
        public int activePointerId = -1;
        public RectF imageRect = new RectF();
        /**
         * Flag value 3 combines ANTI_ALIAS_FLAG (1) and FILTER_BITMAP_FLAG (2), so scaled bitmaps
         * are drawn smoothed.
         */
        public Paint bitmapPaint = new Paint(3);
        public float[] texts = new float[2];
        public boolean startCrop = true;
        public Paint drawPaint = new Paint(3);
        public Path path = new Path();
        public Path imagePath = new Path();
        public boolean interacting = false;
        public float dragOffset = 0.0f;
        public float dragThreshold = 4.0f;
        public Paint centerPaint = new Paint();
        public int blurRadius = 0;
        public int currentDegree = 0;
        public float pivotX = 0.0f;
        public float pivotY = 0.0f;
        public Matrix matrix = new Matrix();
        public Path evenPath = new Path();
        public Path oddPath = new Path();
        public float mask_width;
        public ScaleGestureDetector scaleGestureDetector;
        public GestureDetector gestureDetector;
        public float bitmapWidth;
        public float imageScale;
        public RotateGesture rotateGesture;

        public void fitImageToFrame() {
            if (originalBitmap2 != null) {
                updateFrameSize();
                currentDegree = 0;
                mask_width = viewWidth;
                int originWidth;
                int originHeight;
                if (originalBitmap == null) {
                    originWidth = originalBitmap2.getWidth();
                    originHeight = originalBitmap2.getHeight();
                } else {
                    originWidth = originalBitmap.getWidth();
                    originHeight = originalBitmap.getHeight();
                }
                float fitWidthScale = (float) originWidth / (float) originalBitmap2.getWidth();
                float fitHeightScale = (float) originHeight / (float) originalBitmap2.getHeight();
                // The larger ratio is taken so the scaled source covers the original in both
                // dimensions. For example, an original of 2000x1000 and a source of 1000x800 give
                // ratios 2.0 and 1.25, so scale is 2.0.
                float scale = Math.max(fitWidthScale, fitHeightScale);
                // When the top inset is 0, the header height is used in its place.
                float actualFitMaxWidth = getTopInset(FrameEditorActivity.this) == 0 ? getResources().getDimension(R.dimen.header_height) : getTopInset(FrameEditorActivity.this);
                // This is a vertical extent: viewHeight minus the bitmap padding, the bottom
                // inset, the header height and the top allowance above.
                maskImageWidth = (viewHeight - getResources().getDimension(R.dimen.frame_editor_padding_bitmap) - getBottomInset(FrameEditorActivity.this)) - getResources().getDimension(R.dimen.header_height) - actualFitMaxWidth;
                boolean fitHeight;
                int imageWidth;
                int imageHeight;
                if (resultBitmap == null) {
                    fitHeight = fitsHeight(originalBitmap2);
                    imageWidth = originalBitmap2.getWidth();
                    imageHeight = originalBitmap2.getHeight();
                } else {
                    fitHeight = fitsHeight(resultBitmap);
                    imageWidth = resultBitmap.getWidth();
                    imageHeight = resultBitmap.getHeight();
                }
                if (fitHeight) {
                    scale2 = mask_width / (float) imageWidth;
                    // updateFrameSize has just set frameWidth to viewWidth, so this offset is
                    // always 0 here.
                    leftOffset = (int) ((viewWidth - frameWidth) / 2.0f);
                } else {
                    scale2 = maskImageWidth / (float) imageHeight;
                    leftOffset = ((float) viewWidth / 2.0f) - ((float) (imageWidth) * scale2 / 2.0f);
                }

                // This centres vertically in the view plus the bottom inset. For example,
                // viewHeight 1800, inset 100, image height 1000 and scale2 0.9 give 950 - 450 =
                // 500.
                offsetY = ((viewHeight + getBottomInset(FrameEditorActivity.this)) / 2.0f) - ((float) imageHeight * scale2 / 2.0f);
                // An index of -1 fits baseMatrix2 to originalBitmap2 itself. Otherwise it is built
                // from scale, then scale2, then the crop-offset translate. These are
                // post-concatenations, so their order sets the result.
                if (activeIndex == -1) {
                    if (baseMatrix2 == null) {
                        baseMatrix2 = new Matrix();
                    }
                    baseMatrix2.reset();
                    if (fitsHeight(originalBitmap2)) {
                        scale1 = mask_width / (float) originalBitmap2.getWidth();
                        baseLeft = (int) ((viewWidth - frameWidth) / 2.0f);
                    } else {
                        scale1 = maskImageWidth / (float) originalBitmap2.getHeight();
                        baseLeft = ((float) viewWidth / 2.0f) - ((float) originalBitmap2.getWidth() * scale1 / 2.0f);
                    }
                    baseTop = ((viewHeight + getBottomInset(FrameEditorActivity.this)) / 2.0f) - ((float) originalBitmap2.getHeight() * scale1 / 2.0f);
                    baseMatrix2.postScale(scale1, scale1);
                    baseMatrix2.postTranslate(baseLeft, baseTop);
                } else {
                    if (baseMatrix2 == null) {
                        baseMatrix2 = new Matrix();
                    }
                    scale1 = scale2;
                    baseMatrix2.reset();
                    baseMatrix2.postScale(scale, scale);
                }

                // Centers the scaled source bitmap over the original-size bitmap
                float cropOffsetX = -(((float) originalBitmap2.getWidth() * scale) - originWidth) / 2.0f;
                float cropOffsetY = -(((float) originalBitmap2.getHeight() * scale) - originHeight) / 2.0f;
                matrix1 = new Matrix();
                matrix1.reset();
                matrix1.postScale(scale2, scale2);
                matrix1.postTranslate(leftOffset, offsetY);
                matrix2 = new Matrix();
                matrix2.reset();
                matrix2.postScale(scale2, scale2);
                if (activeIndex != -1) {
                    baseMatrix2.postScale(scale2, scale2);
                }
                matrix2.postTranslate(leftOffset, offsetY);
                if (activeIndex != -1) {
                    baseMatrix2.postTranslate(leftOffset + cropOffsetX, offsetY + cropOffsetY);
                    // This branch reads originalBitmap, so originalBitmap must be non-null
                    // whenever activeIndex is not -1.
                    imageRect.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                    matrix2.mapRect(imageRect);
                }
                applyMatrixToChildren(getTransformMatrix());
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawContent(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors are fed every event before any early return, so scrolling and scaling
            // keep working in pip mode and when activeIndex is -1.
            scaleGestureDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // In pip auto-apply mode, only the two-finger midpoint is recorded. The rotate gesture
            // and the manual drag below are skipped.
            if (isPipModeActive(FrameEditorActivity.this) && isAutoApply(FrameEditorActivity.this)) {
                if (event.getPointerCount() == 2) {
                    pivotX = (event.getX(0) + event.getX(1)) / 2.0f;
                    pivotY = (event.getY(0) + event.getY(1)) / 2.0f;
                }
                return true;
            }
            rotateGesture.handleTouch(event);
            int action = event.getAction();
            // With no active index, dragging is disabled. The gesture detectors above have still
            // seen the event. Returning false on ACTION_DOWN also stops Android from delivering
            // the rest of that gesture to this view.
            if (activeIndex == -1) {
                return false;
            }

            // Masking with 255 keeps the action code: 0 is down, 1 up, 2 move, 3 cancel, 6 a
            // secondary pointer going up.
            int masked = action & 255;
            if (masked == 0) {
                float x = event.getX();
                float y = event.getY();
                lastTouchX = x;
                lastTouchY = y;
                activePointerId = event.getPointerId(0);
                RectF rectF = imageRect;
                // A touch that starts inside imageRect drags the image. One that starts outside
                // sets startCrop, and the following moves are ignored.
                if (x >= rectF.left && x <= rectF.right && y >= rectF.top && y <= rectF.bottom) {
                    startCrop = false;
                } else {
                    startCrop = true;
                }
            } else if (masked == 1) {
                activePointerId = -1;
                interacting = false;
            } else if (masked == 2) {
                if (startCrop) {
                    return false;
                }
                int pointerIndex = event.findPointerIndex(activePointerId);
                float x = event.getX(pointerIndex);
                float y2 = event.getY(pointerIndex);
                // The translation is the delta since the last event, so lastTouchX and lastTouchY
                // must be updated after every move. Otherwise the image would jump.
                baseMatrix2.postTranslate(x - lastTouchX, y2 - lastTouchY);
                updateBounds();
                lastTouchX = x;
                lastTouchY = y2;
                invalidate();
            } else if (masked == 3) {
                activePointerId = -1;
                interacting = false;
            } else if (masked == 6) {
                dragOffset = 0.0f;
                interacting = false;
                // Index of the pointer that went up
                int pointerIndex = (65280 & action) >> 8;
                if (event.getPointerId(pointerIndex) == activePointerId) {
                    // When the tracked pointer lifts, tracking moves to the other of the first two
                    // pointers. The last position is reset to that pointer so the next move
                    // produces no jump.
                    int i = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = event.getX(i);
                    lastTouchY = event.getY(i);
                    activePointerId = event.getPointerId(i);
                }
            }
            applyMatrixToChildren(getTransformMatrix());
            postInvalidate();
            return true;
        }

        public void computeFitMatrix(Matrix matrix, float bmpWidth, float bmpHeight) {
            matrix.reset();
            // This is a fill (cover) fit. For example, a 1080x1600 frame with a 1000x1000 bitmap
            // gives scale 1.6 and left = leftOffset - 260.
            float scale = Math.max(frameWidth / bmpWidth, frameHeight / bmpHeight);
            float left = leftOffset + (frameWidth - bmpWidth * scale) / 2.0f;
            float top = offsetY + (frameHeight - bmpHeight * scale) / 2.0f;
            matrix.postScale(scale, scale);
            matrix.postTranslate(left, top);
        }

        public final void buildGuideLines() {
            evenPath.reset();
            oddPath.reset();
            // The vertical guide runs through the centre and overshoots by a fifth at each end.
            // For example, a 1000x800 bitmap gives x = 500 from y = -160 to y = 960. The
            // horizontal guide below works the same way.
            evenPath.moveTo(bitmapWidth / 2.0f, (-imageScale) / 5.0f);
            evenPath.lineTo(bitmapWidth / 2.0f, (imageScale * 6.0f) / 5.0f);
            oddPath.moveTo((-bitmapWidth) / 5.0f, imageScale / 2.0f);
            oddPath.lineTo((bitmapWidth * 6.0f) / 5.0f, imageScale / 2.0f);
        }

        public void backupMatrix() {
            matrix.set(baseMatrix2);
        }

        public void updateFrameSize() {
            frameWidth = viewWidth;
            // The footer height is excluded from the frame's height.
            frameHeight = viewHeight - footerHeight;
            buildGuideLines();
        }

        public void setBlurBitmap(int value) {
            // Negative radii are clamped to 0. The blur is rebuilt only when the radius changes,
            // so setting 0 first, while blurRadius is still 0, creates no blurBitmap.
            if (value < 0) {
                value = 0;
            }
            if (blurRadius != value) {
                BlurFactor blurFactor = new BlurFactor();
                blurFactor.width = originalBitmap2.getWidth();
                blurFactor.height = originalBitmap2.getHeight();
                blurFactor.radius = value;
                blurBitmap = Blur.of(context, originalBitmap2, blurFactor);
                blurRadius = value;
                postInvalidate();
            }
        }

        public void setBlurEraserBitmap(Bitmap bitmap) {
            // blurBitmap is cleared because it was derived from the previous source. Unlike the
            // brushes and dispersion setters, this one starts no render task.
            blurBitmap = null;
            originalBitmap2 = bitmap;
            getFrameController(FrameEditorActivity.this).setSourceBitmap(originalBitmap2);
            // imageScale and bitmapWidth must be set before setScaleMatrix(0), because that call
            // reaches buildGuideLines through fitImageToFrame and updateFrameSize, and the guide
            // lines are built from these two values.
            imageScale = (float) originalBitmap2.getHeight();
            bitmapWidth = (float) originalBitmap2.getWidth();
            setScaleMatrix(0);
        }

        public void setBrushesBitmap(Bitmap bitmap) {
            originalBitmap2 = bitmap;
            getFrameController(FrameEditorActivity.this).setSourceBitmap(originalBitmap2);
            getFrameController(FrameEditorActivity.this).startRenderTask();
            imageScale = (float) originalBitmap2.getHeight();
            bitmapWidth = (float) originalBitmap2.getWidth();
            setScaleMatrix(0);
        }

        public void setDispersionBitmap(Bitmap bitmap) {
            originalBitmap2 = bitmap;
            getFrameController(FrameEditorActivity.this).setSourceBitmap(originalBitmap2);
            getFrameController(FrameEditorActivity.this).startRenderTask();
            imageScale = (float) originalBitmap2.getHeight();
            bitmapWidth = (float) originalBitmap2.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Modes: 0 refits and clears rotation, 1 fills the frame using originalBitmap's size, 2
         * and 3 rotate by +90 and -90, 4 and 5 flip horizontally and vertically. Any other value
         * only re-syncs the children and redraws.
         */
        public void setScaleMatrix(int scaleMode) {
            getCenterOfImage();
            Matrix matrix = new Matrix();
            if (scaleMode == 0) {
                // The sticker transformer is rotated back by -currentDegree before fitImageToFrame
                // resets currentDegree to 0. If these two steps were swapped, the accumulated
                // rotation would be lost and the stickers would stay turned.
                if (getStickerTransformer(FrameEditorActivity.this) != null) {
                    getStickerTransformer(FrameEditorActivity.this).rotateBy(-currentDegree);
                }
                fitImageToFrame();
                getWaterMarkView(FrameEditorActivity.this).resetWaterMarkMatrix();

            } else if (scaleMode == 1) {
                computeFitMatrix(baseMatrix2, (float) originalBitmap.getWidth(), (float) originalBitmap.getHeight());

            } else if (scaleMode == 3) {
                currentDegree -= 90;
                // The rotation pivots on the bitmap centre. The sticker transformer is turned the
                // opposite way, by +90 here and by -90 for mode 2.
                matrix.postRotate(-90.0f, ((float) originalBitmap2.getWidth()) / 2.0f, ((float) originalBitmap2.getHeight()) / 2.0f);
                saveTransformedBitmap(matrix);
                if (getStickerTransformer(FrameEditorActivity.this) != null) {
                    getStickerTransformer(FrameEditorActivity.this).rotateBy(90.0f);
                }

            } else if (scaleMode == 2) {
                currentDegree += 90;
                matrix.postRotate(90.0f, ((float) originalBitmap2.getWidth()) / 2.0f, ((float) originalBitmap2.getHeight()) / 2.0f);
                saveTransformedBitmap(matrix);
                if (getStickerTransformer(FrameEditorActivity.this) != null) {
                    getStickerTransformer(FrameEditorActivity.this).rotateBy(-90.0f);
                }

            } else if (scaleMode == 4) {
                matrix.postScale(-1.0f, 1.0f, ((float) originalBitmap2.getWidth()) / 2.0f, ((float) originalBitmap2.getHeight()) / 2.0f);
                saveTransformedBitmap(matrix);
                if (getStickerTransformer(FrameEditorActivity.this) != null) {
                    getStickerTransformer(FrameEditorActivity.this).flip();
                }

            } else if (scaleMode == 5) {
                matrix.postScale(1.0f, -1.0f, ((float) originalBitmap2.getWidth()) / 2.0f, ((float) originalBitmap2.getHeight()) / 2.0f);
                saveTransformedBitmap(matrix);
                if (getStickerTransformer(FrameEditorActivity.this) != null) {
                    getStickerTransformer(FrameEditorActivity.this).flip();
                }
            }
            applyMatrixToChildren(getTransformMatrix());
            postInvalidate();
        }

        public void applyDecorate(FilterItem filterItem) {
            setBlurStickerView2(FrameEditorActivity.this, new FilterItem(filterItem));
        }

        public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
            public ScrollGestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return super.onDoubleTap(motionEvent);
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
                // GestureDetector passes scroll distance as previous minus current position, so it
                // is negated to move the image with the finger.
                baseMatrix2.postTranslate(-f, -f2);
                EditorCanvas.refreshBounds(EditorCanvas.this);
                EditorCanvas.this.invalidate();
                return true;
            }
        }

        public class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                if (isPipModeActive(FrameEditorActivity.this) && isAutoApply(FrameEditorActivity.this)) {
                    EditorCanvas canvas = EditorCanvas.this;
                    baseMatrix2.postScale(scaleFactor, scaleFactor, EditorCanvas.getFocusX(canvas), EditorCanvas.getFocusY(EditorCanvas.this));
                    EditorCanvas.refreshBounds(EditorCanvas.this);
                    EditorCanvas.this.invalidate();
                    return true;
                }
                if (scaleGestureDetector.isInProgress()) {
                    float[] resIdx = EditorCanvas.this.getCenterOfMask();
                    // The per-event factor is limited to 0.1 to 5 and applied about the mask
                    // centre. The pip auto-apply branch above scales about the focus point with no
                    // limit.
                    float scaleFactor2 = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    baseMatrix2.postScale(scaleFactor2, scaleFactor2, resIdx[0], resIdx[1]);
                } else {
                    float[] resIdx2 = EditorCanvas.this.getCenterOfMask();
                    float scaleFactor3 = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    baseMatrix2.postScale(scaleFactor3, scaleFactor3, resIdx2[0], resIdx2[1]);
                }
                EditorCanvas.refreshBounds(EditorCanvas.this);
                EditorCanvas.this.invalidate();
                return true;
            }

            public ZoomGestureListener() {
            }
        }
    }

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScannerConnection scannerConnection;
        public String targetPath;
        public String mimeType;

        public MediaScanClient(Context context, File file, String str) {
            targetPath = file.getAbsolutePath();
            mimeType = str;
            scannerConnection = new MediaScannerConnection(context, this);
            scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // The scan callback disconnects once the file has been scanned. onScanCompleted
            // disconnects as well.
            MediaScannerConnection.scanFile(FrameEditorActivity.this,
                    new String[]{targetPath}, new String[]{mimeType},
                    (path, uri) -> scannerConnection.disconnect());
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            scannerConnection.disconnect();
        }
    }

    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(DecorateItem item) {
                        // On touch-up, the item takes the canvas's current transform matrix.
                        item.setMatrix(getTransformMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) { }
    }
}
