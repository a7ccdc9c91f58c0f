package app.ads.model;

/**
 * One entry of the house-ad list: an app of the maker, with its store package or a plain URL.
 */
public class AdItem {

    public String packageName;
    public String iconUrl;
    public String coverUrl;
    public String title;
    public String description;
    public String url;
    public String advertiser;
    public String callToAction;

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getCallToAction() {
        return callToAction;
    }
}
