package app.ads.config;

import android.os.AsyncTask;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Unpacks a downloaded pack: execute(key, folder, archiveName) opens the zip archive folder +
 * archiveName with the password key and extracts it into folder; then it reports the entries that
 * are not in the folder afterwards (null when the archive cannot be read), or that it finished.
 */
public class FileDownloadTask extends AsyncTask<String, Void, List<String>> {
    public interface DownloadTaskCallback {
        void onMissingFiles(List<String> files);

        void onFinished();
    }

    public AtomicBoolean cancelled;
    public DownloadTaskCallback callback;

    public void setCancelled(AtomicBoolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCallback(DownloadTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<String> doInBackground(String... params) {
        List<String> missing = new ArrayList<>();
        if (cancelled != null && cancelled.get()) return missing;
        try {
            ZipFile zip = new ZipFile(new File(params[1], params[2]), params[0].toCharArray());
            zip.extractAll(params[1]);
            for (FileHeader header : zip.getFileHeaders()) {
                if (!new File(params[1], header.getFileName()).exists()) missing.add(header.getFileName());
            }
            return missing;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<String> missing) {
        if (callback == null) return;
        if (missing == null || !missing.isEmpty()) {
            callback.onMissingFiles(missing);
        } else {
            callback.onFinished();
        }
    }
}
