package app.main.helper;

import android.content.Context;

import app.effect.sticker.model.FrameItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The shop's pack list, read from "packs.json" under the shop's base URL. Each entry gives name,
 * title, type, tags, cover, folder (relative to the base URL), count, extension and premium; a pack
 * is unpacked into files/s/, files/f/ or files/bg/ by its "sticker", "frame" or "background" tag.
 */
public class StickerSource {
    public final String baseUrl;
    public final String filesDir;
    public List<FrameItem> items;

    public StickerSource(Context context, String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        this.filesDir = context.getFilesDir().getAbsolutePath();
    }

    /** The packs, fetched once; an empty list while the server cannot be reached. */
    public List<FrameItem> fetchStickers() {
        if (items == null) {
            // Read on a worker thread, as the main thread may not use the network.
            Thread thread = new Thread(() -> items = read());
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException ignored) {
            }
        }
        return items == null ? new ArrayList<>() : items;
    }

    public Collection<String> fetchTopicNames() {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (FrameItem item : fetchStickers()) {
            if (item.getTags() != null) names.addAll(item.getTags());
        }
        return names;
    }

    /** Forgets the list, so the next fetch reads it again. */
    public void release() {
        items = null;
    }

    public final List<FrameItem> read() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "packs.json").openConnection();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            List<FrameItem> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                FrameItem item = new FrameItem(baseUrl + json.getString("cover"), baseUrl + json.getString("folder"),
                        json.getString("title"), json.getString("name"), 1);
                item.setType(json.optInt("type", 1));
                List<String> tags = new ArrayList<>();
                JSONArray tagArray = json.getJSONArray("tags");
                for (int j = 0; j < tagArray.length(); j++) tags.add(tagArray.getString(j));
                item.setTags(tags);
                item.count = json.optInt("count");
                item.extension = json.optString("extension", "png");
                item.premium = json.optBoolean("premium");
                item.backgroundColor = json.optString("background", null);
                item.localFolder = filesDir + (tags.contains("frame") ? "/f/" : tags.contains("background") ? "/bg/" : "/s/");
                list.add(item);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
