/*
 * Builds the single Retrofit client for the app's HTTP API the first time it is asked for, with
 * Gson for JSON bodies and RxJava 2 call adapters, and returns that same instance afterwards.
 */
package link.qiwu.home.api;

import link.qiwu.home.R;
import link.qiwu.home.app.MyApplication;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one ApiService, on the server root from the setting R.string.api_base_url (no path, trailing "/").
 */
public class ApiConfig {
    /**
     * Null until the first getApiService call.
     */
    private static ApiService apiService;

    /**
     * Synchronized, so two threads calling at first use cannot each build a client.
     * MyApplication.appContext must already be set, as it is in MyApplication.onCreate.
     */
    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(MyApplication.appContext.getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        // The same proxy on every call after the first.
        return apiService;
    }
}
