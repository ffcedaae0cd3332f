package com.zalvidor.emdk.datawedge;

import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/*
 * Plugin Preferences interface
 */
public interface dwPluginPrefs {
	
	// called when first created
	void onConstruct();

	// called when its time to be destroyed
	void onDestruct();

	// get preferences from each plugin
	void addPreferences(PreferenceActivity pa, PreferenceScreen preferenceScreen);

}
