/*
 * A shop screen for sticker and material packs. It shows a strip of topic tags, horizontal strips
 * of downloaded and premium packs, and a vertical material list that receives native ads loaded in
 * one batch. onCreateView reads topic names and stickers from AppSession.source and wires every
 * view; only when the network is available does it attach adapters, start the ad batch, highlight
 * the category and enable search. The static canLoad flag is shared by every instance: onCreate
 * sets it, highlightCategory clears it, and onAdLoaded checks it. setCategoryByType must run
 * before onCreateView, because the category hides the download button and filters the premium
 * strip.
 */
package app.sticker.shop;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adkit.core.base.nativead.loader.AdLoadCallback;
import adkit.core.base.module.ads.AdLoader;

import app.adapter.TagAdapter;
import app.ads.model.AdItem;
import app.main.ads.AdStickerItem;
import app.effect.ui.PreviewFragment;
import photo.editor.adapter.BaseEffectAdapter;
import app.base.helper.FragmentFinder;
import app.main.helper.StickerCallback;
import app.main.helper.StickerSource;
import app.effect.sticker.model.FrameItem;
import app.effect.sticker.model.StickerItemListener;
import app.effect.util.ActivityHelper;
import photo.editor.util.AnalyticsTracker;
import app.main.util.AppLogger;
import app.sticker.util.AppSession;
import app.base.util.AppUtils;
import app.core.utils.NetworkUtils;
import app.effect.util.ViewUtils;
import app.base.widget.decoration.SpacingItemDecoration;

import art.luxury.widgets.pager.NestedScrollViewClickFixed;
import art.luxury.widgets.textview.TextViewProximaRegular;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;

import com.squareup.picasso.Picasso;

