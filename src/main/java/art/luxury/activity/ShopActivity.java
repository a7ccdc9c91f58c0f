/*
 * Hosts the sticker shop fragment and returns a result when the user picked a sticker or a
 * download completed. onCreate adds the fragment with closeShop as its close callback. Picking an
 * item records its name and type, then closes. The back key is passed to the fragment's handleBack
 * while the fragment is attached. Every exit path calls setResultData before finishing, so the
 * caller gets the recorded values.
 */
package art.luxury.activity;

import android.content.Intent;
import android.os.Bundle;

import app.base.helper.FragmentFinder;
import app.effect.sticker.model.FrameItem;
import app.effect.sticker.model.StickerItemListener;
import app.sticker.shop.StickerShopFragment;
import app.base.util.ShopHelper;
import app.base.util.WindowHelper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import luxury.art.effect.snapchat.R;

public class ShopActivity extends AppCompatActivity implements StickerItemListener {

    public boolean downloadCompleted;
    public String stickerName;
    public int requestCode;
    public String type = "";

    public final void closeShop() {
        StickerShopFragment fragment = FragmentFinder.findShopFragment(this);

        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            // commitAllowingStateLoss lets the removal go ahead even after the activity's state
            // has been saved.
            fragmentTransaction.commitAllowingStateLoss();
        }
        setResultData();
        finish();
    }

    public final void setResultData() {
        // Only report a result when something was downloaded or picked
        if (downloadCompleted || stickerName != null && !stickerName.equals("")) {
            ShopHelper.notifyResult();
            // -1 is Activity.RESULT_OK. The caller reads the sticker name, download flag and item
            // type under these keys.
            setResult(-1, new Intent().putExtra("is_use_sticker", stickerName).putExtra("is_download_completed", downloadCompleted).putExtra("is_type", type));
        }
    }

    @Override
    public void onItemSelected(FrameItem item, int position) {
        stickerName = item.getName();
        type = String.valueOf(item.getType());
        closeShop();
    }

    @Override
    public void onBackPressed() {
        StickerShopFragment fragment = FragmentFinder.findShopFragment(this);

        // With no attached fragment, back falls through to the default. Otherwise the activity
        // closes only when handleBack returns true; a false return means the fragment consumed the
        // key.
        if (fragment == null || !fragment.isAdded()) {
            setResultData();
            super.onBackPressed();
        } else if (fragment.handleBack()) {
            setResultData();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        WindowHelper.setup(this);
        ShopHelper.init(this);
        // getExtras() must be non-null. A missing "request" key defaults to 0, which is passed on
        // to the fragment.
        requestCode = getIntent().getExtras().getInt("request", 0);
        FragmentFinder.addShopFragment(this, R.id.fml_shop_fragment_container, this::closeShop, requestCode);
    }
}
