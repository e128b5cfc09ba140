/*
 * Stand-in for the update check library (com.allenliu.versionchecklib), which cannot be had here, under the names the app writes: it hands the new apk's download to the system's DownloadManager, titled and described.
 */
package com.allenliu.versionchecklib.core;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

public class a {
    public static void a(Context context, c settings) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(settings.apkUrl))
                .setTitle(settings.title)
                .setDescription(settings.message)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(settings.showNotification
                        ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        : DownloadManager.Request.VISIBILITY_VISIBLE);
        if (settings.onlyWifi) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
