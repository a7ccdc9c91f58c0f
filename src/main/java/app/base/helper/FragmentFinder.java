package app.base.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.effect.ui.PremiumDialogFragment;

import editor.EditorFragment;

public class FragmentFinder {

    /** The premium dialog added to the activity, or null when none is. */
    public static PremiumDialogFragment find(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PremiumDialogFragment) return (PremiumDialogFragment) fragment;
        }
        return null;
    }

    /** The editor fragment added to the activity, or null when none is. */
    public static EditorFragment findEditorFragment(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EditorFragment) return (EditorFragment) fragment;
        }
        return null;
    }
}
