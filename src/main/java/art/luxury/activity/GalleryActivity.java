/*
 * Lists the image files in the saved-images directory as a three-column grid, or shows an
 * empty-state view when there are none. It opens the share screen for a tapped image. The adapter
 * is built with this activity as its ProgressListener, so taps come back through onProgress.
 * onProgress uses the tapped position as an index into photoPaths, which must stay in the order
 * the adapter was given.
 */
package art.luxury.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StickerAdapter;
import listener.ProgressListener;
import app.base.ui.BaseContentActivity;
import app.base.ui.BaseToolbarActivity.LayoutMode;
import app.sticker.util.AppSession;
import app.base.util.AppUtils;
import app.base.widget.decoration.SpacingItemDecoration;

import adkit.core.base.module.ads.AdLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import luxury.art.effect.snapchat.R;

/**
 * Holds a list of file paths that is filled only in initContentViews. Adapter positions index into
 * this list.
 */
public class GalleryActivity extends BaseContentActivity  implements ProgressListener {
    public RecyclerView recyclerView;
   public ArrayList<String> photoPaths = new ArrayList<String>();
    public StickerAdapter adapter;
    @Override
    public LayoutMode getLayoutMode() {
        return LayoutMode.NONE;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initContentViews() {
        AppUtils.initActivity(this);
        AdLoader.loadBanner(this, this.findViewById(R.id.fml_list_photo_sponsored), 3);
        recyclerView = findViewById(R.id.rcv_data);
       findViewById(R.id.tv_count).setVisibility(View.GONE);
       View empty = findViewById(R.id.imv_album_nodata);
        // File.listFiles returns null when the path is not a readable directory, which is why the
        // null branch below also shows the empty view.
        File[] files = new File(AppSession.savedImagesPath).listFiles();
        if(files != null) {
            // Newest files first
            Arrays.sort(files, Collections.reverseOrder());


            // The check counts every directory entry, including subdirectories that the loop below
            // skips.
            if (files.length > 0) {

                for (int i = 0; i < files.length; i++) {

                    // Only regular files are added, so photoPaths positions line up with the
                    // adapter's items and not with the raw files array.
                    if (files[i].isFile())
                        this.photoPaths.add(files[i].getPath());
                }

                empty.setVisibility(View.GONE);
                // Passing this as the listener routes item taps to onProgress, with the adapter
                // position as the argument.
                this.adapter = new StickerAdapter(this.photoPaths, this.context, this);
                // A grid with three columns, laid out in vertical rows.
                LinearLayoutManager layoutManager = new GridLayoutManager(this.context, 3);
                layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                recyclerView.addItemDecoration(new SpacingItemDecoration(0, 0));
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            } else
                empty.setVisibility(View.VISIBLE);
        }else{
            empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.gallery);

        findViewById(R.id.btn_back).setOnClickListener(view -> finish());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_list;
    }



    @Override
    public void onProgress(int position) {

        Intent intent = new Intent(context, SaveAndShareActivity.class);
        Bundle bundle = new Bundle();
        // SaveAndShareActivity reads these extras. KEY_CHOOSE becomes its imagePath and
        // param_title its toolbar title. IsShow true makes its home action go through AdLoader
        // first. fromAct 1 makes "edit more" reopen the home screen with this image.
        bundle.putString("KEY_CHOOSE", this.photoPaths.get(position));
        bundle.putString("param_title", getString(R.string.share));
        bundle.putBoolean("IsShow", true);
        bundle.putInt("fromAct",  1);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }
}
