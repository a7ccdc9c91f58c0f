package adkit.core.base.module.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adkit.core.base.nativead.loader.AdLoadCallback;

import app.editor.util.Prefs;
import lib.ads.core.reward.helper.AdCallback;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The app's ad glue over the ad SDKs: start-up, native ads asked of the networks in the order the
 * ad settings hold, banners, and the interstitial gate that runs the caller's action.
 */
public class AdLoader {

    public static Context appContext;
    public static String appName;
    public static boolean admobEnabled;
    public static boolean facebookEnabled;
    public static boolean startAppEnabled;
    public static InterstitialAd interstitialAd;

    public static void init(Context context, String name, boolean admob, boolean facebook, boolean startApp) {
        appContext = context.getApplicationContext();
        appName = name;
        admobEnabled = admob;
        facebookEnabled = facebook;
        if (admob) {
            MobileAds.initialize(appContext);
            loadInterstitial();
        }
        if (facebook) {
            AudienceNetworkAds.initialize(appContext);
        }
        if (startApp) {
            initStartApp(appContext);
        }
    }

    /**
     * Turns StartApp on, with the id of the remote configuration.
     */
    public static void initStartApp(Context context) {
        StartAppSDK.init(context, Prefs.getInstance().sa_id, false);
        startAppEnabled = true;
    }

    // The id of the remote configuration when it gives one, else the built-in one.
    public static String adId(String remoteId, String builtInId) {
        return remoteId != null && !remoteId.isEmpty() ? remoteId : builtInId;
    }

    /**
     * Asks the networks of the ad order in turn; the first ad loaded goes to the callback, and
     * the callback hears of a failure when none is left.
     */
    public static void load(Context context, AdLoadCallback callback) {
        ArrayList<String> order = new ArrayList<>();
        if (Prefs.getInstance().hasAdTypeList()) {
            order.addAll(Prefs.getInstance().getAdTypeList());
        }
        loadNext(context, order.iterator(), callback);
    }

    public static void loadNext(Context context, Iterator<String> networks, AdLoadCallback callback) {
        if (!networks.hasNext()) {
            callback.onAdFailed();
            return;
        }
        String network = networks.next();
        Prefs prefs = Prefs.getInstance();
        if (network.equals("fb") && facebookEnabled) {
            NativeAd nativeAd = new NativeAd(context, adId(prefs.fb_na, SdkConfig.fbNativeId));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    loadNext(context, networks, callback);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    callback.onAdLoaded(nativeAd);
                }
            });
            nativeAd.loadAd();
        } else if (network.equals("sa") && startAppEnabled) {
            StartAppNativeAd startAppAd = new StartAppNativeAd(context);
            startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                    callback.onAdLoaded(startAppAd.getNativeAds().get(0));
                }

                @Override
                public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                    loadNext(context, networks, callback);
                }
            });
        } else if (network.equals("am") && admobEnabled) {
            new com.google.android.gms.ads.AdLoader.Builder(context, adId(prefs.am_na, SdkConfig.admobNativeId))
                    .forUnifiedNativeAd(callback::onAdLoaded)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            loadNext(context, networks, callback);
                        }
                    })
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        } else {
            loadNext(context, networks, callback);
        }
    }

    /**
     * Puts an AdMob banner in the container; the container is hidden while no banner is loaded.
     */
    public static void loadBanner(Activity activity, ViewGroup container, int bannerType) {
        container.setVisibility(View.GONE);
        if (!admobEnabled) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adId(Prefs.getInstance().am_ba, SdkConfig.admobBannerId));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }
        });
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadInterstitial() {
        interstitialAd = new InterstitialAd(appContext);
        interstitialAd.setAdUnitId(adId(Prefs.getInstance().am_in, SdkConfig.admobInterstitialId));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial when one is loaded and runs the action once it is closed; without one
     * the action runs at once.
     */
    public static void runOnActivity(Activity activity, Runnable action) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadInterstitial();
                    action.run();
                }
            });
            interstitialAd.show();
        } else {
            action.run();
        }
    }

    public static void showThen(Activity activity, Runnable action) {
        runOnActivity(activity, action);
    }

    public static void show(Activity activity, Runnable action) {
        runOnActivity(activity, action);
    }

    public interface RewardListener {
        void onRewarded(boolean completed);
    }

    public static RewardListener rewardListener;

    /**
     * Keeps the listener told whether a rewarded video was watched to its end.
     */
    public static void loadRewarded(Activity activity, RewardListener listener) {
        rewardListener = listener;
    }

    /**
     * Shows a rewarded video; no ad network here serves one, so the caller hears of a failure.
     */
    public static void show(Activity activity, AdCallback callback) {
        callback.onFailure();
    }
}
