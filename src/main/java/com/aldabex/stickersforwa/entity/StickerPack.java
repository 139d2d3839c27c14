/*
 * Describes one sticker pack as Gson parses it from JSON. It holds an identifier, a name map, a
 * publisher, a data version string, several boolean flags, background, ad and pack URL strings, ad
 * image and size values, and a list of sticker strings. The getters return the stored references
 * without copying, so a list or map taken from here and then changed alters the pack. Missing keys
 * leave objects null and booleans false.
 */
package com.aldabex.stickersforwa.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerPack {

    @SerializedName("identifier")
    private String identifier;

    /**
     * The name is a String-to-String map rather than a single string, so looking up a key the JSON
     * lacks returns null.
     */
    @SerializedName("name")
    private HashMap<String, String> name;

    @SerializedName("publisher")
    private String publisher;

    @SerializedName("imageDataVersion")
    private String imageDataVersion;

    @SerializedName("avoidCache")
    private boolean avoidCache;

    @SerializedName("animatedStickerPack")
    private boolean animatedStickerPack;

    @SerializedName("packBackground")
    private String packBackground;

    @SerializedName("packAd")
    private String packAd;

    @SerializedName("packurl")
    private String packurl;

    @SerializedName("packNew")
    private boolean packNew;

    @SerializedName("adImage")
    private String adImage;

    /**
     * Each JSON number becomes an Integer, and nothing here checks how many entries there are.
     */
    @SerializedName("adSize")
    private List<Integer> adSize;

    @SerializedName("stickers")
    private List<String> stickers;


    public String getAdImage() {
        return adImage;
    }

    public List<Integer> getAdSize() {
        return adSize;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getImageDataVersion() {
        return imageDataVersion;
    }

    public HashMap<String, String> getName() {
        return name;
    }

    public String getPackAd() {
        return packAd;
    }

    public String getPackBackground() {
        return packBackground;
    }

    public String getPackurl() {
        return packurl;
    }

    public String getPublisher() {
        return publisher;
    }

    public List<String> getStickers() {
        return stickers;
    }

    public boolean isAnimatedStickerPack() {
        return animatedStickerPack;
    }

    public boolean isAvoidCache() {
        return avoidCache;
    }

    public boolean isPackNew() {
        return packNew;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public void setAnimatedStickerPack(boolean animatedStickerPack) {
        this.animatedStickerPack = animatedStickerPack;
    }

    public void setAvoidCache(boolean avoidCache) {
        this.avoidCache = avoidCache;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setImageDataVersion(String imageDataVersion) {
        this.imageDataVersion = imageDataVersion;
    }

    public void setName(HashMap<String, String> name) {
        this.name = name;
    }

    public void setPackAd(String packAd) {
        this.packAd = packAd;
    }

    public void setPackBackground(String packBackground) {
        this.packBackground = packBackground;
    }

    public void setPackNew(boolean packNew) {
        this.packNew = packNew;
    }

    public void setPackurl(String packurl) {
        this.packurl = packurl;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setStickers(List<String> stickers) {
        this.stickers = stickers;
    }

    /**
     * Java picks this overload over setAdSize(List) whenever the argument's static type is
     * ArrayList; both store the same field, so the result is the same either way.
     */
    public void setAdSize(ArrayList<Integer> adSize) {
        this.adSize = adSize;
    }

    public void setAdSize(List<Integer> adSize) {
        this.adSize = adSize;
    }

    /**
     * This overloads setStickers(List) the same way as the two setAdSize methods, and either one
     * replaces the whole list reference.
     */
    public void setStickers(ArrayList<String> stickers) {
        this.stickers = stickers;
    }
}
