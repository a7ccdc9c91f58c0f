/*
 * Finishes a download when FileDownloadTask is done. It forwards a missing-files report or the
 * final result to the DownloadCallback held by the owning FileDownloadHandler, and both paths
 * dismiss the shared progress dialog.
 */
package download;

import android.content.Context;
import android.widget.Toast;

import app.ads.config.FileDownloadTask;

import app.effect.util.ViewUtils;

import java.util.List;

import luxury.art.effect.snapchat.R;

public class TaskCallback implements FileDownloadTask.DownloadTaskCallback {
    public final String directory;
    /**
     * The handler supplies the callback, context, cancel flag, data file and dialog; directory is
     * where the archive was saved.
     */
    public final FileDownloadHandler owner;

    public TaskCallback(FileDownloadHandler owner, String directory) {
        this.owner = owner;
        this.directory = directory;
    }

    @Override
    public void onMissingFiles(List<String> list) {
        if (this.owner.callback != null) {
            // A null list is reported as a plain error, not as an empty missing-files list.
            if (list != null) {
                this.owner.callback.onMissingFiles(list);
            } else {
                this.owner.callback.onError();
            }
        }
        try {
            this.owner.progressDialog.dismissDialog();
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onFinished() {
        // Succeeds unless the dialog's cancel button set the shared flag.
        if (!this.owner.cancelled.get()) {
            // onComplete is only called after this copy returns.
            ViewUtils.copyFile(this.owner.dataFile, this.directory);
            if (this.owner.callback != null) {
                this.owner.callback.onComplete();
            }
        } else {
            if (this.owner.callback != null) {
                this.owner.callback.onError();
            }
            if (this.owner.context != null) {
                Toast.makeText(this.owner.context, R.string.download_failure, Toast.LENGTH_SHORT).show();
            }
        }
        try {
            this.owner.progressDialog.dismissDialog();
        } catch (IllegalArgumentException e) {
        }
    }
}
