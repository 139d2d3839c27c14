/*
 * Declares three Retrofit GET calls for JSON files, each path resolved against the creating
 * Retrofit's base URL and converted into a pack list, an ad-config list or one app config.
 */
package com.aldabex.stickersforwa.utils;

import java.util.List;

import com.aldabex.stickersforwa.entity.AdScreenConfig;
import com.aldabex.stickersforwa.entity.AppConfig;
import com.aldabex.stickersforwa.entity.StickerPack;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AppDataApi {
    @GET("Category.json")
    Call<List<StickerPack>> getCategory();

    @GET("AdsData.json")
    Call<List<AdScreenConfig>> getAdsData();

    @GET("AppLiveData.json")
    Call<AppConfig> getAppLiveData();


}
