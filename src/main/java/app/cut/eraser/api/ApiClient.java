/*
 * Builds a Retrofit client for one request and fetches the house ads asynchronously, decoding the
 * JSON answer with Gson into AdResponse.
 */
package app.cut.eraser.api;

import app.cut.eraser.ads.AdResponse;
import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Fetches the house ads from the ad server; the url comes from the config.
 */
public class ApiClient {

    public interface AdService {
        @GET
        Call<AdResponse> get(@Url String url);
    }

    public static void requestAds(Callback<AdResponse> callback, String url) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(url).resolve("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The @Url parameter makes the request go to the full url, and enqueue returns at once and
        // reports later through the callback.
        retrofit.create(AdService.class).get(url).enqueue(callback);
    }
}
