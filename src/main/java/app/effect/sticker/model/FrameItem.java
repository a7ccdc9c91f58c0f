package app.effect.sticker.model;

import java.io.File;
import java.util.List;

/**
 * One sticker, frame or background pack of the shop, or one picture of such a pack.
 */
public class FrameItem {
    public String url;
    public String folder;
    public String title;
    public String name;
    public String extension;
    public String extra;
    public String backgroundColor;
    public int type;
    public int count;
    public int downloadType;
    public int sourceFlag;
    public boolean premium;
    public boolean downloadable = true;
    public List<String> tags;

    public FrameItem(String url, String folder, String title, String name, int downloadType) {
        this.url = url;
        this.folder = folder;
        this.title = title;
        this.name = name;
        this.downloadType = downloadType;
    }

    public String getUrl() {
        return url;
    }

    public String getFolder() {
        return folder;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }

    /** The local folder the pack is unpacked into, ending with a separator. */
    public String getExtra() {
        return extra;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public boolean isPremium() {
        return premium;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setSourceFlag(int sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    /** A pack counts as downloaded once its folder exists under its local folder. */
    public boolean isDownloaded() {
        return extra != null && new File(extra + name).isDirectory();
    }
}
