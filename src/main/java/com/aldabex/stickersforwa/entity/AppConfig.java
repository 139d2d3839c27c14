/*
 * Models the app-wide configuration that Gson reads from JSON. It holds two ad unit ID strings,
 * two int refresh settings, a FollowUsOnInstagram string, and two lists whose entries each carry a
 * URL, a name and an int version. The nested ImageInfo and AdInfo classes share the same three
 * keys but are separate types, so the Images and Ads arrays are parsed into their own lists. No
 * method transforms data, and every getter returns the stored field as it is.
 */
package com.aldabex.stickersforwa.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfig {

    @SerializedName("ADMOB_ID_INTERSTITIAL")
    private String ADMOB_ID_INTERSTITIAL;

    @SerializedName("ADMOB_ID_BANNER")
    private String ADMOB_ID_BANNER;

    /**
     * This list is null, not empty, when the Ads key is absent; the getter hands back this same
     * list, so callers that change it change the config.
     */
    @SerializedName("Ads")
    private List<AdInfo> Ads;

    @SerializedName("Images")
    private List<ImageInfo> Images;

    @SerializedName("FollowUsOnInstagram")
    private String FollowUsOnInstagram;

    /**
     * Both refresh values are 0 when their keys are missing; nothing here gives them a unit or a
     * range.
     */
    @SerializedName("RefreshBanner")
    private int RefreshBanner;

    @SerializedName("RefreshInterstitial")
    private int RefreshInterstitial;

    public String getADMOB_ID_BANNER() {
        return ADMOB_ID_BANNER;
    }

    public String getADMOB_ID_INTERSTITIAL() {
        return ADMOB_ID_INTERSTITIAL;
    }

    public List<AdInfo> getAds() {
        return Ads;
    }

    public String getFollowUsOnInstagram() {
        return FollowUsOnInstagram;
    }

    public List<ImageInfo> getImages() {
        return Images;
    }

    public int getRefreshBanner() {
        return RefreshBanner;
    }

    public int getRefreshInterstitial() {
        return RefreshInterstitial;
    }

    public void setADMOB_ID_BANNER(String ADMOB_ID_BANNER) {
        this.ADMOB_ID_BANNER = ADMOB_ID_BANNER;
    }

    public void setADMOB_ID_INTERSTITIAL(String ADMOB_ID_INTERSTITIAL) {
        this.ADMOB_ID_INTERSTITIAL = ADMOB_ID_INTERSTITIAL;
    }

    public void setAds(List<AdInfo> ads) {
        Ads = ads;
    }

    public void setFollowUsOnInstagram(String followUsOnInstagram) {
        FollowUsOnInstagram = followUsOnInstagram;
    }

    public void setImages(List<ImageInfo> images) {
        Images = images;
    }

    public void setRefreshBanner(int refreshBanner) {
        RefreshBanner = refreshBanner;
    }

    public void setRefreshInterstitial(int refreshInterstitial) {
        RefreshInterstitial = refreshInterstitial;
    }

    /**
     * Each element of the Images array becomes one ImageInfo; a missing Version key leaves it at
     * 0.
     */
    public static class ImageInfo {

        @SerializedName("URL")
        private String URL;

        @SerializedName("Name")
        private String Name;

        @SerializedName("Version")
        private int Version;


        public String getURL() {
            return URL;
        }

        public String getName() {
            return Name;
        }

        public int getVersion() {
            return Version;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public void setName(String name) {
            Name = name;
        }

        public void setVersion(int version) {
            Version = version;
        }
    }

    /**
     * Same fields and keys as ImageInfo, kept as its own type for entries of the Ads array.
     */
    public static class AdInfo {

        @SerializedName("URL")
        private String URL;

        @SerializedName("Name")
        private String Name;

        @SerializedName("Version")
        private int Version;


        public String getURL() {
            return URL;
        }

        public String getName() {
            return Name;
        }

        public int getVersion() {
            return Version;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public void setName(String name) {
            Name = name;
        }

        public void setVersion(int version) {
            Version = version;
        }
    }


}
