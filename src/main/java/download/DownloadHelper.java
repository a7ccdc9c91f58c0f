/*
 * Downloads a content pack in two steps while a progress dialog with a cancel button is shown: a
 * data file from dataUrl first, then, only if that succeeds, an archive from archiveUrl handled by
 * FileDownloadHandler. That handler runs FileDownloadTask on the archive, and TaskCallback reports
 * the outcome to the DownloadCallback and closes the dialog. The AtomicBoolean created in download
 * is the one state shared by the dialog button, the handler and the task, and it decides whether
 * the end counts as success.
 */
package download;

import android.content.Context;
import android.content.DialogInterface;

import app.ads.config.AdFileStore;
import app.ads.config.AdManager;
import app.ads.dialog.DownloadProgressDialog;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.effect.util.ViewUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the Context it was built with; download uses it only to resolve the archive's destination
 * file and uses its context argument for everything else.
 */
public class DownloadHelper {
    public Context context;
    public DownloadHelper (Context context) {
        this.context = context;
    }
    /**
     * onMissingFiles receives the list the extraction task reports; onComplete follows a finished,
     * uncancelled extraction; onError covers failures, a null missing-files list and cancellation.
     */
    public interface DownloadCallback {
        void onComplete();

        void onError();

        void onMissingFiles(List<String> files);
    }

    /**
     * An empty destinationPath fails at once through onError, without showing a dialog or starting
     * a request.
     */
    public void download(final Context context,final String dataUrl, String archiveUrl, String title , String fileName , final DownloadCallback callback, String destinationPath) {
        if (ViewUtils.isEmpty(destinationPath)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        final File dataFile;
        final File localDestination = ViewUtils.getFile(fileName + ".io", this.context, destinationPath + fileName, "");
        // Shared between the dialog button and the extraction task; onFinished treats true as a
        // cancelled download.
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        if (localDestination != null && localDestination.getParentFile().isDirectory()) {
            File dataFile1 = ViewUtils.getFile(AdFileStore.toDataFileName(fileName), context, destinationPath, "");
            dataFile = dataFile1;
            final DownloadProgressDialog progressDialog = new DownloadProgressDialog(context);
            progressDialog.setDialogTitle(title);
            progressDialog.updateProgress(0);
            progressDialog.setButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancels the requests only on the first press, because the flag is set right after and
                    // later presses skip this branch.
                    if (!cancelled.get()) {
                        AdManager.cancelRequests(context);
                    }
                    cancelled.set(true);
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
            progressDialog.showDialog();
            final FileDownloadHandler handler = new FileDownloadHandler(this,localDestination,progressDialog,cancelled,callback,dataFile,context,fileName);
            // The data file comes first, as the extraction copies it into the pack's folder.
            AdManager.get(context, dataUrl, null, new FileAsyncHttpResponseHandler(dataFile) {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // The handler's failure path also serves a failed data download, so in that
                    // case the archive is never requested.
                    handler.onFailure(statusCode, headers, throwable, file);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    AdManager.get(context, archiveUrl, null, handler);
                }
            });
        }
    }

}
