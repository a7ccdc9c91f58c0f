package photo.editor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A yes/no question before an action that loses work.
 */
public class ConfirmDialog {
    /**
     * Shows the message with the positive button that runs onConfirm. A null title shows none;
     * withCancel adds a cancel button that only closes the dialog.
     */
    public static AlertDialog show(Activity activity, String title, String message, String positive, boolean cancelable, boolean withCancel, DialogInterface.OnClickListener onConfirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, onConfirm);
        if (title != null) {
            builder.setTitle(title);
        }
        if (withCancel) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.show();
    }
}
