package app.base.helper;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    /**
     * Asks the user to confirm; onPositive runs when the positive button is pressed. With
     * showCancel a cancel button closes the dialog.
     */
    public static void showConfirmDialog(Context context, String title, String message, String positive, boolean cancelable, boolean showCancel, DialogInterface.OnClickListener onPositive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, onPositive);
        if (showCancel) builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
