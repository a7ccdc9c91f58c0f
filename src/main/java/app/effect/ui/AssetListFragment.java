/*
 * Builds a five-column vertical grid of frame items from one source: either a folder inside the
 * app assets or a directory on storage. Which source is used depends on which argument key the
 * factory method stored. The items are gathered in findViews and passed to the adapter together
 * with the host activity's StickerItemListener, so taps on the grid reach the activity.
 * setupListeners and initData do nothing here.
 */
package app.effect.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.effect.adapter.FrameListAdapter;
import app.base.ui.BaseFragment;
import app.effect.sticker.model.FrameItem;
import app.effect.sticker.model.StickerItemListener;
import app.effect.util.ActivityHelper;
import app.effect.util.ViewUtils;
import luxury.art.effect.snapchat.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssetListFragment extends BaseFragment {
    public StickerItemListener listener;
    public RecyclerView rcv_data;
    public FrameListAdapter adapter;

    /**
     * Stores only the assets key. findViews then reads a null sdcard value and takes the asset
     * branch.
     */
    public static AssetListFragment newAssetsInstance(String path) {
        Bundle args = new Bundle();
        args.putString("assets", path);

        AssetListFragment fragment = new AssetListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the sdcard key, which sends findViews down the storage-directory branch.
     */
    public static AssetListFragment newSdcardInstance(String sdcard) {
        Bundle args = new Bundle();
        args.putString("sdcard", sdcard);

        AssetListFragment fragment = new AssetListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement StickerItemListener leaves listener null, and it is
            // handed to the adapter as is.
            listener = (StickerItemListener) context;
        } catch (ClassCastException ignored) {}
    }

    @Override
    public void findViews(View root) {
        final String assets = getArguments().getString("assets");
        String sdcard = getArguments().getString("sdcard");

        List<FrameItem> items = new ArrayList<>();

        // A null or empty sdcard means an asset instance. Each asset entry becomes an item with id
        // -1 and path folder/entry; for example, folder stickers/a with entry x.png gives
        // stickers/a/x.png. A listing failure leaves the grid empty.
        if (sdcard == null || sdcard.equals("")) {
            try {
                String[] assetFiles = getActivity().getAssets().list(assets);
                for (String file : assetFiles) {
                    items.add(new FrameItem(-1, assets + "/" + file));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File sdDir = new File(sdcard);
            // A missing path, a non-directory or an unreadable directory (listFiles returning
            // null) all give an empty grid. Files are sorted by path so the grid follows name
            // order, and non-image files are dropped.
            if (sdDir.isDirectory()) {
                File[] files = sdDir.listFiles();
                if (files != null && files.length > 0) {
                    Arrays.sort(files);
                    for (int i = 0; i < files.length; i++) {
                        if (ViewUtils.isImageFile(files[i].getName())) {
                            items.add(new FrameItem(files[i].getAbsolutePath(), "", "", ""));
                        }
                    }
                }
            }
        }
        adapter = new FrameListAdapter(items, context, listener);
        rcv_data = root.findViewById(R.id.rcv_data);
        // The grid height is forced to the shared pager height, the same value the sticker frame
        // screen gives the ViewPager that hosts these pages.
        rcv_data.getLayoutParams().height = ActivityHelper.getPagerHeight();

        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcv_data.setLayoutManager(layoutManager);
        // The height is fixed above, so the grid's size does not depend on how many items it
        // holds.
        rcv_data.setHasFixedSize(true);
        rcv_data.setAdapter(adapter);
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_list_frame;
    }

}
