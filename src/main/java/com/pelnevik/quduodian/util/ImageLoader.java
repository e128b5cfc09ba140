package com.pelnevik.quduodian.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows images from URLs in ImageViews, cached in memory and on disk.
 */
public class ImageLoader {
    private static final DisplayImageOptions IMAGE = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    private static final DisplayImageOptions AVATAR = new DisplayImageOptions.Builder()
            .cloneFrom(IMAGE).displayer(new RoundedBitmapDisplayer(1000)).build();

    public static void displayImage(ImageView imageView, String url) {
        show(imageView, url, IMAGE);
    }

    public static void loadImage(ImageView imageView, String url) {
        show(imageView, url, IMAGE);
    }

    /**
     * Avatars are shown round.
     */
    public static void loadAvatar(ImageView imageView, String url) {
        show(imageView, url, AVATAR);
    }

    private static void show(ImageView imageView, String url, DisplayImageOptions options) {
        // a screen restored without the splash still finds the loader set up
        AppInitializer.init(imageView.getContext().getApplicationContext());
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
