/*
 * Applies a remote ad configuration. applyConfig scans a JSON array of objects keyed by package
 * name or "common", works out an update flag from this package's entry, and stores that entry's ad
 * IDs in shared preferences and in the Prefs singleton. The package's ads_list becomes the ad type
 * list in Prefs, and the "common" list is used only if Prefs then has none. applyAdStatus either
 * drops "sa" from that list or calls AdLoader.initStartApp, and saveAdTypeList persists the list
 * as JSON. Results go out as broadcasts from sendProcessResponse.
 */
package app.ads.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import adkit.core.base.module.ads.AdLoader;
import app.editor.util.Prefs;
import base.app.lib.common.config.Constant;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

    public static void sendFailure(Context context) {
        sendProcessResponse(context, false, 0);
    }

    /**
     * Returns the entries of the "ads_list" array under key, in order, each read through
     * optString. If the key object or ads_list is missing, the JSONException is logged and the
     * result is null, not an empty list.
     */
    public static List<String> getAdList(JSONObject json, String key) {
        try {
            JSONArray adListArray = json.getJSONObject(key).getJSONArray("ads_list");
            List<String> adListDisplayOrder = new ArrayList<String>();

            if (adListArray != null) {
                for (int i = 0; i < adListArray.length(); i++) {
                    adListDisplayOrder.add(adListArray.optString(i));
                }
            }

            return adListDisplayOrder;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0, 1 or 2. Only a required update and failures broadcast from here; a normal finish
     * returns without a broadcast. A failure reports success false with the flag reached so far,
     * for example 1 if the package entry had already set it.
     */
    public static int applyConfig(Context context, JSONArray arrayAdConfig, String packageName, int currentVersionCode) {
        if (arrayAdConfig == null) return 0;

        // 0: no update, 1: update available, 2: update required
        int updateAppFlag = 0;
        List<String> globalAdListDisplayOrder = null;
        // Each of these is -1 when disable_sa is absent or not a boolean, 1 for true and 0 for
        // false, which is how applyAdStatus reads them.
        int commonDisableStartApp = -1;
        int disableStartApp = -1;

        // A package entry may share an object with "common" or sit in another one; a later match
        // overwrites what an earlier one set.
        for (int i = 0; i < arrayAdConfig.length(); i++) {
            JSONObject objectAdConfig = null;
            try {
                objectAdConfig = arrayAdConfig.getJSONObject(i);
                Iterator<String> iteratorAdConfig = objectAdConfig.keys();
                while (iteratorAdConfig.hasNext()) {
                    String adPackageName = iteratorAdConfig.next();

                    if (adPackageName.equals(packageName)) {
                        try {
                            JSONObject jsonAdConfig = objectAdConfig.getJSONObject(adPackageName);
                            // If status or version_code is missing or not numeric, the flag
                            // becomes 0 and the ad settings below are still applied.
                            int status = jsonAdConfig.getInt("status");

                            int versionCode = jsonAdConfig.getInt("version_code");

                            // Example: with currentVersionCode 10 and version_code 12, status 1
                            // gives 1, status 2 gives 2 and any other status gives 0. A
                            // version_code of 10 or lower gives 0.
                            if (versionCode > currentVersionCode) {
                                if (status == 1) {
                                    updateAppFlag = 1;
                                } else if (status == 2) {
                                    updateAppFlag = 2;
                                } else {
                                    updateAppFlag = 0;
                                }
                            } else {
                                updateAppFlag = 0;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            updateAppFlag = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                            updateAppFlag = 0;
                        }

                        // A required update returns at once, so this entry's IDs, list and
                        // disable_sa are never saved.
                        if (updateAppFlag == 2) {
                            sendProcessResponse(context, true, 2);
                            return updateAppFlag;
                        }

                        // This lookup is outside the inner try, so a package key that holds no
                        // object reaches the outer catch as a failure.
                        JSONObject jsonAdConfig = objectAdConfig.getJSONObject(adPackageName);
                        String am_ba = jsonAdConfig.optString("am_ba");
                        String am_in = jsonAdConfig.optString("am_in");
                        String am_vi = jsonAdConfig.optString("am_vi");
                        String am_na = jsonAdConfig.optString("am_na");
                        String fb_ba = jsonAdConfig.optString("fb_ba");
                        String fb_in = jsonAdConfig.optString("fb_in");
                        String fb_re = jsonAdConfig.optString("fb_re");
                        String fb_vi = null;
                        String fb_na = jsonAdConfig.optString("fb_na");
                        String sa_id = jsonAdConfig.optString("sa_id");


                        // Both calls take fb_re before fb_in, matching the parameter order of
                        // saveAdConfig.
                        saveAdConfig(context, am_ba, am_in, am_vi, am_na, fb_ba, fb_re, fb_in, fb_vi, fb_na, sa_id);
                        Prefs.getInstance().setAdIds(context, am_ba, am_in, am_vi, am_na, fb_ba, fb_re, fb_in, fb_vi, fb_na, sa_id);
                        try {
                            // Anything that is not a boolean, or a "true"/"false" string, leaves
                            // -1, so the common setting decides.
                            disableStartApp = jsonAdConfig.getBoolean("disable_sa") ? 1 : 0;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            disableStartApp = -1;
                        }

                        // The package list replaces whatever list Prefs held; a null from
                        // getAdList is passed on as it is.
                        List<String> packageAdList = getAdList(objectAdConfig, adPackageName);
                        Prefs.getInstance().setAdTypeList(packageAdList);
                    } else if (adPackageName.equals("common")) {
                        globalAdListDisplayOrder = getAdList(objectAdConfig, "common");

                        try {
                            commonDisableStartApp = objectAdConfig.getJSONObject("common").getBoolean("disable_sa") ? 1 : 0;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            commonDisableStartApp = -1;
                        }
                    }
                }
            } catch (JSONException e) {
                // Any throw while scanning an element stops the loop and reports failure. Settings
                // already written stay written.
                sendProcessResponse(context, false, updateAppFlag);
                return updateAppFlag;
            } catch (Exception e) {
                sendProcessResponse(context, false, updateAppFlag);
                return updateAppFlag;
            }
        }

        try {
            // This runs after the loop, so the common list is only a fallback once every package
            // entry has been seen.
            if (!Prefs.getInstance().hasAdTypeList() && globalAdListDisplayOrder != null)
                Prefs.getInstance().setAdTypeList(globalAdListDisplayOrder); //apply global ad list if there is no specific ads list

            // applyAdStatus runs first, so the list read for saving is fetched after any removal
            // of "sa".
            applyAdStatus(context, disableStartApp, commonDisableStartApp);
            saveAdTypeList(context, Prefs.getInstance().getAdTypeList());
        } catch (Exception e) {
            sendProcessResponse(context, false, updateAppFlag);
            return updateAppFlag;
        }
        return updateAppFlag;
    }

    /**
     * The status extra is 1 for success and 2 for failure, and update_app carries the flag
     * unchanged.
     */
    public static void sendProcessResponse(Context context, boolean success, int updateApp) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.frmart.photoframe.PROCESS_RESPONSE");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        if (success) broadcastIntent.putExtra("status", 1);
        else broadcastIntent.putExtra("status", 2);
        broadcastIntent.putExtra("update_app", updateApp);
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * The package value wins: 1 removes "sa" and 0 initialises. Under the common value, only 1
     * removes; both 0 and -1 initialise. Example: (-1, -1) initialises and (0, 1) initialises.
     * Removal happens only when Prefs already has a list.
     */
    public static void applyAdStatus(Context context, int disableStartApp, int commonDisableStartApp) {

        // -1 means the package has no own setting, so the common one applies
        if (disableStartApp == 1) {
            if (Prefs.getInstance().hasAdTypeList()) Prefs.getInstance().getAdTypeList().remove("sa");
        } else if (disableStartApp == 0) {
            AdLoader.initStartApp(context);
        } else {
            if (commonDisableStartApp == 1) {
                if (Prefs.getInstance().hasAdTypeList()) Prefs.getInstance().getAdTypeList().remove("sa");
            } else {
                AdLoader.initStartApp(context);
            }
        }
    }

    /**
     * A null or empty list writes nothing, so the stored ad_type_list keeps its previous value.
     */
    public static void saveAdTypeList(Context context, List<String> adTypeList) {
        if (adTypeList != null && adTypeList.size() > 0) {
            Gson gson = new Gson();
            String adTypeListJson = gson.toJson(adTypeList);
            SharedPreferences.Editor editor = context.getSharedPreferences(Constant.APP_PREFS, Context.MODE_PRIVATE).edit();
            editor.putString("ad_type_list", adTypeListJson);
            editor.apply();
        }
    }

    public static void saveAdConfig(Context context, String am_ba, String am_in, String am_vi, String am_na, String fb_ba, String fb_re, String fb_in, String fb_vi, String fb_na, String sa_id) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constant.APP_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("am_ba", am_ba);
        editor.apply();
        editor = context.getSharedPreferences(Constant.APP_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("am_in", am_in);
        editor.apply();
        editor = context.getSharedPreferences(Constant.APP_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("am_na", am_na);
        editor.apply();
        editor = context.getSharedPreferences(Constant.APP_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("am_vi", am_vi);
        editor.apply();
        editor = context.getSharedPreferences(Constant.APP_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("fb_ba", fb_ba);
        editor.apply();
        editor = context.getSharedPreferences(Constant.APP_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("fb_in", fb_in);
        editor.apply();
        editor = context.getSharedPreferences(Constant.APP_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("fb_na", fb_na);
        editor.apply();
        editor = context.getSharedPreferences(Constant.APP_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("fb_re", fb_re);
        editor.apply();
        editor = context.getSharedPreferences(Constant.APP_PREFS, Context.MODE_PRIVATE).edit();
        // Putting null removes the fb_vi key instead of storing a string.
        editor.putString("fb_vi", null);
        editor.apply();
        editor = context.getSharedPreferences(Constant.APP_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("sa_id", sa_id);
        editor.apply();
    }

}
