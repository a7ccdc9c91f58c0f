/*
 * Displays one saved image, named by the KEY_CHOOSE extra, and offers ways to use it. It can share
 * through the system chooser or straight to an installed app's package, set it as wallpaper on a
 * background task, show it enlarged in a dialog, or navigate home. imagePath is the shared state
 * that every action reads. It is set once in initContentViews from extras supplied by
 * GalleryActivity or ListPhotoActivity. Direct-share buttons check that the target package is
 * installed before sending, and show a toast naming the app otherwise.
 */
package art.luxury.activity;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.base.dialog.StickerPackDialog;
import app.base.helper.DialogUtils;
import app.base.helper.FilterLibrary;
import app.base.ui.BaseContentActivity;
import app.base.ui.BaseToolbarActivity.LayoutMode;
import app.effect.util.ActivityHelper;
import photo.editor.util.AnalyticsTracker;
import app.base.util.AppUtils;
import app.effect.util.ViewUtils;

import art.luxury.mainHome.StartHomeActivity;
import art.luxury.widgets.imageview.ScaleImage;

import adkit.core.base.module.ads.AdLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;

import luxury.art.effect.snapchat.R;

public class SaveAndShareActivity extends BaseContentActivity {
    public View sharePanel;
    /**
     * These package names are the targets of the direct-share buttons. Each one is checked with
     * AppUtils.isAppInstalled before an intent is sent to it.
     */
    public String messengerPackage = "com.facebook.orca";
    public String instagramPackage = "com.instagram.android";
    public String whatsappPackage = "com.whatsapp";
    public String twitterPackage = "com.twitter.android";
    public String facebookPackage = "com.facebook.katana";
    public String snapchatPackage = "com.snapchat.android";
    public Button saveButton;
    public ImageView imageView;
    public View resultPanel;
    public ProgressBar progressBar;
    public String imagePath;
    public AnalyticsTracker loader;
    public String shareText;
    public String title;
    public String hashtag;
    public boolean showDialog;
    public int fromAct;

    /**
     * Static accessors that SetWallpaperTask uses to reach the outer activity's loader and path.
     */
    public static AnalyticsTracker getLoader(SaveAndShareActivity saveAndShareActivity) {
        return saveAndShareActivity.loader;
    }

    public static String getImagePath(SaveAndShareActivity saveAndShareActivity) {
        return saveAndShareActivity.imagePath;
    }

