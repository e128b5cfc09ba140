/*
 * Stand-in for the Baidu ad SDK (com.baidu.mobads), an ad service that cannot be had here: it serves no ads.
 */
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdPresent();

    void onAdFailed(String reason);

    void onAdDismissed();

    void onAdClick();
}
