/*
 * Stand-in for the Baidu ad SDK (com.baidu.mobads), an ad service that cannot be had here: it
 * serves no ads and opens no landing pages, so their colour setting has no effect.
 */
package com.baidu.mobads;

public class AppActivity {
    public enum a {
        a
    }

    public static void a(a color) {
    }
}
