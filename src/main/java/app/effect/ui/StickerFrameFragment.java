/*
 * Builds the sticker picker: a horizontal strip of category thumbnails above a ViewPager whose
 * pages are AssetListFragment grids. The two are kept index-aligned, so strip position i and page
 * i are the same category. Categories come first from folders on storage, then from asset folders,
 * and loadStickers fills both adapters in one pass. Swiping the pager moves the strip selection.
 * The strip adapter is given this fragment as its ProgressListener, and onProgress moves both
 * views to a given index.
 */
package app.effect.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.effect.adapter.FramePagerAdapter;
import app.adapter.StickerListAdapter;
import listener.ProgressListener;
import app.effect.sticker.model.FrameItem;
import app.effect.util.ActivityHelper;
import app.effect.util.ViewUtils;
import luxury.art.effect.snapchat.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerFrameFragment extends Fragment implements ProgressListener {
    public RecyclerView rcv_data;
    public StickerListAdapter adapter;
    public FramePagerAdapter pagerAdapter;
    public ViewPager viewPager;

    public List<FrameItem> items;
    public String[] fileNames;
    public boolean loadDefault;

    /**
     * A null bundle is replaced with a new one. A bundle that is passed in is changed in place and
     * may carry selectedSticker, the folder name to open first.
     */
    public static StickerFrameFragment newInstance(Bundle args, boolean loadDefault) {
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("loadDefault", loadDefault);
        StickerFrameFragment fragment = new StickerFrameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sticker_frame, container, false);
        initViews(rootView);
        return rootView;
    }

    public final void initViews(View rootView) {
        try {
            // Asset category names are read and sorted once here, then reused by loadStickers. A
            // listing error leaves fileNames null, and no categories from the stickers asset
            // folder are added.
            fileNames = getActivity().getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileNames != null && fileNames.length > 0) {
            Arrays.sort(fileNames);
        }

        String stickerName = null;
        if (getArguments() != null) {
            stickerName = getArguments().getString("selectedSticker", null);
            loadDefault = getArguments().getBoolean("loadDefault", false);
        }

        viewPager = rootView.findViewById(R.id.vpg_fragment_sticker_frame);
        viewPager.getLayoutParams().height = ActivityHelper.getPagerHeight();

        LinearLayout ll_sticker_header = rootView.findViewById(R.id.ll_sticker_header);
        ViewGroup.LayoutParams layoutParams = ll_sticker_header.getLayoutParams();
        layoutParams.height = ActivityHelper.getHeaderHeight();

        // items is still null at this point. loadStickers builds the list and passes it in with
        // setItems.
        adapter = new StickerListAdapter(items, getActivity(), this);
        pagerAdapter = new FramePagerAdapter(getChildFragmentManager());

        // Needs pagerAdapter and viewPager to exist already, because loadStickers clears, detaches
        // and reattaches them.
        int selectedPos = loadStickers(stickerName);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Keeps the strip selection on the same index as the page that was swiped to.
                adapter.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        rcv_data = rootView.findViewById(R.id.rcv_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rcv_data.setLayoutManager(layoutManager);
        rcv_data.setHasFixedSize(true);
        rcv_data.setAdapter(adapter);
        // Runs after the strip adapter is attached, so scrollToPosition has items to scroll to.
        selectPage(selectedPos);
    }



    /**
     * Folder names may contain %20 for spaces, so Love%20Pack matches the selected name Love Pack.
     * A null selection never matches.
     */
    public final boolean matchesSelected(String selected, String name) {
        String decodedName = name.replaceAll("%20", " ");
        return (selected != null && selected.equals(decodedName));
    }

    /**
     * Returns the pager index of the storage folder whose name matches selectedName, or 0 when
     * none does. Asset categories are never matched, because only the storage loop sets
     * selectedPos.
     */
    public int loadStickers(String selectedName) {
        items = new ArrayList<>();

        pagerAdapter.clear();
        // The pager is detached while its adapter is refilled and is reattached at the end of the
        // method.
        viewPager.setAdapter(null);
        int selectedPos = 0;

        // The loop reads listFiles without a null check, so the sticker directory must exist and
        // be readable.
        final File[] list = ViewUtils.getStickerDir(getActivity(), "/s/", "").listFiles();
        for (int i = 0; i < list.length; i++) {
            if (!list[i].isDirectory()) continue;
            if (!ViewUtils.isValidFolder(list[i].getName())) continue;
            // Only folders with more than one entry are considered, and smaller folders are
            // skipped without deletion. A folder that fails isReadyFolder is deleted together with
            // its sibling .dat config file.
            if (list[i].listFiles().length > 1) {
                boolean isReady = ViewUtils.isReadyFolder(list[i]);
                if (isReady) {
                    pagerAdapter.addFragment(AssetListFragment.newSdcardInstance(list[i].getAbsolutePath()), list[i].getName());
                    if (matchesSelected(selectedName, list[i].getName())) {
                        // The index of the page just added. For example, the third ready folder
                        // gives 2.
                        selectedPos = pagerAdapter.getCount() - 1;
                    }
                    String folderPath = list[i].getAbsolutePath();
                    if (folderPath != null && !folderPath.equals("") && list[i].isDirectory()) {
                        File folder = list[i];
                        File[] files = folder.listFiles();
                        if (files != null && files.length > 0) {
                            // The first image file becomes the strip thumbnail. A ready folder
                            // with no image gets the blank item below, which keeps the strip
                            // in step with the pager.
                            for (int j = 0; j < files.length; j++) {
                                if (ViewUtils.isImageFile(files[j].getName())) {
                                    items.add(new FrameItem(files[j].getAbsolutePath(), "", "", ""));
                                    break;
                                }
                            }
                        }
                    }
                    if (items.size() < pagerAdapter.getCount()) {
                        items.add(new FrameItem(list[i].getAbsolutePath(), "", "", ""));
                    }
                }
                else {
                    //DELETE DATA AND ITS CONFIG
                    ViewUtils.deleteRecursively(list[i].getAbsolutePath());
                    //also delete config
                    File config = new File(list[i].getAbsolutePath() + ".dat");
                    if (config.exists()) {
                        config.delete();
                    }
                }
            }
        }

        String[] fileDefaultNames = null;
        try {
            fileDefaultNames = getActivity().getAssets().list("stickerDefault");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileDefaultNames != null && fileDefaultNames.length > 0) {
            Arrays.sort(fileDefaultNames);
        }

        // True only when the asset root lists stickerThumb. It decides whether categories in the
        // stickers asset folder use prebuilt thumbnails or their own first file.
        boolean hasThumbs = false;
        try {
            String[] assetsFolder = requireContext().getAssets().list("");
            if (Arrays.asList(assetsFolder).contains("stickerThumb")) {
                hasThumbs = true;
            } else {
                hasThumbs = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With loadDefault, only stickerDefault categories follow the storage folders. Otherwise
        // the stickers categories come next and the stickerDefault categories last.
        if (loadDefault) {
            addStickerItems(fileDefaultNames, "stickerDefault/", false);
        }
        else {
            if (hasThumbs) {
                addStickerItems(fileNames, "stickers/", true);
            }
            else {
                addStickerItems(fileNames, "stickers/", false);
            }
            addStickerItems(fileDefaultNames, "stickerDefault/", false);
        }
        // The strip gets its list before the pager is reattached, so both hold the same number of
        // categories when shown.
        adapter.setItems(items);
        viewPager.setAdapter(pagerAdapter);
        return selectedPos;
    }

    public void refreshAdapters() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each view is null-checked, so this can be called before the views exist without throwing.
     */
    public void selectPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        if (adapter != null) {
            adapter.setSelectedPosition(index);
        }
        if (rcv_data != null) {
            rcv_data.scrollToPosition(index);
        }
    }

    public void selectStickerByName(String stickerName) {
        if (pagerAdapter != null) {
            // A negative index leaves the current selection unchanged.
            int index = pagerAdapter.indexOf(stickerName);
            if (index >= 0) {
                selectPage(index);
            }
        }
    }

    @Override
    public void onProgress(int position) {
        adapter.setSelectedPosition(position);
        viewPager.setCurrentItem(position);
    }

    public void initData() {

    }

    /**
     * Appends one strip item and one pager page for each category name, keeping both lists the
     * same length. With thumbnails, name cats under stickers/ gives the strip image
     * stickerThumb/cats.png and the page stickers/cats. Without thumbnails, the category's first
     * listed file is used. itemPath must end in a slash, because it is joined directly to the
     * name.
     */
    public final void addStickerItems(String[] itemNames, String itemPath, boolean hasThumbs) {
        if (itemNames != null && itemNames.length > 0) {
            if (hasThumbs) {
                for (int i = 0; i < itemNames.length; i++) {
                    FrameItem frameItem = new FrameItem(-1, "stickerThumb/" + itemNames[i] + ".png");
                    items.add(frameItem);
                    pagerAdapter.addFragment(AssetListFragment.newAssetsInstance(itemPath + itemNames[i]));
                }
            }
            else {
                for (int i = 0; i < itemNames.length; i++) {
                    try {
                        String[] files = getActivity().getAssets().list(itemPath + itemNames[i]);
                        // The first listed file of the category is used as its thumbnail. A name
                        // that lists no files (an empty category or a plain file) is skipped.
                        if (files.length == 0) continue;
                        FrameItem frameItem = new FrameItem(-1, itemPath + itemNames[i] + "/" + files[0]);
                        items.add(frameItem);
                        pagerAdapter.addFragment(AssetListFragment.newAssetsInstance(itemPath + itemNames[i]));
                    } catch (IOException e) {
                        // A category that fails to list is skipped in both lists, so they stay
                        // aligned.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
