package photo.editor.util;

import android.util.Log;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The loading indicator: a spinner in a dialog that cannot be cancelled.
 */
public class AnalyticsTracker {
    private final Dialog dialog;

    public AnalyticsTracker(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showLoader() {
        show();
    }

    public void hideLoader() {
        dismiss();
    }

    public void start() {
        showLoader();
    }

    public void stop() {
        hideLoader();
    }

    /** Whether the user may close the indicator with the back key. */
    public void setEnabled(boolean enabled) {
        dialog.setCancelable(enabled);
    }

    public static void logEvent(Context context, String event) {
        Log.i("AnalyticsTracker", event);
    }
}
