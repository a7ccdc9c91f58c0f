/*
 * Base activity holding helpers shared by the home screens. The helpers build intents for the
 * editor, cut, body, gallery and photo-list screens, show the policy dialog, share the app, and
 * show or hide the home ad fragment by network state. Camera and gallery requests pass through
 * AdLoader.runOnActivity into PermissionHelper, which either calls startCamera or startImagePicker
 * at once or stores a request; onRequestPermissionsResult hands the result back so the stored
 * request can run. Back presses go to a visible EditorFragment first, and otherwise need a second
 * press within two seconds to leave.
 */
package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import adkit.core.base.module.ads.AdLoader;
import app.ads.ui.BaseAdFragment;

import app.share.EffectListHolder;

import art.luxury.activity.CutActivity;
import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.GalleryActivity;
import art.luxury.activity.ListPhotoActivity;
import art.luxury.activity.SlimBodyActivity;
import art.luxury.mainHome.StartHomeActivity;

import app.base.helper.FragmentFinder;

import editor.EditorFragment;
import app.effect.util.ViewUtils;

import java.io.File;
import java.io.IOException;

import luxury.art.effect.snapchat.R;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * True during the two seconds after a first back press; a second press in that window goes to
     * the default back handling.
     */
    public boolean backPressedOnce = false;

    /**
     * Needs a network connection, and without one only a toast is shown. The dialog's WebView runs
     * JavaScript and loads the policy page.
     */
    public static void showPolicy(Activity dialogContext) {
        if (ViewUtils.isNetworkAvailable(dialogContext)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dialogContext);

            LayoutInflater inflater = dialogContext.getLayoutInflater();

            View dialogLayout;
            dialogLayout = inflater.inflate(R.layout.policy_view, null, false);
            WebView webView = dialogLayout.findViewById(R.id.webview);

            webView.getSettings().setJavaScriptEnabled(true);

            webView.loadUrl("https://policy.example/Privacy.html");
            alertDialogBuilder.setView(dialogLayout);

            // A null listener means the button just closes the dialog; nothing records the
            // agreement.
            alertDialogBuilder.setNegativeButton("Agree", null);

            alertDialogBuilder.show();
        } else {
            Toast.makeText(dialogContext, dialogContext.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }
    }
    public void setStickerImage(ImageView stickerButton) {
        stickerButton.setImageResource(R.drawable.image_sticker);

    }

    /**
     * fromBackground wins over the sticker choice: it adds openOverlay and no selectedSticker.
     * Otherwise selectedSticker is _default_overlay once EffectListHolder.effects is set and
     * sticker while it is null. An isShop of true also adds a typeItem of sticker, and
     * selectedFrameType is always -2.
     */
    public void openFrameEditor(Activity context, String path, int orientationImage, boolean isShop, boolean fromBackground) {
        // Computes the largest image size for the editor from the given activity with a 1500 limit
        // and passes it as MAX_SIZE.
        int maxSize = ViewUtils.getMaxSize(context, 1, 1500.0f);
        Intent intent = new Intent(context, FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", path);
        intent.putExtra("MAX_SIZE", maxSize);
        intent.putExtra("orientationImage", orientationImage);
        if (fromBackground) {
            intent.putExtra("openOverlay", true);
        } else if (EffectListHolder.effects != null) {
            intent.putExtra("selectedSticker", "_default_overlay");
        } else {
            intent.putExtra("selectedSticker", "sticker");
        }

        if (isShop) {
            intent.putExtra("shop", true);
            intent.putExtra("typeItem", "sticker");
        } else {
            intent.putExtra("shop", false);
        }
        intent.putExtra("selectedFrameType", -2);
        context.startActivity(intent);

    }

    /**
     * The cut screen is always opened with shop false, and from is passed through unchanged.
     */
    public void openCutActivity(Activity context, String path, int orientationImage, int from) {
        Intent intent = new Intent(context, CutActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("path", path);
        intent.putExtra("orientationImage", orientationImage);
        intent.putExtra("shop", false);
        context.startActivity(intent);
    }

    public void openSlimBody(Activity context, String path, int orientationImage, boolean hairColor) {
        Intent intent = new Intent(context, SlimBodyActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("orientationImage", orientationImage);
        intent.putExtra("HairColor", hairColor);
        context.startActivity(intent);
    }

    /**
     * The permission check and the camera launch run inside the task given to
     * AdLoader.runOnActivity; instance serves both as the permission holder and as the activity
     * that starts the camera.
     */
    public void requestCamera(int requestCode, BaseActivity instance) {
        AdLoader.runOnActivity(instance, () -> PermissionHelper.startCameraWithPermission(instance, requestCode, instance));
    }
    /**
     * An offlineViewId of -1 means there is no offline view. With network, the ad container shows
     * and adFragment replaces its content, with the radius set only when it is above zero. Without
     * network, the container hides, the offline view shows and no fragment is added. All views and
     * the fragment manager come from startHomeActivity, not from this activity.
     */
    public void showHomeFragment(BaseAdFragment adFragment, boolean fromActivity, int radius, int myAdsID,int offlineViewId, StartHomeActivity startHomeActivity) {
        View offlineView = null;
        if (offlineViewId != -1) {
            offlineView = startHomeActivity.findViewById(offlineViewId);
        }
        View adContainer = startHomeActivity.findViewById(myAdsID);
        if (ViewUtils.isNetworkAvailable(startHomeActivity)) {

            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
            }
            if (offlineView != null) {
                offlineView.setVisibility(View.GONE);
            }

            if (fromActivity) {

                adFragment.setFromActivity();
            }
            if (radius > 0) {
                adFragment.setRadius(radius);
            }
            FragmentTransaction transaction = startHomeActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(myAdsID, adFragment, null);
            transaction.commit();
        } else {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
            if (offlineView != null) {
                offlineView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 509 is the request code the photo comes back with.
     */
    public void takePhoto(BaseActivity baseActivity) {
        requestCamera(509, baseActivity);
    }

    /**
     * Acts only when editMore is true, and then reopens the editor on imagePath with the
     * orientation read from it. If reading the orientation throws, the trace is printed and the
     * editor is not opened.
     */
    public void handleEditMore(Intent intent,Activity activity) {
        if (intent != null) {
            boolean editMore = intent.getBooleanExtra("editMore", false);
            if (editMore) {
                String path =  intent.getStringExtra("imagePath");
                try {
                    openFrameEditor(activity, path, ViewUtils.getOrientation(path), false, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks from the gallery under request code 100.
     */
    public void pickImage(StartHomeActivity context) {

        requestGalleryAccess(100, context);
    }

    public void requestGalleryAccess(int requestCode, BaseActivity instance) {
        AdLoader.runOnActivity(instance, () -> PermissionHelper.startImagePickerWithPermission(instance, requestCode, instance));
    }

    public void startImagePicker(int requestCode, Activity activity) {
        final Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(activity, this.getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }


    }

    public void openGallery(Activity context) {

        AdLoader.runOnActivity(context, () -> {
            context.startActivity(new Intent(context, GalleryActivity.class));
        });
    }

    /**
     * The device's photos (mode 3 of ListPhotoActivity); the one tapped opens the share screen.
     */
    public void openPhotoList(Activity context) {
        AdLoader.runOnActivity(context, () -> {
            Intent intent = new Intent(context, ListPhotoActivity.class);
            intent.putExtra("KEY_MAX_COUNT", 1);
            intent.putExtra("KEY_CHOOSE", 3);
            context.startActivity(intent);
        });
    }

    /**
     * The text is the same whatever the id is, and an id with no matching view is skipped.
     */
    public void setAppTitle(Activity context, int titleID) {
        TextView titleView = (TextView) context.findViewById(titleID);

        if (titleView != null) {
            titleView.setText("Effect Snapchat");
        }
    }
    public void setTaglineText(Activity context, int titleID) {
        TextView titleView = (TextView) context.findViewById(titleID);

        if (titleView != null) {
            titleView.setText(" Effect for Snapchat");
        }
    }

    /**
     * Empty hook that handlePermissionResult calls for code 0 once all requested permissions are
     * granted; subclasses override it.
     */
    public void onStoragePermissionGranted() {
    }

    /**
     * From Android 7 (API 24) the target file comes from ViewUtils.getFile and read access to the
     * output URI is granted; below that, the file sits at the external storage root. Each capture
     * targets the same fixed file name. A missing camera app gives a long toast.
     */
    public void startCamera(int requestCode,
                                     Activity activity) {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                photo = ViewUtils.getFile("tmppic141218.jpg", activity, "", "");
            } else {
                photo = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    ViewUtils.getUriForFile(activity, photo, false));
            activity.startActivityForResult(cameraIntent, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(activity, "No camera", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBackPressed() {
        // A visible EditorFragment takes the back press, and nothing else happens.
        final EditorFragment fragment = FragmentFinder.findEditorFragment(this);
        if (fragment != null && fragment.isVisible()) {
            fragment.onBackPressed();
            return;
        }
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(BaseActivity.this, getResources().getString(R.string.please_click_back_to_exit),
                    Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms on this thread's looper, which closes the exit window.
            new Handler().postDelayed(() -> backPressedOnce = false, (long) 2000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every result so that a request PermissionHelper stored under codes 0 to 12 can
        // run; other codes are ignored there.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }
    /**
     * The view argument is not used. The shared text is the store listing address built from this
     * app's package name, offered through a chooser.
     */
    public void shareApp(View view) {

        String shareBody =  "Link app: https://play.google.com/store/apps/details?id=" +
                getApplicationContext().getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
    }

}
