/*
 * Guards a one-time Picasso setup with a static flag; init is synchronized so that two threads
 * calling it together can't both build and install an instance.
 */
package com.aldabex.stickersforwa.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Sets up the SDKs that later code reaches without a context of its own: Picasso's shared
 * instance, which Picasso.get() returns. Only the first call in a process sets it up.
 */
public class SdkInitializer {
    private static boolean initialized = false;

    public static synchronized void init(Context context) {
        if (!initialized) {
            Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext()).build());
            initialized = true;
        }
    }
}
