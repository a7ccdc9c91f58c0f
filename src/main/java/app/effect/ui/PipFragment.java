/*
 * Builds a picture-in-picture editor screen: frame images from the asset folder pip/container and
 * mask images from pip/mark are loaded into two lists that share positions, and the selected
 * position picks one of each for a TouchView that combines a foreground and a background copy of
 * the source image. The first TouchView is built during onCreateView from whatever
 * foregroundSource and backgroundSource hold at that moment, so setSourceBitmap has to run before
 * then for the image to appear. Three tabs slide between the frame list and two filter lists, and
 * a filter runs on a background task against the layer of the selected tab. The bounding box of
 * each mask's white area is computed once and cached as JSON in the "coordinate" preferences, then
 * handed to the view.
 */
package app.effect.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import adkit.core.base.module.media.picker.image.ImagePicker;
import common.kit.core.base.drawing.bitmap.io.BitmapLoader;
import photo.editor.adapter.BaseEffectAdapter;
import app.effect.adapter.BeautyAdapter;
import app.effect.sticker.model.FrameItem;
import app.motion.MotionEffectFragment;
import app.effect.data.FilterStore;
import listener.ActionListener;
import app.effect.model.FilterItem;
import photo.editor.util.AnalyticsTracker;
import photo.editor.util.BitmapUtils;
import app.effect.util.ViewUtils;
import app.effect.widget.view.TouchView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PipFragment extends Fragment {
    TabLayout tabLayout;
    RecyclerView moduleRecycler;
    RecyclerView foregroundRecycler;
    RecyclerView backgroundRecycler;
    ImagePicker imagePicker;

    /**
     * Frame bitmaps in pip/container listing order; createEffectView indexes this list and
     * maskBitmaps with the same adapter position, so the two folders must hold matching counts in
     * matching order.
     */
    List<Bitmap> effectBitmaps = new ArrayList<>();
    /**
     * Filled by loadEffectItems from the same folder listing that loadBitmaps reads, which keeps
     * adapter positions aligned with effectBitmaps.
     */
    String[] containerAssets;
    List<Bitmap> maskBitmaps = new ArrayList<>();
    /**
     * 0 replaces the whole source, 1 only the foreground, 2 only the background; read in
     * onImageReady.
     */
    int pickTarget = 0;
    /**
     * Mirrors blurPanel visibility so toggleBlur knows which way to switch.
     */
    boolean blurVisible = false;

    BaseEffectAdapter moduleAdapter;
    /**
     * The two layer inputs for every new TouchView; a pick for one layer replaces only that field,
     * so the other layer keeps its image.
     */
    Bitmap backgroundSource, foregroundSource;
    RelativeLayout contentLayout;
    TouchView pipView;
    MotionEffectFragment.ResultListener callback;
    ImageButton saveButton, backButton;

    ImageButton moduleButton, cameraButton;
    LinearLayout foregroundTab, backgroundTab, blurToggleLayout;
    ConstraintLayout moduleBottomPanel, foregroundBottomPanel, backgroundBottomPanel, blurPanel;
    SeekBar blurSeekBar;
    /**
     * Snapshots taken from pipView when it is built; ApplyFilterTask copies these, so each filter
     * starts from the layer as it was at build time rather than stacking on a previous filter.
     */
    Bitmap backgroundBitmap, foregroundBitmap;
    /**
     * Progress indicator shown and dismissed around picker processing and both background tasks.
     */
    AnalyticsTracker loader;

    /**
     * With previousTab, decides which side panels slide in from and out to.
     */
    int currentTab = 0;
    int previousTab = 0;
    long animationDuration = 200;
    /**
     * Height of the area the frame is fitted into: display height minus 136dp, e.g. 1920 px at
     * density 3 gives 1920 - 408 = 1512.
     */
    int panelHeight;
    int screenWidth;
    TouchView.TouchListener touchListener;

    public PipFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(luxury.art.effect.snapchat.R.layout.pip_fragment, container, false);
        // Order matters: bitmaps load before setupLists indexes them, screen sizes are read before
        // the fit matrix is built, and setupListeners assigns touchListener before setupLists
        // creates the first TouchView that receives it.
        loadBitmaps();
        loader = new AnalyticsTracker(getActivity());
        moduleRecycler = (RecyclerView) view.findViewById(luxury.art.effect.snapchat.R.id.rcyPip_module);
        foregroundRecycler = (RecyclerView) view.findViewById(luxury.art.effect.snapchat.R.id.rcyPip_foreground);
        backgroundRecycler = (RecyclerView) view.findViewById(luxury.art.effect.snapchat.R.id.rcyPip_background);
        contentLayout = (RelativeLayout) view.findViewById(luxury.art.effect.snapchat.R.id.layoutContent);
        saveButton = (ImageButton) view.findViewById(luxury.art.effect.snapchat.R.id.btnSave_pip);
        backButton = (ImageButton) view.findViewById(luxury.art.effect.snapchat.R.id.btnBack_pip);
        cameraButton = (ImageButton) view.findViewById(luxury.art.effect.snapchat.R.id.camera_foreground);
        blurToggleLayout = (LinearLayout) view.findViewById(luxury.art.effect.snapchat.R.id.blur_foreground);
        moduleButton = (ImageButton) view.findViewById(luxury.art.effect.snapchat.R.id.imvChose_module);
        foregroundTab = (LinearLayout) view.findViewById(luxury.art.effect.snapchat.R.id.imvChose_foreground);
        backgroundTab = (LinearLayout) view.findViewById(luxury.art.effect.snapchat.R.id.imvChose_background);
        moduleBottomPanel = (ConstraintLayout) view.findViewById(luxury.art.effect.snapchat.R.id.bottom_module);
        foregroundBottomPanel = (ConstraintLayout) view.findViewById(luxury.art.effect.snapchat.R.id.bottom_foreground);
        backgroundBottomPanel = (ConstraintLayout) view.findViewById(luxury.art.effect.snapchat.R.id.bottom_background);
        blurPanel = (ConstraintLayout) view.findViewById(luxury.art.effect.snapchat.R.id.layoutBlur);
        tabLayout = (TabLayout) view.findViewById(luxury.art.effect.snapchat.R.id.tablayout_pip);
        blurSeekBar = (SeekBar) view.findViewById(luxury.art.effect.snapchat.R.id.seekbarBlur_pip);
        // Set before the seek bar listener is attached, so this initial value does not reach
        // pipView.
        blurSeekBar.setProgress(50);
        setupTabs();
        panelHeight = (int) (getActivity().getResources().getDisplayMetrics().heightPixels - dpToPx(136));
        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        setupListeners();
        setupLists();
        return view;
    }


    private float dpToPx(float dp) {
        // Converts with the display density, e.g. at density 2 a value of 136 becomes 272 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * The first animation places the view one screen width to the left with zero duration; the
     * second moves it back to its resting position over animationDuration.
     */
    private void slideInFromLeftAnimated(View view) {
        view.animate()
                .translationX(-screenWidth)
                .setDuration(0)
                .start();

        view.animate()
                .translationX(0)
                .setDuration(animationDuration)
                .start();
    }

    /**
     * Mirror of slideInFromLeftAnimated, starting one screen width to the right.
     */
    private void slideInFromRightAnimated(View view) {
        view.animate()
                .translationX(screenWidth)
                .setDuration(0)
                .start();

        view.animate()
                .translationX(0)
                .setDuration(animationDuration)
                .start();
    }

    /**
     * Resets the view to its resting position, then animates it one screen width to the right.
     */
    private void slideOutToRight(View view) {
        view.animate()
                .translationX(0)
                .setDuration(0)
                .start();

        view.animate()
                .translationX(screenWidth)
                .setDuration(animationDuration)
                .start();
    }

    /**
     * Resets the view to its resting position, then animates it one screen width to the left.
     */
    private void slideOutToLeft(View view) {
        view.animate()
                .translationX(0)
                .setDuration(0)
                .start();

        view.animate()
                .translationX(-screenWidth)
                .setDuration(animationDuration)
                .start();
    }

    /**
     * Reads every frame and mask file; an exception at any point stops loading and is swallowed,
     * so the lists keep only what was added before it.
     */
    private void loadBitmaps() {
        try {
            //load module images
            String[] assetNames = getActivity().getAssets().list("pip/container");
            for (int i = 0; i < assetNames.length; i++) {
                Bitmap containerBitmap = BitmapLoader.loadAssetBitmap(getContext(), "pip/container/" + assetNames[i], -1);
                effectBitmaps.add(containerBitmap);
            }
            //load mask images
            assetNames = getActivity().getAssets().list("pip/mark");
            for (int i = 0; i < assetNames.length; i++) {
                Bitmap mask = BitmapLoader.loadAssetBitmap(getContext(), "pip/mark/" + assetNames[i], -1);
                maskBitmaps.add(mask);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Creates one FrameItem per frame asset in listing order; a failing item is printed and
     * skipped, and a failed folder listing returns an empty list.
     */
    private List<FrameItem> loadEffectItems(Context context) {
        List<FrameItem> items = new ArrayList<>();
        try {
            containerAssets = context.getAssets().list("pip/container");

            if (containerAssets != null && containerAssets.length > 0) {
                for (int i = 0; i < containerAssets.length; i++) {
                    try {
                        FrameItem item = new FrameItem(-1, "pip/container/" + containerAssets[i]);
                        item.setType(3);
                        items.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // No pip assets
        }
        return items;
    }

    private void setupLists() {


        moduleAdapter = new BaseEffectAdapter(loadEffectItems(getContext()), getContext(), luxury.art.effect.snapchat.R.layout.item_pip);
        moduleAdapter.setShowTitle(false);
        moduleAdapter.setOnItemClickListener(new BaseEffectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FrameItem item, int position) {
                moduleAdapter.setSelectedPosition(position);
                contentLayout.removeView(pipView);
                createEffectView();
            }
        });
        LinearLayoutManager moduleLayoutManager = new LinearLayoutManager(getContext());
        moduleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moduleRecycler.setLayoutManager(moduleLayoutManager);
        moduleRecycler.setAdapter(moduleAdapter);
        // Builds the first TouchView; it must exist before the loop below reads its layer bitmaps
        // for the thumbnails.
        resetToFirstEffect();

        //do create filter list
        List<Filter> filters = FilterPack.getFilterPack(getContext());
        // Prepended at index 0 as a "None" entry whose only step is a brightness change of zero.
        Filter filter = new Filter();
        filter.setName("None");
        filter.addSubFilter(new BrightnessSubFilter(0));
        filters.add(0, filter);
        // Cleared first so a repeated setup does not append a second copy of every filter item.
        FilterStore.clear();
        if (filters != null && filters.size() > 0) {
            for (Filter effectFilter : new ArrayList<>(filters)) {
                FilterItem item = new FilterItem();
                // Thumbnail source follows the selected tab: the background layer for tab 2, the
                // foreground layer otherwise.
                if (tabLayout.getSelectedTabPosition() == 1) {
                    item.image = pipView.getForegroundBitmap();
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    item.image = pipView.getBackgroundBitmap();
                } else {
                    item.image = pipView.getForegroundBitmap();
                }
                item.filter = effectFilter;
                FilterStore.add(item);
            }
            List<FilterItem> items = FilterStore.getItems(getContext());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            foregroundRecycler.setLayoutManager(layoutManager);
            ActionListener actionListener = new ActionListener() {
                @Override
                public void onAction(FilterItem filterItem, Filter effectFilter, int position) {
                    // Each tap starts a new task; which layer it changes is decided by the tab
                    // selected when the task runs.
                    new ApplyFilterTask().execute(effectFilter);
                }
            };
            // This single adapter also serves backgroundRecycler, so both filter lists show the
            // same items and thumbnails.
            RecyclerView.Adapter adapter = new BeautyAdapter(items, getContext(), actionListener);
            foregroundRecycler.setAdapter(adapter);
            foregroundRecycler.setItemAnimator(new DefaultItemAnimator());
            adapter.notifyDataSetChanged();

            LinearLayoutManager backgroundLayoutManager = new LinearLayoutManager(getContext());
            backgroundLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            backgroundRecycler.setLayoutManager(backgroundLayoutManager);
            backgroundRecycler.setAdapter(adapter);
            backgroundRecycler.setItemAnimator(new DefaultItemAnimator());
        }

    }

    private void setupListeners() {
        backButton.setOnClickListener(v -> {
            closeEditor();
        });
        saveButton.setOnClickListener(v -> {
            // Requires setCallback to have run; the combined image of the current TouchView is
            // what gets passed on.
            callback.onApply(pipView.getBitmap());
        });

        moduleButton.setOnClickListener(v -> {
            pickTarget = 0;
            // The request code equals pickTarget, but onActivityResult only distinguishes 999 from
            // everything else, so pickTarget is what decides the outcome.
            pickImage(0);
        });

        foregroundTab.setOnClickListener(v -> {
            pickTarget = 1;
            pickImage(1);
        });

        backgroundTab.setOnClickListener(v -> {
            pickTarget = 2;
            pickImage(2);
        });
        blurToggleLayout.setOnClickListener(v -> {
            toggleBlur();
        });

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar progress is handed to the view unchanged as the blur amount.
                pipView.setBlur(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        imagePicker = new ImagePicker(getContext());
        imagePicker.setListener(new ImagePicker.ImagePickerListener() {
            @Override
            public void onImageReady() {
                // pickTarget is set by the button that launched the picker, which decides whether
                // the picked image becomes the source, the foreground copy or the background.
                switch (pickTarget) {
                    case 0:
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePicker.selectedPath);
                        // Updates both stored sources and feeds the same decoded bitmap straight
                        // to the existing view without rebuilding it.
                        setSourceBitmap(bitmap);
                        pipView.setSourceBitmap(bitmap);
                        break;
                    case 1:
                        foregroundSource = BitmapFactory.decodeFile(imagePicker.selectedPath);
                        // Rebuilding combines the new foreground with the current background and
                        // the selected frame.
                        contentLayout.removeView(pipView);
                        pipView = null;
                        createEffectView();
                        break;
                    case 2:
                        // Same rebuild as case 1, with the new background and the current
                        // foreground.
                        backgroundSource = BitmapFactory.decodeFile(imagePicker.selectedPath);
                        contentLayout.removeView(pipView);
                        pipView = null;
                        createEffectView();
                        break;
                }
            }

            @Override
            public void onProcessingEnd() {
                loader.dismiss();
            }

            @Override
            public void onProcessingStart() {
                loader.show();
            }
        });

        touchListener = new TouchView.TouchListener() {
            @Override
            public void hideBlur() {
                // Called by TouchView so the blur panel closes and the flag stays in step with it.
                blurPanel.setVisibility(View.GONE);
                blurVisible = false;
            }
        };
    }

    private void pickImage(int requestCode) {
        // Asks any app that can supply content of an image type.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(intent, requestCode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the view as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 999) {
            try {
                // A frame position and an image stored in a private app file come back together;
                // both layers are set from that image and the view is rebuilt on the returned
                // frame.
                int position = data.getIntExtra("position", 0);
                moduleAdapter.setSelectedPosition(position);
                FileInputStream fis = getActivity().openFileInput("tmp191119");
                Bitmap image = BitmapFactory.decodeStream(fis);
                fis.close();
                backgroundSource = Bitmap.createBitmap(image);
                foregroundSource = Bitmap.createBitmap(image);
                contentLayout.removeView(pipView);
                createEffectView();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Passes the result to the picker, which reports through the listener set in
            // setupListeners.
            imagePicker.handleResult(data, 0);
        }
    }

    private void resetToFirstEffect() {
        // Selection must be set first because createEffectView reads it to pick the frame and
        // mask.
        moduleAdapter.setSelectedPosition(0);
        createEffectView();
    }

    public void setCallback(MotionEffectFragment.ResultListener callback) {
        this.callback = callback;
    }

    public void setSourceBitmap(Bitmap bm) {
        // Both layers start from the same bitmap; later picks or filters can then change them
        // independently.
        backgroundSource = Bitmap.createBitmap(bm);
        foregroundSource = Bitmap.createBitmap(bm);
    }

    public void closeEditor() {
        // Reports closing without a result; requires setCallback to have been called.
        callback.onFinish(false);
    }

    private void createEffectView() {
        // This position indexes both effectBitmaps and maskBitmaps.
        int pos = moduleAdapter.getSelectedPosition();

        pipView = new TouchView(getContext(), foregroundSource, backgroundSource, effectBitmaps.get(pos), maskBitmaps.get(pos));
        contentLayout.addView(pipView);
        // Scales and positions the frame to fit a screenWidth by panelHeight area.
        pipView.setMatrix(BitmapUtils.getFitMatrix(effectBitmaps.get(pos), screenWidth, panelHeight));
        pipView.setOnTouchListener(touchListener);
        loadCoordinates(pos);
        // Snapshots are taken after construction, so they reflect the sources passed in above.
        backgroundBitmap = pipView.getBackgroundBitmap();
        foregroundBitmap = pipView.getForegroundBitmap();
    }

    // Uses the cached mask coordinates, computing them in the background when none are stored yet
    public void loadCoordinates(int pos) {
        AsyncTask<Integer, Void, float[]> asyncTask = new AsyncTask<Integer, Void, float[]>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loader.show();
            }

            @Override
            protected float[] doInBackground(Integer... params) {
                // Computes and commits the box first, then reads the JSON back, so the cached and
                // the returned values always match.
                computeCoordinates(params[0]);
                Gson gson = new Gson();
                SharedPreferences preferences = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
                String json = preferences.getString("coor" + pos, "");
                return gson.fromJson(json, float[].class);
            }

            @Override
            protected void onPostExecute(float[] floats) {
                super.onPostExecute(floats);
                // Applies to whatever view pipView refers to when the task finishes.
                pipView.setCoverBox(floats);
                loader.dismiss();
            }
        };

        Gson gson = new Gson();
        SharedPreferences preferences = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
        String json = preferences.getString("coor" + pos, "");
        // A missing key returns the default, which sends the scan to the background task; a cached
        // value is applied at once.
        if (json.equals("")) {
            asyncTask.execute(pos);
        } else {
            float[] floatArray = gson.fromJson(json, float[].class);
            pipView.setCoverBox(floatArray);
        }


    }

    private void setupTabs() {
        ViewUtils.setupTabLayout(tabLayout, getActivity());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are 0 frames, 1 foreground, 2 background. The new panel is made visible,
                // the old one slides out, and the new one slides in from the side matching the
                // direction: moving from 2 to 1 slides the old panel right and brings the new one
                // in from the left.
                int pos = tab.getPosition();
                currentTab = pos;
                if (pos == 0) {
                    moduleBottomPanel.setVisibility(View.VISIBLE);
                    updatePanelVisibility(previousTab);
                    // No tab lies below tab 0, so its panel always enters from the left.
                    slideInFromLeftAnimated(moduleBottomPanel);
                    blurPanel.setVisibility(View.GONE);
                    blurVisible = false;
                } else if (pos == 1) {
                    foregroundBottomPanel.setVisibility(View.VISIBLE);
                    updatePanelVisibility(previousTab);
                    if (previousTab < currentTab) {
                        slideInFromRightAnimated(foregroundBottomPanel);
                    } else {
                        slideInFromLeftAnimated(foregroundBottomPanel);
                    }
                    blurPanel.setVisibility(View.GONE);
                    blurVisible = false;
                } else if (pos == 2) {
                    backgroundBottomPanel.setVisibility(View.VISIBLE);
                    updatePanelVisibility(previousTab);
                    if (previousTab < currentTab) {
                        slideInFromRightAnimated(backgroundBottomPanel);
                    } else {
                        slideInFromLeftAnimated(backgroundBottomPanel);
                    }
                }
                // Updated last so updatePanelVisibility and the direction checks above still saw
                // the old tab.
                previousTab = currentTab;


            }
        });
    }

    /**
     * The parameter shadows the field; moving to a higher tab pushes the old panel off to the
     * left, otherwise to the right.
     */
    private void updatePanelVisibility(int previousTab) {
        if (previousTab < currentTab) {
            if (previousTab == 0) {
                slideOutToLeft(moduleBottomPanel);
            } else if (previousTab == 1) {
                slideOutToLeft(foregroundBottomPanel);
            } else if (previousTab == 2) {
                slideOutToLeft(backgroundBottomPanel);
            }
        } else {
            if (previousTab == 0) {
                slideOutToRight(moduleBottomPanel);
            } else if (previousTab == 1) {
                slideOutToRight(foregroundBottomPanel);
            } else if (previousTab == 2) {
                slideOutToRight(backgroundBottomPanel);
            }
        }
    }

    private void toggleBlur() {
        if (blurVisible) {
            blurPanel.setVisibility(View.GONE);
            blurVisible = false;
        } else {
            blurPanel.setVisibility(View.VISIBLE);
            blurVisible = true;
        }
    }

    // Stores the bounding box of the white area of the mask as JSON in the preferences
    private void computeCoordinates(int pos) {
        float[] coordinate = new float[4];
        Bitmap mask = maskBitmaps.get(pos);
        float minX = 0;
        float maxX = 0;
        float minY = (float) 100;
        float maxY = (float) 11;
        boolean firstPixel = true;
        for (int i = 0; i < mask.getWidth(); i++) {
            for (int j = 0; j < mask.getHeight(); j++) {
                int pixel = mask.getPixel(i, j);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                if (red == 255 && green == 255 && blue == 255) {
                    if (firstPixel) {
                        minX = i;
                        maxX = minX;
                        minY = j;
                        maxY = minY;
                        firstPixel = false;
                    }
                    if (i < minX) {
                        minX = i;
                    } else if (i > maxX) {
                        maxX = i;
                    }
                    if (j < minY) {
                        minY = j;
                    } else if (j > maxY) {
                        maxY = j;
                    }
                }
            }
        }
        coordinate[0] = minX;
        coordinate[1] = minY;
        coordinate[2] = maxX;
        coordinate[3] = maxY;

        SharedPreferences preferences = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor prefsEditor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(coordinate);

        // Stored as a JSON float array under "coor" plus the position, one entry per mask.
        prefsEditor.putString("coor" + pos, json);
        // commit writes synchronously, so the read in loadCoordinates right after this call sees
        // the new entry.
        prefsEditor.commit();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases only the current TouchView.
        pipView.release();
    }

    /**
     * Copies the selected layer's snapshot into a mutable ARGB_8888 bitmap, runs the filter off
     * the main thread, then sets the result on the layer matching the selected tab.
     */
    public class ApplyFilterTask extends AsyncTask<Filter, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.show();
        }

        @Override
        protected Bitmap doInBackground(Filter... effectFilters) {
            Bitmap bitmap = null;
            if (tabLayout.getSelectedTabPosition() == 1) {
                // A mutable copy is made so filtering never touches the stored snapshot.
                bitmap = foregroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                bitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            return effectFilters[0].processFilter(bitmap);
        }

        @Override
        protected void onPostExecute(Bitmap filteredBitmap) {
            super.onPostExecute(filteredBitmap);
            if (tabLayout.getSelectedTabPosition() == 1) {
                pipView.setForeground(filteredBitmap);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                pipView.setBackground(filteredBitmap);
            }
            loader.dismiss();
        }
    }
}
