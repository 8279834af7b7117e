package com.beldetec.weather;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts SettingsFragment; the daydream's settings entry opens it.
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// replace rather than add, so a fragment restored on re-creation is swapped out instead of
		// a second one being stacked over it.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new SettingsFragment()).commit();
	}
}
