/*
 * Builds its bar and text view once in the constructor, but assembles the dialog only in
 * showDialog. The title and button listener must therefore be set before showDialog to take
 * effect, while updateProgress and setProgressText work before or after it shows.
 */
package app.ads.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A download's progress: title, bar, size text and a cancel button.
 */
public class DownloadProgressDialog {
    public final Context context;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public String title;
    public DialogInterface.OnClickListener buttonListener;
    public AlertDialog dialog;

    public DownloadProgressDialog(Context context) {
        this.context = context;
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress is a percentage, so updateProgress expects values from 0 to 100.
        progressBar.setMax(100);
        progressText = new TextView(context);
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public void updateProgress(int percent) {
        progressBar.setProgress(percent);
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }

    public void setButtonListener(DialogInterface.OnClickListener listener) {
        buttonListener = listener;
    }

    public void showDialog() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 density-independent pixels to screen pixels; a density of 2.0 gives 32.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        layout.addView(progressBar);
        layout.addView(progressText);
        // Back presses and outside touches don't close it, so the cancel button is the user's only
        // way out. The dialog field keeps it for dismissDialog.
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(layout).setCancelable(false)
                .setNegativeButton(android.R.string.cancel, buttonListener).show();
    }

    /** Throws IllegalArgumentException when the dialog's window is already gone. */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
