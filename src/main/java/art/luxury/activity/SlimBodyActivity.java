/*
 * Runs a photo body-editing screen that keeps an unmodified originalBitmap and a working copy,
 * currentBitmap, which a menu-selected tool edits. Each committed edit is written as main_N.png in
 * app-private storage, and undo and redo read those files back through ImageHistory, which answers
 * in onImageReplaced. On a fresh start ProcessImageTask builds both bitmaps from the picked file;
 * after recreation CleanupAndLoadTask reloads original.png and the current step. Both finish by
 * posting setupEditor to the main thread, and until it runs toolOpen stays true, so clicks and
 * back presses are ignored. Saving runs SaveTask, then opens the share screen.
 */
package art.luxury.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.widgets.imageview.ScaleImage;

import com.google.android.material.snackbar.Snackbar;

import app.adapter.MenuAdapter;
import photo.editor.util.AnalyticsTracker;
import app.core.utils.NetworkUtils;
import effect.app.model.MenuItemData;
import effect.app.tool.body.color.HairColorTool;
import effect.app.tool.body.shape.EnhanceTool;
import effect.app.tool.body.shape.HipsTool;
import effect.app.tool.body.shape.RefineTool;
import effect.app.tool.body.shape.WaistTool;
import effect.app.tool.body.stretch.HeightTool;
import app.effect.ui.PremiumDialogFragment;
import app.effect.download.AppConfig;
import app.base.helper.DialogUtils;
import app.base.helper.FragmentFinder;
import effect.app.util.ImageHistory;
import adkit.core.base.module.ads.AdLoader;
import sdk.common.app.support.task.BaseTask;

