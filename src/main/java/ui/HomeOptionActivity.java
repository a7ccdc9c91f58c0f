/*
 * Builds the home screen on another StartHomeActivity passed to the constructor. onDelegateCreate
 * sets that activity's layout and wires each button to an inherited helper, always acting on
 * homeActivity rather than on this instance. The gallery and camera buttons differ only by the
 * request code they pass, and that code is how the result is later told apart.
 */
package ui;

import android.os.Bundle;
import android.widget.ImageView;

import app.ads.ui.NativeAdFragment;

import art.luxury.mainHome.StartHomeActivity;

import luxury.art.effect.snapchat.R;

public class HomeOptionActivity extends StartHomeActivity {

    /**
     * Null after the no-argument constructor, in which case onDelegateCreate fails on its first
     * line.
     */
    public StartHomeActivity homeActivity;

    public HomeOptionActivity() {
    }

    public HomeOptionActivity(final StartHomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onDelegateCreate(Bundle savedInstanceState) {
        homeActivity.setContentView(R.layout.home_option4_activity);

        // The camera uses code 509 through takePhoto; the album, photo list and policy buttons
        // need no request code.
        homeActivity.findViewById(R.id.btnCamera).setOnClickListener(view -> takePhoto(homeActivity));
        homeActivity.findViewById(R.id.btnAlbum).setOnClickListener(view -> openGallery(homeActivity));
        homeActivity.findViewById(R.id.btnPhotos).setOnClickListener(view -> openPhotoList(homeActivity));
        homeActivity.findViewById(R.id.btnPolicy).setOnClickListener(view -> showPolicy(homeActivity));
        setAppTitle(homeActivity, R.id.txtStickerButton);
        setTaglineText(homeActivity, R.id.txtMainTitle);
        ImageView stickerButton = (ImageView)  homeActivity.findViewById(R.id.btnFrame);
        setStickerImage(stickerButton);
        // The frame button picks from the gallery under code 100.
        stickerButton.setOnClickListener(view -> pickImage(homeActivity));
        // The entries StartHomeActivity.onActivityResult tells apart by request code.
        homeActivity.findViewById(R.id.btnShop).setOnClickListener(view -> requestGalleryAccess(101, homeActivity));
        homeActivity.findViewById(R.id.btnBackground).setOnClickListener(view -> requestGalleryAccess(105, homeActivity));
        homeActivity.findViewById(R.id.btnBody).setOnClickListener(view -> requestGalleryAccess(104, homeActivity));
        homeActivity.findViewById(R.id.btnBodyTools).setOnClickListener(view -> requestGalleryAccess(107, homeActivity));
        homeActivity.findViewById(R.id.btnCut).setOnClickListener(view -> requestGalleryAccess(103, homeActivity));
        homeActivity.findViewById(R.id.btnCutPhoto).setOnClickListener(view -> requestGalleryAccess(106, homeActivity));
        // The camera entries for cutting use codes 510 and 511.
        homeActivity.findViewById(R.id.btnCameraCut).setOnClickListener(view -> requestCamera(510, homeActivity));
        homeActivity.findViewById(R.id.btnCameraCutPhoto).setOnClickListener(view -> requestCamera(511, homeActivity));
        // Puts a native ad in containerMyAdsApp with radius 20; the no-network image shows instead
        // when offline.
        showHomeFragment(NativeAdFragment.newInstance(), false, 20, R.id.containerMyAdsApp, R.id.imv_home4_no_network, homeActivity);
    }

}//end class
