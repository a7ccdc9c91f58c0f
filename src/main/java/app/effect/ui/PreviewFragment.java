/*
 * Shows a swipeable preview of a sticker list and turns a tap on an item into one of four
 * outcomes: a plain selection, a download, a premium upsell or a rewarded ad, depending on the
 * item. setStickers must be called before the view is created, because onCreateView hands the
 * stored list to the pager adapter. Premium items go through the premium dialog. Free items of
 * type 1 go through AdLoader, where a fully watched rewarded ad downloads the item remembered in
 * pendingSticker and pendingPosition. A finished download reports the item and its position to the
 * host through StickerItemListener.
 */
package app.effect.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import art.luxury.widgets.pager.PreviewViewPager;

import app.effect.download.AppConfig;
import download.DownloadHelper;
import app.base.helper.FragmentFinder;
import app.effect.sticker.model.FrameItem;
import app.effect.sticker.model.StickerItemListener;
import app.sticker.shop.StickerPreviewPagerAdapter;
import app.sticker.util.AppSession;
import art.luxury.activity.ShopActivity;
import lib.ads.core.reward.helper.AdCallback;
import adkit.core.base.module.ads.AdLoader;
import luxury.art.effect.snapchat.R;

import java.util.List;

public class PreviewFragment extends Fragment {

    public PreviewViewPager viewPager;
    public StickerPreviewPagerAdapter adapter;
    public FragmentActivity activityContext;

    public StickerItemListener selectListener;
    /**
     * Holds the item whose ad was shown, for the rewarded callback registered in onCreateView to
     * download. It stays set after the download.
     */
    public FrameItem pendingSticker;
    public int pendingPosition;
    public DownloadHelper downloader;
    public Handler handler;
    /**
     * Counts failed ad attempts across all items for the fragment's life. This class only
     * increments it.
     */
    public int failedAdCount = 0;

    public List<FrameItem> stickers;

