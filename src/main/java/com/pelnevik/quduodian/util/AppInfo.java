package com.pelnevik.quduodian.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Facts about the installed app and the device, sent to the server with each request.
 */
public class AppInfo {

    /**
     * The "appinfo" request header: platform, version name and channel as JSON.
     */
    public static String getAppInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("platform", "android");
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("version", getVersionName(context));
            info.put("channel", getChannel(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    public static Map<String, String> getRequestHeaders(Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appinfo", getAppInfo(context));
        return headers;
    }

    /**
     * The channel the build was made for, from the manifest's UMENG_CHANNEL meta-data.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (app.metaData != null && app.metaData.getString("UMENG_CHANNEL") != null) {
                return app.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The device id, or an empty string when it cannot be read (no READ_PHONE_STATE, no phone).
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Compares dotted version names part by part as numbers, a missing part counting as 0:
     * 1 when version1 is newer, -1 when it is older, 0 when they are equal.
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int part1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
            int part2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
            if (part1 != part2) {
                return part1 > part2 ? 1 : -1;
            }
        }
        return 0;
    }
}