    /**
     * Resolves the label through labelRes, so the application label must be defined as a string
     * resource.
     */
    public static String getAppName(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    @Override
    public LayoutMode getLayoutMode() {
        return LayoutMode.NAVI;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initContentViews() {
        if (getIntent() != null) {
            // imagePath has to arrive under KEY_CHOOSE: new File below is built from it
            // immediately.
            this.imagePath = getIntent().getStringExtra("KEY_CHOOSE");
            this.title = getIntent().getStringExtra("param_title");
            // A missing extra defaults to false, which makes the home action skip
            // AdLoader.runOnActivity.
            this.showDialog = getIntent().getBooleanExtra("IsShow", false);
            // A missing extra defaults to -1. Only the value 1 changes the behaviour of
            // onEditMore.
            this.fromAct = getIntent().getIntExtra("fromAct",-1);
        }
        File f = new File(this.imagePath);
        this.imageView = findViewById(R.id.img_choose);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.imageView.getLayoutParams();
        lp.height = ActivityHelper.getPreviewSize();
        lp.weight = ActivityHelper.getPreviewSize();
        lp.setMargins(ActivityHelper.getPreviewMargin(), ActivityHelper.getPreviewMargin(), ActivityHelper.getPreviewMargin(), ActivityHelper.getPreviewMargin());
        this.imageView.setLayoutParams(lp);
        // The tracker is shown and dismissed around the wallpaper task.
        this.loader = new AnalyticsTracker(this);
        // The share text is two blank lines, the localized "created with" string, the app name,
        // and a store address built from this package's own name.
        this.shareText = "\n\n" + getString(R.string.save_image_created) + " " + getAppName(this) + ".\n\n https://play.google.com/store/apps/details?id=" + getPackageName();
        // The trailing space separates the hashtag from anything a target app appends.
        this.hashtag = getString(R.string.hashtag_twitter) + " ";

        // Picasso loads the preview only when the file exists. Tagging with this activity groups
        // the request under the activity, and the error drawable shows a placeholder colour if
        // decoding fails.
        if (f.exists()) {
            RequestCreator requestCreator = Picasso.with(this).load(f);
            requestCreator.tag(this);
            requestCreator.error(R.color.place_holder_even);
            requestCreator.into(this.imageView);
        }
        AdLoader.loadBanner(this, this.findViewById(R.id.fml_save_sponsored), 2);
        this.imageView.setOnClickListener(view -> showImagePreview(imageView.getContext()));
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(this.title)) {
            setToolbarTitle(this.title);
        } else {
            setToolbarTitle(getString(R.string.save));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_share;
    }

    public void onFacebook(View view) {
        // A null text means no EXTRA_TEXT is attached, so these two targets receive only the
        // image.
        shareToApp(this.facebookPackage, null, "Facebook");
    }

    public void onMessenger(View view) {
        shareToApp(this.messengerPackage, null, "Messenger");
    }

    public void onWhatsapp(View view) {
        shareToApp(this.whatsappPackage, this.shareText, "Whatsapp");
    }

    public void onSnapchat(View view) {
        shareToApp(this.snapchatPackage, this.shareText, "Snapchat");
    }

    public void onInstagram(View view) {
        // This target gets the hashtag rather than the longer share text.
        shareToApp(this.instagramPackage, this.hashtag, "Instagram");
    }

    public void onTwitter(View view) {
        // This target goes through ViewUtils.shareToTwitter, not shareImageToPackage, but still
        // checks installation first.
        if (AppUtils.isAppInstalled(this.twitterPackage, getPackageManager())) {
            ViewUtils.shareToTwitter(this, this.hashtag, this.imagePath);
        } else {
            Toast.makeText(this, String.format(getString(R.string.no_messager_app), "Twitter"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * name is used only in the "not installed" toast, where it fills the placeholder in
     * no_messager_app.
     */
    public final void shareToApp(String packageName, String shareText, String name) {
        if (AppUtils.isAppInstalled(packageName, getPackageManager())) {
            shareImageToPackage(packageName, shareText);
        } else {
            Toast.makeText(this, String.format(getString(R.string.no_messager_app), name), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects saveButton, sharePanel, progressBar and resultPanel to be assigned before it runs.
     * This class never assigns them.
     */
    public final void showResultPanel() {
        this.saveButton.setVisibility(View.GONE);
        this.sharePanel.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.resultPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart of showResultPanel. It leaves progressBar and resultPanel as they are.
     */
    public final void showEditPanel() {
        this.saveButton.setVisibility(View.VISIBLE);
        this.sharePanel.setVisibility(View.GONE);
    }

    public void onShare(View view) {
        shareImage(this.imagePath);
    }

    /**
     * A null path does nothing: no chooser and no toast.
     */
    public final void shareImage(String imagePath) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("image/jpeg");

            if (imagePath != null) {
                File imageFile = new File(imagePath);
                if (Build.VERSION.SDK_INT >= 24) {
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, ViewUtils.getUriForFile(this, imageFile, false));
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, getString(R.string.no_email_intent), Toast.LENGTH_LONG);
            // The toast's default offsets are halved, then applied with centre gravity.
            int x = (toast.getXOffset() / 2);
            int y = (toast.getYOffset() / 2);
            toast.setGravity(Gravity.CENTER, x, y);
            toast.show();
        }
    }

    public final void shareImageToPackage(String packageName, String shareText) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            // From API 24 on, file access goes through a content URI, so the receiver is granted
            // read permission on it.
            if (Build.VERSION.SDK_INT >= 24) {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, ViewUtils.getUriForFile(this, new File(this.imagePath), false));
            // TextUtils.isEmpty covers both null and "", so callers pass null to send the image
            // alone.
            if (!TextUtils.isEmpty(shareText)) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            }
            // setPackage limits delivery to that one app. If it cannot handle ACTION_SEND,
            // startActivity throws, and the catch shows no_app_install.
            shareIntent.setPackage(packageName);
            startActivity(shareIntent);
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, getString(R.string.no_app_install), Toast.LENGTH_LONG);
            int x = (toast.getXOffset() / 2);
            int y = (toast.getYOffset() / 2);
            toast.setGravity(Gravity.CENTER, x, y);
            toast.show();
        }
    }

    /**
     * Sets the current image as the wallpaper off the UI thread. onPreExecute and onPostExecute
     * run on the UI thread and wrap the work with the tracker's show and dismiss.
     */
    public class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {
        public SetWallpaperTask() {
        }

        @Override
        public void onPreExecute() {
            SaveAndShareActivity.getLoader(SaveAndShareActivity.this).show();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // Returns false when the file is missing, when decoding returns null, or when
            // setBitmap throws IOException. Only a successful setBitmap returns true.
            if (new File(SaveAndShareActivity.getImagePath(SaveAndShareActivity.this)).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The image is decoded at full resolution with ARGB_8888, four bytes per pixel.
                // For example, a 4000×3000 image takes about 48 MB.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(SaveAndShareActivity.getImagePath(SaveAndShareActivity.this), options);
                if (bitmap != null) {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                    try {
                        wallpaperManager.setBitmap(bitmap);

                        return Boolean.valueOf(true);
                    } catch (IOException e) {
                    }
                }
            }
            return Boolean.valueOf(false);
        }

        @Override
        public void onPostExecute(Boolean success) {
            // The tracker is dismissed before the toast whatever the result, so no outcome leaves
            // it showing.
            SaveAndShareActivity.getLoader(SaveAndShareActivity.this).dismiss();
            if (success.booleanValue()) {
                AppUtils.showToast(SaveAndShareActivity.this.context, R.string.photo_has_been_set_wallpaper);
            } else {
                AppUtils.showToast(SaveAndShareActivity.this.context, R.string.error_set_wallpaper);
            }
        }
    }

    /**
     * Builds a full-screen dialog holding a scalable view of imagePath and a close button. If the
     * file is missing or decoding fails, the dialog opens with an empty image view.
     */
    public void showImagePreview(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_view_image_previewer, null);

        ScaleImage imvPreviewer = dialogView.findViewById(R.id.imvPreviewer);
        ImageView imvClose = dialogView.findViewById(R.id.imvClose);

        File f = new File(this.imagePath);
        if (f.exists()) {
            Bitmap bitmap;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Decode at full size only when enough memory is available
            if (FilterLibrary.getMaxMemory() > 10240000d) {
                options.inSampleSize = 1;
            } else {
                // inSampleSize 2 halves each dimension, so a 4000×3000 image decodes to 2000×1500,
                // a quarter of the pixels and memory.
                options.inSampleSize = 2;
            }
            bitmap = BitmapFactory.decodeFile(this.imagePath, options);
            if (bitmap != null) {
                imvPreviewer.setImageBitmap(bitmap);
            }
        }

        // Uses the ImagePreviewerTheme style for the preview dialog.
        final Dialog dialog = new Dialog(context, R.style.ImagePreviewerTheme);
        dialog.setContentView(dialogView);
        dialog.show();

        imvClose.setOnClickListener(v -> dialog.cancel());
        // Raises the close button above the preview image within the dialog layout, so it stays
        // tappable.
        imvClose.bringToFront();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        MenuItem homeItem = menu.findItem(R.id.save_home);
        // An item with an action view does not dispatch clicks by itself. The listener forwards
        // them through performIdentifierAction, which ends in onOptionsItemSelected.
        View actionView = homeItem.getActionView();
        actionView.setOnClickListener(v -> menu.performIdentifierAction(homeItem.getItemId(), 0));
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 104. Cancelling dismisses the sticker-pack dialog and restores
        // the edit panel. A cancel with no data also shows the not-added dialog. Any other result
        // code shows the result panel.
        if (requestCode == 104) {
            if (resultCode == RESULT_CANCELED) {
                StickerPackDialog.dismiss(this);
                showEditPanel();
                if (data == null) {
                    new StickerPackDialog.NotAddedDialog().show(getSupportFragmentManager(), "sticker_pack_not_added");
                }
            } else {
                showResultPanel();
            }
        }
    }

    public void onSetWallpaper(View v) {
        // The confirm callback starts a new SetWallpaperTask on each confirmation.
        DialogUtils.showConfirmDialog(this, null, "Do you want to set wallpaper?", "Ok", true,true, (dialog, which) -> new SetWallpaperTask().execute(new Void[0]));
    }

    public void onEditMore(View v) {
        // fromAct 1 is what GalleryActivity sends. In that case the home screen is reopened with
        // editMore and imagePath. From any other source this screen only closes, which returns to
        // the previous activity.
        if (this.fromAct == 1){
            finish();
            Intent intent = new Intent(getApplicationContext(), StartHomeActivity.class);
            intent.putExtra("editMore",true);
            intent.putExtra("imagePath",this.imagePath);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else{
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save_home) {
            if (this.showDialog) {
                // With showDialog set, goHome is handed to AdLoader.runOnActivity rather than
                // called directly.
                AdLoader.runOnActivity(this, this::goHome);
            } else {
                goHome();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void goHome() {
        finish();
        Intent intent = new Intent(getApplicationContext(), StartHomeActivity.class);
        // CLEAR_TOP removes activities stacked above an existing StartHomeActivity instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
