package lib.ads.core.reward.helper;

/**
 * Result of asking for a rewarded video: it is showing, or none could be shown.
 */
public interface AdCallback {
    void onSuccess();

    void onFailure();
}
