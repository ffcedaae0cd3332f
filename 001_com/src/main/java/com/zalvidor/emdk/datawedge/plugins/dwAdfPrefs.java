/*
 * Adds one entry to a host preference activity's plugin category; clicking it opens
 * dwAdfMainPrefActivity for this profile and plugin instance. addPreferences must run before
 * goToAdfMainView, because it stores the activity used to build and start the intent. The
 * constructor opens a parameter database helper under the ADF plugin id, and onDestruct closes it.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.dwProcessPluginPrefs;

/** 
* This class only shows the ADF option at the config activity and invokes the ADF activity.
*/
public class dwAdfPrefs implements dwProcessPluginPrefs 
{		
	private PreferenceActivity baseActivity;
	
	public static final String PLUGIN_ID = "plugin_process_adf";
	private static final String TAG = dwAdfPrefs.class.getSimpleName();
	/**
	 * When set, onDestruct writes a debug log line.
	 */
	public static boolean DEBUG = false;
	private final dwPrefsDbAdapter dbHelper;
	
	private String parentName;
	private Integer profile_id;
	private String plugin_id;
	private Context context;

	public dwAdfPrefs(Integer profile_id, String plugin_id, String parentName, Context context)
	{		
		this.profile_id = profile_id;
		this.plugin_id = plugin_id;
		this.parentName = parentName;
		this.context = context;
		
		dbHelper = new dwPrefsDbAdapter(PLUGIN_ID, context);
		dbHelper.open();
	}
	
	@Override
	public void addPreferences(PreferenceActivity activity, PreferenceCategory root) 
	{		
		baseActivity = activity;
		
		// Root
        PreferenceScreen prefScreen = activity.getPreferenceManager().createPreferenceScreen(activity);
        prefScreen.setTitle(context.getString(R.string.adf_title));
        prefScreen.setSummary(context.getString(R.string.adf_summary));
        
        prefScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
        {
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
				goToAdfMainView();
				// Returning false lets the default click handling run after the activity is
				// started.
				return false;
			}
		});
        
        root.addPreference(prefScreen);
	}
	
	@Override
	public void onConstruct() 
	{
		

	}
	
	@Override
	public void onDestruct() 
	{
		dbHelper.close();
		if (DEBUG)
		{
			Log.d(TAG, "onDestruct() called!");
		}
	}
	
	public void goToAdfMainView()
    {
	   // These extra keys must match the ones read in dwAdfMainPrefActivity.onCreate; a missing
	   // profile_id would be read there as 0.
	   Intent settingsActivity = new Intent(baseActivity.getBaseContext(), com.zalvidor.emdk.datawedge.plugins.dwAdfMainPrefActivity.class);
	   settingsActivity.putExtra("parent_name", parentName);
	   settingsActivity.putExtra("profile_id", profile_id);
	   settingsActivity.putExtra("plugin_id", plugin_id);
	   settingsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       baseActivity.startActivity(settingsActivity);
    }
}