import luxury.art.effect.snapchat.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SlimBodyActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, ImageHistory.OnImageReplacedListener {
    public String imagePath;
    public List<MenuItemData> menuItems;
    public ScaleImage scaleImageView;

    /**
     * While true, onClick and onBackPressed do nothing; it holds until setupEditor clears it and
     * is set again whenever a menu tool is opened.
     */
    public boolean toolOpen = true;
    /**
     * Read from the "HairColor" extra; setupEditor then opens HairColorTool directly and hides the
     * tool menu.
     */
    public boolean hairColorMode;

    public MenuAdapter menuAdapter;
    public View shareButton;
    public View backButton;
    public ConstraintLayout topUtils;
    public ImageButton undoButton;
    public ImageButton redoButton;

    /**
     * originalBitmap feeds the before preview and the reset to step 0; currentBitmap is the
     * mutable image the tools draw on and saveStep snapshots.
     */
    public Bitmap originalBitmap, currentBitmap;
    public Canvas canvas;
    public FrameLayout beforeContainer;
    /**
     * currentPageId is the step shown in currentBitmap, lastPageId the highest main_N.png written,
     * and displayedPageId the step the undo/redo buttons last asked for, which can run ahead of
     * currentPageId while a load is pending. Step 0 is the original and has no file.
     */
    public int currentPageId, lastPageId, displayedPageId;

    /**
     * Built with no looper argument during construction on the main thread, so worker threads post
     * view work through it.
     */
    public Handler handler = new Handler();
    public ToolController activeTool;
    public Snackbar snackbar;

    public String sharePath;
    public RecyclerView menuList;

    public AnalyticsTracker loader;

    /**
     * EXIF orientation code taken from the "orientationImage" extra; ProcessImageTask turns it
     * into degrees.
     */
    public int imageOrientation = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slimbody);
        // The order here must match the switch in MenuItemListener: position 0 opens RefineTool
        // and position 5 opens HairColorTool.
        menuItems = new ArrayList<>();
        // refine, enhance, height, waist, hips, skin color
        menuItems.add(new MenuItemData(R.drawable.ic_refine, R.drawable.ic_refine_selected, getString(R.string.refine)));
        menuItems.add(new MenuItemData(R.drawable.ic_enhance, R.drawable.ic_enhance_selected, getString(R.string.enhance)));
        menuItems.add(new MenuItemData(R.drawable.ic_height, R.drawable.ic_height_selected, getString(R.string.height)));
        menuItems.add(new MenuItemData(R.drawable.ic_waist, R.drawable.ic_waist_selected, getString(R.string.waist)));
        menuItems.add(new MenuItemData(R.drawable.ic_hips, R.drawable.ic_hips_selected, getString(R.string.hips)));
        menuItems.add(new MenuItemData(R.drawable.ic_skincolor, R.drawable.ic_skincolor_selected, getString(R.string.skin_color)));

        Intent intent = getIntent();

        hairColorMode = intent.getBooleanExtra("HairColor", false);

        loader = new AnalyticsTracker(this);

        if (NetworkUtils.shouldShowAds()) {
            AdLoader.loadBanner(this, (FrameLayout) findViewById(R.id.fml_slimbody_sponsored), 1);
        }

        if (savedInstanceState == null) {
            // A fresh start removes every leftover .jpg and .png in the files dir, so stale
            // main_N.png or original.png files from an earlier session cannot be loaded as
            // history.
            String[] files = getFilesDir().list();
            for (String file : files) {
                if (file.endsWith(".jpg") || file.endsWith(".png")) this.deleteFile(file);
            }
            // A fresh start requires both the "orientationImage" int and the "path" string extras;
            // getExtras() is dereferenced directly.
            imageOrientation = getIntent().getExtras().getInt("orientationImage");
            imagePath = getIntent().getStringExtra("path");
            new Thread(new ProcessImageTask()).start();
        } else {
            // Only the step ids survive recreation; the bitmaps come back from the files written
            // by saveStep and ProcessImageTask.
            lastPageId = savedInstanceState.getInt("mIdLast");
            currentPageId = displayedPageId = savedInstanceState.getInt("mIdCurrent");

            new Thread(new CleanupAndLoadTask()).start();
        }
    }

    /**
     * Static accessor that ProcessImageTask uses to read the orientation.
     */
    public static int getImageOrientation(SlimBodyActivity slimBodyActivity) {
        return slimBodyActivity.imageOrientation;
    }

    /**
     * Runs on a worker thread after recreation: it removes tool_N files, decodes original.png,
     * then on the main thread decodes main_<currentPageId>.png and calls setupEditor.
     */
    public class CleanupAndLoadTask implements Runnable {
        @Override
        public void run() {
            // Kept as an Integer so that assigning null can end the while loop.
            Integer i = 1;
            int j = 0;
            // The loop ends at the first number with neither a tool_N.jpg nor a tool_N.png file.
            // An exception finishes the activity and returns.
            while (i != null) {
                try {
                    i = ++j;
                    if (!deleteFile("tool_" + i + ".jpg") && !deleteFile("tool_" + i + ".png"))
                        i = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    return;
                }
            }

            // A missing or unreadable original.png ends the activity, since nothing can be rebuilt
            // without it.
            try {
                FileInputStream in = new FileInputStream(new File(getFilesDir(), "original.png"));
                final Bitmap tempOriginal = BitmapFactory.decodeStream(in);
                in.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both bitmaps are assigned on the main thread, so setupEditor sees them
                        // together.
                        originalBitmap = tempOriginal;
                        try {
                            File file = new File(getFilesDir(), "main_" + currentPageId + ".png");
                            FileInputStream mainIn = new FileInputStream(file);
                            currentBitmap = BitmapFactory.decodeStream(mainIn);
                            mainIn.close();
                            // An undecodable step file falls back to a copy of the original and
                            // resets the step ids to 0.
                            if (currentBitmap == null) {
                                currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                currentPageId = displayedPageId = 0;
                            }
                        } catch (IOException e) {
                            // Step 0 never has a file, so currentPageId 0 lands here through
                            // FileNotFoundException and takes the same fallback.
                            currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            currentPageId = displayedPageId = 0;
                            e.printStackTrace();
                        }
                        setupEditor();
                    }
                });
            } catch (IOException ignored) {
                handler.post(SlimBodyActivity.this::finish);
            }
        }
    }

    /**
     * Runs on a worker thread for a fresh start: it maps orientation to degrees, decodes, caps the
     * longer side at 1500 px, rotates, makes the result mutable, saves original.png on another
     * thread and posts setupEditor.
     */
    public class ProcessImageTask implements Runnable {
        @Override
        public void run() {
            int rotate = 0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            try {
                // Only the three pure rotation codes set an angle; mirrored and other codes leave
                // rotate at 0.
                switch (getImageOrientation(SlimBodyActivity.this)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }
                originalBitmap = BitmapFactory.decodeFile(imagePath, options);
                if (originalBitmap == null) {
                    // An undecodable path ends the activity.
                    finish();
                    return;
                }

                int width = originalBitmap.getWidth();
                int height = originalBitmap.getHeight();
                // Example: 4000x3000 gives scale 1500/4000 = 0.375, so the bitmap becomes
                // 1500x1125; a 1200x800 image is left as is.
                float scale = Math.max(width, height);
                if (scale > 1500.0f) {
                    scale = 1500.0f / scale;
                    width *= scale;
                    height *= scale;
                    Bitmap scaled = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
                    originalBitmap.recycle();
                    originalBitmap = scaled;
                }

                if (rotate != 0) {
                    Matrix m = new Matrix();
                    m.postRotate(rotate);
                    // The scaled width and height are used, so the whole bitmap is rotated; a 90
                    // or 270 degree matrix swaps the resulting dimensions.
                    Bitmap rotated = Bitmap.createBitmap(originalBitmap, 0, 0, width, height, m, true);
                    originalBitmap.recycle();
                    originalBitmap = rotated;
                }
                if (originalBitmap == null) {
                    finish();
                    return;
                }
                // Tools and drawOnCanvas need to paint on the bitmap, so an immutable result is
                // swapped for a mutable ARGB_8888 copy.
                if (!originalBitmap.isMutable()) {
                    Bitmap mutableBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    originalBitmap.recycle();
                    originalBitmap = mutableBitmap;
                }
                File imgFile = new File(imagePath);
                // The input file is deleted only when it sits directly in the app's external
                // Pictures dir; the event fires only if the delete succeeds.
                if (imgFile.getParentFile().equals(getExternalFilesDir(Environment.DIRECTORY_PICTURES)) && imgFile.delete())
                    trackEvent("Camera - Tap");
                // currentBitmap starts as a separate copy, so edits never touch originalBitmap.
                currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Writes the original as JPEG data under the name original.png; BitmapFactory
                // decodes by content, so CleanupAndLoadTask can still read it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OutputStream out = openFileOutput("original.png", Context.MODE_PRIVATE);
                            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        } catch (Exception e) {
                            Log.d("My", "Error (save Original): " + e.getMessage());
                        }
                    }
                }).start();
                // setupEditor touches views, so it is posted to the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setupEditor();
                    }
                });
            } catch (Throwable ignored) {
                finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mIdCurrent", currentPageId);
        outState.putInt("mIdLast", lastPageId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 19 and later, input events still queued for the root view are dropped on each
        // resume.
        if (Build.VERSION.SDK_INT >= 19) {
            findViewById(R.id.page).onCancelPendingInputEvents();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every history step written in this session, from 0 to lastPageId, along with the
        // saved original.
        // Only a finishing activity does so; one destroyed to be recreated leaves them to reload.
        if (isFinishing()) {
            for (int i = 0; i <= lastPageId; i++)
                deleteFile("main_" + i + ".png");
            deleteFile("original.png");
        }
        // Bitmaps are recycled on every destroy, including one that precedes recreation.
        if (originalBitmap != null) originalBitmap.recycle();
        if (currentBitmap != null) currentBitmap.recycle();
    }

    /**
     * Commits currentBitmap as a new history step. Example: currentPageId 2 and lastPageId 4
     * become 3, main_3.png and main_4.png are deleted as a dropped redo branch, lastPageId becomes
     * 3, and main_3.png is written. From step 0 the first save writes main_1.png. The snapshot is
     * taken before activeTool.apply(true), so activeTool must be non-null.
     */
    public void saveStep() {
        trackEvent("Tool - V");
        if (++currentPageId <= lastPageId) {
            for (int i = currentPageId; i <= lastPageId; i++)
                deleteFile("main_" + i + ".png");
        }
        lastPageId = currentPageId;
        displayedPageId = lastPageId;
        // The background write uses this copy and recycles it afterwards, so currentBitmap can
        // keep changing meanwhile.
        final Bitmap copy = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        activeTool.apply(true);
        undoButton.setEnabled(true);
        final String path = "main_" + currentPageId + ".png";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = openFileOutput(path, Context.MODE_PRIVATE);
                    copy.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    copy.recycle();
                } catch (Exception e) {
                    Log.d("My", "Error (save Bitmap): " + e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // An open premium dialog takes the back press first; otherwise the press acts only once
        // the editor is ready and no menu tool has been opened.
        PremiumDialogFragment premiumDialog = FragmentFinder.findPremiumFragment(this);
        if (premiumDialog != null && premiumDialog.isVisible()) {
            premiumDialog.closeDialog();
        } else {
            if (!toolOpen) {
                if (topUtils.getVisibility() == View.VISIBLE) {
                    // A visible top bar means the editing screen is showing, so leaving asks for
                    // confirmation; otherwise the active tool is closed with apply(false).
                    confirmDiscard();
                } else if (activeTool != null) {
                    activeTool.apply(false);
                }
            }
        }
    }

    public final void confirmDiscard() {
        // The discard button shows an ad through AdLoader.showThen and finishes the activity
        // afterwards.
        DialogUtils.showConfirmDialog(this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, (dialog, which) -> AdLoader.showThen(this, this::finish));
    }

    @Override
    public void onClick(View v) {

        // Nothing responds while toolOpen is true. Inside, back asks to discard, share saves, undo
        // steps back and redo steps forward.
        if (!toolOpen) {
            int id = v.getId();
            if (id != R.id.mBack) {
                if (id != R.id.mRedoButton) {
                    if (id == R.id.mShare) {
                        AppConfig.showInterstitial(this);
                        // In hair color mode the tool's pending changes are applied before the
                        // image is saved.
                        if (hairColorMode && activeTool instanceof HairColorTool) {
                            ((HairColorTool) activeTool).applyChanges();
                        }
                        trackEvent("Photo saved");
                        SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        saveAndShare();
                        // The saved-photo counter goes up when saving starts, whatever the save's
                        // outcome.
                        int numberPhotoSaved = sharedPref.getInt("numberOfSavedPhoto", 0);
                        numberPhotoSaved = numberPhotoSaved + 1;
                        editor.putInt("numberOfSavedPhoto", numberPhotoSaved);
                        editor.apply();
                    } else if (id == R.id.mUndoButton) {
                        // Example: displayedPageId 3 becomes 2, and ImageHistory is asked to load
                        // main_2.png moving from step 3 to 2; onImageReplaced receives the result.
                        if (displayedPageId > 1) {
                            displayedPageId--;
                            ImageHistory.load(displayedPageId + 1, displayedPageId, "main_" + displayedPageId + ".png", this, this);
                            redoButton.setEnabled(true);
                            trackEvent("Tool - Back");
                        } else if (displayedPageId == 1) {
                            redoButton.setEnabled(true);
                            undoButton.setEnabled(false);
                            currentPageId = displayedPageId = 0;
                            currentBitmap.recycle();
                            currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            scaleImageView.setImageBitmap(currentBitmap);
                            trackEvent("Tool - Back");
                            scaleImageView.resetZoom();
                        }
                    }
                } else if (displayedPageId < lastPageId) {
                    // Example: displayedPageId 2 with lastPageId 3 becomes 3, redo is disabled,
                    // and main_3.png is requested moving from step 2 to 3.
                    displayedPageId++;
                    undoButton.setEnabled(true);
                    if (displayedPageId >= lastPageId) redoButton.setEnabled(false);
                    ImageHistory.load(displayedPageId - 1, displayedPageId, "main_" + displayedPageId + ".png", this, this);
                    trackEvent("Tool - Forward");
                }
            } else if (!toolOpen) {
                confirmDiscard();
            }
        }
    }

    @Override
    public void onImageReplaced(Bitmap bitmap, int i, int j) {
        if (bitmap == null) {
            displayedPageId = i;
            return;
        } else if (j > i && currentPageId < j || j < i && j < currentPageId) {
            currentBitmap.recycle();
            // Loaded bitmaps may be immutable; tools need a mutable ARGB_8888 image to draw on.
            if (!bitmap.isMutable()) {
                currentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                bitmap.recycle();
            } else {
                currentBitmap = bitmap;
            }
            scaleImageView.setImageBitmap(currentBitmap);
            currentPageId = displayedPageId = j;
            scaleImageView.resetZoom();
        }
    }

    /**
     * Runs on the main thread once both bitmaps exist; it binds the views, shows currentBitmap and
     * clears toolOpen, which is what enables clicks.
     */
    public void setupEditor() {
        scaleImageView = findViewById(R.id.mScaleImage);
        topUtils = findViewById(R.id.mTopUtils);
        shareButton = findViewById(R.id.mShare);

        backButton = findViewById(R.id.mBack);
        beforeContainer = findViewById(R.id.mBefore);
        beforeContainer.setOnTouchListener(this);
        menuList = findViewById(R.id.menuHome);
        undoButton = findViewById(R.id.mUndoButton);
        redoButton = findViewById(R.id.mRedoButton);

        scaleImageView.setImageBitmap(currentBitmap);
        toolOpen = false;
        // The message names the external storage root joined with the directory string that
        // ImageHistory.save also receives.
        String name = Environment.getExternalStorageDirectory().toString() + (getString(R.string.directory));
        Snackbar snackbar = Snackbar.make(findViewById(R.id.page), "Saved Successfully in Folder: " + name, Snackbar.LENGTH_LONG).setAction("Share", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage();
            }
        }).setActionTextColor(Color.parseColor("#fa326b"));
        this.snackbar = snackbar;
        snackbar.getView().setBackgroundColor(Color.parseColor("#262626"));

        menuList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        menuAdapter = new MenuAdapter(menuItems, this);
        menuAdapter.setListener(menuListener);
        menuList.setAdapter(menuAdapter);

        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        undoButton.setOnClickListener(this);
        // Undo and redo start disabled here, after both a fresh start and a recreation.
        undoButton.setEnabled(false);
        redoButton.setOnClickListener(this);
        redoButton.setEnabled(false);
        TextView title = findViewById(R.id.txt_slim_body_title);
        trackEvent("Page - Edit zone");
        View rlt_slim_skin_color_transparent = findViewById(R.id.rlt_slim_skin_color_transparent);
        View rlt_slim_color_transparent  = findViewById(R.id.rlt_slim_color_transparent);
        View rlt_slim_skin_color_draw = findViewById(R.id.rlt_slim_skin_color_draw);
        View rlt_slim_hair_color_transparent = findViewById(R.id.rlt_slim_hair_color_transparent);


        RelativeLayout ll_editor_skin_draw_erase = findViewById(R.id.ll_editor_skin_draw_erase);
        RelativeLayout seekbarWithTwoIcon = findViewById(R.id.seekbarWithTwoIcon);

        // In hair color mode the tool is created at once and the menu is hidden, so no other tool
        // can be chosen; otherwise a tool is created only when a menu item is tapped.
        if (hairColorMode) {
            activeTool = new HairColorTool(currentBitmap, this, scaleImageView);
findViewById(R.id.containerMenuHome).setVisibility(View.GONE);
            rlt_slim_skin_color_transparent.setVisibility(View.GONE);
            rlt_slim_color_transparent.setVisibility(View.VISIBLE);
            rlt_slim_skin_color_draw.setVisibility(View.GONE);
            rlt_slim_hair_color_transparent.setVisibility(View.VISIBLE);

            ll_editor_skin_draw_erase.setBackgroundColor(ContextCompat.getColor(this,R.color.editor_sub_menu));
            seekbarWithTwoIcon.setBackgroundColor(ContextCompat.getColor(this,R.color.editor_title));

            title.setText("Hair Color");
        }else{
            rlt_slim_skin_color_transparent.setVisibility(View.VISIBLE);
            rlt_slim_color_transparent.setVisibility(View.GONE);
            rlt_slim_skin_color_draw.setVisibility(View.VISIBLE);
            rlt_slim_hair_color_transparent.setVisibility(View.GONE);
        }
            }

            public MenuAdapter.OnMenuItemClickListener menuListener = new MenuItemListener();

            /**
             * Closes any current tool with apply(false) before building the new one on
             * currentBitmap, and sets toolOpen, after which onClick and onBackPressed ignore
             * input. An index outside 0 to 5 leaves the closed tool in activeTool.
             */
            public class MenuItemListener implements MenuAdapter.OnMenuItemClickListener {
                @Override
                public void onMenuItemClick(int itemId) {
                    toolOpen = true;
                    trackEvent("Tool - open");
                    if (activeTool != null) {
                        activeTool.apply(false);
                    }
                    switch (itemId) {
                        case 0:
                            activeTool = new RefineTool(currentBitmap, SlimBodyActivity.this, scaleImageView);
                            break;
                        case 1:
                            activeTool = new EnhanceTool(currentBitmap, SlimBodyActivity.this, scaleImageView);
                            break;
                        case 2:
                            activeTool = new HeightTool(currentBitmap, SlimBodyActivity.this, scaleImageView);
                            break;
                        case 3:
                            activeTool = new WaistTool(currentBitmap, SlimBodyActivity.this, scaleImageView);
                            break;
                        case 4:
                            activeTool = new HipsTool(currentBitmap, SlimBodyActivity.this, scaleImageView);
                            break;
                        case 5:
                            activeTool = new HairColorTool(currentBitmap, SlimBodyActivity.this, scaleImageView);
                            break;
                        default:
                    }
                }
            }

            /**
             * Clears the menu highlight and activeTool, so a later back press no longer closes a
             * tool.
             */
            public void releaseTool() {
                menuAdapter.clearActiveIndex();
                activeTool = null;
            }

            public void trackEvent(String event) {
            }

            /**
             * Paints the tool's bitmap at 0,0 over currentBitmap, clipping anything larger, then
             * records the result as a history step through saveStep.
             */
            public void drawOnCanvas(Bitmap bitmap) {
                canvas = new Canvas(currentBitmap);
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                saveStep();
            }

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // The original is shown while the finger is down, the current image again once it
                // is lifted.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scaleImageView.setImageBitmap(originalBitmap);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        scaleImageView.setImageBitmap(currentBitmap);
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what makes the view receive the
                // matching ACTION_UP or ACTION_CANCEL.
                return true;
            }

            /**
             * The activity calls apply(true) after saveStep snapshots an edit, and apply(false)
             * when a tool is closed by a menu switch or a back press.
             */
            public interface ToolController {
                void apply(boolean applied);
            }

            public void prepareSharePath() {
                // The returned path is parsed as a URI by shareImage and passed to
                // SaveAndShareActivity; an empty result makes SaveTask show an error.
                sharePath = ImageHistory.save(currentBitmap, getString(R.string.directory));
            }

            public void shareImage() {
                trackEvent("Share buttons - tap");
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/jpeg");
                // sharePath must already be set by a completed save; the stream extra carries it
                // as given.
                intent.putExtra("android.intent.extra.STREAM", Uri.parse(this.sharePath));
                startActivity(Intent.createChooser(intent, "Share to"));
            }

            /**
             * Shows the loader, writes currentBitmap through prepareSharePath, then hides the
             * loader and, after an ad, either reports an error or opens SaveAndShareActivity with
             * the path under "KEY_CHOOSE".
             */
            public class SaveTask extends BaseTask<Object, Object, Object> {
                public SaveTask() {
                }

                @Override
                public void onPreExecute() {
                    loader.showLoader();
                }

                @Override
                public Object doInBackground(Object... params) {
                    prepareSharePath();
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                    loader.hideLoader();
                    AdLoader.showThen(SlimBodyActivity.this, () -> {
                        // TextUtils.isEmpty treats null and "" alike, so either one shows the
                        // error toast.
                        if (TextUtils.isEmpty(sharePath)) {
                            runOnUiThread(() -> Toast.makeText(SlimBodyActivity.this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show());
                        } else {
                            Intent intentToSave = new Intent(SlimBodyActivity.this, SaveAndShareActivity.class);
                            if (sharePath != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("KEY_CHOOSE", sharePath);
                                intentToSave.putExtras(bundle);
                                startActivity(intentToSave);
                            }
                        }
                    });
                }
            }

            public final void saveAndShare() {
                // Each save builds a new task instance.
                new SaveTask().execute();
            }
}
