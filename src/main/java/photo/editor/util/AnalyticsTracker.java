package photo.editor.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading indicator shown while a screen works in the background.
 */
public class AnalyticsTracker {
    public ProgressDialog dialog;

    public AnalyticsTracker(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
    }

    public void showLoader() {
        dialog.show();
    }

    public void hideLoader() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    public void show() {
        if (!dialog.isShowing()) dialog.show();
    }

    public void dismiss() {
        hideLoader();
    }
}
