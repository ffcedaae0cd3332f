package com.zalvidor.emdk.datawedge;

import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

/**
 * Same lifecycle as dwPluginPrefs, but preferences are added to a PreferenceCategory instead of a
 * whole PreferenceScreen.
 */
public interface dwProcessPluginPrefs {

	// called when first created
	void onConstruct();

	// called when its time to be destroyed
	void onDestruct();

	// get preferences from each plugin
	void addPreferences(PreferenceActivity pa, PreferenceCategory pc);

}
