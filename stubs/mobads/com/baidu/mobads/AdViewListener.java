/*
 * Stand-in for the Baidu ad SDK (com.baidu.mobads), an ad service that cannot be had here: it serves no ads.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdShow(JSONObject info);

    void onAdFailed(String reason);

    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);

    void onAdReady(AdView adView);

    void onAdSwitch();
}
