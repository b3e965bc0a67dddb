package org.codechimp.howlongtill;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * This actually does the backing up of the preferences and the data file.
 * 
 * 
 */
public class SettingsBackupAgent extends BackupAgentHelper {
	// An arbitrary string used within the BackupAgentHelper implementation to
	// identify the SharedPrefrerenceBackupHelper's data.
	static final String MY_PREFS_BACKUP_KEY = "generalprefs";
	static final String MY_DATA_BACKUPKEY = "data";

	// Simply allocate a helper and install it
	public void onCreate() {
		SharedPreferencesBackupHelper helper1 = new SharedPreferencesBackupHelper(
				this, getDefaultSharedPreferencesName());
		// These keys tag each helper's data in the backup set. Changing them stops existing
		// backups from matching on restore.
		addHelper(MY_PREFS_BACKUP_KEY, helper1);

		FileBackupHelper helper2 = new FileBackupHelper(this, FILE_NAME);
		addHelper(MY_DATA_BACKUPKEY, helper2);
	}

	public static final String FILE_NAME = "HowLongTills.dat";

	public String getDefaultSharedPreferencesName() {
		// Matches the name PreferenceManager uses for the default shared preferences: the package
		// name plus "_preferences".
		return getPackageName() + "_preferences";
	}
}
