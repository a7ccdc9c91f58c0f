package app.ads.api;

import android.os.Handler;
import android.os.Looper;

import app.ads.model.AdResponse;

import lib.core.remote.RemoteConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * The house-ad service: the list of apps to promote, served beside the remote ad configuration.
 */
public class AdApi {

    public interface AdService {
        @GET("apps.json")
        Call<AdResponse> getAds();
    }

    public static void fetchAds(Callback<AdResponse> callback) {
        new Retrofit.Builder()
                .baseUrl(RemoteConfig.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                // The answer is shown in views, so it is handed on on the main thread.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(AdService.class)
                .getAds()
                .enqueue(callback);
    }
}
