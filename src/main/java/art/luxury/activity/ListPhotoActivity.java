/*
 * Shows a three-column photo grid whose behaviour depends on the integer mode passed as
 * KEY_CHOOSE. In mode 3 it loads the device photos, titles itself as the gallery, and sends a
 * tapped photo's file path to the share screen. In any other mode the tapped position is forwarded
 * to the frame editor as a frame index, together with the IMAGE_PATH extra. The launching intent
 * must carry extras, because each read calls getExtras() without a null check.
 */
package art.luxury.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PhotoChooserAdapter;
import listener.ProgressListener;
import app.base.model.PhotoItem;
import app.base.ui.BaseContentActivity;
import app.base.ui.BaseToolbarActivity.LayoutMode;
import app.base.util.AppUtils;
import app.editor.util.BitmapScaler;
import app.effect.util.ViewUtils;

import adkit.core.base.module.ads.AdLoader;

import java.util.ArrayList;

import luxury.art.effect.snapchat.R;

public class ListPhotoActivity extends BaseContentActivity implements ProgressListener, View.OnClickListener {

    /**
     * Maximum selection count read from KEY_MAX_COUNT and passed to the adapter.
     */
    public int maxCount;
    public TextView countView;
    /**
     * 3 means gallery browsing; every other value means frame picking for imagePath.
     */
    public int mode;
    public ArrayList<PhotoItem> items;
    public TextView titleView;
    public View backButton;
    public RecyclerView recyclerView;
    public PhotoChooserAdapter adapter;
    public String imagePath;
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
        AdLoader.loadBanner(this, this.findViewById(R.id.fml_list_photo_sponsored), 1);
        // getInt returns 0 for a missing key, so an absent KEY_CHOOSE falls into the frame-picking
        // branch.
        this.maxCount = getIntent().getExtras().getInt("KEY_MAX_COUNT");
        this.mode = getIntent().getExtras().getInt("KEY_CHOOSE");
        imagePath = getIntent().getExtras().getString("IMAGE_PATH");
        this.countView = (TextView) findViewById(R.id.tv_count);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.backButton = (View) findViewById(R.id.btn_back);
     // Photos are loaded only in mode 3. In other modes a tap's position is used as a frame index
     // (see onProgress), not as an index into items.
     if(this.mode == 3)
         items = BitmapScaler.loadPhotos(this);
        adapter = new PhotoChooserAdapter(this.items, this.context, this.maxCount, this);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_data);
        LinearLayoutManager layoutManager = new GridLayoutManager(this.context, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(layoutManager);
        backButton.setOnClickListener(this);
        // The count view shares onClick with the back button, but onClick acts only when the view
        // is backButton.
        this.countView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if(this.mode == 3){
            titleView.setText(getString(R.string.gallery));
        }else{
            titleView.setText(getString(R.string.choose_photo));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_list;
    }



    /**
     * Called by the adapter with the tapped position.
     */
    @Override
    public void onProgress(int position) {
        if( mode == 3){
            Bundle bundle = new Bundle();
            // Only the file path is sent. SaveAndShareActivity then keeps its defaults: no title,
            // IsShow false and fromAct -1.
            bundle.putString("KEY_CHOOSE", this.items.get(position).getFilePath());
            AppUtils.startActivityWithBundle(this.context, SaveAndShareActivity.class, bundle);
            // Finishing here takes the chooser off the back stack, so back from the share screen
            // skips it.
            finish();
        }else {
            // The computed size goes to the editor as MAX_SIZE.
            int maxSize = ViewUtils.getMaxSize(this, 1, 1500f);
            Intent intent = new Intent(getApplicationContext(),  FrameEditorActivity.class);
            intent.putExtra("selectedImagePath", imagePath);
            intent.putExtra("MAX_SIZE", maxSize);
            // The grid position becomes the frame resource index, and the frame type is fixed at
            // 0.
            intent.putExtra("selectedFrameRes", position);
            intent.putExtra("selectedFrameType", 0 );
            ViewUtils.beforeStartEditor(this);
            // Unlike mode 3, this branch does not finish, so back from the editor returns to this
            // grid.
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }
    @Override
    public void onClick(View view) {
        if (view ==  backButton) {
            onBackPressed();
        }
    }
}
