/*
 * Stand-in for the update check library (com.allenliu.versionchecklib), which cannot be had here, under the names the app writes: the settings of one update, made by the builder c.a.
 */
package com.allenliu.versionchecklib.core;

public class c {
    String apkUrl;
    String title;
    String message;
    boolean showNotification;
    boolean onlyWifi;

    public static class a {
        private final c settings = new c();

        /** Whether the system shows a notification when the download completes. */
        public a a(boolean showNotification) {
            settings.showNotification = showNotification;
            return this;
        }

        public a a(String apkUrl) {
            settings.apkUrl = apkUrl;
            return this;
        }

        public a b(String title) {
            settings.title = title;
            return this;
        }

        /** Whether the download waits for Wi-Fi. */
        public a b(boolean onlyWifi) {
            settings.onlyWifi = onlyWifi;
            return this;
        }

        public a c(String message) {
            settings.message = message;
            return this;
        }

        public c a() {
            return settings;
        }
    }
}
