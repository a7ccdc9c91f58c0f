/*
 * Runs a drawing screen over one bitmap: the bitmap given through setSourceBitmap is rescaled to
 * the screen size and shown in a BrushView added to a container, and a five-tab bar picks among
 * sprite brushes loaded from the "brushes" asset folder, an eraser, and three color-driven modes.
 * onCreateView calls bindViews, setupListeners, setupBrushView, setupColorAdapter, setupBrushList
 * and setupButtons in that order; later steps dereference fields that earlier steps fill. The same
 * size and alpha seek bars are rebound to different listeners each time a tab is selected. Eraser
 * size is persisted in SharedPreferences, and the save and back buttons report to a BrushCallback.
 */
package app.brush.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.widgets.customview.CircleSizePaint;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.tabs.TabLayout;

import photo.editor.adapter.BaseEffectAdapter;
import app.adapter.ColorAdapter;
import app.effect.sticker.model.FrameItem;
import listener.ProgressListener;
import app.editor.model.ColorItem;
import app.editor.util.BitmapScaler;
import app.editor.util.ColorPalette;
import app.effect.util.ViewUtils;

import common.kit.core.base.drawing.bitmap.io.BitmapLoader;

import luxury.art.effect.snapchat.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrushFragment extends Fragment {
    /**
     * Set to false by the eraser slider on its first change.
     */
    public boolean sizeUntouched = true;
    public boolean hasBrushes;
    /**
     * The tab bar normally has five tabs; when no brush folders exist, setupBrushList removes the
     * first one.
     */
    public TabLayout tabLayout;
    public RelativeLayout brushContainer;
    public RecyclerView brushList;
    public FrameLayout pipHeaderCut;
    public LinearLayout customBrushesPanel, eraserPanel;
    public ImageButton backButton,
            saveButton;
    public SeekBar sizeSeekBar, alphaSeekBar,
            eraserSeekBar;
    public TextView eraserValue, alphaValue, sizeValue;


    /**
     * Pixel size of the display, used both as the bounds for rescaling sourceBitmap and in the fit
     * computation in the layout listener.
     */
    public int screenWidth, screenHeight;

    /**
     * Filled by loadColors with a "colorPicker" entry at index 0 followed by the resource colors,
     * so adapter positions are one ahead of the resource array.
     */
    public List<ColorItem> colorItems;
    /**
     * Folder names under the "brushes" asset folder; a list position is used directly as an index
     * into this array when loading sprites.
     */
    public String[] brushFolders;
    public ArrayList<FrameItem> brushItems;
    public BaseEffectAdapter brushAdapter;
    public ColorAdapter colorAdapter;

    public ProgressListener colorSelectListener;
    public BrushCallback callback;
    public BrushView brushView;
    public Bitmap sourceBitmap;
    public ImageView circleImage;
    /**
     * One size/alpha pair per drawing mode; onTabSelected attaches the pair matching the chosen
     * tab to sizeSeekBar and alphaSeekBar.
     */
    public SeekBar.OnSeekBarChangeListener brushSizeListener,
            brushAlphaListener, solidSizeListener,
            solidAlphaListener, dotSizeListener,
            dotAlphaListener, glowSizeListener,
            glowBlurListener;

    public BrushView.BrushStrokeListener brushListener;
    /**
     * bitmapWidth and bitmapHeight are the dimensions after rescaling in setupBrushView; fitHeight
     * is the vertical space left for the bitmap once header, list and tab bar are subtracted.
     */
    public int bitmapWidth, bitmapHeight, fitHeight;
    /**
     * Filled in by the first global layout pass and consumed by updateMatrix.
     */
    public float scale, offsetX, offsetY;
    /**
     * The one Matrix instance handed to BrushView; updateMatrix resets and refills it rather than
     * replacing it.
     */
    public Matrix matrix = new Matrix();
    /**
     * Guards the global layout listener so the fit is computed once, on the first pass where child
     * heights are measured.
     */
    public boolean firstLayout = true;

    /**
     * Both arrays are indexed by the logical tab index from getTabIndex, not by the raw tab
     * position.
     */
    public int[] tabColors = ColorPalette.TAB_SELECTED_ICONS;
    public int[] tabIcons = ColorPalette.TAB_ICONS;
    public CircleSizePaint   sizeCircle;

    /**
     * Attaches an empty argument bundle; the bitmap and callback must be supplied through the
     * setters.
     */
    public static BrushFragment newInstance() {
        BrushFragment fragment = new BrushFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public void setCallback(BrushCallback brushFragmentCallback) {
        callback = brushFragmentCallback;
    }
    /**
     * Decodes every file in the first brush folder into a sprite list for the view, then applies
     * the stroke width from the "setting" preference and the sprite size from the "brush"
     * preference, both defaulting to 50. An IOException while listing leaves the view's previous
     * sprites and sizes unchanged.
     */
    public final void loadBrushes() {
        // mặc định sẽ select brushfolders[0]
        brushAdapter.setSelectedPosition(0);
        List<Bitmap> bitmapList = new ArrayList<>();
        try {
            // Each file in the folder becomes one sprite bitmap, in the order the asset manager
            // lists them.
            String[] fileBmpBrushes = getActivity().getAssets().list("brushes/" + brushFolders[0]);
            for (int j = 0; j < fileBmpBrushes.length; j++) {
                FrameItem spriteItem = new FrameItem(-1, "brushes/" + brushFolders[0] + "/" + fileBmpBrushes[j]);
                Bitmap spriteBmp = BitmapLoader.loadAssetBitmap(getContext(), spriteItem.path, -1);
                bitmapList.add(spriteBmp);
            }
            brushView.setBitmaps(bitmapList);
            brushView.setStrokeWidth(getSavedSize());
            brushView.setSizeBitmap(getSavedWidth());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recolors the tab's text only when the tab has a custom view containing android.R.id.text1;
     * otherwise it does nothing.
     */
    public final void setTabTint(TabLayout.Tab tab, int colorResId) {
        View tabView = tab.getCustomView();
        if (tabView != null) {
            TextView text = tabView.findViewById(android.R.id.text1);
            if (text != null) {
                text.setTextColor(ContextCompat.getColor(getContext(), colorResId));
            }
        }
    }
    /**
     * Opens a color wheel starting at white whatever the current color is; only the OK button
     * applies the chosen color, while live selection and Cancel change nothing.
     */
    public void showColorPicker() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(getContext());
        builder.setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(color -> {
                })
                .setPositiveButton("OK", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                        brushView.setColor(color);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.build().show();
    }
    /**
     * Shows the list and the size/alpha panel, hides the eraser panel, and turns eraser mode off,
     * so picking a color from the list also leaves eraser mode.
     */
    public void showBrushPanel() {
        brushList.setVisibility(View.VISIBLE);
        customBrushesPanel.setVisibility(View.VISIBLE);
        eraserPanel.setVisibility(View.INVISIBLE);
        brushView.setEraserMode(false);
    }

    /**
     * Reloads the eraser label and bar from the saved size. Because the eraser listener has no
     * fromUser check, this setProgress also fires it when the value differs, which pushes the size
     * into the view and saves it again.
     */
    public void showEraserPanel() {
        eraserValue.setText(getSavedSize() + "");
        eraserSeekBar.setProgress(getSavedSize());
        brushList.setVisibility(View.INVISIBLE);
        customBrushesPanel.setVisibility(View.INVISIBLE);
        eraserPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the horizontal list of brush folders. With at least one folder it wires the click
     * handler and loads folder 0 at once; with none it drops the brush tab and selects another
     * tab.
     */
    public void setupBrushList() {
        List<FrameItem> brushItems = loadBrushItems();
        hasBrushes = brushItems.size() > 0;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        brushList.setLayoutManager(linearLayoutManager);
        brushList.setItemAnimator(new DefaultItemAnimator());
        if (hasBrushes) {
            brushAdapter = new BaseEffectAdapter(brushItems, getContext(), R.layout.item_brush);
            brushAdapter.setSelectable(false);
            // On click, decodes every file of the chosen folder and swaps the view's sprites; the
            // sprite size comes from the current size bar, not from the saved preference as in
            // loadBrushes.
            brushAdapter.setOnItemClickListener((view, position) -> {
                brushAdapter.setSelectedPosition(position);
                List<Bitmap> bitmapList = new ArrayList<>();
                try {
                    String[] fileBmpBrushes = getActivity().getAssets().list("brushes/" + brushFolders[position]);
                    for (int j = 0; j < fileBmpBrushes.length; j++) {
                        FrameItem spriteItem = new FrameItem(-1, "brushes/" + brushFolders[position] + "/" + fileBmpBrushes[j]);
                        Bitmap spriteBmp = BitmapLoader.loadAssetBitmap(getContext(), spriteItem.path, -1);
                        bitmapList.add(spriteBmp);
                    }
                    brushView.setBitmaps(bitmapList);
                    brushView.setSizeBitmap(sizeSeekBar.getProgress());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            brushList.setAdapter(brushAdapter);

            loadBrushes();
        } else {

            // After removing tab 0 the old tab 2 sits at position 1, and getTabIndex maps it back
            // to 2, so select() runs the case 2 branch. That branch uses brushView, colorAdapter
            // and the solid listeners, which is why onCreateView must call setupListeners,
            // setupBrushView and setupColorAdapter before this method.
            tabLayout.removeTab(tabLayout.getTabAt(0));
            // For example, the eraser tab moves from position 1 to position 0 and still maps to
            // logical index 1.
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            tab.select();
        }
    }

    /**
     * sourceBitmap must already be set before this runs. The measured size is recorded for the fit
     * computation, and the listener and matrix are passed before the view joins the container.
     */
    public final void setupBrushView() {
        // The scaled bitmap replaces the reference in sourceBitmap.
        sourceBitmap = BitmapScaler.scale(sourceBitmap, screenWidth, screenHeight);
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();
        brushView = new BrushView(getContext(), sourceBitmap);
        brushView.setOnBrushListener(brushListener);
        brushView.setMatrix(matrix);
        brushContainer.addView(brushView);
    }
    // without brushes the first tab is removed, so positions shift by one
    public final int getTabIndex(final TabLayout.Tab tab) {
        int index = hasBrushes ? 0 : 1;
        return tab.getPosition() + index;
    }

    /**
     * Appends to colorItems rather than rebuilding it, so a second call would duplicate entries;
     * bindViews creates the empty list first.
     */
    public final List<ColorItem> loadColors() {
        String[] colors = getResources().getStringArray(R.array.list_colors);
        for (int i = 0; i < colors.length; i++) {
            colorItems.add(new ColorItem(colors[i], false));
        }
        // Inserted after the loop so the picker entry ends up at position 0, shifting every
        // resource color one position to the right.
        colorItems.add(0, new ColorItem("colorPicker", false));
        return colorItems;
    }

    /**
     * Produces one list item per brush folder, using the path of the folder's first file. An
     * IOException on one folder skips that folder. An empty folder makes fileBmpBrushes[0] throw
     * an index exception, which the outer catch handles, ending the loop with only the items added
     * so far.
     */
    public final List<FrameItem> loadBrushItems() {
        brushItems = new ArrayList<>();
        try {
            // A missing or empty "brushes" folder leaves brushItems empty, which setupBrushList
            // treats as having no brushes.
            brushFolders = getActivity().getAssets().list("brushes");

            if (brushFolders != null && brushFolders.length > 0) {
                for (int i = 0; i < brushFolders.length; i++) {
                    try {
                        String[] fileBmpBrushes = getActivity().getAssets().list("brushes/" + brushFolders[i]);
                        FrameItem spriteItem = new FrameItem(-1, "brushes/" + brushFolders[i] + "/" + fileBmpBrushes[0]);
                        spriteItem.setType(3);
                        brushItems.add(spriteItem);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // unreadable brush assets leave the list as it is
        }
        return brushItems;
    }

    /**
     * Reads the eraser and stroke size written by saveSizeSetting, defaulting to 50 when nothing
     * has been stored yet.
     */
    public final int getSavedSize() {
        SharedPreferences preferences = getContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        int size = preferences.getInt("size", 50);
        return size;
    }
    /**
     * Reads the sprite size from a separate "brush" preferences file, defaulting to 50 when the
     * key is absent.
     */
    public final int getSavedWidth() {
        SharedPreferences preferences = getContext().getSharedPreferences("brush", Context.MODE_PRIVATE);
        int width = preferences.getInt("width", 50);
        return width;
    }

    /**
     * Save passes the view's bitmap to the callback; back only asks the callback to close.
     */
    public final void setupButtons() {


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap resultBmp = brushView.getSourceBitmap();
                callback.onSaved(resultBmp);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClose();
            }
        });
    }


    /**
     * Builds the color list and adapter and routes the adapter's picker entry to showColorPicker;
     * colorSelectListener must already exist, so setupListeners runs first.
     */
    public final void setupColorAdapter() {
        colorAdapter = new ColorAdapter((ArrayList<ColorItem>) loadColors(), getContext(), colorSelectListener);
        colorAdapter.setOnColorPickerClick(() -> showColorPicker());
    }

    /**
     * Creates every listener used later; the seek bar listeners are only attached when a tab is
     * selected or in onCreateView.
     */
    public final void setupListeners() {
        brushListener = new BrushView.BrushStrokeListener() {
            @Override
            public void onStroke() {

            }
        };

        // Called with an adapter position, so it indexes colorItems including the "colorPicker"
        // entry at 0; each color string is parsed with Color.parseColor.
        colorSelectListener = new ProgressListener() {
            @Override
            public void onProgress(int position) {
                showBrushPanel();
                int color = Color.parseColor(colorItems.get(position).getColor());
                brushView.setColor(color);
            }
        };

        // Every mode listener acts only when fromUser is true, so the programmatic setProgress
        // calls made when a tab is selected update the bar without writing back into the view.
        // Each shows the size circle preview while dragging and hides it on release.
        brushSizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeValue.setText(progress + "");
                    brushView.setSizeBitmap(progress);
                    sizeCircle.setShow(true);
                   sizeCircle.setSize(progress);
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizeCircle.setShow(false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        };

        // Progress is mapped to a 0–255 alpha by multiplying by 2.55: a progress of 50 gives 127.5
        // for the view and 127 after the int cast for the circle.
        brushAlphaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {

                    brushView.setAlphaPaint(progress * 2.55f);
                    alphaValue.setText(progress + "");
                    sizeCircle.setShow(true);
                    sizeCircle.setAlphaPaint((int) (progress * 2.55f));
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizeCircle.setShow(false);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        };

        // Solid mode: the size bar sets the solid stroke width instead of the sprite size.
        solidSizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeValue.setText(progress + "");
                    brushView.setStrokeWidthSolid(progress);
                   sizeCircle.setShow(true);
                   sizeCircle.setSize(progress);
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizeCircle.setShow(false);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        };

        solidAlphaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeCircle.setShow(true);

                    brushView.setAlphaPaint(progress * 2.55f);
                    sizeCircle.setAlphaPaint((int) (progress * 2.55f));
                    alphaValue.setText(progress + "");
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizeCircle.setShow(false);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        };

        // Dot mode uses the same solid stroke width setter as solid mode.
        dotSizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeValue.setText(progress + "");
                    brushView.setStrokeWidthSolid(progress);
                    sizeCircle.setShow(true);
                   sizeCircle.setSize(progress);
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizeCircle.setShow(false);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        };

        dotAlphaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeCircle.setShow(true);
                    brushView.setAlphaPaint(progress * 2.55f);
                    alphaValue.setText(progress + "");
                    sizeCircle.setAlphaPaint((int) (progress * 2.55f));
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizeCircle.setShow(false);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        };

        // Glow mode also drives the solid stroke width from the size bar.
        glowSizeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeValue.setText(progress + "");
                    brushView.setStrokeWidthSolid(progress);
                    sizeCircle.setShow(true);
                   sizeCircle.setSize(progress);
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizeCircle.setShow(false);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        };

        // In glow mode the alpha bar sets a blur radius from the raw progress, while the circle
        // preview still takes progress times 2.55 as its alpha.
        glowBlurListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizeCircle.setShow(true);
                    brushView.setBlurRadiusLight(progress);
                    alphaValue.setText(progress + "");
                    sizeCircle.setAlphaPaint((int) (progress * 2.55f));
                }
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizeCircle.setShow(false);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        };
    }
    /**
     * Finds all views, reads screen metrics, attaches the tab and eraser listeners, and registers
     * the layout listener that fits the bitmap. It has to run first in onCreateView because every
     * later setup step uses the fields it fills.
     */
    public void bindViews(View view) {

        brushContainer = view.findViewById(R.id.linear_brushes);
        tabLayout = view.findViewById(R.id.tablayout_brushes);
        brushList = view.findViewById(R.id.listBrushes);
        customBrushesPanel = view.findViewById(R.id.custom_brushes);
        eraserPanel = view.findViewById(R.id.eraser_brushes);

        backButton = view.findViewById(R.id.btnBack_brush);
        pipHeaderCut = view.findViewById(R.id.pip_header_cut);
        sizeSeekBar = view.findViewById(R.id.sizeBitmap);
        eraserSeekBar = view.findViewById(R.id.sizeEraser);
        alphaSeekBar = view.findViewById(R.id.alphaBitmap);
        eraserValue = view.findViewById(R.id.txtEraser);
        alphaValue = view.findViewById(R.id.txtAlpha);
        sizeValue = view.findViewById(R.id.txtSizeBitmap);
        // The saved size is applied before the eraser listener is attached, so this setProgress
        // triggers no save.
        eraserValue.setText(getSavedSize() + "");
        eraserSeekBar.setProgress(getSavedSize());
        saveButton = view.findViewById(R.id.btnSave_brush);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        circleImage = view.findViewById(R.id.imvCircle);
        colorItems = new ArrayList<>();
        sizeCircle = view.findViewById(R.id.circleSize);
        sizeCircle.setShow(false);
        ViewUtils.setupTabLayout(tabLayout, getActivity());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
            // Returns the deselected tab to its plain icon and text color.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int index = hasBrushes ? 0 : 1;
                if (getTabIndex(tab) >= index) {
                    tab.setIcon(tabIcons[getTabIndex(tab)]);
                    setTabTint(tab, R.color.main_title_text);
                }
            }
            // Each branch sets the drawing mode and eraser flag, swaps the list's adapter between
            // brush folders and colors, and rebinds the two shared bars, then syncs bars and
            // labels from the view's current values.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.setIcon(tabColors[getTabIndex(tab)]);
                setTabTint(tab, R.color.red_main);
                // Switches on the logical index, so the cases keep their meaning after the brush
                // tab is removed.
                switch (getTabIndex(tab)) {
                    case 0:
                        showBrushPanel();
                        if(brushView != null)
                            brushView.setEraserMode(false);
                        brushList.setAdapter(brushAdapter);
                        brushView.setMode(1);
                        sizeSeekBar.setOnSeekBarChangeListener(brushSizeListener);
                        alphaSeekBar.setOnSeekBarChangeListener(brushAlphaListener);
                        // The case 0 branch resyncs only the size bar; the alpha bar keeps its
                        // last position.
                        sizeSeekBar.setProgress(brushView.getSizeBitmap());
                        sizeValue.setText(brushView.getSizeBitmap() + "");
                        alphaValue.setText(brushView.getAlphaPaint() + "");
                        break;

                    // Eraser mode leaves the mode number and the size bar listeners untouched and
                    // only shows the eraser panel.
                    case 1:
                        showEraserPanel();
                        brushView.setEraserMode(true);
                        break;

                    case 2:
                        showBrushPanel();
                        brushView.setMode(2);
                        brushView.setEraserMode(false);
                        brushList.setAdapter(colorAdapter);
                        sizeSeekBar.setOnSeekBarChangeListener(solidSizeListener);
                        alphaSeekBar.setOnSeekBarChangeListener(solidAlphaListener);
                        sizeValue.setText((int) brushView.getStrokeWidthSolid() + "");
                        alphaValue.setText(brushView.getAlphaPaint() + "");
                        sizeSeekBar.setProgress((int) brushView.getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushView.getAlphaPaint());
                        break;

                    case 3:
                        showBrushPanel();
                        brushView.setMode(3);
                        brushView.setEraserMode(false);
                        brushList.setAdapter(colorAdapter);
                        sizeSeekBar.setOnSeekBarChangeListener(dotSizeListener);
                        alphaSeekBar.setOnSeekBarChangeListener(dotAlphaListener);
                        sizeValue.setText((int) brushView.getStrokeWidthSolid() + "");
                        alphaValue.setText(brushView.getAlphaPaint() + "");
                        sizeSeekBar.setProgress((int) brushView.getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushView.getAlphaPaint());
                        break;

                    // Glow mode: the alpha bar becomes the blur control, but its label and
                    // position are initialized from the view's alpha value.
                    case 4:
                        showBrushPanel();
                        brushView.setMode(4);



                        brushView.setEraserMode(false);

                        brushList.setAdapter(colorAdapter);
                        sizeSeekBar.setOnSeekBarChangeListener(glowSizeListener);

                        alphaSeekBar.setOnSeekBarChangeListener(glowBlurListener);
                        sizeValue.setText((int) brushView.getStrokeWidthSolid() + "");
                        alphaValue.setText(brushView.getAlphaPaint() + "");
                        sizeSeekBar.setProgress((int) brushView.getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushView.getAlphaPaint());
                        break;
                }
            }
        });

        ColorPalette.applyTabIcons(tabIcons, tabColors, tabLayout);
        // Tab 0 starts with its selected icon and the others with plain icons; all five positions
        // must exist, so this runs before setupBrushList can remove a tab.
        tabLayout.getTabAt(0).setIcon(tabColors[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
        tabLayout.getTabAt(4).setIcon(tabIcons[4]);

        eraserSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraserValue.setText(progress + "");
                brushView.setStrokeWidth(progress);
                saveSizeSetting(progress);
                if(sizeUntouched){
                    sizeUntouched = false;
                }

                sizeCircle.setShow(true);
                sizeCircle.setSize(progress);
                // The eraser preview circle is always drawn fully opaque.
                sizeCircle.setAlphaPaint(255);

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizeCircle.setShow(false);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });

        // fit the bitmap into the space left once the layout is measured
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener stays registered for every later layout pass; only this
                        // flag keeps the fit from being recomputed.
                        if (firstLayout) {
                            // For example, with a 1920-pixel screen, a 100-pixel header, a
                            // 200-pixel list and a 150-pixel tab bar, 1470 pixels remain.
                            fitHeight = screenHeight - pipHeaderCut.getHeight()
                                    - brushList.getHeight() - tabLayout.getHeight();
                            // A 1080×1800 bitmap gives a scale of 1470/1800 ≈ 0.817, so offsetX =
                            // (1080 − 882)/2 = 99 centers the scaled width.
                            scale = fitHeight / (float) bitmapHeight;
                            offsetX = (screenWidth - bitmapWidth * scale) / 2;
                            // Uses the unscaled height, which matches updateMatrix using offsetY
                            // only when no scaling is needed: a 1000-pixel-tall bitmap in the
                            // space above gives (1920 − 450 − 1000)/2 = 235.
                            offsetY = (screenHeight - pipHeaderCut.getHeight()
                                    - brushList.getHeight() -
                                    tabLayout.getHeight() - bitmapHeight) / 2.0f;

                            updateMatrix();

                            firstLayout = false;
                        }

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_brushes, container, false);
        bindViews(view);
        setupListeners();
        // The brush view must exist before setupColorAdapter and setupBrushList, because selecting
        // a tab in setupBrushList dereferences it.
        setupBrushView();
        setupColorAdapter();
        setupBrushList();
        setupButtons();
        // With brushes, tab 0 is selected by default, so its brush mode and listeners are wired
        // here directly; without brushes, setupBrushList has already selected another tab.
        if (hasBrushes) {
            brushView.setMode(1);
            sizeSeekBar.setOnSeekBarChangeListener(brushSizeListener);
            alphaSeekBar.setOnSeekBarChangeListener(brushAlphaListener);
            sizeValue.setText(brushView.getSizeBitmap() + "");
            alphaValue.setText(brushView.getAlphaPaint() + "");
            sizeSeekBar.setProgress(brushView.getSizeBitmap());
            alphaSeekBar.setProgress(brushView.getAlphaPaint());
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the stored alpha to fully opaque each time the fragment is destroyed.
        saveAlpha(255);
    }

    /**
     * Fire the cancelled callback.
     */
    public void fireCancel() {
        // callback may never have been set and is cleared in onDetach, hence the check.
        if (callback != null) {
            callback.onClose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A bitmap taller than the free space is scaled down uniformly, centered horizontally and
     * pinned to the top; a bitmap that fits is left unscaled and only shifted down by offsetY to
     * center it vertically.
     */
    public final void updateMatrix() {
        matrix.reset();
        if (bitmapHeight > fitHeight) {
            matrix.postScale(scale, scale);
            matrix.postTranslate(offsetX, 0);
        } else {
            matrix.postTranslate(0, offsetY);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback here is what fireCancel's null check relies on.
        callback = null;
    }
    public final void saveAlpha(int alpha) {
        SharedPreferences preferences = getContext().getSharedPreferences("alpha", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("alpha", alpha);
        editor.apply();
    }
    /**
     * Writes the key read by getSavedSize, so the eraser size survives between sessions.
     */
    public final void saveSizeSetting(int size) {
        SharedPreferences preferences = getContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("size", size);
        editor.apply();
    }
    public interface BrushCallback {
        void onSaved(Bitmap resultBitmap);
        void onClose();
    }
    /**
     * Must be called before the view is created; setupBrushView replaces this reference with a
     * rescaled bitmap.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }
}
