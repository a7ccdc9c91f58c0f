package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import art.luxury.widgets.customview.CircleSizePaint;
import core.app.sticker.view.EraserView;
import core.app.sticker.view.FrameItem;
import core.app.sticker.view.SkewView;
import core.app.sticker.view.StickerItemListener;
import core.app.sticker.view.StickerPanel;
import core.app.sticker.view.StickerView;
import core.app.ui.StickerFrameFragment;
import core.app.util.AppUtils;
import core.app.util.ViewUtils;
import core.app.widget.gesture.RotateGesture;
import luxury.art.effect.snapchat.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link Activity} dùng chỉnh sửa ảnh (trang trí, thêm sticker)
 */
@TargetApi(13)
public class FrameEditorActivity extends d.m.a.d_2 implements StickerItemListener {

	public LinearLayout mainToolbar, blurPanel, cropLayout,
	alphaLayout, focalPanel;
	public RelativeLayout rootLayout, eraserPanel;
	public FrameLayout editorContainer, stickerContainer;
	public CircleSizePaint brushPaint;
	public Button[] toolButtons;
	public Bitmap blurredBitmap, originalBitmap2;
	public Bitmap resultBitmap, originalBitmap;
	public ImageButton blurModeButton, colorSplashModeButton, eraserModeButton;
	public boolean fitToScreen = true;
	public ImageView previewImage;
	public EditorCanvas canvasView;
	public SeekBar blurSeekBar, sizeSeekBar, hardnessSeekBar;
	public TextView blurTextView, sizeCountText, hardnessCountText;
	public StickerView currentSticker, stickerView;
	public StickerFrameFragment editorController;
	public EraserView eraserView;
	public SkewView skewView;
	public StickerPanel frameAdapter;
	public List<FrameItem> stickerItems;
	public boolean isEraserActive = false;
	public Animation fadeInAnimation, fadeOutAnimation2;
	public int fromFrame;
	public boolean frameSelected;
	public Matrix baseMatrix = new Matrix(), displayMatrix,
			transformMatrix = new Matrix(), frameMatrix;
	public Matrix baseMatrix2;
	public int viewWidth = 0, viewHeight = 0, activeIndex = -1;
	public boolean hasChanges = false, frameApplied, isHairColorMode = false,
			isBlurActive = false, isBlurMode = false;
	public boolean isDirty = false;
	public int selectedIndex;
	public float defaultAlpha = 0.4F;
	public List<FrameItem> stickerList = new ArrayList<>();
	public int selectedButtonId = -1;
	public String savedPath;
	/**
	 * Action codes that SaveImageTask compares against params[0].
	 */
	public int REQUEST_SAVE = 4, REQUEST_SHARE = 5, REQUEST_OPEN = 3;
	public int bitmapMode = 2;
	public d.m.a.d_2 hostActivity = this;
	public Context context = this;

	public final void onCreateHook() {
	}

	public final void onResumeHook() {
	}
	
	/**
	 * A negative index is clamped to 0. Both bitmaps must be non-null, or the frame is cleared and
	 * activeIndex goes back to -1. The held bitmaps are recycled before being replaced, so passing
	 * the instance already held would recycle it.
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
			if (originalBitmap != null) {
				originalBitmap.recycle();
			}
			originalBitmap = original;
			if (canvasView != null) {
				canvasView.fitImage();
				canvasView.invalidate();
			}
			ViewUtils.clearImageCache(this.context);
		} else {
			// These references are dropped without recycling.
			resultBitmap = null;
			originalBitmap = null;
			activeIndex = -1;
			if (canvasView != null) {
				canvasView.fitImage();
				canvasView.invalidate();
			}
		}
	}

	public final void showTextPanel() {
		isHairColorMode = true;
		mainToolbar.setVisibility(View.GONE);
		cropLayout.setVisibility(View.VISIBLE);
	}

	public final void showBlurPanel() {
		isBlurMode = true;
		mainToolbar.setVisibility(View.GONE);
		blurPanel.setVisibility(View.VISIBLE);
		blurSeekBar.setProgress(ViewUtils.toProgress(stickerView
				.getBlurSticker()));
	}

	public final void setImageBitmaps(Bitmap bitmap) {
		originalBitmap2 = Bitmap.createBitmap(bitmap);
		blurredBitmap = Bitmap.createBitmap(bitmap);
	}

	public final void hideBlurPanel2() {
		isBlurActive = false;
		mainToolbar.setVisibility(View.VISIBLE);
		alphaLayout.setVisibility(View.GONE);
	}

	/**
	 * Does nothing without an open eraser session. commit, the alpha copy-back and view removal
	 * always run, and applyChanges only decides whether the erased bitmap replaces the sticker.
	 */
	public final void finishEraserEdit(boolean applyChanges) {
		if (eraserView == null) {
			return;
		}
		if (applyChanges) {
			stickerView.setBitmapSticker(eraserView.getSourceBitmap());
			stickerView.setTransform(0f, 0f, 0, 0, 0);
		}
		eraserView.commit();
		refreshDecorateViews();
		stickerView.setBitmapAlpha(eraserView.getBitmapAlpha());
		editorContainer.removeView(eraserView);
		eraserView = null;
		eraserPanel.setVisibility(View.GONE);
		mainToolbar.setVisibility(View.VISIBLE);
		// Pairs with the toggleWatermark call in startEraserEdit, which also runs only when
		// fitToScreen is false.
		if (!fitToScreen) {
			disableWaterMarkTouch();
		}
	}

