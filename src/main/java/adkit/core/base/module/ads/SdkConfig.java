/*
 * Holds the fallback ad unit ids in process-wide static fields, and each setter only stores its
 * argument. AdLoader.adId reads the Facebook native id and the AdMob banner, interstitial and
 * native ids whenever the remote configuration gives none.
 */
package adkit.core.base.module.ads;

/**
 * The ad unit ids the ad loader uses when the remote configuration gives none. The AdMob ids are
 * kept as they are given (encoded).
 */
public class SdkConfig {

    /**
     * These fields start as null, so until a setter runs, adId hands on null when the remote id is
     * also null or empty.
     */
    public static String fbInterstitialId;
    public static String fbNativeId;
    public static String fbBannerId;
    public static String pangleId;
    public static String admobAppId;
    public static String admobBannerId;
    public static String admobInterstitialId;
    public static String admobNativeId;
    public static String admobRewardId;

    public static void setFbInterstitialId(String id) {
        fbInterstitialId = id;
    }

    public static void setFbNativeId(String id) {
        fbNativeId = id;
    }

    public static void setFbBannerId(String id) {
        fbBannerId = id;
    }

    public static void setPangleId(String id) {
        pangleId = id;
    }

    public static void setAdmobAppId(String id) {
        admobAppId = id;
    }

    public static void setAdmobBannerId(String id) {
        admobBannerId = id;
    }

    public static void setAdmobInterstitialId(String id) {
        admobInterstitialId = id;
    }

    public static void setAdmobNativeId(String id) {
        admobNativeId = id;
    }

    public static void setAdmobRewardId(String id) {
        admobRewardId = id;
    }
}
