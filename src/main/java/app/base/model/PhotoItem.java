package app.base.model;

/**
 * A photo of the picker: a file on the device or, when remote, a URL.
 */
public class PhotoItem {
    public String filePath;
    public String url;
    public boolean chosen;

    public PhotoItem(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRemote() {
        return url != null;
    }

    public boolean isChosen() {
        return chosen;
    }
}
