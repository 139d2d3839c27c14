/*
 * Carries one screen's ad settings, filled by Gson from JSON objects whose keys match each
 * @SerializedName exactly, including the capital first letter; the getters and setters only read
 * and write the fields, with no checks.
 */
package com.aldabex.stickersforwa.entity;

import com.google.gson.annotations.SerializedName;

public class AdScreenConfig {
    @SerializedName("BannerType")
    private String BannerType;
    @SerializedName("InterstitialType")
    private String InterstitialType;
    @SerializedName("ScreenName")
    private String ScreenName;
    /**
     * Gson leaves Loading and SrNo at 0, and the String fields at null, when their keys are
     * missing from the JSON.
     */
    @SerializedName("Loading")
    private int Loading;
    @SerializedName("SrNo")
    private int SrNo;

    public String getBannerType() {
        return BannerType;
    }

    public String getInterstitialType() {
        return InterstitialType;
    }

    public String getScreenName() {
        return ScreenName;
    }

    public int getLoading() {
        return Loading;
    }

    public int getSrNo() {
        return SrNo;
    }

    public void setBannerType(String bannerType) {
        BannerType = bannerType;
    }

    public void setInterstitialType(String interstitialType) {
        InterstitialType = interstitialType;
    }

    public void setScreenName(String screenName) {
        ScreenName = screenName;
    }

    public void setLoading(int loading) {
        Loading = loading;
    }

    public void setSrNo(int srNo) {
        SrNo = srNo;
    }
}
