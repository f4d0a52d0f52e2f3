package net.garrator.watchtv;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the shared preferences that the list and the remotes read: StbControlKey, RemoteTypeKey,
 * RemoteHapticFeedback and StbDisplayKey. Found by name as the package name plus
 * ".SettingsActivity".
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
