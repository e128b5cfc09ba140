/*
 * Checks that ViewActivity puts the title extra in its title view and loads the url extra into its
 * WebView, reading the load back through Robolectric's WebView shadow.
 */
package com.pelnevik.quduodian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {

    @Test
    public void showsTheTitleAndLoadsTheUrl() {
        Intent intent = new Intent().putExtra("title", "每日签到").putExtra("url", "https://www.bonus-app.example/app/everyday_sign");
        ViewActivity page = Host.launch(ViewActivity.class, intent);
        assertEquals("每日签到", ((TextView) page.findViewById(R.id.view_title)).getText().toString());
        assertEquals("https://www.bonus-app.example/app/everyday_sign", shadowOf((WebView) page.findViewById(R.id.view_web)).getLastLoadedUrl());
    }
}
