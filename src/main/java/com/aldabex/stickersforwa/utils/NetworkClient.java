/*
 * Lazily builds and caches one NetworkClient, one OkHttpClient and one Retrofit, each made on
 * first request and reused afterwards. The client stores cookies in SharedPreferences through a
 * persistent cookie jar, does not follow redirects, has no read timeout and logs full bodies.
 * getRetrofit builds the client through getClient, so the context of the first call decides where
 * cookies persist, and the base URL comes from the "form.server.url" system property with a
 * default.
 */
package com.aldabex.stickersforwa.utils;

import android.content.Context;
import android.util.Log;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkClient {

    private Retrofit retrofit = null;
    private static NetworkClient instance;
    private OkHttpClient client;

    /**
     * cookieJar stays null until getClient sets it, hence the null check; the request then
     * proceeds unchanged.
     */
    CookieAwareInterceptor headerServerInterceptor = new CookieAwareInterceptor() {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            if(cookieJar != null) {
                cookieJar.loadForRequest(request.url());
            }

            return chain.proceed(chain.request());
        }
    };

    /**
     * Passes every request through unchanged.
     */
    Interceptor serverInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request());
        }
    };

    protected NetworkClient() {

    }

    /**
     * Created on first call; later calls return the same instance.
     */
    public static NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;

    }

    /**
     * Only the first call's context is used; later calls return the cached client whatever context
     * they pass.
     */
    public OkHttpClient getClient(Context context) {
        if (client == null) {
            ClearableCookieJar cookieJar =
                    new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
            headerServerInterceptor.setCookieJar(cookieJar);

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level logs headers and full bodies of every request and response.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY );

            // With redirects off, a 3xx reply comes back to the caller as is; a read timeout of 0
            // means reads never time out.
            client = new OkHttpClient.Builder()
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .cookieJar(cookieJar)
                    .readTimeout(0L, TimeUnit.NANOSECONDS)
                    .addNetworkInterceptor(logging)
                    .addNetworkInterceptor(serverInterceptor)
                    .build();
        }
        return client;
    }

    public Retrofit getRetrofit(Context context) {
        Log.d("Status","getClient()");
        if (retrofit == null) {
            OkHttpClient client = getClient(context);
            // The property is read only on this first build, so changing it later has no effect;
            // the default ends in "/", which Retrofit needs for a base URL.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("form.server.url", "https://docs.google.com/"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Subclasses read cookieJar, which is set after construction through setCookieJar rather than
     * in the constructor.
     */
    public static abstract class CookieAwareInterceptor implements Interceptor{

        protected ClearableCookieJar cookieJar;

        public void setCookieJar(ClearableCookieJar cookieJar) {
            this.cookieJar = cookieJar;
        }
    }
}
