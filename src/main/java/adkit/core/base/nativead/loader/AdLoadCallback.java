package adkit.core.base.nativead.loader;

/**
 * Result of one native-ad load: the ad object of whichever network served it, or a failure.
 */
public interface AdLoadCallback {
    void onAdLoaded(Object adObject);

    void onAdFailed();
}
