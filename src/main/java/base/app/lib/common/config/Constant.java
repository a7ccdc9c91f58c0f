package base.app.lib.common.config;

public class Constant {
    // The SharedPreferences file of the ad settings.
    public static final String APP_PREFS = "app_prefs";
}
