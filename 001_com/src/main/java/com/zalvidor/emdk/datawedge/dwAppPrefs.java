/*
 * Adds an app-association section to a profile's preference screen. addPreferences adds a category
 * holding one entry, and tapping that entry starts the dwAppList activity with this profile's pid
 * and name as extras. The constructor arguments are final and are read only by the click listener,
 * so the entry always opens the list for the profile this instance was built for.
 */
package com.zalvidor.emdk.datawedge;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class dwAppPrefs implements dwPluginPrefs
{
	private final String profileName;

	/**
	 * The pid of the profile this instance was constructed for. The click listener sends this pid
	 * together with this instance's profileName.
	 */
	private final Integer pid;
	private final Context context;
	
	public dwAppPrefs(
			final Integer pid,
			final String profileName,
			final Context context)
	{
		super();
		this.pid = pid;
		this.profileName = profileName;
		this.context = context;
	}
	
	@Override
	public void addPreferences(final PreferenceActivity activity, final PreferenceScreen root)
	{
		final PreferenceCategory headerCategory = new PreferenceCategory(activity);
		headerCategory.setTitle(R.string.app_association);
		root.addPreference(headerCategory);	

        PreferenceScreen applist;
        applist = activity.getPreferenceManager().createPreferenceScreen(activity);
        applist.setTitle(R.string.associated_apps);
        applist.setSummary(R.string.associated_apps_summary);
        // No child preferences are added to this screen, so a tap does nothing on its own; the
        // listener below opens the real list.
        applist.setOnPreferenceClickListener(this.onPreferenceClickListener);
        headerCategory.addPreference(applist);
	}
	
	@Override
	public void onConstruct()
	{
	}
	
	@Override
	public void onDestruct()
	{
	}
	
	private Preference.OnPreferenceClickListener onPreferenceClickListener = new Preference.OnPreferenceClickListener()
	{
		@Override
		public boolean onPreferenceClick(final Preference preference)
		{
			final Intent appList = new Intent(context, dwAppList.class);
			appList.putExtra("pid", pid);
			appList.putExtra("profilename", profileName);
			// With CLEAR_TOP, a dwAppList already in the task is reused and the activities above
			// it are cleared, instead of a new copy being stacked.
			appList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
			context.startActivity(appList);
			// Returning false reports the click as not handled, which leaves the preference's
			// default click handling to run.
			return false;
		}
	};

}
