/*
 * An application class that sets ad unit ids in a static block, before any instance exists. In
 * onCreate it publishes itself as the static instance and initialises ads, remote config, the app
 * name, the saved-images path and fonts, then starts a background prefetch.
 */
package art.luxury.mainHome;

import android.os.Environment;
import android.os.StrictMode;

import platform.app.BaseApplication;

import app.share.SharePreloader;
import lib.core.data.PrefetchTask;
import app.effect.download.AppConfig;
import app.sticker.util.AppSession;

import lib.core.remote.RemoteConfig;
import app.ads.config.AdManager;
import lib.core.resources.font.FontManager;

import adkit.core.base.module.ads.AdLoader;
import adkit.core.base.module.ads.SdkConfig;

import luxury.art.effect.snapchat.R;

public class AppController extends BaseApplication {

    /**
     * Null until onCreate assigns it.
     */
    public static AppController instance;

    static {
        SdkConfig.setFbInterstitialId("");
        SdkConfig.setFbNativeId("");
        SdkConfig.setFbBannerId("");
        SdkConfig.setPangleId("");
        SdkConfig.setAdmobAppId("BFULGWZ9w6t/5h3Ihb2BtFf30tevNqcSJYsTZ3ww458=");
        SdkConfig.setAdmobBannerId("BFULGWZ9w6t/5h3Ihb2BtKRurXUoJGR/IUyaV/qaUfQ=");
        SdkConfig.setAdmobInterstitialId("BFULGWZ9w6t/5h3Ihb2BtOsbrTdJ+H/SNKJJlZtU0E4=");
        SdkConfig.setAdmobNativeId("BFULGWZ9w6t/5h3Ihb2BtBx7xkwMS6ORr14dGxSl4ag=");
        SdkConfig.setAdmobRewardId("YOUR_REWARD_AD_ID");

        SharePreloader.setDefaultAdTypes();
    }
    public static  AppController getInstance() {return instance;}

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Replaces the VM policy with a builder default that has no checks enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        AdLoader.init(getApplicationContext(), getString(R.string.store_app_name), true, true, false);
        RemoteConfig.setBaseUrl("https://config.example/ads/");
        new AdManager(getApplicationContext()).initialize();
        AppConfig.appName = getString(R.string.store_app_name);
        // The album lists the folder the editor saves into.
        AppSession.savedImagesPath = Environment.getExternalStorageDirectory().toString() + getString(R.string.directory);
        // Called only for its effect, and the returned instance is discarded.
        FontManager.getInstance(getApplicationContext());
        // Runs on its own thread so onCreate does not wait for the prefetch.
        new Thread(() -> PrefetchTask.run(this)).start();

    }
}
