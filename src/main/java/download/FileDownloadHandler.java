/*
 * Receives the archive download for DownloadHelper. It feeds byte progress into the shared dialog
 * and reports failures through onError and a toast. On success it starts FileDownloadTask on the
 * downloaded file with the shared cancel flag, and a TaskCallback finishes the job.
 */
package download;

import android.content.Context;
import android.widget.Toast;

import app.ads.config.AdFileStore;
import app.ads.config.FileDownloadTask;
import app.ads.dialog.DownloadProgressDialog;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.effect.util.ViewUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import luxury.art.effect.snapchat.R;

public class FileDownloadHandler extends FileAsyncHttpResponseHandler {
    public final DownloadHelper.DownloadCallback callback;
    public final Context context;
    public final AtomicBoolean cancelled;
    public final File dataFile;
    public final DownloadProgressDialog progressDialog;

    public final String fileName;



    public FileDownloadHandler(DownloadHelper downloadHelper, File localDestination, DownloadProgressDialog progressDialog, AtomicBoolean cancelled, DownloadHelper.DownloadCallback callback, File dataFile, Context context,String fileName) {
        super(localDestination );
        this.progressDialog = progressDialog;
        this.cancelled = cancelled;
        this.callback = callback;
        this.dataFile = dataFile;
        this.context = context;
        this.fileName = fileName;

    }

    @Override
    public void onProgress(long progress, long total) {
        if (total > 0) {
            progressDialog.updateProgress((int) ((100.0f * ((float) progress)) / ((float) total)));
        }
        final String msg = ViewUtils.formatProgress((float) progress, (float) total);
        progressDialog.setProgressText(msg);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        if (callback != null) {
            callback.onError();
        }
        if (context != null) {
            Toast.makeText(context, R.string.download_failure, Toast.LENGTH_SHORT).show();
        }

        // An IllegalArgumentException from dismissing is ignored, so the method still ends
        // normally after the callback and toast.
        try {
            progressDialog.dismissDialog();
        } catch (IllegalArgumentException e) {

        }

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        String path = file.getAbsolutePath();
        // Keeps the parent directory with its trailing separator, so /a/packs/x.io becomes
        // /a/packs/; TaskCallback later copies the data file into that directory.
        path = path.substring(0, path.lastIndexOf(File.separator)+1);
        final FileDownloadTask task = new FileDownloadTask();
        task.setCancelled(cancelled);
        final String directory = path;
        task.setCallback(new TaskCallback(this, directory));
        task.execute(new String[]{new String(AdFileStore.archiveKey), path, fileName + ".io"});

    }


}