	public final void startEraserEdit() {
		isEraserActive = true;
		eraserView = null;
		eraserView = new EraserView(this, stickerView);
		eraserView.setBitmapAlpha(stickerView.getBitmapAlpha());
		eraserView.setUndoRedoStageChangeListener(eraserListener);
		eraserView.setPipMatrix(baseMatrix2);
		eraserView.setPipView(canvasView);
		// Runs 50 ms later, after the view has been added below. Saved 0 to 100 progress maps onto
		// 0 to width/5 of the sticker, using integer division. Example: progress 50 on a 500 px
		// sticker gives 50 px.
		eraserView.postDelayed(new Runnable() {
			@Override
			public void run() {
				blurModeButton.setSelected(true);
				colorSplashModeButton.setSelected(false);
				eraserModeButton.setSelected(false);
				final int eraseValue = AppUtils.getInt(FrameEditorActivity.this, "sizeEraserSticker", 50);
				final int focalValue = AppUtils.getInt(FrameEditorActivity.this, "hardnessEraser", 50);
				sizeSeekBar.setProgress(eraseValue);
				hardnessSeekBar.setProgress(focalValue);
				eraserView.setSizeEraser((int) scaleProgress(eraseValue, 0f, stickerView.stickerImage.getWidth() / 5));
				eraserView.setHardnessEraser(focalValue);
			}
		}, 50L);
		editorContainer.addView(eraserView);
		refreshStickers();
		eraserPanel.setVisibility(View.VISIBLE);
		eraserPanel.bringToFront();
		mainToolbar.setVisibility(View.INVISIBLE);
		if (!fitToScreen) {
			toggleWatermark();
		}
	}

	public final void finishStickerEdit(boolean applyChanges) {
		if (skewView == null) {
			return;
		}
		if (applyChanges) {
			stickerView.setStickerSource(skewView.getSourceBitmap());
			stickerView.setTransform(0f, 0f, 0, 0, 0);
		}
		stickerView.setBitmapAlpha(255);
		editorContainer.removeView(skewView);
		skewView = null;
		focalPanel.setVisibility(View.GONE);
		mainToolbar.setVisibility(View.VISIBLE);
		hasChanges = false;
	}

