/*
 * Callback that receives one integer progress value per update.
 */
package listener;

public interface ProgressListener {
    void onProgress(int progress);
}
