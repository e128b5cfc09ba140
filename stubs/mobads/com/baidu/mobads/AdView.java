/*
 * Stand-in for the Baidu ad SDK (com.baidu.mobads), an ad service that cannot be had here: it serves no ads; this banner view is a plain placeholder where a banner ad would show.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, String adPlaceId) {
        super(context);
        setText("AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x45, 0x5A, 0x64));
    }

    /**
     * No ad is served, so the listener is told of none.
     */
    public void setListener(AdViewListener listener) {
    }
}
