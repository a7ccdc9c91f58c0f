/*
 * Shows a single ad inside a fragment, taken either from the ad loader's networks or from the
 * app's own ad API. onCreate picks the layout from the "layoutId" argument. onCreateView binds the
 * shared views, applies the corner radius, and then starts loadApiAd or loadAd depending on
 * useApiAds. loadAd dispatches on the type of the loaded object: it fills the banner container or
 * calls one of three populate methods that reuse the same native card views. A null result or a
 * failure falls back to loadApiAd. setRadius and setFromActivity take effect only if called before
 * onCreateView, because both fields are read only there.
 */
package app.ads.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.startapp.sdk.ads.nativead.NativeAdDetails;

import app.ads.api.AdApi;
import adkit.core.base.nativead.loader.AdLoadCallback;
import adkit.core.base.module.ads.AdLoader;
import app.ads.model.AdItem;
import app.ads.model.AdResponse;
import app.effect.util.ViewUtils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import luxury.art.effect.snapchat.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NativeAdFragment extends BaseAdFragment {

    /**
     * Root of the native card. It is shown for every native result, hidden for banners and for API
     * failures, and passed to registerViewForInteraction in the StartApp and Facebook paths.
     */
    public View adContainer;
    public FrameLayout bannerContainer;
    public UnifiedNativeAdView admobAdView;
    public CardView cardView;
    /**
     * Captured in onCreate and used later for Picasso, the package name lookup and the
     * AdChoicesView, so those calls rely on it being non-null.
     */
    public FragmentActivity hostActivity;
    public MediaView adMediaView;
    public ImageView coverImageView;
    /**
     * Set in onCreate and inflated in onCreateView, so onCreate must run first.
     */
    public int layoutId;
    public com.facebook.ads.MediaView fbMediaView;

    /**
     * In dp; onCreateView converts it to pixels for the card. At the default of 0 the card keeps
     * square corners.
     */
    public int cornerRadius = 0;
    /**
     * When true, onCreateView skips the ad loader and goes straight to the app's own ad feed.
     */
    public boolean useApiAds = false;

    public NativeAdFragment() {
    }

    public static NativeAdFragment newInstance() {
        NativeAdFragment fragment = new NativeAdFragment();
        return fragment;
    }

    @Override
    public void setRadius(int radius) {
        cornerRadius = radius;
    }

    @Override
    public void setFromActivity() {
        useApiAds = true;
    }


    /**
     * Fetches the app's own ad list and shows at most one item. A null body or a null list returns
     * without touching the views. Lists of size 0 or 3 and more show nothing either.
     */
    public final void loadApiAd() {
        AdApi.fetchAds(new Callback<AdResponse>() {
            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                AdResponse adResponse = response.body();
                if (adResponse == null) {
                    return;
                }

                ArrayList<AdItem> adItems = adResponse.getAds();
                if (adItems == null) {
                    return;
                }

                // Read here to compare against the first item's package, so that the app does not
                // advertise itself.
                String packageName = hostActivity.getApplicationContext().getPackageName();
                // Example: for items [thisApp, otherApp] the check matches item 0 and showAdItem
                // gets otherApp. For [otherApp, thisApp] item 0 is shown, because only the first
                // entry is compared.
                if (adItems.size() == 1) {
                    showAdItem(adItems.get(0));
                } else if (adItems.size() == 2) {
                    // Skip the entry that promotes this app itself
                    if (packageName.equalsIgnoreCase(adItems.get(0).getPackageName())) {
                        showAdItem(adItems.get(1));
                    } else {
                        showAdItem(adItems.get(0));
                    }
                }
            }

            @Override
            public void onFailure(Call<AdResponse> call, Throwable t) {
                // Only the network failure path hides the card; the empty-body returns above leave
                // its visibility unchanged.
                adContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks AdLoader for any ad and shows it according to its runtime type. Objects of other types
     * are ignored silently.
     */
    public final void loadAd() {
        AdLoader.load(this.getContext(), new AdLoadCallback() {
            @Override
            public void onAdLoaded(Object adObject) {
                if (adObject == null) {
                    // No network ad is available, so the app's own feed is tried instead.
                    loadApiAd();
                } else if (adObject instanceof com.google.android.gms.ads.AdView) {
                    bannerContainer.setVisibility(View.VISIBLE);
                    adContainer.setVisibility(View.GONE);
                    // The Facebook media view is shown only in the NativeAd branch and hidden in
                    // every other branch, so a later result of another type does not leave it
                    // showing.
                    fbMediaView.setVisibility(View.GONE);

                    com.google.android.gms.ads.AdView bannerAdView = (com.google.android.gms.ads.AdView) adObject;
                    // A view can have only one parent, and addView throws if the banner is still
                    // attached elsewhere, for example when the loader hands out the same AdView
                    // again.
                    if (bannerAdView.getParent() != null) {
                        ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
                    }
                    bannerContainer.addView(bannerAdView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The request is issued after the view is attached to the container.
                    bannerAdView.loadAd(adRequest);
                } else if (adObject instanceof UnifiedNativeAd) {
                    bannerContainer.setVisibility(View.GONE);
                    adContainer.setVisibility(View.VISIBLE);
                    fbMediaView.setVisibility(View.GONE);

                    UnifiedNativeAd adAdmob = (UnifiedNativeAd) adObject;
                    // The AdMob ad is bound to admobAdView, which also holds the headline, body
                    // and icon views that the other populate methods reuse.
                    populateAdmobAd(adAdmob, admobAdView);
                } else if (adObject instanceof NativeAdDetails) {
                    bannerContainer.setVisibility(View.GONE);
                    adContainer.setVisibility(View.VISIBLE);
                    fbMediaView.setVisibility(View.GONE);

                    NativeAdDetails adStartapp = (NativeAdDetails) adObject;
                    populateStartAppAd(adStartapp);
                } else if (adObject instanceof NativeAd) {
                    bannerContainer.setVisibility(View.GONE);
                    adContainer.setVisibility(View.VISIBLE);
                    fbMediaView.setVisibility(View.VISIBLE);

                    NativeAd adFacebook = (NativeAd) adObject;
                    populateFacebookAd(adFacebook);
                }
            }

            @Override
            public void onAdFailed() {
                loadApiAd();
            }
        });
    }

    /**
     * Opens the store page through the market: scheme. When no activity handles that scheme, it
     * falls back to the web URL of the store.
     */
    public final void openMarket(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + packageName)));
        }
    }

    /**
     * Opens any URL with ACTION_VIEW; the URL comes straight from the ad item.
     */
    public final void openUrl(String url) {
        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Renders an item from the app's own feed in the native card, hiding the AdMob media view and
     * footer and showing a Picasso-loaded cover instead.
     */
    public void showAdItem(AdItem adItem) {
        adContainer.setVisibility(View.VISIBLE);

        RoundedImageView ad_app_icon;
        TextView ad_headline, ad_body, ad_sponsor;
        LinearLayout advertiserView;

        ad_app_icon = admobAdView.findViewById(R.id.ad_app_icon);
        ad_headline = admobAdView.findViewById(R.id.ad_headline);
        ad_body = admobAdView.findViewById(R.id.ad_body);
        admobAdView.findViewById(R.id.footer).setVisibility(View.GONE);
        adMediaView.setVisibility(View.GONE);

        ad_sponsor = admobAdView.findViewById(R.id.ad_sponsor);
        advertiserView = admobAdView.findViewById(R.id.advertiserView);

        // 16:9 cover sized to the screen width minus the card padding
        int padding = (int) getResources().getDimension(R.dimen.home4_ads_padding);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: with widthPixels 1080 and a padding of 16px, width = 1080 - 64 = 1016 and
        // height = 1016 * 9 / 16 = 571 after truncation.
        int width = displayMetrics.widthPixels - padding * 4;
        int targetHeight = (int) (width * 9f / 16f);
        coverImageView.getLayoutParams().height = targetHeight;

        Picasso.with(hostActivity).load(adItem.getIconUrl()).into(ad_app_icon);
        Picasso.with(hostActivity).load(adItem.getCoverUrl()).into(coverImageView);

        ad_headline.setText(adItem.getTitle());
        ad_body.setText(adItem.getDescription());

        coverImageView.setVisibility(View.VISIBLE);
        ad_sponsor.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.GONE);

        // A non-empty package name opens the store; otherwise the item's url is opened, which
        // covers items that are web links.
        admobAdView.setOnClickListener(view -> {
            if (adItem.getPackageName() != null && !adItem.getPackageName().isEmpty()) {
                openMarket(adItem.getPackageName());
            } else {
                openUrl(adItem.getUrl());
            }
        });
    }

    /**
     * Binds a UnifiedNativeAd to the given view. It registers each asset view with the ad view,
     * fills the views or hides them when a field is null, and calls setNativeAd last.
     */
    public final void populateAdmobAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setMediaView(adMediaView);
        // The SDK adds its image or video child to the media view later, so the height is set when
        // each child arrives rather than here.
        adMediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                int padding = (int) getResources().getDimension(R.dimen.home4_ads_padding);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels - padding * 4;
                int targetHeight = (int) (width * 9f / 16f);

                // Image children are center-cropped to the same 16:9 box; any other child, such as
                // video, only gets its height.
                if (child instanceof ImageView) {
                    try {
                        ImageView imvChild = (ImageView) child;
                        imvChild.getLayoutParams().height = targetHeight;
                        imvChild.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imvChild.requestLayout();
                    } catch (IllegalStateException e) {
                    }
                } else {
                    child.getLayoutParams().height = targetHeight;
                    child.requestLayout();
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The SDK media view shows the ad's image, so the static cover is hidden.
        coverImageView.setVisibility(View.GONE);


        // Asset views must be registered before setNativeAd so the SDK can track clicks and
        // impressions on them.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon uses GONE, so the icon gives up its space, while the optional text fields
        // below use INVISIBLE and keep their space so the row layout does not shift.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The footer is hidden in every native path and in the API path.
        adView.findViewById(R.id.footer).setVisibility(View.GONE);

        try {
            // Called after all views are filled; any exception is caught, and the filled views
            // stay as they are.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
        }
    }

    /**
     * Renders a StartApp native ad in the AdMob card views. The secondary image becomes the icon,
     * the main image becomes the 16:9 cover, and the call-to-action text reads "Install" for apps
     * and "Open" otherwise. A null ad returns without changing the views.
     */
    public final void populateStartAppAd(NativeAdDetails nativeAdDetails) {
        if (nativeAdDetails == null) {
            return;
        }

        RoundedImageView ad_app_icon;
        TextView ad_headline, ad_body, ad_sponsor;
        Button ad_call_to_action;
        LinearLayout advertiserView;

        adMediaView.setVisibility(View.GONE);
        admobAdView.findViewById(R.id.footer).setVisibility(View.GONE);

        ad_app_icon = admobAdView.findViewById(R.id.ad_app_icon);
        ad_headline = admobAdView.findViewById(R.id.ad_headline);
        ad_body = admobAdView.findViewById(R.id.ad_body);

        ad_sponsor = admobAdView.findViewById(R.id.ad_sponsor);
        advertiserView = admobAdView.findViewById(R.id.advertiserView);
        ad_call_to_action = admobAdView.findViewById(R.id.ad_call_to_action);

        int padding = (int) getResources().getDimension(R.dimen.home4_ads_padding);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels - padding * 4;
        int targetHeight = (int) (width * 9f / 16f);
        coverImageView.getLayoutParams().height = targetHeight;

        Picasso.with(hostActivity).load(nativeAdDetails.getSecondaryImageUrl()).into(ad_app_icon);
        Picasso.with(hostActivity).load(nativeAdDetails.getImageUrl()).into(coverImageView);

        ad_headline.setText(nativeAdDetails.getTitle());
        ad_body.setText(nativeAdDetails.getDescription());
        // The call-to-action button is optional in the layout; the other looked-up views are used
        // without a check.
        if (ad_call_to_action != null) {
            ad_call_to_action.setText(nativeAdDetails.isApp() ? "Install" : "Open");
        }
        coverImageView.setVisibility(View.VISIBLE);
        ad_sponsor.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.GONE);

        // Registers the whole card as the click and impression target.
        nativeAdDetails.registerViewForInteraction(adContainer);
    }

    /**
     * Renders a Facebook NativeAd. It looks up the card views under cardView, sizes fbMediaView to
     * 16:9, shows the advertiser name as the headline and the social context in the advertiser
     * field, and registers the icon, headline, media view and optional button as clickable.
     */
    public final void populateFacebookAd(NativeAd facebookNativeAd) {
        if (facebookNativeAd == null) {
            return;
        }

        adMediaView.setVisibility(View.GONE);
        cardView.findViewById(R.id.footer).setVisibility(View.GONE);

        RoundedImageView ad_app_icon;
        TextView ad_headline, ad_body, ad_sponsor;
        View background_stars;
        Button ad_call_to_action;
        LinearLayout ad_choices_container;
        View rlt_ads_app_label;
        TextView ad_advertiser;

        ad_app_icon = (RoundedImageView) cardView.findViewById(R.id.ad_app_icon);
        ad_headline = (TextView) cardView.findViewById(R.id.ad_headline);
        ad_body = (TextView) cardView.findViewById(R.id.ad_body);
        ad_sponsor = cardView.findViewById(R.id.ad_sponsor);
        background_stars = cardView.findViewById(R.id.ad_stars);
        ad_call_to_action = (Button) cardView.findViewById(R.id.ad_call_to_action);
        ad_choices_container = (LinearLayout) cardView.findViewById(R.id.ad_choices_container);
        rlt_ads_app_label = cardView.findViewById(R.id.rlt_ads_app_label);
        ad_advertiser = (TextView) cardView.findViewById(R.id.ad_advertiser);

        ad_choices_container.setVisibility(View.VISIBLE);

        int padding = (int) getResources().getDimension(R.dimen.home4_ads_padding);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels - padding * 4;
        // From here on, width holds the computed 16:9 height, not a width.
        width = (int) (width * 9f / 16f);
        fbMediaView.getLayoutParams().height = width;

        ad_headline.setText(facebookNativeAd.getAdvertiserName());
        ad_body.setText(facebookNativeAd.getAdBodyText());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(ad_app_icon);
        clickableViews.add(ad_headline);
        clickableViews.add(fbMediaView);
        if (ad_call_to_action != null) {
            // The button keeps its space (INVISIBLE) when the ad has no call to action, but it is
            // still added to the clickable views.
            ad_call_to_action.setVisibility(facebookNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            ad_call_to_action.setText(facebookNativeAd.getAdCallToAction());
            clickableViews.add(ad_call_to_action);
        }
        ad_sponsor.setText(facebookNativeAd.getSponsoredTranslation());

        // The container is cleared first, so that repeated population does not stack several
        // AdChoices icons.
        ad_choices_container.removeAllViews();
        AdChoicesView adChoicesView = new AdChoicesView(hostActivity, facebookNativeAd, true);
        ad_choices_container.addView(adChoicesView, 0);
        ad_advertiser.setText(facebookNativeAd.getAdSocialContext());

        rlt_ads_app_label.setVisibility(View.GONE);

        coverImageView.setVisibility(View.GONE);

        ad_sponsor.setVisibility(View.VISIBLE);
        background_stars.setVisibility(View.GONE);

        // The media view and icon are passed apart from the clickable list so that the SDK renders
        // the ad's media and icon into them.
        facebookNativeAd.registerViewForInteraction(adContainer, fbMediaView, ad_app_icon, clickableViews);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured here rather than in onCreateView, so that it is set before any load callback
        // runs.
        hostActivity = getActivity();

        Bundle arg = getArguments();
        if (arg != null) {
            // -1 marks an absent or missing value, so both a missing key and missing arguments
            // fall back to the default layout.
            layoutId = arg.getInt("layoutId", -1);
            if (layoutId == -1) {
                layoutId = R.layout.ads_custom_fragment;
            }
        } else {
            layoutId = R.layout.ads_custom_fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(layoutId, container, false);

        adContainer = root.findViewById(R.id.fmlNativeAds);
        bannerContainer = root.findViewById(R.id.bannerAds);
        cardView = root.findViewById(R.id.rootView);
        admobAdView = root.findViewById(R.id.tnaRoot);
        adMediaView = root.findViewById(R.id.ad_media);
        coverImageView = root.findViewById(R.id.imvCover);

        // Looked up under cardView, not root, so the Facebook media view must sit inside the card
        // in every layout used.
        fbMediaView = (com.facebook.ads.MediaView) cardView.findViewById(R.id.native_ad_media);

        // Converts the dp radius to pixels; for example, 8 dp on a density-2 screen gives 16 px.
        cardView.setRadius(ViewUtils.dpToPx(cornerRadius, root.getContext()));

        // Loading starts only after every view field above is bound, because the callbacks use
        // those fields directly.
        if (useApiAds) {
            loadApiAd();
        } else {
            loadAd();
        }
        return root;
    }
}
