package lib.core.remote;

/**
 * Base URL of the remote ad configuration and of the house-ad list. The system property
 * "remote.config.url", when set, takes the place of the URL the app gives, so that runs point it
 * at this machine.
 */
public class RemoteConfig {

    public static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = System.getProperty("remote.config.url", url);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
