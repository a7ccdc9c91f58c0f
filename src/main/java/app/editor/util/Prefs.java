package app.editor.util;

import android.content.Context;

import java.util.List;

/**
 * The ad settings in use: the ad ids of the remote configuration and the order in which the ad
 * networks are asked for an ad ("am" AdMob, "fb" Audience Network, "sa" StartApp).
 */
public class Prefs {

    public static Prefs instance;

    public String am_ba, am_in, am_vi, am_na, fb_ba, fb_re, fb_in, fb_vi, fb_na, sa_id;
    public List<String> adTypeList;

    public static Prefs getInstance() {
        if (instance == null) {
            instance = new Prefs();
        }
        return instance;
    }

    public void setAdIds(Context context, String am_ba, String am_in, String am_vi, String am_na, String fb_ba, String fb_re, String fb_in, String fb_vi, String fb_na, String sa_id) {
        this.am_ba = am_ba;
        this.am_in = am_in;
        this.am_vi = am_vi;
        this.am_na = am_na;
        this.fb_ba = fb_ba;
        this.fb_re = fb_re;
        this.fb_in = fb_in;
        this.fb_vi = fb_vi;
        this.fb_na = fb_na;
        this.sa_id = sa_id;
    }

    public void setAdTypeList(List<String> adTypeList) {
        this.adTypeList = adTypeList;
    }

    public boolean hasAdTypeList() {
        return adTypeList != null;
    }

    public List<String> getAdTypeList() {
        return adTypeList;
    }

    /** Stores an int in the "setting" preferences, where EraserView and AppUtils.getInt read it. */
    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences("setting", 0).edit().putInt(key, value).apply();
    }
}