import luxury.art.effect.snapchat.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StickerShopFragment extends Fragment {
    /**
     * Shared across instances. onCreate resets it to true, highlightCategory sets it to false, and
     * while it is false onAdLoaded only logs and drops the ad.
     */
    public static boolean canLoad = true;
    /**
     * bindAdView returns without binding anything while this is null.
     */
    public AdItem nativeAd;
    public View adView;
    public EditText searchInput;
    public RecyclerView topicList, downloadedList, materialList;
    public ArrayList<String> topicNames;
    public TagAdapter topicAdapter;
    public StickerItemListener listener;
    public LinearLayout emptyView, noConnectionView;
    public NestedScrollViewClickFixed scrollView;
    public boolean adShown = false; // Biến cờ để ngăn hiển thị quảng cáo nhiều lần

    /**
     * Number of ads added to the material list; it is handed to the adapter through setAdCount
     * when the batch finishes.
     */
    public int adCount;

    public ProgressBar loadingBar;
    public FragmentActivity  activity;
    public BackListener backListener;
    public String category = "";
    public StickerListAdapter stickerAdapter;
    public View downloadButton;
    /**
     * adNumber and completedCount are counters for the ad batch and are reset by
     * createStickerAdapter; completedCount rises once per finished request, whether it failed or
     * loaded while canLoad was true.
     */
    public int  adNumber,completedCount = 0;
    public int totalCount = 0;
    /**
     * Page offset for each ad request, in request order; a loaded ad takes the entry at index
     * completedCount - 1.
     */
    public List<Integer> pageOffsets;

    /**
     * Does nothing when AppSession.provider is null.
     */
    public void initStickerCache() {
        StickerCallback provider = AppSession.provider;
        if (provider != null) {
            provider.initCache();
        }
    }

    /**
     * Returns a new list each call, so callers may change it freely; it is empty when
     * AppSession.source is null.
     */
    public final List<FrameItem> getAllStickers() {
        List<FrameItem> list = new ArrayList<>();
        StickerSource source = AppSession.source;
        if (source != null) {
            list.addAll(source.fetchStickers());
        }
        return list;
    }
    /**
     * Same source as getAllStickers, keeping only items whose isDownloaded() is true.
     */
    public final List<FrameItem> getDownloadedStickers() {
        List<FrameItem> list = new ArrayList<>();
        StickerSource source = AppSession.source;
        if (source != null) {
            for (FrameItem item : source.fetchStickers()) {
                if (item.isDownloaded()) list.add(item);
            }
        }
        return list;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the host activity does not implement StickerItemListener, listener stays null; every
        // use below checks for null before calling it.
        try {listener = (StickerItemListener) context;} catch (ClassCastException ignored) {}
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Keeps the soft keyboard hidden when the screen opens, even though the search box is
        // present.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Resetting here lets a new instance accept ads after an earlier instance cleared the
        // flag.
        canLoad = true;
        // The tracker is built only for what its constructor does; the reference is not kept.
        new AnalyticsTracker(activity);
    }

    public void showMaterialsFragment() {
        // Hands the container id to FragmentFinder with a callback that, when it runs, removes any
        // MaterialDownloadedFragment it finds.
        FragmentFinder.showMaterials(activity, R.id.fml_main_sticker_shop_fragment, () -> {
            MaterialDownloadedFragment fragment = FragmentFinder.findMaterialFragment(activity);
            if (fragment != null) {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        });
    }

    /**
     * Returns true only when this fragment removes itself; the caller can use that to tell whether
     * the shop closed.
     */
    public boolean handleBack() {
        ViewUtils.hideSoftKeyboard(activity);
        PreviewFragment previewFragment = FragmentFinder.findPreviewFragment(getActivity());
        // While a preview is shown, back closes its premium dialog or the preview itself and returns
        // false instead of removing this fragment.
        if (previewFragment != null && previewFragment.isShowing()) {
            previewFragment.closeDialogOrPreview();
            return false;
        }
        else {
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // The removal goes through a transaction commit, which FragmentManager performs
            // asynchronously, not before this method returns.
            transaction.remove(this);
            transaction.commit();
            return true;
        }
    }

    public final void showPreviewFragment(List<FrameItem> stickerList, int position, boolean hasDownload) {
        // hasDownload is passed through to the preview unchanged; both callers in this class pass
        // false.
        FragmentFinder.showPreview(activity, R.id.fml_preview_thumb_fragment, stickerList, position, hasDownload);
    }

    public void setBackListener(BackListener callback) {
        backListener = callback;}

    /**
     * Called by the back button in onCreateView, after the keyboard is hidden, and only when one
     * was set through setBackListener.
     */
    public interface BackListener {


        void onBackClicked();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void bindAdView(@NonNull View adView) {
        // The view is stored even when nothing is bound, so the latest ad view is always kept.
        // onSelectionReset clears adShown, which lets the next call bind again.
        this.adView = adView;
        if (this.nativeAd == null) return;
        if(adShown) return;
        adShown = true; // Đánh dấu là đã hiển thị
        UnifiedNativeAdView adRoot = adView.findViewById(R.id.tnaRoot);
        RoundedImageView adAppIcon = adRoot.findViewById(R.id.ad_app_icon);
        CardView adBackground = adRoot.findViewById(R.id.backgroundTransparent);
        TextView adTitle = adRoot.findViewById(R.id.ad_headline);
        TextView adDescription = adRoot.findViewById(R.id.ad_body);
        ImageView adCover = adRoot.findViewById(R.id.imvCover);
        Button adAction = adRoot.findViewById(R.id.ad_call_to_action);
        TextViewProximaRegular advertiser = adRoot.findViewById(R.id.advertiserView);
        advertiser.setText(this.nativeAd.getAdvertiser());
        adAppIcon.postInvalidate();
        Picasso.with(activity).load(this.nativeAd.getIconUrl()).into(adAppIcon);
        Picasso.with(activity).load(this.nativeAd.getCoverUrl()).into(adCover);
        adTitle.setText(this.nativeAd.getTitle());
        adDescription.setText(this.nativeAd.getAdvertiser());
        adAction.setText(this.nativeAd.getCallToAction());
        // Cover height is 16:9 of the screen width minus a margin. For example, 1080 px wide with
        // the dimension at 40 px gives a width of 1040 and a height of 1040 × 9 / 16 = 585 px.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int coverWidth = screenWidth - ((int) getResources().getDimension(R.dimen.dimen_5x));
        int coverHeight = (int) (coverWidth * 9.0f / 16.0f);
        adCover.getLayoutParams().height = coverHeight;
        adCover.requestLayout();
        // The cover, the background card and the action button all open the ad URL; a null or
        // empty URL makes the click do nothing.
        adCover.setOnClickListener(v -> {
            if (!ViewUtils.isNullOrEmpty(this.nativeAd.getUrl())) {
                ViewUtils.openUrl(this.nativeAd.getUrl(), activity);
            }
        });
        // The background card gets the same height as the cover so the two line up.
        adBackground.getLayoutParams().height = coverHeight;
        adBackground.requestLayout();
        adBackground.setOnClickListener(v -> {
            if (!ViewUtils.isNullOrEmpty(this.nativeAd.getUrl())) {
                ViewUtils.openUrl(this.nativeAd.getUrl(), activity);
            }
        });
        adAction.setOnClickListener(v -> {
            if (!ViewUtils.isNullOrEmpty(this.nativeAd.getUrl())) {
                ViewUtils.openUrl(this.nativeAd.getUrl(), activity);
            }
        });
    }

    public final void highlightCategory(String category) {
        // An empty category returns before canLoad is touched, so ads keep loading when no
        // category is set.
        if (TextUtils.isEmpty(category)) {
            return;
        }
        // onCreateView calls this right after createStickerAdapter has started the ad requests, so
        // any onAdLoaded that runs after this point is dropped.
        canLoad = false;

        if (topicAdapter != null) {
            // toggleTag returns the adapter position of the selected tag, which the layout
            // callback below compares against.
            int position = topicAdapter.toggleTag(category);

            // The view holders exist only after the next layout pass, so the marking waits for it;
            // the listener removes itself so it runs just once.
            topicList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16; older releases only have
                    // the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        topicList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        topicList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    if (topicNames != null) {
                        // The selected tag's row becomes unclickable and every other row shows its
                        // mask. Rows that are not laid out return a null holder and are skipped.
                        for (int i = 0; i < topicNames.size(); i++) {
                            if (i == position) {
                                TagAdapter.TagViewHolder holder = (TagAdapter.TagViewHolder) topicList.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.itemView.setClickable(false);
                                }
                            } else {
                                TagAdapter.TagViewHolder holder = (TagAdapter.TagViewHolder) topicList.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.maskFrame.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        noConnectionView = view.findViewById(R.id.viewNoConnected);
        scrollView = view.findViewById(R.id.nestedScrollView);
        loadingBar = view.findViewById(R.id.progressLoading);
        emptyView = view.findViewById(R.id.viewNoneData);
        // Both placeholders get the full screen width and the screen height minus 156 dp. For
        // example, a 2000 px screen at density 3 gives 2000 − 468 = 1532 px.
        int screenHeight = ActivityHelper.screenHeight - ViewUtils.dpToPx(activity, 156);
        emptyView.getLayoutParams().width = ActivityHelper.screenWidth;
        emptyView.getLayoutParams().height = screenHeight;
        emptyView.requestLayout();

        noConnectionView.getLayoutParams().width = ActivityHelper.screenWidth;
        noConnectionView.getLayoutParams().height = screenHeight;
        noConnectionView.requestLayout();

        searchInput = view.findViewById(R.id.edt_sticker_shop_search);
        topicList = view.findViewById(R.id.rcvTopicMaterial);
        downloadedList = view.findViewById(R.id.rcv_shop_downloaded_list);
        materialList = view.findViewById(R.id.rcvShopMaterial);
        TextView titleText = view.findViewById(R.id.tv_title);
        titleText.setText("Materials Shop");
        // These locals look up the same ids as the fields. Turning off nested scrolling leaves all
        // vertical scrolling to the outer scroll view.
        RecyclerView topicList = view.findViewById(R.id.rcvTopicMaterial);
        ViewCompat.setNestedScrollingEnabled(topicList, false);
        RecyclerView materialList = view.findViewById(R.id.rcvShopMaterial);
        ViewCompat.setNestedScrollingEnabled(materialList, false);
        RecyclerView premiumList = view.findViewById(R.id.rcv_shop_premium_list);
        ViewCompat.setNestedScrollingEnabled(premiumList, false);
        RecyclerView shopDownloadedList = view.findViewById(R.id.rcv_shop_downloaded_list);
        ViewCompat.setNestedScrollingEnabled(shopDownloadedList, false);
        downloadButton = view.findViewById(R.id.buttonDownload);
        // A non-empty category hides the download button; INVISIBLE keeps its space in the layout.
        if (!this.category.equals("")) {
            downloadButton.setVisibility(View.INVISIBLE);
        }
        downloadButton.setOnClickListener(v -> {
            // If activity is null, the click fetches it again and only shows a toast; the
            // materials screen opens only when activity was already set.
            if (activity != null) {
                showMaterialsFragment();
            } else {
                activity = getActivity();
                if (activity != null) {
                    Toast.makeText(activity, getString(R.string.cannot_open_my_materials), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The LinkedHashSet drops duplicate topic names and keeps first-seen order, so [a, b, a]
        // becomes [a, b].
        Set<String> set = new LinkedHashSet<>();
        StickerSource stickerSource = AppSession.source;
        if(stickerSource != null){
            set.addAll(stickerSource.fetchTopicNames());
        }
        topicNames = new ArrayList<>(set);
        {
            TagAdapter.OnSelectionChangedListener callback = new TagAdapter.OnSelectionChangedListener() {
                @Override
                public void onSelectionReset() {
                    // Both callbacks do nothing until stickerAdapter exists. A reset also clears
                    // adShown so the ad view can be bound again.
                    if (stickerAdapter != null) {
                        adShown = false;
                        stickerAdapter.notifyFilterReset();
                    }
                }

                @Override
                public void onTagToggled(ArrayList<String> tags, int position) {
                    if (stickerAdapter != null) {
                        stickerAdapter.filterByTopics(tags);
                    }
                }
            };
            topicAdapter = new TagAdapter(activity, topicNames, callback);
            // The layout manager and spacing are always set, but the adapter is attached only on
            // the online path below.
            topicList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            topicList.addItemDecoration(new SpacingItemDecoration(AppUtils.dpToPx(activity, 8.0F), 1));
        }
        // Order matters here: createStickerAdapter starts the ad batch before highlightCategory
        // can clear canLoad. setupSearch runs only after stickerAdapter is set, because its
        // watcher filters through that adapter.
        if (NetworkUtils.isNetworkAvailable()) {
            topicList.setAdapter(topicAdapter);
            stickerAdapter = createStickerAdapter(materialList, activity,getAllStickers());
            materialList.setAdapter(stickerAdapter);
            initStickerCache();
            highlightCategory(category);
            StickerCallback provider = AppSession.provider;
            // A missing provider is shown the same way as having no network.
            if (provider == null) {
                noConnectionView.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.INVISIBLE);
            }
            else {
                noConnectionView.setVisibility(View.GONE);
                setupSearch();
            }

        } else {
            noConnectionView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
        }
        View btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    AppUtils.hideSoftKeyboard(activity);
                    backListener.onBackClicked();
                }
            }
        });
        List<FrameItem> downloadedStickers = getDownloadedStickers();
        // The downloaded strip is hidden when empty but is still bound. Its clicks go to the host
        // listener instead of the preview.
        if(downloadedStickers.size()<=0){
            downloadedList.setVisibility(View.GONE);
        }
        bindPackList(downloadedList, downloadedStickers, (item, position) -> {
            if (listener != null) listener.onItemSelected(item, position);
        });
        List<FrameItem> premiumStickers = new ArrayList<>();
        // Keeps premium items that match the category, or all premium items when the category is
        // empty. For example, category "frame" keeps a premium item tagged ["frame", "love"].
        for (FrameItem item : getAllStickers()) {
            if (item.isPremium() && (category.equals("") || item.getTags().contains(category))) premiumStickers.add(item);
        }
        premiumList.setVisibility(premiumStickers.isEmpty() ? View.GONE : View.VISIBLE);
        // A click opens the preview over the whole premium list at the clicked position.
        bindPackList(premiumList, premiumStickers, (item, position) -> showPreviewFragment(premiumStickers, position, false));
        return view;
    }

    /** A horizontal strip of pack covers. */
    public final void bindPackList(RecyclerView list, List<FrameItem> items, BaseEffectAdapter.OnItemClickListener clickListener) {
        // Each call replaces the list's layout manager and adapter; thumbnails are 96 dp square.
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        BaseEffectAdapter adapter = new BaseEffectAdapter(items, activity, R.layout.item_thumb_preview);
        adapter.setThumbWidth(ViewUtils.dpToPx(activity, 96));
        adapter.setThumbHeight(ViewUtils.dpToPx(activity, 96));
        adapter.setOnItemClickListener(clickListener);
        list.setAdapter(adapter);
    }

    /**
     * Codes other than the four listed leave category unchanged.
     */
    public void setCategoryByType(int type) {
        if (type == 0) {
            this.category = "";
        } else if (type == 2311) {
            this.category = "sticker";
        } else if (type == 2312) {
            this.category = "frame";
        } else if (type == 2313) {
            this.category = "background";
        }
    }

    public final void setupSearch() {
        // Drops focus from the box before the listeners are attached.
        searchInput.clearFocus();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change runs the adapter's filter with the full current text.
                stickerAdapter.getFilter().filter(s);

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action hides the keyboard and consumes the event; any other action
                // returns false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ViewUtils.hideSoftKeyboard(activity);
                    return true;
                }
                return false;
            }
        });
    }

    public final StickerListAdapter createStickerAdapter(RecyclerView recyclerView, Context context, List<FrameItem> stickerItemList) {
        // Vertical scrolling is turned off, so the outer scroll view scrolls this list, and its
        // scroll position drives paging below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives a copy as its starting list, alongside the list that was passed in.
        List<FrameItem> initialItemList = new ArrayList<FrameItem>(stickerItemList);
        completedCount = 0;
        totalCount = 0;
        pageOffsets = new ArrayList<>();
        adNumber = 1;
        List<Integer> pagesToLoad = new ArrayList<Integer>();
        List<FrameItem> adItemList = new ArrayList<FrameItem>();
        // Requests cover at most three pages. With page size 10, start 0 and 50 stickers, maxItems
        // is 30 and the offsets are 0, 10 and 20, which makes totalCount 3. With 12 stickers they
        // are 0 and 10. An empty list sends no request, so this batch never calls updateStickers.
        int maxItems = Math.min(stickerItemList.size(), StickerCallback.getPageSize() * 3);
        for (int page = StickerCallback.getStartIndex(); page < maxItems ; page += StickerCallback.getPageSize()){
            pageOffsets.add(page);
            totalCount++;
            // One ad request per page offset; all callbacks share the counters and lists declared
            // above.
            AdLoader.load(activity, new AdLoadCallback(){

                @Override
                public void onAdFailed() {
                    // A failed load still advances completedCount so the round can finish. If it
                    // is the last one, the ads loaded so far go to the adapter, which is told
                    // loading is done even when no ad was added.
                    completedCount++;
                    if (completedCount >= totalCount && stickerAdapter != null) {
                        stickerAdapter.setAdCount(adCount);
                        stickerAdapter.updateStickers(adItemList, pagesToLoad);
                    }
                }

                @Override
                public void onAdLoaded(Object nativeAd) {
                    if(canLoad){
                        completedCount++;
                        if (nativeAd != null) {
                            FrameItem item = new AdStickerItem(nativeAd);
                            // adNumber starts at 1 and only grows on a successful ad, so only
                            // the second ad placed gets flag 32; the first and all later ones get
                            // 4.
                            if (adNumber == 2) {
                                item.setSourceFlag(32);
                            } else {
                                item.setSourceFlag(4);
                            }
                            adItemList.add(item);
                            // Offsets are matched by completion order, and failures count too.
                            // With offsets [0, 10, 20], if the first request fails and the next
                            // one loads, completedCount is 2 and the ad goes at offset 10.
                            int offset = pageOffsets.get(completedCount - 1);
                            pagesToLoad.add(offset);
                            adNumber++;
                            adCount++;
                        }

                        // The last completed request hands every collected ad and its offset to
                        // the adapter.
                        if (completedCount >= totalCount && stickerAdapter != null) {
                            stickerAdapter.setAdCount(adCount);
                            stickerAdapter.updateStickers(adItemList, pagesToLoad);
                        }
                    }else{
                        AppLogger.log("shoploghhhh", "onLoaded Fail: " );
                    }

                }
            });
        }

        StickerListAdapter.OnStickerClickListener clickListener = new StickerListAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(FrameItem item, List<FrameItem> itemList, int position) {
                if (activity != null){
                    ViewUtils.hideSoftKeyboard(activity);
                }
                // Items of type 1 open the preview over the list the adapter passed in; other
                // types go to the host listener.
                if (item.getType() == 1) {
                    showPreviewFragment(itemList, position, false);
                } else {
                    if (listener != null) listener.onItemSelected(item, position);
                }
            }

        };

        // The field is assigned here, before the callbacks above can read it, and onCreateView
        // assigns the same object again.
        stickerAdapter = new StickerListAdapter(loadingBar, layoutManager, null, getActivity(), initialItemList, stickerItemList, getContext(), clickListener);
        stickerAdapter.setLoadStateListener(new StickerListAdapter.LoadStateListener() {
            @Override
            public void onLoadStart() {

                // onLoadStart hides the empty view and enables outer scrolling; onLoadEnd shows it
                // and disables scrolling.
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                if (scrollView != null) {
                    scrollView.setScrollingEnabled(true);
                }
            }

            @Override
            public void onLoadEnd() {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (scrollView != null) {
                    scrollView.setScrollingEnabled(false);
                }
            }

        });

        scrollView.setOnScrollChangeListener(new NestedScrollViewClickFixed.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollViewClickFixed v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only an exact match with the maximum scroll triggers paging. For example,
                // content 3000 px tall in an 1800 px viewport triggers at scrollY 1200.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    if (stickerAdapter != null && stickerAdapter.canLoadMore()) {
                        Log.d("shoplog", "onScrollChange: ");
                        // The loading state starts at once, and the next page is requested 1000 ms
                        // later, guarded by canLoadMore.
                        stickerAdapter.startLoading();
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // The offset is read when the delayed task runs, not when the
                                // scroll happened.
                                int offset = stickerAdapter.getCurrentOffset() ;
                                stickerAdapter.loadPage(offset + stickerAdapter.getPageStep());
                            }
                        }, 1000);
                    }
                }
            }
        });
        stickerAdapter.setOnLoadMoreClickListener(new StickerListAdapter.OnLoadMoreClickListener() {
            @Override
            public void onLoadMoreClick(View view) {
                // The adapter passes in the ad row's view, and bindAdView fills it from nativeAd.
                bindAdView(view);
            }
        });
        return stickerAdapter;
    }
}
