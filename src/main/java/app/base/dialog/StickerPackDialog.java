package app.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import luxury.art.effect.snapchat.R;

/**
 * The dialogs of adding a sticker pack to another app.
 */
public class StickerPackDialog {
    public static final String TAG = "sticker_pack_dialog";

    /** Closes the pack dialog of the activity, when one is showing. */
    public static void dismiss(Activity activity) {
        Fragment dialog = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(TAG);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    /** Tells that the pack was not added. */
    public static class NotAddedDialog extends DialogFragment {
        public NotAddedDialog() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.sticker_pack_not_added)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
