package app.effect.sticker.model;

import android.graphics.Bitmap;

import java.io.File;
import java.util.List;

import app.effect.util.ViewUtils;

/**
 * One entry of a sticker, frame, background, overlay or watermark list. Type 0: an asset (assetPath, also fileName);
 * type 2: a file on storage (filePath); other types carry a bitmap (setBitmap/createBitmap) or a
 * shop pack (url, folder, fileName, localFolder).
 */
public class FrameItem {
    public int resourceId = -1;
    public int type;
    public String path;
    public String assetPath;
    public String filePath;
    public String fileName;
    public String label = "";
    public String url;
    public String folder;
    public String localFolder;
    public boolean premium;
    public Bitmap bitmap;
    public String title;
    public String extension;
    public String backgroundColor;
    public int count;
    public int downloadType;
    public int sourceFlag;
    public boolean downloadable = true;
    public List<String> tags;

    public FrameItem() {
    }

    public FrameItem(int resourceId) {
        this.resourceId = resourceId;
    }

    /** An asset, path relative to the asset root. */
    public FrameItem(int resourceId, String path) {
        this.resourceId = resourceId;
        this.type = 0;
        this.path = path;
        this.assetPath = path;
        this.fileName = path;
        this.label = path;
    }

    /** A file on storage (url = the file's path) or a shop pack given by url, folder, file name and local folder. */
    public FrameItem(String url, String folder, String fileName, String localFolder) {
        this.type = 2;
        this.url = url;
        this.path = url;
        this.filePath = url;
        this.label = url;
        this.folder = folder;
        this.fileName = fileName;
        this.localFolder = localFolder;
    }

    /**
     * A shop pack or one picture of it: url is its picture (a pack's cover), folder the URL its
     * archive and pictures are under, fileName the pack's name.
     */
    public FrameItem(String url, String folder, String title, String fileName, int downloadType) {
        this.url = url;
        this.folder = folder;
        this.title = title;
        this.fileName = fileName;
        this.label = fileName;
        this.downloadType = downloadType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFolder() {
        return folder;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalFolder() {
        return localFolder;
    }

    public boolean isPremium() {
        return premium;
    }

    /** The last part of the item's path. */
    public String getName() {
        return path == null ? label : new File(path).getName();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap createBitmap() {
        return bitmap;
    }

    public String getTitle() {
        return title;
    }

    public String getExtension() {
        return extension;
    }

    public String getBackgroundColor() {
        return backgroundColor;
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

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setSourceFlag(int sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    /** A pack counts as downloaded once its folder in its local folder holds its data file. */
    public boolean isDownloaded() {
        return localFolder != null && ViewUtils.isReadyFolder(new File(localFolder + fileName));
    }
}
