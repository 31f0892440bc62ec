/*
 * Builds a Retrofit client for one GET call that appends a package name to a base URL and returns
 * a Deferred Response with a ModelAppCenter body, for use from coroutines. The constructor
 * prepares the OkHttp client with timeouts and the empty-body converter. getClient then assembles
 * Retrofit from them and stores the interface in apiInterface. Each instance reads the base URL
 * from a system property once.
 */
package com.example.appcenter.retrofit;

import com.example.appcenter.retrofit.model.ModelAppCenter;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.Deferred;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

public final class APIService {

    public interface APIInterface {

        /**
         * The name fills the relative path, so a.b.c requests the base URL followed by a.b.c.
         */
        @GET("{packageName}")
        Deferred<Response<ModelAppCenter>> getAppCenterAsync(@Path("packageName") String packageName);

    }

    /**
     * System property that points the client at another server (ending in "/"); the fixed host is
     * the default.
     */
    public static final String BASE_URL_PROPERTY = "appcenter.baseUrl";

    public final String baseUrl = System.getProperty(BASE_URL_PROPERTY, "http://appcenter.example/artwork_apps/api/AdvertiseNewApplications/17/");

    public OkHttpClient okHttpClient;
    public APIInterface apiInterface;

    public final Converter.Factory nullOnEmptyConverterFactory;



    public APIService() {
        // Connecting may take up to one minute, reads up to 30 seconds and writes up to 15
        // seconds.
        this.okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        this.nullOnEmptyConverterFactory = new NullOnEmptyConverterFactory();
    }

    private HttpLoggingInterceptor provideLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }
    private OkHttpClient provideOkHttpClient(HttpLoggingInterceptor logging) { OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(logging);
        return builder.build();
    }

    /**
     * Builds a new Retrofit and interface on every call and keeps only the latest in apiInterface.
     */
    public final APIInterface getClient() {

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(provideOkHttpClient(provideLoggingInterceptor()));

        // Requests go through okHttpClient, so a client passed to setOkHttpClient before getClient
        // is the one used.
        builder.client(this.okHttpClient);
        // This converter is added before Gson, so an empty body is caught before Gson tries to
        // parse it.
        builder.addConverterFactory(nullOnEmptyConverterFactory);
        builder.addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()));
        builder.addCallAdapterFactory(CoroutineCallAdapterFactory.Companion.create());
        this.apiInterface = builder.build().create(APIInterface.class);
        return this.apiInterface;
    }

    public final Converter.Factory getNullOnEmptyConverterFactory() {
        return this.nullOnEmptyConverterFactory;
    }

    public final OkHttpClient getOkHttpClient() {
        return this.okHttpClient;
    }

    public final void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }
}
