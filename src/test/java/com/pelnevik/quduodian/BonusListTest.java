/*
 * Drives the home tab's live list of grab events against the seeded server: events must arrive one
 * at a time with the newest at the top, and an empty event list must show an error text that
 * reloads the list when tapped.
 */
package com.pelnevik.quduodian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BonusListTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
    }

    /**
     * Builds a fresh row view for the position, with no view to reuse, and reads one of its text
     * fields.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void eventsAppearOneByOneNewestOnTop() throws Exception {
        MainActivity main = Host.launch(MainActivity.class, null);
        ListView list = main.findViewById(R.id.MyListView);
        long start = System.currentTimeMillis();
        Host.await(() -> list.getAdapter().getCount() == 1);
        long first = System.currentTimeMillis();
        // The first row may not appear until at least 2900 ms after launch, and the next row
        // likewise 2900 ms after the first.
        assertTrue(first - start >= 2900);
        assertEquals("小明", row(list, 0, R.id.itemUserName));
        Host.await(() -> list.getAdapter().getCount() == 2);
        assertTrue(System.currentTimeMillis() - first >= 2900);
        assertEquals("小红", row(list, 0, R.id.itemUserName));
        assertEquals("抢到了50金币", row(list, 0, R.id.itemViewCount));
        assertEquals("刚刚", row(list, 0, R.id.itemTimeStr));
        assertEquals("本地网络", row(list, 0, R.id.itemAddress));
    }

    @Test
    public void emptyListShowsErrorTextThatRetries() throws Exception {
        synchronized (server) {
            // Emptied before launch so the first load finds no events.
            server.events.clear();
        }
        MainActivity main = Host.launch(MainActivity.class, null);
        TextView error = main.findViewById(R.id.home_error_text);
        Host.await(() -> error.getVisibility() == View.VISIBLE);
        // Reseeded before the click so the retried load finds events again; the error text must
        // hide at once, before any answer arrives.
        server.reset();
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        ListView list = main.findViewById(R.id.MyListView);
        Host.await(() -> list.getAdapter().getCount() == 1);
    }
}
