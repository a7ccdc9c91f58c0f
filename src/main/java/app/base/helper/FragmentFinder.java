/*
 * Shows the shop's fragments and finds them again by tag in an activity's support fragment
 * manager. Each show or add method configures a new fragment, and add then removes any fragment
 * already under that tag and commits at once. Because commits are immediate, a find right after an
 * add returns the new fragment.
 */
package app.base.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.effect.sticker.model.FrameItem;
import app.effect.ui.PremiumDialogFragment;
import app.effect.ui.PreviewFragment;
import app.sticker.shop.MaterialDownloadedFragment;
import app.sticker.shop.StickerShopFragment;

import editor.EditorFragment;

import java.util.List;

/**
 * Adds the shop's fragments to their containers and finds them again by tag.
 */
public class FragmentFinder {
    /**
     * Since add removes the old fragment under a tag first, each of these tags names one fragment
     * at a time.
     */
    public static final String SHOP = "StickerShopFragment";
    public static final String MATERIALS = "MaterialDownloadedFragment";
    public static final String PREVIEW = "PreviewFragment";
    public static final String PREMIUM = "PremiumDialogFragment";

    /**
     * The cast throws ClassCastException if a fragment of another type sits under the same tag;
     * null passes through.
     */
    public static StickerShopFragment findShopFragment(FragmentActivity activity) {
        return (StickerShopFragment) find(activity, SHOP);
    }

    public static MaterialDownloadedFragment findMaterialFragment(FragmentActivity activity) {
        return (MaterialDownloadedFragment) find(activity, MATERIALS);
    }

    public static PreviewFragment findPreviewFragment(FragmentActivity activity) {
        return (PreviewFragment) find(activity, PREVIEW);
    }

    public static PremiumDialogFragment findPremiumFragment(FragmentActivity activity) {
        return (PremiumDialogFragment) find(activity, PREMIUM);
    }

    public static Fragment find(FragmentActivity activity, String tag) {
        // A null activity gives null rather than an exception.
        return activity == null ? null : activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static void addShopFragment(FragmentActivity activity, int containerId, StickerShopFragment.BackListener onClose, int requestCode) {
        StickerShopFragment fragment = new StickerShopFragment();
        // The request code picks the shop's category before the fragment is attached.
        fragment.setCategoryByType(requestCode);
        fragment.setBackListener(onClose);
        add(activity, containerId, fragment, SHOP);
    }

    /** Shows the downloaded packs; that screen's own back button removes it, as onBack does. */
    public static void showMaterials(FragmentActivity activity, int containerId, Runnable onBack) {
        add(activity, containerId, new MaterialDownloadedFragment(), MATERIALS);
    }

    public static void showPreview(FragmentActivity activity, int containerId, List<FrameItem> items, int position, boolean hasDownload) {
        PreviewFragment fragment = PreviewFragment.newInstance(position, hasDownload);
        fragment.setStickers(items);
        add(activity, containerId, fragment, PREVIEW);
    }

    public static void showPremium(FragmentActivity activity, int containerId, boolean lightBackground, PremiumDialogFragment.DismissListener listener) {
        PremiumDialogFragment fragment = PremiumDialogFragment.newInstance(lightBackground);
        fragment.setListener(listener);
        add(activity, containerId, fragment, PREMIUM);
    }

    public static void add(FragmentActivity activity, int containerId, Fragment fragment, String tag) {
        Fragment old = find(activity, tag);
        if (old != null) {
            // Runs the removal synchronously, without throwing after onSaveInstanceState, though
            // such a change can be lost on restore.
            activity.getSupportFragmentManager().beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        // The fragment is added rather than replaced, so other fragments in the same container
        // stay beneath it.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commitNowAllowingStateLoss();
    }

    /** The editor fragment added to the activity, or null when none is. */
    public static EditorFragment findEditorFragment(FragmentActivity activity) {
        // Unlike find, this needs a non-null activity; it returns the first EditorFragment in the
        // manager's list, whatever its tag.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EditorFragment) return (EditorFragment) fragment;
        }
        return null;
    }
}
