/*
 * Hosts the four tab fragments: each change of the radio group's checked button swaps a new
 * fragment into main_content, and the first screen comes from checking the home tab once the
 * listener is attached.
 */
package com.pelnevik.quduodian;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.pelnevik.quduodian.fragment.BonusFragment;
import com.pelnevik.quduodian.fragment.ContactsFragment;
import com.pelnevik.quduodian.fragment.FuliFragment;
import com.pelnevik.quduodian.fragment.SettingFragment;

/**
 * Main screen: four tabs, home, welfare, contacts and profile. Picking a tab shows its fragment.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		RadioGroup tabs = findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(this);
		// Checked only after the listener is set, so this first check runs onCheckedChanged and
		// fills main_content before the user taps anything.
		tabs.check(R.id.tab_home);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment;
		if (checkedId == R.id.tab_welfare) {
			fragment = new FuliFragment();
		} else if (checkedId == R.id.tab_contacts) {
			fragment = new ContactsFragment();
		} else if (checkedId == R.id.tab_profile) {
			fragment = new SettingFragment();
		} else {
			// Any id not matched above, tab_home included, gets the home fragment.
			fragment = new BonusFragment();
		}
		// A fresh fragment replaces whatever was shown, so a tab's state is not kept between
		// visits.
		getFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
	}
}
