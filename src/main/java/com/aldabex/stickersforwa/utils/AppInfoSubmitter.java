/*
 * Sends a package name and an app name as a form-encoded POST through the shared NetworkClient
 * Retrofit and only logs the outcome; nothing is returned to the caller or retried.
 */
package com.aldabex.stickersforwa.utils;

import android.app.Activity;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppInfoSubmitter {
    Activity context;
    public AppInfoSubmitter(Activity context){
        this.context = context;
    }

    public void submitAppInfo(String pkgName, String appName){
        // NetworkClient keeps one Retrofit, so this context is used only if this is the first call
        // that builds it.
        FormSubmitApi api = NetworkClient.getInstance().getRetrofit(context).create(FormSubmitApi.class);

        Call<String> call =api.submitAppInfo(pkgName,appName);

        // The request runs asynchronously; a non-2xx reply still lands in onResponse, where body()
        // is null.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.i("Response","res = "+response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.i("Response","fail = "+t.toString());
            }
        });
    }
}
