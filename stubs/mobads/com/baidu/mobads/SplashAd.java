/*
 * Stand-in for the Baidu ad SDK (com.baidu.mobads), an ad service that cannot be had here: it serves no ads; the splash ad is a plain placeholder filling its container.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd {
    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String adPlaceId, boolean canClick) {
        AdView placeholder = new AdView(context, adPlaceId);
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdPresent();
    }
}
