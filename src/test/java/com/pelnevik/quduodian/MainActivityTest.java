/*
 * Checks that the home fragment is shown on launch and that each tab click, the home tab last,
 * puts the matching fragment into main_content.
 */
package com.pelnevik.quduodian;

import static org.junit.Assert.assertTrue;

import com.pelnevik.quduodian.fragment.BonusFragment;
import com.pelnevik.quduodian.fragment.ContactsFragment;
import com.pelnevik.quduodian.fragment.FuliFragment;
import com.pelnevik.quduodian.fragment.SettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.server();
    }

    @Test
    public void pickingATabShowsItsFragment() throws Exception {
        MainActivity main = Host.launch(MainActivity.class, null);
        // onCreate checks the home tab, which shows BonusFragment before any click.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_content) instanceof BonusFragment);
        int[] tabs = {R.id.tab_welfare, R.id.tab_contacts, R.id.tab_profile, R.id.tab_home};
        Class<?>[] fragments = {FuliFragment.class, ContactsFragment.class, SettingFragment.class, BonusFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Runs the main looper's pending work so the asynchronously committed fragment
            // transaction has taken effect before the check.
            Host.tick(0);
            assertTrue(fragments[i].isInstance(main.getFragmentManager().findFragmentById(R.id.main_content)));
        }
    }
}
