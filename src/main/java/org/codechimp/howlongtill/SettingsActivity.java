/*
 * A preference screen host that accepts SettingsFragment as the only fragment it will show.
 */
package org.codechimp.howlongtill;

import android.preference.PreferenceActivity;

/**
 * Shows SettingsFragment, which MainActivity names in the EXTRA_SHOW_FRAGMENT extra.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * The result once a setting has changed, so that MainActivity pushes the settings to the wear.
	 */
	public static final int RESULT_SETTINGS_CHANGED = 9165;

	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Any other fragment name, for example one passed in an intent extra, is refused.
		return SettingsFragment.class.getName().equals(fragmentName);
	}
}
