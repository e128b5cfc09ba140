/*
 * Sets up the universal image loader's singleton with default settings; the isInited check makes
 * every later call a no-op that keeps the first configuration.
 */
package com.pelnevik.quduodian.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * One-time set-up at the app's start: the image loader.
 */
public class AppInitializer {
    public static void init(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
    }
}