	public final void startStickerEdit() {
		hasChanges = true;
		skewView = new SkewView(this, stickerView,
				stickerView.getSavedStickerBitmap());
		// Hides the sticker while the SkewView draws it. finishStickerEdit restores alpha to 255.
		stickerView.setBitmapAlpha(0);
		editorContainer.addView(skewView);
		focalPanel.setVisibility(View.VISIBLE);
		mainToolbar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Renders in the background. On the UI thread it then clears the sticker views, flushes
	 * pending items, drops the current selection and hands the result to the canvas as the
	 * blur-eraser source.
	 */
	public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
		@Override
		public Bitmap doInBackground(Void... params) {
			Bitmap bmp = canvasView.renderBitmap();
			return bmp;
		}

		@Override
		public void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			getProgressHelper(FrameEditorActivity.this).hide();
			stickerContainer.removeAllViews();
			if (!getPendingItems(FrameEditorActivity.this).isEmpty()) {
				processPendingItems(FrameEditorActivity.this);
			}
			setCurrentSticker(FrameEditorActivity.this, null);
			canvasView.setBlurEraserBitmap(result);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			getProgressHelper(FrameEditorActivity.this).show();
		}
	}

	public class EditorCanvas extends View {
		public int activePointer, maxSize = 1280;
		public float boundHeight, boundWidth, viewScale, offsetX, offsetY,
				cropWidth, cropHeight, cropRatio,
				frameWidth, frameHeight;
		public float currentRotation, snapThreshold, bitmapHeight,
				bitmapWidth, fitScale, minScale;
		public float pivotY, pivotX;
		public boolean fitMatrix, snapped;
		public int offsetXInt, offsetYInt;
		public RectF sourceRect, frameRect, clipRect, cropRect, bounds;
		public Matrix tempMatrix;
		public Paint bitmapPaint, drawPaint, maskPaint, borderPaint;
		public RotateGesture toolHolder;
		public ScaleGestureDetector scaleDetector;
		public GestureDetector gestureDetector;
		public Path maskPath, eraserPath, brushPath, blurPath;
		public float[] touchPoint, centerArray;
		public PointF imageCenter;

		public EditorCanvas(Context context) {
			super(context);
			this.sourceRect = new RectF();
			this.cropRect = new RectF();
			this.activePointer = -1;
			this.frameRect = new RectF();
			// 3 is anti-alias plus bitmap filtering.
			this.bitmapPaint = new Paint(3);
			this.maskPaint = new Paint(3);
			this.touchPoint = new float[2];
			this.clipRect = new RectF();
			this.fitMatrix = true;
			this.drawPaint = new Paint(3);
			this.centerArray = new float[2];
			this.imageCenter = new PointF();
			this.eraserPath = new Path();
			this.blurPath = new Path();
			this.snapped = false;
			this.bounds = new RectF();
			this.currentRotation = 0;
			// Snapping tolerance in degrees.
			this.snapThreshold = 4f;
			this.rotationListener = new RotateGesture.OnRotationListener() {
				@Override
				public void onRotate(RotateGesture detector) {
					float angle = detector.getAngle();
					float rotation = getRotationAngle(FrameEditorActivity.this.baseMatrix2);
					// When the image already sits at a right angle, a turn smaller than
					// snapThreshold is swallowed. The method returns before rotating and without
					// updating currentRotation, so the gesture must drift 4 degrees from the last
					// applied angle before the image moves again.
					if (rotation == 0 || rotation == 90 || rotation == 180
							|| rotation == -180 || rotation == -90) {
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
					// Rotates about the mapped bitmap centre so the image turns in place. Only the
					// delta since the previous event is applied, and storing angle afterwards
					// keeps the next delta incremental.
					PointF center = getCenterOfImage();
					float cx = center.x;
					float cy = center.y;
					FrameEditorActivity.this.baseMatrix2.postRotate(currentRotation
							- angle, cx, cy);
					currentRotation = angle;
					invalidate();
				}
			};
			this.borderPaint = new Paint();
			this.offsetXInt = 0;
			this.offsetYInt = 0;
			this.pivotY = 0.00f;
			this.pivotX = 0.00f;
			this.tempMatrix = new Matrix();
			this.maskPath = new Path();
			this.brushPath = new Path();
			this.maskPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			// The constructor reads originalBitmap2 and the activity's view size, so both must be
			// set before the canvas is created.
			this.boundWidth = viewWidth;
			initMatrices();
			fitImage();
			this.scaleDetector = new ScaleGestureDetector(context,
					new ScaleGestureListener());
			this.gestureDetector = new GestureDetector(context,
					new ScrollGestureListener());
			this.bitmapWidth = originalBitmap2.getWidth();
			this.bitmapHeight = originalBitmap2.getHeight();
			this.toolHolder = new RotateGesture(this.rotationListener);
			this.bounds.set(0, 0, this.bitmapWidth, this.bitmapHeight);
			// Dash length is 1/40 of the view width and stroke width a sixth of that. Example:
			// 1080 px gives 27 px dashes and a 4.5 px stroke. 5 is the fallback while viewWidth is
			// still 0.
			float width = viewWidth / 40f;
			if (width <= 0) {
				width = 5f;
			}
			float strokeWidth = width / 6f;
			if (strokeWidth <= 0) {
				strokeWidth = 5f;
			}
			this.borderPaint.setStrokeWidth(strokeWidth);
			this.borderPaint.setPathEffect(new DashPathEffect(new float[] {
					width, width }, 0));
			this.borderPaint.setStyle(Paint.Style.STROKE);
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

		public static String accessImagePath(EditorCanvas canvas) {
			return canvas.getImagePath();
		}

		public static float accessViewScale(EditorCanvas canvas) {
			return canvas.viewScale;
		}

		/**
		 * sourceRect ends up in view coordinates, while cropRect stays in bitmap coordinates.
		 * Child views are then re-aligned with the new transform.
		 */
		public final void updateBounds() {
			sourceRect.set(0, 0, originalBitmap2.getWidth(),
					originalBitmap2.getHeight());
			baseMatrix2.mapRect(sourceRect);
			cropRect.set(0, 0, originalBitmap2.getWidth(),
					originalBitmap2.getHeight());
			FrameEditorActivity.this.applyMatrixToChildren(FrameEditorActivity.this.getTransformMatrix());
		}

		public final void drawContent(Canvas canvas) {
			// activeIndex -1 means no frame, so the photo is drawn directly without a mask or
			// frame overlay.
			if (activeIndex != -1) {
				this.clipRect.set(0, 0, viewWidth, viewHeight);
				if (originalBitmap != null && !originalBitmap.isRecycled()) {
					// The layer keeps the SRC_IN mask paint compositing only against
					// originalBitmap drawn just before it. The second bitmap then shows only where
					// that layer already has opaque pixels. 31 saves all canvas state.
					int saveToCount = canvas.saveLayer(this.clipRect, null, 31);
					canvas.drawBitmap(originalBitmap, displayMatrix, drawPaint);
					if (originalBitmap2 != null
							&& !originalBitmap2.isRecycled()) {
						if (blurredBitmap != null
								&& !blurredBitmap.isRecycled()) {
							// bitmapMode 0 or 2 shows the blurred copy. Any other value shows
							// originalBitmap2.
							if (bitmapMode == 0 || bitmapMode == 2) {
								canvas.drawBitmap(blurredBitmap, baseMatrix2,
										maskPaint);
							} else {
								canvas.drawBitmap(originalBitmap2, baseMatrix2,
										maskPaint);
							}
						} else {
							canvas.drawBitmap(originalBitmap2, baseMatrix2,
									maskPaint);
						}
					}
					canvas.restoreToCount(saveToCount);
				}
				if (resultBitmap != null && !resultBitmap.isRecycled()) {
					canvas.drawBitmap(resultBitmap, frameMatrix, bitmapPaint);
				}
			} else if (originalBitmap2 != null
					&& !originalBitmap2.isRecycled()) {
				if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
					if (bitmapMode == 0 || bitmapMode == 2) {
						canvas.drawBitmap(blurredBitmap, baseMatrix2,
								bitmapPaint);
					} else {
						canvas.drawBitmap(originalBitmap2, baseMatrix2,
								bitmapPaint);
					}
				} else {
					canvas.drawBitmap(originalBitmap2, baseMatrix2, bitmapPaint);
				}
			}
			// Guide paths are remapped through baseMatrix2 on every draw so the dashed lines
			// follow the image. They are drawn only while a rotation is within snapThreshold of a
			// right angle.
			if (this.snapped) {
				this.maskPath.transform(baseMatrix2, this.eraserPath);
				this.brushPath.transform(baseMatrix2, this.blurPath);
				canvas.drawPath(this.eraserPath, this.borderPaint);
				canvas.drawPath(this.blurPath, this.borderPaint);
			}
		}

		public PointF getCenterOfImage() {
			// Returns one shared PointF that the next call overwrites.
			if (this.imageCenter == null) {
				this.imageCenter = new PointF();
			}
			if (this.centerArray == null) {
				this.centerArray = new float[2];
			}
			this.centerArray[0] = this.bitmapWidth / 2.0f;
			this.centerArray[1] = this.bitmapHeight / 2.0f;
			baseMatrix2.mapPoints(this.centerArray);
			this.imageCenter.set(this.centerArray[0], this.centerArray[1]);
			return this.imageCenter;
		}

		/**
		 * Returns the reused touchPoint array, so callers must copy the values to keep them.
		 */
		public float[] getCenterOfMask() {
			this.touchPoint[0] = originalBitmap.getWidth() / 2.0f;
			this.touchPoint[1] = originalBitmap.getHeight() / 2.0f;
			displayMatrix.mapPoints(this.touchPoint);
			return this.touchPoint;
		}

		public float getOffsetX() {
			return offsetX;
		}

		public float getOffsetY() {
			return offsetY;
		}

		public float getRotationAngle(Matrix matrix) {
			float[] values = new float[9];
			matrix.getValues(values);
			// values[0] and values[1] are the matrix's scale-X and skew-X entries, and the
			// constant is 180/pi. Rounding to whole degrees lets the listener compare the result
			// exactly with 0, 90, 180, -90 and -180.
			return (float) Math.round(Math.atan2(values[1], values[0])
					* 57.29577951308232d);
		}

		public boolean fitsHeight(Bitmap bitmap) {
			// True when scaling the bitmap to boundWidth keeps its height within boundHeight.
			// Example: a 500x800 bitmap at boundWidth 1000 needs boundHeight of at least 1600.
			float f = this.boundWidth / bitmap.getWidth();
			return this.boundHeight >= ((float) bitmap.getHeight()) * f;
		}

		public class ScrollGestureListener extends
				GestureDetector.SimpleOnGestureListener {
			public ScrollGestureListener() {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				// Scroll distances are previous minus current position, so they are negated to
				// move the image with the finger.
				baseMatrix2.postTranslate(-distanceX, -distanceY);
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
			// tempMatrix holds the reset state for the image matrix.
			baseMatrix2.set(this.tempMatrix);
			updateBounds();
			invalidate();
		}

		public void saveTransformedBitmap(Matrix matrix) {
			Bitmap result = Bitmap.createBitmap(originalBitmap2, 0, 0,
					originalBitmap2.getWidth(),
					originalBitmap2.getHeight(), matrix, true);
			FrameEditorActivity.setTransformedBitmap(FrameEditorActivity.this, result);
		}
	}

	/**
	 * Linear map from a 0 to 100 percentage, with no clamping. Example: (25, 0, 80) gives 20, 0
	 * gives min and 100 gives max.
	 */
	public float scaleProgress(int value, float min, float max) {
		return min + (max - min) * value / 100f;
	}

	public final class MediaScanClient implements
			MediaScannerConnection.MediaScannerConnectionClient {

		public MediaScannerConnection mMs;
		public String mfile;
		public String mMimeType;

		public MediaScanClient(Context context, File file, String mimeType) {
			this.mfile = file.getAbsolutePath();
			this.mMimeType = mimeType;
			this.mMs = new MediaScannerConnection(context, this);
			this.mMs.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			// The connection is closed once the scan reports completion.
			MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[] { this.mfile }, new String[] { this.mMimeType }, new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
					MediaScanClient.this.mMs.disconnect();
				}
			});
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			this.mMs.disconnect();
		}
	}

	public class SaveImageTask extends g.c.a.d.c.a<Object, Object, Object> {
		public int action = 0;
		public long startTime;
		public String path = null;

		public SaveImageTask() {
		}

		@Override
		public void j() {
			FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(View.VISIBLE);
			FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(View.GONE);
			startTime = System.currentTimeMillis();
		}

		@Override
		public Object d(Object... params) {
			if (params != null) {
				// params[0] must be an Integer action code. With null params action stays 0, which
				// matches no request code, so only the media scan below runs.
				action = (int) params[0];
			}
			path = EditorCanvas.accessImagePath(FrameEditorActivity.this.canvasView);
			return null;
		}

		@Override
		public void i(Object object) {
			// If the work took under a second, the progress indicator is swapped back 1000 ms
			// later. The isFinishing check covers REQUEST_SAVE, which finishes the activity below.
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
			if (action == FrameEditorActivity.this.REQUEST_SAVE) {
				super.i(object);
				Toast toast = Toast.makeText(
						FrameEditorActivity.this.context,
						String.format(
								FrameEditorActivity.this.getString(R.string.save_image_message),
								new Object[] { FrameEditorActivity.this
										.getString(R.string.directory) }),
						Toast.LENGTH_LONG);
				// 17 is centre gravity.
				toast.setGravity(17,
						toast.getXOffset() / 2, toast.getYOffset() / 2);
				toast.show();
				FrameEditorActivity.this.finish();
			} else if (action == FrameEditorActivity.this.REQUEST_SHARE) {
				try {
					Intent instagramIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					instagramIntent.setType("image/*");
					// From API 24 the receiver needs a read grant for the shared URI. setFlags
					// replaces any flags already set.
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
					Toast toast2 = Toast.makeText(
							FrameEditorActivity.this.context,
							FrameEditorActivity.this.getString(R.string.no_instagram_app_install),
							Toast.LENGTH_LONG);
					toast2.setGravity(17,
							toast2.getXOffset() / 2,
							toast2.getYOffset() / 2);
					toast2.show();
					FrameEditorActivity.this.openSaveAndShare(this.path);
				}
			} else if (action == FrameEditorActivity.this.REQUEST_OPEN) {
				FrameEditorActivity.this.openSaveAndShare(this.path);
			}
			extension = ViewUtils.getFileExtension(path);
			// The MIME type is "image/" plus the file extension, and the scan runs for every
			// action.
			new MediaScanClient(FrameEditorActivity.this, new File(path),
					"image/" + extension).onMediaScannerConnected();
		}
	}

}
