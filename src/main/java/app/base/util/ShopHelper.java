package app.base.util;

import android.content.Context;

import app.main.helper.StickerCallback;
import app.main.helper.StickerSource;
import app.sticker.util.AppSession;

/**
 * Connects the shop to its server, whose base URL is the setting "base_url" of the preferences
 * "shop"; without it the shop shows its no-connection view.
 */
public class ShopHelper {

    public static void init(Context context) {
        String baseUrl = context.getSharedPreferences("shop", Context.MODE_PRIVATE).getString("base_url", "");
        if (baseUrl.isEmpty()) {
            AppSession.source = null;
            AppSession.provider = null;
        } else {
            AppSession.source = new StickerSource(context, baseUrl);
            AppSession.provider = new StickerCallback(context);
        }
    }

    /** Something was picked or downloaded: the pack list is read again on the next visit. */
    public static void notifyResult() {
        AppSession.instance.forgetPacks();
    }
}
