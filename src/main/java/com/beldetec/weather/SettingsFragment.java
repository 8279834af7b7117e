package com.beldetec.weather;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Settings screen; the units preference it stores under PREF_KEY_UNITS is read back when each
 * forecast is requested.
 */
public class SettingsFragment extends PreferenceFragment {

	/**
	 * Key for units preference.
	 */
	public static final String PREF_KEY_UNITS = "pref_units";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Add preferences defined in the XML file
		addPreferencesFromResource(R.xml.preferences);
	}
}
