/*
 * Holds one sticker's file name, emojis, size, animated flag and Uri, and can be passed through a
 * Parcel; the Parcel constructor must read fields in the same order that writeToParcel writes
 * them.
 */
package com.aldabex.stickersforwa.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Sticker implements Parcelable {
    private boolean isAnimated;
    private long size;
    private Uri uri;
    public String imageFileName;
    public List<String> emojis;

    public Sticker() {
    }


    public String getImageFileName() {
        return imageFileName;
    }

    public Uri getUri() {
        return uri;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        dest.writeStringList(emojis);
        dest.writeLong(size);
        dest.writeByte((byte) (isAnimated ? 1 : 0));
    }

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }

    public Sticker(final String imageFileName, final Uri uri, final List<String> emojis, final boolean isAnimated) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
        this.uri = uri;
        this.isAnimated = isAnimated;
    }

    public Sticker(Parcel in) {
        this.imageFileName = in.readString();
        this.emojis = in.createStringArrayList();
        this.size = in.readLong();
        // Any nonzero byte counts as animated, which matches the 1 or 0 written by writeToParcel.
        this.isAnimated = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild Stickers, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<Sticker> CREATOR =
            new Parcelable.Creator<Sticker>() {
                @Override
                public Sticker createFromParcel(Parcel source) {
                    return new Sticker(source);
                }

                @Override
                public Sticker[] newArray(int size) {
                    return new Sticker[size];
                }
            };

}