    /**
     * The flag is stored under is_frame, and onCreateView reads it without using the value. The
     * position chooses the first page shown.
     */
    public static PreviewFragment newInstance(int selectedPosition, boolean isSticker) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", selectedPosition);
        bundle.putBoolean("is_frame", isSticker);
        PreviewFragment fragment = new PreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * When the premium dialog is visible, a close tap only dismisses the dialog; otherwise the
     * fragment removes itself. activityContext is assigned in onCreateView, so this needs the view
     * to have been created.
     */
    public void closeDialogOrPreview() {
        PremiumDialogFragment fml_preview_buy_premium_dialog = FragmentFinder.findPremiumFragment(getActivity());
        if (fml_preview_buy_premium_dialog != null && fml_preview_buy_premium_dialog.isVisible()) {
            fml_preview_buy_premium_dialog.closeDialog();
            return;
        }
        FragmentTransaction transaction = activityContext.getSupportFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    /**
     * isSticker is accepted but not used. The file name is passed for two consecutive parameters
     * of download().
     */
    public final void startDownload(final FrameItem frameItem, final int position, final boolean isSticker) {
        // On missing files, AppSession.instance.forgetPacks() is called and a failure toast is
        // shown. On completion, the host receives the item. onError is empty, so an error gives no
        // feedback.
        DownloadHelper.DownloadCallback callback = new DownloadHelper.DownloadCallback() {
            @Override
            public void onMissingFiles(List<String> missingFiles) {
                AppSession.instance.forgetPacks();
                Toast.makeText(activityContext, R.string.download_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                // downloadCompleted is set only when the host is a ShopActivity; any other host
                // gets just the listener call.
                if (activityContext instanceof ShopActivity) ((ShopActivity) activityContext).downloadCompleted = true;
                if (selectListener != null) selectListener.onItemSelected(frameItem, position);
            }

            @Override
            public void onError() {
            }
        };
        // frameItem must be non-null. Its URL, folder, name and localFolder are read directly.
        downloader.download(activityContext, frameItem.getUrl(), frameItem.getFolder(), frameItem.getFileName(), frameItem.getFileName(), callback, frameItem.getLocalFolder());
    }

    /** True while this preview, or the premium dialog over it, is on screen. */
    public boolean isShowing() {
        return isAdded();
    }

    public void setStickers(List<FrameItem> stickers) {
        this.stickers = stickers;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            selectListener = (StickerItemListener) context;
        } catch (ClassCastException ignored) {
        }
    }

    /**
     * Hides the left arrow on the first page and the right arrow on the last page; a single-page
     * list hides both. For example, with 4 pages, position 3 shows only the left arrow. INVISIBLE
     * keeps the arrows' layout space.
     */
    public final void updateArrowVisibility(int pos, View imvLeft, View imvRight) {
        if (pos == 0) {
            imvLeft.setVisibility(View.INVISIBLE);
        } else {
            imvLeft.setVisibility(View.VISIBLE);
        }
        if (pos == adapter.getCount() - 1) {
            imvRight.setVisibility(View.INVISIBLE);
        } else {
            imvRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called after the premium dialog closes with premium now active. It redraws every page with
     * the download-text flag switched on.
     */
    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.setShowDownloadText(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_preview_thumbnail, container, false);
        // activityContext, handler and downloader are created here and used by the later
        // callbacks. closeDialogOrPreview, startDownload and the ad callbacks therefore rely on
        // this method having run.
        activityContext = getActivity();

        int currentPosition = 0;
        if (getArguments() != null) {
            currentPosition = getArguments().getInt("position");
        }

        // Bound to the main looper, so the delayed label update below runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        downloader = new DownloadHelper(getActivity());

        getArguments().getBoolean("is_frame", false);

        // Read once here for the adapter. The tap handler reads premium status again, so a
        // purchase made while the preview is open still takes effect.
        boolean isPremium = AppConfig.isPremium(activityContext);


        adapter = new StickerPreviewPagerAdapter(getActivity(),
                stickers,
                getString(R.string.upgrade_premium),
                isPremium);
        adapter.setListener(new StickerPreviewPagerAdapter.PreviewActionListener() {
            @Override
            public void onCloseClick(View view) {
                closeDialogOrPreview();
            }

            @Override
            public void onFullScreenClick(View view, final FrameItem frameItem, int position) {
                // Only type 1 items are gated. Premium items need a premium account, and free
                // items need an ad. Any other type is passed straight to the host as a selection.
                if (frameItem.getType() == 1) {
                    if (frameItem.isPremium() == true) {
                        if (AppConfig.isPremium(activityContext)) {
                            startDownload(frameItem, position, false);
                        } else {
                            // The dismiss listener checks premium status again and refreshes the
                            // pages only if the purchase succeeded. The tapped item is not
                            // downloaded automatically; the user has to tap it again.
                            FragmentFinder.showPremium(activityContext, R.id.fml_preview_buy_premium_dialog, false, new PremiumDialogFragment.DismissListener() {
                                @Override
                                public void onDismiss() {
                                    boolean isPremium = AppConfig.isPremium(activityContext);
                                    if (isPremium) {
                                        refreshAdapter();
                                    }
                                }
                            });
                        }
                    } else {
                        // Success here only records the item. The download itself starts from the
                        // rewarded callback registered below, once the ad is watched to the end.
                        AdLoader.show(activityContext, new AdCallback() {
                            @Override
                            public void onSuccess() {
                                // PERSIST STICKER TO DOWNLOAD AFTER LOAD ADS
                                pendingSticker = frameItem;
                                pendingPosition = position;
                            }

                            @Override
                            public void onFailure() {
                                // failedAdCount grows on every failed ad attempt, so the fifth and
                                // later failures download without an ad.
                                if (failedAdCount > 3) {
                                    startDownload(frameItem, position, false);
                                } else {
                                    // After 2000 ms the label becomes the watch-video text, unless
                                    // it now reads the use text. The page is looked up by the tag
                                    // preview plus its position; a page that cannot be found is
                                    // skipped.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (viewPager == null || activityContext == null) return;
                                            View viewByPosition = viewPager.findViewWithTag("preview" + position);
                                            if (viewByPosition != null) {
                                                TextView txtPreviewDownload = viewByPosition.findViewById(R.id.txt_preview_download);
                                                if (txtPreviewDownload != null && !txtPreviewDownload.getText().equals(activityContext.getString(R.string.use))) {
                                                    txtPreviewDownload.setText(activityContext.getString(R.string.download_watch_video));
                                                }
                                            }
                                        }
                                    }, 2000L);

                                    // The page shows a wait message straight away. The runnable
                                    // posted above replaces it two seconds later.
                                    View viewByPosition = viewPager.findViewWithTag("preview" + position);
                                    if (viewByPosition != null) {
                                        TextView txtPreviewDownload = viewByPosition.findViewById(R.id.txt_preview_download);
                                        if (txtPreviewDownload != null) {

                                            txtPreviewDownload.setText("PLEASE WAIT FOR LOADING ADS");

                                        }
                                    }
                                }
                                // Incremented after the check. The first failure therefore tests 0
                                // and the fifth tests 4.
                                failedAdCount++;
                            }
                        });
                    }

                } else {
                    if (selectListener != null) {
                        selectListener.onItemSelected(frameItem, position);
                    }
                }
            }
        });

        // Registered once per view creation. A fully watched ad downloads pendingSticker if a tap
        // has recorded one. An ad that was not watched to the end only shows a toast.
        AdLoader.loadRewarded(getActivity(), completed -> {
            if (completed) {
                if (pendingSticker != null) {
                    startDownload(pendingSticker, pendingPosition, false);
                }
            } else {
                Toast.makeText(activityContext,
                        getString(R.string.watch_entire_video), Toast.LENGTH_SHORT).show();
            }
        });


        final View imvLeft = root.findViewById(R.id.imv_preview_arrow_left);
        imvLeft.setOnClickListener(v -> {
            // Steps back one page, never below 0. viewPager is assigned further down, but a click
            // can only arrive after onCreateView has returned.
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        final View imvRight = root.findViewById(R.id.imv_preview_arrow_right);
        imvRight.setOnClickListener(v -> {
            // Steps forward one page, never past count minus 1.
            if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        viewPager = root.findViewById(R.id.vpg_preview_img);
        // Keeps up to three pages on each side alive. This lets findViewWithTag in the ad
        // callbacks reach pages near the current one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);

        // Called directly because the page-change listener is attached after setCurrentItem and so
        // does not fire for the first page.
        updateArrowVisibility(currentPosition, imvLeft, imvRight);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateArrowVisibility(i, imvLeft, imvRight);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return root;
    }
}
