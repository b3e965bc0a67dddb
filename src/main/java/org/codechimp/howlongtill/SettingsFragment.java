/*
 * Loads the preference screen from R.xml.settings and, while resumed, sets the host activity's
 * result to RESULT_SETTINGS_CHANGED whenever any preference changes.
 */
package org.codechimp.howlongtill;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The settings: the sort order of the countdowns.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only between onResume and onPause, so the preferences hold no reference to
		// the fragment once it is paused.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Any key counts and the activity is not finished; the caller receives the result once the
		// user leaves the screen.
		getActivity().setResult(SettingsActivity.RESULT_SETTINGS_CHANGED);
	}
}
