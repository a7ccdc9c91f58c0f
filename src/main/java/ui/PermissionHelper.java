/*
 * Runs the app's runtime storage-permission requests by hand in the style of
 * PermissionsDispatcher. A start method checks the permissions and runs the action at once if they
 * are held. Otherwise it stores a GrantableRequest in a static field and asks the system under a
 * fixed code: 9 for the gallery, 12 for the camera and 13 for saving from the frame editor. The
 * activity passes the result to handlePermissionResult or handleResult, which grants the stored
 * request only when every permission was given and clears the field either way. Each code holds
 * one pending request at a time, so a newer ask replaces an older one.
 */
package ui;

import art.luxury.activity.FrameEditorActivity;
import android.app.Activity;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

public final class PermissionHelper {
    /**
     * Chosen once when the class loads, from the device's SDK level; both arrays then keep that
     * content for the life of the process.
     */
    public static final String[] storagePermissions;
    public static final String[] storagePermissionsAlt;

    static {

        // Both arrays currently hold the same permissions; the camera uses the second and the
        // gallery the first.
        // From Android 13 the platform grants neither storage permission; reading images is
        // READ_MEDIA_IMAGES there.
        storagePermissions = Build.VERSION.SDK_INT >= 33 ? new String[]{"android.permission.READ_MEDIA_IMAGES"} : new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        storagePermissionsAlt = Build.VERSION.SDK_INT >= 33 ? new String[]{"android.permission.READ_MEDIA_IMAGES"} : new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    /**
     * Pending gallery action, granted and cleared under code 9.
     */
    public static GrantableRequest galleryRequest;
    /**
     * Pending camera action, granted and cleared under code 12.
     */
    public static GrantableRequest cameraRequest;

    /**
     * Each pendingCallbackN is granted and cleared under request code N; there is no 9, because
     * that slot is galleryRequest.
     */
    public static GrantableRequest pendingCallback1;
    public static GrantableRequest pendingCallback2;
    public static GrantableRequest pendingCallback3;
    public static GrantableRequest pendingCallback4;
    public static GrantableRequest pendingCallback5;
    public static GrantableRequest pendingCallback6;
    public static GrantableRequest pendingCallback7;
    public static GrantableRequest pendingCallback8;
    public static GrantableRequest pendingCallback10;
    public static GrantableRequest pendingCallback11;

    /**
     * Both getters return the shared arrays themselves, so a caller that writes into them changes
     * what every later check uses.
     */
    public static String[] getStoragePermissions() {
        return storagePermissions;
    }

    public static String[] getAltStoragePermissions() {
        return storagePermissionsAlt;
    }

    /**
     * verifyPermissions needs every entry to be granted, so one denied permission drops the stored
     * action. The field is cleared after the case whether or not the action ran, so a later result
     * with the same code finds nothing to grant. Code 0 has no stored action and calls the
     * activity's hook instead; codes outside 0 to 12 are ignored.
     */
    public static void handlePermissionResult(final BaseActivity activity, final int requestCode, final int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onStoragePermissionGranted();
                }
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback1 != null) {
                        pendingCallback1.grant();
                    }
                }
                pendingCallback1 = null;
                break;
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback2 != null) {
                        pendingCallback2.grant();
                    }
                }
                pendingCallback2 = null;
                break;
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback3 != null) {
                        pendingCallback3.grant();
                    }
                }
                pendingCallback3 = null;
                break;
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback4 != null) {
                        pendingCallback4.grant();
                    }
                }
                pendingCallback4 = null;
                break;
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback5 != null) {
                        pendingCallback5.grant();
                    }
                }
                pendingCallback5 = null;
                break;
            case 6:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback6 != null) {
                        pendingCallback6.grant();
                    }
                }
                pendingCallback6 = null;
                break;
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback7 != null) {
                        pendingCallback7.grant();
                    }
                }
                pendingCallback7 = null;
                break;
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback8 != null) {
                        pendingCallback8.grant();
                    }
                }
                pendingCallback8 = null;
                break;
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (galleryRequest != null) {
                        galleryRequest.grant();
                    }
                }
                galleryRequest = null;
                break;
            case 10:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback10 != null) {
                        pendingCallback10.grant();
                    }
                }
                pendingCallback10 = null;
                break;
            case 11:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback11 != null) {
                        pendingCallback11.grant();
                    }
                }
                pendingCallback11 = null;
                break;
            case 12:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (cameraRequest != null) {
                        cameraRequest.grant();
                    }
                }
                cameraRequest = null;
                break;
        }
    }

    /**
     * Callers pass the same activity as both context and activity. As an example, suppose the
     * background button asks with 105 and the permission is not held. galleryRequest is stored and
     * the system is asked under 9. A granted result 9 then calls grant, which opens the picker
     * with 105, and the picked image returns under 105.
     */
    public static void startImagePickerWithPermission(BaseActivity context, final int requestCode, Activity activity){

        String[] permissions = storagePermissions;
        if (PermissionUtils.hasSelfPermissions(context, permissions)) {
            context.startImagePicker(requestCode, activity);
        } else {
            galleryRequest = new GalleryPermissionRequest(context, requestCode, activity);
            // The system code is 9 whatever requestCode is; requestCode travels inside the stored
            // request.
            ActivityCompat.requestPermissions(context, permissions, 9);
        }

    }

    public static void startCameraWithPermission(BaseActivity context, final int requestCode, Activity activity){

        // Only the second storage array is checked before the camera opens.
        String[] permissions = storagePermissionsAlt;

        if (PermissionUtils.hasSelfPermissions(context, permissions)) {
            // With the permissions already held, the camera opens directly and no request is
            // stored.
            context.startCamera(requestCode, activity);
        } else {
            cameraRequest = new CameraPermissionRequest(context, requestCode, activity);
            // As with the gallery, the system code is fixed at 12, and requestCode waits in
            // cameraRequest.
            ActivityCompat.requestPermissions(context, permissions, 12);
        }


    }

    /**
     * Holds the activity weakly so a pending request doesn't keep a finished activity alive;
     * hostActivity, the same activity from BaseActivity, is held weakly too.
     */
    public static final class CameraPermissionRequest implements GrantableRequest {
        public final WeakReference<Activity> hostActivity;
        public final WeakReference<BaseActivity> activityRef;
        public final int requestCode;

        public CameraPermissionRequest(BaseActivity activity, int requestCode, Activity hostActivity) {
            this.activityRef = new WeakReference(activity);
            this.requestCode = requestCode;
            this.hostActivity = new WeakReference(hostActivity);
        }

        /**
         * proceed asks the system again under code 12; cancel does nothing.
         */
        public void proceed() {
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, getAltStoragePermissions(), 12);
            }
        }

        public void cancel(){}

        /**
         * Runs only while the BaseActivity is still reachable; the host activity is read from its
         * weak reference at that moment.
         */
        public void grant() {
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.startCamera(this.requestCode, this.hostActivity.get());
            }
        }
    }

    /**
     * Works like CameraPermissionRequest under code 9 with startImagePicker, except that
     * hostActivity is held as a plain reference and only the BaseActivity is held weakly.
     */
    public static final class GalleryPermissionRequest implements GrantableRequest {
        public final Activity hostActivity;
        public final WeakReference<BaseActivity> activityRef;
        public final int requestCode;

        public GalleryPermissionRequest(BaseActivity activity, int requestCode, Activity hostActivity) {
            this.activityRef = new WeakReference(activity);
            this.requestCode = requestCode;
            this.hostActivity = hostActivity;
        }

        public void proceed() {
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, getStoragePermissions(), 9);
            }
        }

        public void cancel(){}

        /**
         * Does nothing once the BaseActivity has been collected; otherwise it opens the picker
         * with the original request code.
         */
        public void grant() {
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.startImagePicker(this.requestCode, this.hostActivity);
            }
        }
    }


    /** The frame editor's pending save, asked for under code 13. */
    public static GrantableRequest saveRequest;

    /**
     * Saves at once (handleSaveOption) when storage may be written; otherwise keeps the action
     * under code 13 and asks, after the editor's rationale dialog when the system wants one.
     */
    public static void requestPermission(FrameEditorActivity activity, int option) {
        // Checks storagePermissions, so from Android 13 the save path depends on
        // READ_MEDIA_IMAGES.
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.handleSaveOption(option);
        } else {
            saveRequest = new SavePermissionRequest(activity, option);
            // The dialog gets saveRequest, and its proceed method asks under code 13.
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                activity.showPermissionDialog(saveRequest);
            } else {
                ActivityCompat.requestPermissions(activity, storagePermissions, 13);
            }
        }
    }

    /**
     * Only code 13 is handled. The save runs only when every permission is granted, and
     * saveRequest is cleared either way.
     */
    public static void handleResult(FrameEditorActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 13) {
            if (PermissionUtils.verifyPermissions(grantResults) && saveRequest != null) {
                saveRequest.grant();
            }
            saveRequest = null;
        }
    }

    /**
     * Holds the editor weakly and passes option unchanged to handleSaveOption on grant; proceed
     * asks again under code 13, and cancel does nothing.
     */
    public static final class SavePermissionRequest implements GrantableRequest {
        public final WeakReference<FrameEditorActivity> activityRef;
        public final int option;

        public SavePermissionRequest(FrameEditorActivity activity, int option) {
            this.activityRef = new WeakReference<>(activity);
            this.option = option;
        }

        public void proceed() {
            FrameEditorActivity activity = this.activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, storagePermissions, 13);
            }
        }

        public void cancel() {
        }

        public void grant() {
            FrameEditorActivity activity = this.activityRef.get();
            // If the editor has been collected, the save is skipped silently.
            if (activity != null) {
                activity.handleSaveOption(this.option);
            }
        }
    }
}
