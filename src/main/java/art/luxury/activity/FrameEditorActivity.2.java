package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.BackgroundAdapter;
import app.editor.adapter.FrameAdapter;
import app.editor.feature.display.DisplayHelper;
import app.editor.feature.sticker.AssetItem;
import app.editor.feature.sticker.EraserView;
import app.editor.feature.sticker.OnAssetItemClickListener;
import app.editor.feature.sticker.StickerView;
import app.editor.feature.tool.ToolController;
import app.editor.panel.EffectPanel;
import app.editor.panel.FilterPanel;
import app.editor.panel.LayerPanel;
import app.editor.util.BitmapUtils;
import app.editor.util.LoadingDialog;
import app.editor.util.Prefs;
import app.editor.util.UriUtils;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;
import photo.kit.core.model.render.Renderer;
import photo.kit.core.model.view.effect.EffectItem;
import photo.kit.core.model.view.effect.io.BitmapDecoder;
import photo.kit.core.model.view.layer.LayerItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.d_2 implements OnAssetItemClickListener {
    public static final int[] RESOURCE_IDS;
    public ImageButton btnBack;
    public Bitmap foregroundBitmap;
    public LinearLayout eraseLayout;
    public LinearLayout restoreLayout;
    public LinearLayout mainToolbar;
    public LinearLayout zoomLayout;
    public ImageButton eraseButton;
    public Matrix baseMatrix;
    public ImageButton restoreButton;
    public LinearLayout alphaLayout;
    public ImageButton zoomButton;
    public int imageOrientation;
    public Bundle extras;
    public SeekBar alphaSeekBar;
    public LinearLayoutManager layoutManager;
    public EraserView eraserView;
    public StickerView selectedSticker;
    public Animation animation;
    public boolean cutAssetsAvailable;
    public SeekBar intensitySeekBar;
    public SeekBar featherSeekBar;
    public boolean loadedFromTemp;
    public Button[] toolButtons;
    public SeekBar blurSeekBar;
    public FrameLayout stickerContainer;
    public SeekBar opacitySeekBar;
    public Bitmap selectedBackground;
    public ImageView categoryBackImage;
    public EffectPanel effectPanel;
    public FrameAdapter frameAdapter;
    public View contentView;
    public List<AssetItem> backgroundItems;
    public HorizontalScrollView scrollViewFooter;
    public int selectedToolId;
    public WaterMarkView waterMarkView;
    public FilterPanel filterPanel;
    public Renderer renderer;
    public String imagePath;
    public ToolController toolController;
    public boolean editing;
    public LayerPanel layerPanel;
    public LoadingDialog loadingDialog;
    public DisplayHelper displayHelper;
    public TextView titleText;
    public float scaleFactor;
    public int currentIndex;
    public Bitmap maskBitmap;
    public Bitmap previewBitmap;
    public int sourceType;
    public LinearLayout bottomLayout;
    public EffectItem selectedEffect;
    public SeekBar sizeSeekBar;
    public LinearLayout eraserLayout;
    public SeekBar hardnessSeekBar;
    public TextView alphaText;
    public TextView sizeText;
    public Bitmap originalBitmap;
    public BackgroundAdapter backgroundAdapter;
    public TextView hardnessText;
    public RecyclerView recyclerView;
    public CircleSizePaint circleSizePaint;
    public Context context = this;
    /**
     * In modes 0 and 2, blur and colour splash work on foregroundBitmap. The activity starts in
     * mode 2.
     */
    public int editMode = 2;
    public Matrix resultMatrix = new Matrix();
    public Matrix extraMatrix = new Matrix();
    /**
     * -1 means no frame is selected.
     */
    public int selectedFrame = -1;
    public boolean firstLoad = true;
    public List<String> categoryNames = new ArrayList<>();
    public boolean modified = false;
    public boolean alphaPanelShown = false;
    public boolean firstImage = true;
    public List<AssetItem> frameItems = new ArrayList<>();
    public boolean singleCategory = false;
    public int selectedCategory = -1;
    public ArrayList<View> savedViews = new ArrayList<>();
    public int selectedPosition = -1;
    public boolean tempImageLoaded = false;

    // Renders the canvas off the main thread and hands the result to the blur eraser.
    public class RenderTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... vs) {
            return FrameEditorActivity.this.canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // The order matters: the dialog closes first, then the container is emptied before the
            // saved overlays go back in. addView throws if a child still has a parent, so
            // re-adding without removeAllViews would fail. The current sticker is cleared before
            // the rendered bitmap reaches the blur eraser.
            super.onPostExecute(bitmap);
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).dismiss();
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!FrameEditorActivity.getSavedViews(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.callAddOverlayViews(FrameEditorActivity.this);
            }
            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).show();
        }
    }

    /**
     * Only DecorateView children get a touch-up hook. It stores the current transform matrix on
     * the touched layer item. Removing a child does nothing.
     */
    public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(LayerItem item) {
                        item.setParentMatrix(FrameEditorActivity.this.getTransformMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    public static int getSelectedCategory(FrameEditorActivity activity) {
        return activity.selectedCategory;
    }

    public static int setSelectedCategory(FrameEditorActivity activity, int selectedCategory) {
        activity.selectedCategory = selectedCategory;
        return selectedCategory;
    }

    public static int getSelectedPosition(FrameEditorActivity activity) {
        return activity.selectedPosition;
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

    public static SeekBar getIntensitySeekBar(FrameEditorActivity activity) {
        return activity.intensitySeekBar;
    }

    public static boolean isTempImageLoaded(FrameEditorActivity activity) {
        return activity.tempImageLoaded;
    }

    public static boolean setTempImageLoaded(FrameEditorActivity activity, boolean tempImageLoaded) {
        activity.tempImageLoaded = tempImageLoaded;
        return tempImageLoaded;
    }

    public static int getSourceType(FrameEditorActivity activity) {
        return activity.sourceType;
    }

    public static LoadingDialog getLoadingDialog(FrameEditorActivity activity) {
        return activity.loadingDialog;
    }

    public static ArrayList getSavedViews(FrameEditorActivity activity) {
        return activity.savedViews;
    }

    public static void callAddOverlayViews(FrameEditorActivity activity) {
        activity.addOverlayViews();
    }

    public static HorizontalScrollView getScrollViewFooter(FrameEditorActivity activity) {
        return activity.scrollViewFooter;
    }

    public static EraserView getEraserView(FrameEditorActivity activity) {
        return activity.eraserView;
    }

    public static TextView getSizeText(FrameEditorActivity activity) {
        return activity.sizeText;
    }

    public static CircleSizePaint getCircleSizePaint(FrameEditorActivity activity) {
        return activity.circleSizePaint;
    }

    public static SeekBar getFeatherSeekBar(FrameEditorActivity activity) {
        return activity.featherSeekBar;
    }

    public static TextView getHardnessText(FrameEditorActivity activity) {
        return activity.hardnessText;
    }

    public static EffectPanel getEffectPanel(FrameEditorActivity activity) {
        return activity.effectPanel;
    }

    public static FilterPanel getFilterPanel(FrameEditorActivity activity) {
        return activity.filterPanel;
    }

    public static ToolController getToolController(FrameEditorActivity activity) {
        return activity.toolController;
    }

    public static LayerPanel getLayerPanel(FrameEditorActivity activity) {
        return activity.layerPanel;
    }

    public final void showAlphaPanel() {
        alphaPanelShown = true;
        mainToolbar.setVisibility(8);
        alphaLayout.setVisibility(0);
        // The slider starts at the selected sticker's current alpha. Values 8 and 0 are View.GONE
        // and View.VISIBLE.
        alphaSeekBar.setProgress(selectedSticker.getBitmapAlpha());
    }

    // Returns the thumbnail for a cut category: a top-level image file named after it,
    // otherwise the first file inside its folder.
    public final String findCutThumbnail(String category) {
        try {
            String[] names = getAssets().list("cut");
            for (int i = 0; i < names.length; i++) {
                // Matching uses contains, so the first image whose name includes the category text
                // wins.
                if (BitmapUtils.isImageFile(names[i]) && names[i].contains(category)) {
                    return names[i];
                }
            }
            String[] files = getAssets().list("cut/" + category);
            if (files.length > 0) {
                return category + "/" + files[0];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when listing fails or when neither a matching image nor a non-empty folder
        // exists.
        return null;
    }

    public final List<AssetItem> loadBackgroundList() {
        categoryBackImage.setVisibility(8);
        // categoryNames is rebuilt alongside the returned list, so entry i of both describes the
        // same category. Keep them in step when adding entries.
        categoryNames.clear();
        List<AssetItem> list = new ArrayList<>();
        try {
            String[] names = getAssets().list("cut");
            if (names != null && names.length > 0) {
                for (int i = 0; i < names.length; i++) {
                    // Non-image entries under "cut" are treated as category folders. Their items
                    // are type 3 asset paths.
                    if (!BitmapUtils.isImageFile(names[i])) {
                        try {
                            if (getAssets().list("cut/" + names[i]) != null) {
                                String thumbnail = findCutThumbnail(names[i]);
                                AssetItem item = new AssetItem(-1, "cut/" + thumbnail);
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
        File folder = new File("/data/data/luxury.art.effect.snapchat/files/bg/");
        String[] names = folder.list();
        if (names != null && names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                // Only subfolders count, since list() returns null for plain files. Their items
                // are type 0 and point at the folder name plus ".dat".
                if (new File(folder, names[i]).list() != null) {
                    AssetItem item = new AssetItem(-1, folder.getAbsolutePath() + "/" + names[i] + ".dat");
                    item.setType(0);
                    list.add(item);
                    categoryNames.add(names[i]);
                }
            }
        }
        return list;
    }

    public final void applyBackgroundAsync(AssetItem item, int position) {
        backgroundAdapter.setSelectedPosition(position);
        // Decoding runs off the main thread. Canvas and label updates are posted back to the main
        // looper. The adapter selection changes at once, before the decode finishes.
        new Thread(() -> {
            if (item.getType() == 3) {
                selectedBackground = decodeAssetBitmap(item.getPath());
            } else if (item.getType() == 0) {
                selectedBackground = BitmapFactory.decodeFile(item.getPath());
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                // Choosing a background clears any frame selection.
                selectedFrame = -1;
                replaceCanvasBitmap(selectedBackground);
                setFrameBitmaps(position, null, null);
                setTransparentLabel(true);
            });
        }).start();
    }

    public final Bitmap decodeAssetBitmap(String path) {
        AssetManager assets = context.getAssets();
        Bitmap bitmap = null;
        try {
            // Returns null when the asset cannot be opened or decoded.
            bitmap = BitmapFactory.decodeStream(assets.open(path));
        } catch (IOException e) {}
        return bitmap;
    }

    public final void setModeClickListeners() {
        btnBack.setOnClickListener(view -> onBackPressed());
        eraseLayout.setOnClickListener(view -> {
            // An absent eraser still gets its buttons updated. Modes passed to the eraser are 2
            // for erase, 3 for restore and 4 for zoom.
            EraserView eraser = eraserView;
            if (eraser != null) {
                eraser.setMode(2);
            }
            eraseButton.setSelected(true);
            restoreButton.setSelected(false);
            zoomButton.setSelected(false);
        });
        restoreLayout.setOnClickListener(view -> {
            EraserView eraser = eraserView;
            if (eraser != null) {
                eraser.setMode(3);
            }
            eraseButton.setSelected(false);
            zoomButton.setSelected(false);
            restoreButton.setSelected(true);
        });
        zoomLayout.setOnClickListener(view -> {
            eraseButton.setSelected(false);
            zoomButton.setSelected(true);
            restoreButton.setSelected(false);
            EraserView eraser = eraserView;
            if (eraser != null) {
                eraser.setMode(4);
            }
        });
    }

    public final Bitmap loadBitmapFromIntent(Intent intent) {
        String path = UriUtils.getPath(this, intent.getData());
        int orientation;
        try {
            orientation = BitmapUtils.getOrientation(path);
        } catch (IOException e) {
            e.printStackTrace();
            // If the orientation cannot be read, the image is left unrotated.
            orientation = 0;
        }
        return BitmapUtils.rotate(BitmapDecoder.decode(path, 1000), path, orientation);
    }

    public final void applyAssetFrame(AssetItem item, int position) {
        frameAdapter.setSelectedPosition(position);
        applyFrameBitmap(decodeAssetBitmap(item.getPath()), position);
    }

    public final void loadInitialBitmap() {
        cutAssetsAvailable = hasCutAssets();
        // getString("typeItem") is read only when "shop" is true, thanks to short-circuit
        // evaluation. A shop background starts from a blank 500 x 500 ARGB_8888 canvas instead of
        // the default cut image.
        int shopBackground = extras.getBoolean("shop", false) && extras.getString("typeItem").equals("background") ? 1 : 0;
        int type = this.sourceType;
        // Source types -3 and -6 load from the temp file in app storage. Every other type decodes
        // imagePath.
        if (type != -3 && type != -6) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                // inMutable asks for an editable bitmap. A null decode makes getWidth throw, and
                // the catch below turns that into leaving originalBitmap as it was.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                if (bitmap.getWidth() < 500) {
                    bitmap = BitmapUtils.scaleUp(bitmap);
                }
                // The width checks run in sequence. A 400 px wide image is scaled up first, and
                // the 1500 px test then looks at the scaled-up result. Rotation by
                // imageOrientation is always the last step.
                originalBitmap = BitmapUtils.rotate(bitmap.getWidth() > 1500 ? BitmapUtils.scaleDown(bitmap) : bitmap, imagePath, imageOrientation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (cutAssetsAvailable) {
                setImageBitmaps(shopBackground != 0 ? Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) : loadDefaultCutBitmap());
                firstImage = false;
                findViewById(luxury.art.effect.snapchat.R.id.button_pip).setVisibility(0);
            } else {
                findViewById(luxury.art.effect.snapchat.R.id.button_pip).setVisibility(8);
            }
            loadedFromTemp = true;
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(openFileInput("tmp191119"));
                // With type -6 the temp image becomes the base bitmap. Otherwise it is added as a
                // sticker in a later message on this thread's queue, not inline.
                if (this.sourceType == -6) {
                    originalBitmap = bitmap;
                    tempImageLoaded = true;
                } else {
                    new Handler().post(() -> addStickerFromBitmap(bitmap, true));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        showLoadError();
    }

    public final void setSeekBarListeners() {
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    EraserView eraser = FrameEditorActivity.getEraserView(FrameEditorActivity.this);
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    // Raw progress is mapped onto a range from 0 to one fifth of the active
                    // sticker's bitmap width. For a 1000 px wide bitmap the upper end is 200. The
                    // width is divided as an int, so 1004 also gives 200. The text, preview circle
                    // and prefs store the raw progress, not the mapped size.
                    eraser.setSizeEraser((int) activity.scaleProgress(progress, 0.0F, FrameEditorActivity.getActiveSticker(activity).bitmap.getWidth() / 5));
                    FrameEditorActivity.getSizeText(FrameEditorActivity.this).setText("" + progress);
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setSize(progress);
                    Prefs.putInt(FrameEditorActivity.this, "sizeEraserSticker", progress);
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
        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    // Hardness progress goes to the eraser unscaled.
                    FrameEditorActivity.getEraserView(FrameEditorActivity.this).setHardnessEraser(progress);
                    FrameEditorActivity.getHardnessText(FrameEditorActivity.this).setText("" + progress);
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setHardness(progress);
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
        alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * The result always equals baseMatrix, because extraMatrix is reset to identity just before it
     * is concatenated. The same resultMatrix object is returned on every call and rewritten each
     * time, so a caller holding it will see later changes.
     */
    public Matrix getTransformMatrix() {
        resultMatrix.reset();
        extraMatrix.reset();
        resultMatrix.set(baseMatrix);
        resultMatrix.postConcat(extraMatrix);
        return resultMatrix;
    }

    public final void applyResourceFrame(int position, int resId) {
        FrameAdapter adapter = this.frameAdapter;
        // Unlike applyAssetFrame, this tolerates a missing frame adapter.
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
        applyFrameBitmap(BitmapFactory.decodeResource(getResources(), resId), position);
    }

    public final List<AssetItem> loadEntries(String category, int type) {
        boolean single = this.singleCategory;
        int i = 0;
        if (!single) {
            // The category back image is shown only when browsing more than one category.
            categoryBackImage.setVisibility(0);
        }
        List<AssetItem> list = new ArrayList<>();
        // Type 3 lists an asset folder and type 0 lists a folder in app storage. Any other type
        // gives an empty list.
        if (type == 3) {
            try {
                String[] names = getAssets().list("cut/" + category);
                int length = names.length;
                for (; i < length; i++) {
                    String name = names[i];
                    AssetItem item = new AssetItem(-1, "cut/" + category + "/" + name);
                    item.setType(3);
                    list.add(item);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == 0) {
            for (String name : new File("/data/data/luxury.art.effect.snapchat/files/bg/" + category).list()) {
                // Names containing ".io" are skipped.
                if (!name.contains(".io")) {
                    AssetItem item = new AssetItem(-1,
                            "/data/data/luxury.art.effect.snapchat/files/bg/" + category + "/" + name);
                    item.setType(0);
                    list.add(item);
                }
            }
        }
        return list;
    }

    public final void applyBlur() {
        showPanel(10);
        Bitmap bitmap = foregroundBitmap;
        // foregroundBitmap is used only when it exists, is not recycled and editMode is 0 or 2.
        // Otherwise the effect works on originalBitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = editMode;
            if (mode == 0 || mode == 2) {
                showBlurFragment("blur", foregroundBitmap, null);
            } else {
                showBlurFragment("blur", originalBitmap, null);
            }
        } else {
            showBlurFragment("blur", originalBitmap, null);
        }
        // Clears the tool selection once the blur panel is opened.
        selectedToolId = -1;
    }

    public final List<AssetItem> loadFrameList(String folder) {
        List<AssetItem> list = new ArrayList<>();
        try {
            for (String name : getAssets().list("frames/" + folder)) {
                AssetItem item = new AssetItem(-1, "frames/" + folder + "/" + name);
                item.setType(3);
                list.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    public final void applyColorSplash() {
        Bitmap bitmap = foregroundBitmap;
        // This uses the same source choice as applyBlur, but does not change the panel or the tool
        // selection.
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = editMode;
            if (mode == 0 || mode == 2) {
                showBlurFragment("colorSplash", foregroundBitmap, null);
                return;
            }
        }
        showBlurFragment("colorSplash", originalBitmap, null);
    }

    public final void addOverlayViews() {
        // Views are added in list order, so later ones draw on top. None may already have a
        // parent.
        for (int i = 0; i < savedViews.size(); i++) {
            stickerContainer.addView(savedViews.get(i));
        }
    }

    public final Bitmap loadDefaultCutBitmap() {
        try {
            String[] names = getAssets().list("cut");
            // Uses the first entry under "cut" and the first file inside it. Returns null if the
            // assets cannot be listed or opened.
            String[] files = getAssets().list("cut/" + names[0]);
            return BitmapFactory.decodeStream(getAssets().open("cut/" + names[0] + "/" + files[0]));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
