/*
 * A home screen that forwards create, new-intent, menu and result callbacks to a
 * HomeOptionActivity delegate, which must itself extend this class. It also routes photos to
 * editors. Gallery results (100–199) pass through ImagePicker, whose onImageReady picks the editor
 * from pendingRequestCode. Camera results (500–599) read a fixed temp file and open an editor
 * directly.
 */
package art.luxury.mainHome;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;

import app.effect.util.ActivityHelper;
import app.effect.util.ViewUtils;
import lib.core.util.UriPathResolver;
import photo.editor.util.AnalyticsTracker;

import adkit.core.base.module.media.picker.image.ImagePicker;

import ui.BaseActivity;
import ui.HomeOptionActivity;

import java.io.File;
import java.io.IOException;

public class StartHomeActivity extends BaseActivity {
    public AnalyticsTracker loader;
    public ImagePicker imagePicker;
    /**
     * Set from gallery results and read later by onImageReady. It keeps its previous value when a
     * result carries no data.
     */
    public int imageRotation = 0;
    /**
     * Stays -1 until the first gallery result. It is set before handleResult so the listener sees
     * the code.
     */
    public int pendingRequestCode = -1;
    public StartHomeActivity delegate;

    /**
     * The four on-Delegate methods are empty hooks here, overridden by the delegate.
     */
    public void onDelegateCreate(Bundle savedInstanceState) {
    }

    public void onDelegateNewIntent(Intent intent) {
    }

    /**
     * Returning false reports the item as not handled.
     */
    public boolean onDelegateOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void initImagePicker() {
        imagePicker = new ImagePicker(this);
        imagePicker.setListener(new ImagePicker.ImagePickerListener() {
            @Override
            public void onImageReady() {
                // 103 and 106 open the cut screen with -3 and -6, 101 and 105 open the frame
                // editor with different flags, and 104 and 107 open slim body. Any other code,
                // including -1, opens the plain frame editor.
                if (pendingRequestCode == 103) {
                    openCutActivity(StartHomeActivity.this, imagePicker.selectedPath, imageRotation,
                            -3);
                } else if (pendingRequestCode == 106) {
                    openCutActivity(StartHomeActivity.this, imagePicker.selectedPath, imageRotation,
                            -6);
                } else if (pendingRequestCode == 101) {
                    openFrameEditor(StartHomeActivity.this, imagePicker.selectedPath, imageRotation, true, false);
                } else if (pendingRequestCode == 104) {
                    openSlimBody(StartHomeActivity.this, imagePicker.selectedPath, imageRotation, true);
                } else if (pendingRequestCode == 107) {
                    openSlimBody(StartHomeActivity.this, imagePicker.selectedPath, imageRotation, false);
                } else if (pendingRequestCode == 105) {
                    openFrameEditor(StartHomeActivity.this, imagePicker.selectedPath, imageRotation, false, true);
                } else {
                    openFrameEditor(StartHomeActivity.this, imagePicker.selectedPath, imageRotation, false, false);
                }
            }

            @Override
            public void onProcessingStart() {
                // The loading indicator is started and stopped around
                // picker processing.
                loader.start();
            }

            @Override
            public void onProcessingEnd() {
                loader.stop();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        loader = new AnalyticsTracker(this);
        initImagePicker();
        // Created after initImagePicker and loader, so the delegate can use both during
        // its own create.
        delegate = new HomeOptionActivity(this);
        delegate.onDelegateCreate(savedInstanceState);
        // Passes the launching intent so the delegate can act on it at start.
        delegate.handleEditMore(getIntent(), StartHomeActivity.this);
    }




    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        delegate.onDelegateNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delegate alone decides the result, and super is not consulted.
        return delegate.onDelegateOptionsItemSelected(item);
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The delegate sees every result, including cancelled ones, before the handling below.
        delegate.onDelegateActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Recreates the picker if it is missing so handleResult below has one.
            if (imagePicker == null) {
                initImagePicker();
            }

            // 500-599: camera captures, 100-199: gallery picks
            if (requestCode >= 500 && requestCode < 600) {
                File tempFile;
                // From API 24 (N) the temp file comes from ViewUtils.getFile instead of the
                // external storage root; both use the same file name the camera request wrote to.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tempFile = ViewUtils.getFile("tmppic141218.jpg", this, "", "");
                } else {
                    tempFile = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
                }

                Uri tempUri = ViewUtils.getUriForFile(this, tempFile, true);
                int photoRotation = 0;
                try {
                    // On IOException the rotation stays 0.
                    photoRotation = ViewUtils.getOrientation(tempFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Codes in 500–599 other than 509, 510 and 511 open nothing.
                if (requestCode == 509) {
                    openFrameEditor(this, tempUri.getPath(), photoRotation, false, false);
                } else if (requestCode == 510) {
                    openCutActivity(this, tempUri.getPath(), photoRotation, -3);
                } else if(requestCode == 511){
                    openCutActivity(this, tempUri.getPath(), photoRotation, -6);
                }
            } else if (requestCode >= 100 && requestCode < 200) {
                if (data != null && data.getData() != null) {
                    String imagePath = UriPathResolver.getPath(this, data.getData());
                    try {
                        // Stored in a field because onImageReady runs later, after the picker
                        // finishes.
                        imageRotation = ViewUtils.getOrientation(imagePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        imageRotation = 0;
                    }
                }

                pendingRequestCode = requestCode;
                // Called even when data is null, leaving the picker to handle it.
                imagePicker.handleResult(data, 0);
            }

        }
    }
}
