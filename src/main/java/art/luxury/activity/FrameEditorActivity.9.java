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
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import art.luxury.widgets.textsticker.DecorateView;
import app.drawing.model.DrawLayer;
import photo.editor.fragment.EffectEditorFragment;
import photo.editor.fragment.FullFilterFragment;
import photo.editor.fragment.PipFragment;
import photo.editor.fragment.StickerFrameFragment;
import photo.editor.sticker.base.StickerData;
import photo.editor.sticker.base.StickerItemListener;
import photo.editor.sticker.base.StickerView;
import photo.editor.sticker.tools.CropFragment;
import photo.editor.util.AnalyticsTracker;
import photo.editor.util.BitmapUtils;
import photo.editor.util.ViewUtils;
import photo.editor.widget.gesture.RotateGesture;
import photo.editor.widget.text.PreviewManager;
import photo.editor.widget.text.TextStickerData;
import photo.editor.widget.text.TextStickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.d_2 implements StickerItemListener {
    public Bitmap originalBitmap;
    public RelativeLayout rootLayout;
    public EditorCanvas canvasView;
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public float editorScale;
    public FullFilterFragment effectFragment;
    public EffectEditorFragment adjustFragment;
    public View footerView;
    public j.a.a.a.a.a colorPicker;
    public int selectedButtonId;
    public boolean isCropping;
    public PipFragment blendFragment;
    public StickerFrameFragment editorController;
    public AnalyticsTracker adHelper;
    public CropFragment blurEraserController;
    public Bitmap blurredBitmap;
    public Bitmap resultBitmap;
    public Bitmap originalBitmap2;
    public String folderName = "Editor";
    public int SHARE_REQUEST = 4;
    public int OPEN_REQUEST = 5;
    public int SET_PREFERENCES = 3;
    public Context context = this;
    public int defaultMode = 2;
    public Matrix imageMatrix = new Matrix();
    public int viewHeight = 0;
    public int viewWidth = 0;
    public int activeIndex = -1;
    public int selectedIndex = -1;
    public boolean isLoading = false;

    /**
     * Renders the canvas and stickers into one bitmap in the background, then hands it to the blur
     * eraser.
     */
    public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(Void... params) {
            return FrameEditorActivity.this.canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            getAdHelper(FrameEditorActivity.this).stop();
            // The sticker views are read by renderBitmap while the task runs, so they are removed
            // only here, after the rendered result exists.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            // Pending changes are applied only when the list is non-empty.
            if (!getPendingList(FrameEditorActivity.this).isEmpty()) {
                applyPendingChanges(FrameEditorActivity.this);
            }
            setCurrentSticker(FrameEditorActivity.this, null);
            // The flattened render, with stickers baked in, becomes the blur eraser's bitmap.
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Starts the helper before rendering begins. onPostExecute stops it again.
            getAdHelper(FrameEditorActivity.this).start();
        }
    }

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection connection;

        /**
         * Connecting starts as soon as this is constructed, so the file should already be written
         * by then.
         */
        public MediaScanClient(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // The scan is requested only after the connection is up. Each completion path
            // disconnects, so the connection does not stay open.
            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{filePath}, new String[]{mimeType}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    connection.disconnect();
                }
            });
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }

    /**
     * Gives every added DecorateView a touch-up hook. No hook is set for other child types, and
     * removal does nothing.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child)
                        .setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                            @Override
                            public void onDecorateViewTouchUp(DrawLayer layer) {
                                // On touch up, the layer takes the activity's current transform
                                // matrix, so it follows the image's pan and zoom.
                                layer.setMatrix(FrameEditorActivity.this.getTransformMatrix());
                            }
                        });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Draws the edited image and renders it, with its stickers, at texture resolution for saving
     * or for the blur eraser.
     */
    public class EditorCanvas extends View {

        public float boundHeight;
        public float minScale;
        public float offsetX;
        public float offsetY;
        public float frameHeight;
        public float frameWidth;
        public float fitScale;
        /**
         * This upper bound is passed to ViewUtils.getTextureSize to get the output size of the
         * longest side.
         */
        public int maxSize = 1280;
        public RectF frameRect = new RectF();
        public int activePointer = -1;
        public RectF clipRect = new RectF();
        public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        public Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        public float[] touchPoint = new float[2];
        public RectF cropRect = new RectF();
        public boolean fitMatrix = true;
        public Paint drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        public Path eraserPath = new Path();
        public Path blurPath = new Path();
        public RectF bounds = new RectF();
        public Paint borderPaint = new Paint();
        public int offsetXInt = 0;
        public int offsetYInt = 0;
        public Matrix tempMatrix = new Matrix();
        public Path maskPath = new Path();
        public Path brushPath = new Path();
        public float boundWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float bitmapWidth;
        public float bitmapHeight;
        public RotateGesture toolHolder;

        public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

            public ScrollGestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports the distance as previous minus current position.
                // Negating it moves the content with the finger.
                FrameEditorActivity.this.baseMatrix2.postTranslate(-distanceX, -distanceY);
                // Bounds are refreshed before the redraw so that drawing uses the moved matrix.
                EditorCanvas.refreshBounds(EditorCanvas.this);
                EditorCanvas.this.invalidate();
                return true;
            }
        }

        /**
         * Writes the flattened image with stickers, text and watermark to external storage.
         * Returns the file path it built, named from the current time in milliseconds.
         */
        public final String getImagePath() {

            int textureSize = ViewUtils.getTextureSize(
                    FrameEditorActivity.this.context, maxSize);

            float bitmapOffsetX;
            float bitmapOffsetY;
            float ratio;
            Canvas canvas;
            Bitmap bitmapToSave;

            // activeIndex == -1 renders from originalBitmap2 centred in the view. Any other value
            // uses resultBitmap at the stored offsetX/offsetY.
            if (activeIndex == -1) {
                float importWidth = originalBitmap2
                        .getWidth();
                float importHeight = originalBitmap2
                        .getHeight();

                float scale;
                if (fitsHeight(originalBitmap2)) {
                    scale = boundWidth
                            / originalBitmap2.getWidth();
                    bitmapOffsetX = (int) ((viewWidth - frameWidth) / 2f);
                    // Centres the scaled height inside the view height plus the top inset, halved.
                    bitmapOffsetY = (viewHeight + getTopInset(FrameEditorActivity.this))
                            / 2f
                            - (scale * originalBitmap2.getHeight())
                            / 2f;
                } else {
                    scale = boundHeight
                            / originalBitmap2.getHeight();
                    bitmapOffsetX = viewWidth
                            / 2f
                            - (scale * originalBitmap2.getWidth())
                            / 2f;
                    bitmapOffsetY = (viewHeight + getTopInset(FrameEditorActivity.this))
                            / 2f
                            - (scale * originalBitmap2.getHeight())
                            / 2f;
                }

                int width = (int) (importWidth * scale);
                int height = (int) (importHeight * scale);
                // Same sizing rule as renderBitmap: the longer displayed side becomes textureSize,
                // and a side that rounds to 0 falls back to its unscaled size.
                ratio = (float) textureSize
                        / Math.max(height, width);
                int scaledWidth = (int) (width * ratio);
                int scaledHeight = (int) (height * ratio);
                bitmapToSave = Bitmap.createBitmap(scaledWidth > 0 ? scaledWidth
                        : width, scaledHeight > 0 ? scaledHeight
                        : height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmapToSave);
                Matrix clickMatrix2 = new Matrix();
                clickMatrix2.reset();
                clickMatrix2
                        .postTranslate(-bitmapOffsetX, -bitmapOffsetY);
                clickMatrix2.postScale(ratio, ratio);
                canvas.setMatrix(clickMatrix2);
            } else {

                // Both the base image and the stickers are translated by these offsets, so they
                // must stay in view coordinates.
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

                Matrix clickMatrix2 = new Matrix();
                clickMatrix2.reset();
                clickMatrix2
                        .postTranslate(-bitmapOffsetX, -bitmapOffsetY);
                clickMatrix2.postScale(ratio, ratio);
                canvas.setMatrix(clickMatrix2);
            }

            drawContent(canvas);

            // Each sticker replaces the canvas matrix. Restoring afterwards brings back the base
            // image matrix, so the watermark is drawn in the same space as the image.
            canvas.save();
            for (int i = 0; i < stickerContainer
                    .getChildCount(); i++) {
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

                } else if (view instanceof TextStickerView) {

                    TextStickerData textData = ((TextStickerView) view)
                            .getTextData();

                    // An empty text matrix leaves the identity, so only the translate and scale
                    // apply.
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
                canvas.drawText(
                        getWaterMarkView(FrameEditorActivity.this).getWaterMarkText(), getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionX(),
                        getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionY(), getWaterMarkView(FrameEditorActivity.this)
                                .getWaterMarkTextPaint());
            }

            // A translucent image or draw paint marks the result as changed.
            if (canvasView.bitmapPaint.getAlpha() < 255
                    || canvasView.drawPaint.getAlpha() < 255) {
                setHasChanges(FrameEditorActivity.this, true);
            }

            String timestamp = Environment.getExternalStorageDirectory()
                    .toString()
                    + getString(luxury.art.effect.snapchat.R.string.directory)
                    + String.valueOf(System.currentTimeMillis());

            // The same isPngOutput check picks both the extension and the compress format, so the
            // file name matches its content.
            if (isPngOutput(FrameEditorActivity.this)) {
                timestamp = timestamp + ".png";
            } else {
                timestamp = timestamp + ".jpg";
            }

            File image = new File(timestamp);
            // FileOutputStream cannot create missing directories, so the parent path is made
            // first.
            image.getParentFile().mkdirs();

            try {
                OutputStream outputStream = new FileOutputStream(timestamp);
                if (isPngOutput(FrameEditorActivity.this)) {
                    // PNG is lossless, so the 100 is ignored. JPEG is written at quality 90.
                    bitmapToSave.compress(
                            android.graphics.Bitmap.CompressFormat.PNG, 100,
                            outputStream);
                } else {
                    bitmapToSave.compress(
                            android.graphics.Bitmap.CompressFormat.JPEG, 90,
                            outputStream);
                }

                outputStream.flush();
                outputStream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The bitmap is only used for writing the file. The caller gets just the path.
            bitmapToSave.recycle();
            return timestamp;
        }

        /**
         * Like getImagePath, but returns the bitmap instead of writing a file, and can add the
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
                float importWidth = originalBitmap2.getWidth();
                float importHeight = originalBitmap2.getHeight();

                float scale;
                if (fitsHeight(originalBitmap2)) {
                    scale = boundWidth
                            / originalBitmap2.getWidth();

                    bitmapOffsetX = (int) ((viewWidth - frameWidth) / 2f);
                    bitmapOffsetY = (viewHeight + getTopInset(FrameEditorActivity.this))
                            / 2f
                            - (scale * originalBitmap2.getHeight())
                            / 2f;
                } else {
                    scale = boundHeight
                            / originalBitmap2.getHeight();

                    bitmapOffsetX = viewWidth
                            / 2f
                            - (scale * originalBitmap2.getWidth())
                            / 2f;
                    bitmapOffsetY = (viewHeight + getTopInset(FrameEditorActivity.this))
                            / 2f
                            - (scale * originalBitmap2.getHeight())
                            / 2f;

                }

                int width = (int) (importWidth * scale);
                int height = (int) (importHeight * scale);
                // The longer side of the on-screen image size is scaled to textureSize. For
                // example, a 640x480 image with textureSize 1280 gives ratio 2 and a 1280x960
                // output.
                ratio = (float) textureSize
                        / Math.max(height, width);
                int scaledWidth = (int) (width * ratio);
                int scaledHeight = (int) (height * ratio);
                // If the ratio rounds a side down to 0, the unscaled size is kept, so createBitmap
                // never gets a zero dimension from the scaled values.
                if (scaledWidth > 0) {
                    width = scaledWidth;
                }
                if (scaledHeight > 0) {
                    height = scaledHeight;
                }

                // frame -6 is drawn around the image, so the output gets 850px of padding on each side
                if (getFrameIndex(FrameEditorActivity.this) == -6) {
                    bitmapToSave = Bitmap.createBitmap(
                            width + 850 + 850,
                            height + 850 + 850, Bitmap.Config.ARGB_8888);

                    // The 850 px border is in output pixels, but this offset is in view pixels
                    // before the ratio scale, so it is divided by ratio. With ratio 2, the origin
                    // moves 425 view px up and left, which becomes 850 px of margin once scaled.
                    bitmapOffsetX = -((850f / ratio) - bitmapOffsetX);
                    bitmapOffsetY = -((850f / ratio) - bitmapOffsetY);

                } else {
                    bitmapToSave = Bitmap.createBitmap(
                            width,
                            height, Bitmap.Config.ARGB_8888);
                }
                canvas = new Canvas(bitmapToSave);

                Matrix clickMatrix2 = new Matrix();
                clickMatrix2.reset();
                // Translate first, then scale. The image's top-left in view coordinates becomes
                // the origin, and then view units are turned into output pixels. In the other
                // order the offset would be scaled as well.
                clickMatrix2.postTranslate(-bitmapOffsetX, -bitmapOffsetY);
                clickMatrix2.postScale(ratio, ratio);
                canvas.setMatrix(clickMatrix2);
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

                if (getFrameIndex(FrameEditorActivity.this) == -6) {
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

                Matrix clickMatrix2 = new Matrix();
                clickMatrix2.reset();
                clickMatrix2.postTranslate(-bitmapOffsetX, -bitmapOffsetY);
                clickMatrix2.postScale(ratio, ratio);
                canvas.setMatrix(clickMatrix2);

            }

            drawContent(canvas);

            canvas.save();
            for (int i = 0; i < stickerContainer
                    .getChildCount(); i++) {
                // Only StickerView children are drawn here. TextStickerView children and the
                // watermark are drawn only by getImagePath.
                Matrix matrix = new Matrix();
                View view = stickerContainer.getChildAt(i);
                if (view instanceof StickerView) {
                    StickerView sticker = (StickerView) view;
                    StickerData data = sticker.getStickerData();
                    // The sticker's own matrix places it in view coordinates. The same translate
                    // and scale as the base image are then appended, so it lands in the output
                    // where it sits on screen.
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

            if (getFrameIndex(FrameEditorActivity.this) == -6) {
                return BitmapUtils.trimBitmap(bitmapToSave);
            }

            return bitmapToSave;
        }

        public void cropBitmap(int startX, int startY, int endX, int endY) {
            Bitmap sourceBitmap = originalBitmap2;

            // Only the end point is clamped to the bitmap size. The start point is used as given.
            if (endX > bitmapWidth) {
                endX = (int) bitmapWidth;
            }

            if (endY > bitmapHeight) {
                endY = (int) bitmapHeight;
            }

            float width = endX - startX;
            float height = endY - startY;

            // A crop with zero or negative width or height changes nothing: no new bitmap, no
            // filter refresh and no re-fit.
            if (width > 0 && height > 0) {

                originalBitmap2 = Bitmap.createBitmap(sourceBitmap,
                        startX, startY, (int) width, (int) height);
                originalBitmap = originalBitmap2;

                // The filter view gets the cropped source. Parameters are re-applied only when the
                // level or strength is non-zero, and the overlay only when its index is above 0.
                if (getBlurStickerView2(FrameEditorActivity.this) != null) {
                    getBlurStickerView2(FrameEditorActivity.this).setSourceBitmap(
                            FrameEditorActivity.this.originalBitmap2);
                    if (getFilterParams(FrameEditorActivity.this).level != 0
                            || getFilterParams(FrameEditorActivity.this).strength != 0) {
                        getBlurStickerView2(FrameEditorActivity.this).applyParams(
                                getFilterParams(FrameEditorActivity.this));
                    }

                    getBlurStickerView2(FrameEditorActivity.this)
                            .applyFilter(getBeautyIndex(FrameEditorActivity.this), getFilterParams(FrameEditorActivity.this));

                    if (getOverlayIndex(FrameEditorActivity.this) > 0) {
                        getBlurStickerView2(FrameEditorActivity.this)
                                .applyOverlay(getBlurStickerView2(FrameEditorActivity.this)
                                        .getOverlay(), getOverlayIndex(FrameEditorActivity.this));
                        getBlurStickerView2(FrameEditorActivity.this).refreshPreview();
                    }

                }

                // The foreground alpha is applied again after the bitmap is swapped.
                canvasView.bitmapPaint.setAlpha(getForegroundAlpha(FrameEditorActivity.this));

                // Bitmap.createBitmap can hand back the source bitmap itself when the region
                // covers all of it. Recycling the source is only done when a new bitmap was made,
                // so the one just installed is never recycled.
                if (sourceBitmap != originalBitmap2) {
                    sourceBitmap.recycle();
                }

                // Size, bounds, fit, guides and scale are rebuilt in this order from the cropped
                // image, so the view fits the new dimensions.
                bitmapHeight = originalBitmap2.getHeight();
                bitmapWidth = originalBitmap2.getWidth();
                bounds.set(0, 0, bitmapWidth, bitmapHeight);
                computeFit();
                buildGuideLines();
                setScaleMatrix(0);

            }
        }
    }
}
