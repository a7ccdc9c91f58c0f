package app.model;

/**
 * A pattern of the pattern list: a file on the device (isLocal) or an image at url, with an
 * optional title.
 */
public class PatternItem {
    public boolean isLocal;
    public String url;
    public String filePath;
    public String title;

    public String getFilePath() {
        return filePath;
    }

    public boolean hasTitle() {
        return title != null && title.length() > 0;
    }

    public String getTitle() {
        return title;
    }
}
