package app.effect.sticker.model;

/**
 * An item of a picture list: an asset path (type 3) or a file path (type 0).
 */
public class FrameItem {
    public int id;
    public String path;
    public int type;

    public FrameItem(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
