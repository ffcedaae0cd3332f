/*
 * Builds the settings screen for one profile's intent output plug-in and saves each change to a
 * per-plug-in parameter store rather than Android's shared preferences. The constructor opens the
 * store and creates the ADF and BDF child settings. addPreferences reads the stored values and
 * writes defaults for the enable flag and delivery method when they are missing. It adds the
 * enable checkbox, action and category fields and delivery list under one header, followed by the
 * children's settings. One shared listener handles every field, and onDestruct destroys the
 * children before closing the store.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.dwPluginPrefs;
import com.zalvidor.emdk.datawedge.dwProcessPluginPrefs;

import java.util.ArrayList;
import java.util.List;

public class dwIntentPrefs implements dwPluginPrefs {

	/**
	 * Per instance, so each listener reads and writes the profile this instance was constructed for.
	 */
	private Integer 				profile_id;
	
	private final Context 				mContext;
	
	/**
	 * Opened in the constructor and closed in onDestruct, which must therefore come after
	 * addPreferences and after any listener call.
	 */
	private final dwPrefsDbAdapter 		dbHelper;

	public static final String 			PLUGIN_ID 				= "plugin_output_intent";
	public static final String 			PLUGIN_ENABLE_PARAM 	= "intent_output_enabled"; 
	
	public static final String 			INTENT_ACTION_PARAM 	= "intent_action";
	public static final String 			INTENT_CATEGORY_PARAM 	= "intent_category";
	public static final String 			INTENT_DELIVERY_MECHANISM_PARAM 
															= "intent_delivery";
	
	/**
	 * Stored as "0", "1" or "2" under INTENT_DELIVERY_MECHANISM_PARAM and used as indices into
	 * delivery_type_entries, whose order must match.
	 */
	static final int 					INTENT_START_ACTIVITY 	= 0;
	static final int 					INTENT_START_SERVICE 	= 1;
	static final int 					INTENT_BROADCAST 		= 2;
	
	
	private String[] delivery_type_entries;
	
	private List<dwProcessPluginPrefs> 	processPluginPref 		= new ArrayList<dwProcessPluginPrefs> ();
	
	/**
	 * Handles every field: text fields show the new text as their summary, and the delivery list
	 * shows the name at the chosen index, e.g. "2" shows delivery_type_entries[2]. The value is
	 * stored as text and the store's result is returned, so a failed write leaves the shown value
	 * unchanged.
	 */
	private OnPreferenceChangeListener 	onPreferenceChangeListener = new OnPreferenceChangeListener () {

		@Override
		public boolean onPreferenceChange (Preference preference, Object newValue) {
			boolean rc;

			if (preference instanceof EditTextPreference) {
				preference.setSummary (newValue.toString ());
			}

			if (preference.getKey ().equals (INTENT_DELIVERY_MECHANISM_PARAM)) {
				preference.setSummary (delivery_type_entries [Integer.parseInt (newValue.toString ())]);
			}
			
			rc = dbHelper.setParamValue (profile_id, 
					preference.getKey (), 
					newValue.toString ());
			
			return (rc);
		}
	};

	//
	// Construct Output Config
	//
	public dwIntentPrefs (Integer profile_id, String profileName, Context context) 
	{	
		this.profile_id = profile_id;
		mContext = context;
		
		delivery_type_entries = context.getResources ().getStringArray (R.array.intent_output_delivery_choices);
		
		// Scoped to PLUGIN_ID; every read and write also passes profile_id.
		dbHelper = new dwPrefsDbAdapter (PLUGIN_ID, context);
		dbHelper.open ();

		// Both children receive this profile, PLUGIN_ID and the intent output label.
		processPluginPref.add (new dwAdfPrefs (profile_id, PLUGIN_ID, context.getString (R.string.intent_output), context));
		processPluginPref.add (new dwBdfPrefs (profile_id, PLUGIN_ID, context.getString (R.string.intent_output), context));
	}

	//
	// Construct Output Config
	//
	public void onConstruct ()
	{	
	}
	
	//
	// Destruct Output Config
	//
	public void onDestruct ()
	{
		// Children are destroyed first and the store is closed last.
		Integer pluginPrefCount = processPluginPref.size ();
		for (int index = 0; index < pluginPrefCount; index++) {
			processPluginPref.get (index).onDestruct ();
		}
		dbHelper.close ();
	}

	//
	// Add Preferences 
	//
	public void addPreferences (PreferenceActivity activity, PreferenceScreen root) 
	{
		PreferenceCategory headerCategory = new PreferenceCategory (activity);
		headerCategory.setTitle (R.string.intent_output);
		root.addPreference (headerCategory);

		// ENABLED CheckBox
		final CheckBoxPreference enabled;
		{
			String param_value;

			enabled = new CheckBoxPreference (activity);
			enabled.setKey (PLUGIN_ENABLE_PARAM);
			enabled.setTitle (R.string.intent_output_enabled);
			enabled.setSummary (R.string.intent_output_enabled_summary);
			enabled.setPersistent (false);
			enabled.setOnPreferenceChangeListener (onPreferenceChangeListener);
			param_value = dbHelper.getParamValue (profile_id, PLUGIN_ENABLE_PARAM);
			// Only "true" shows as enabled. A missing value is written as "false", while other
			// stored text shows unchecked and is kept.
			if (param_value != null && param_value.equals ("true"))
			{
				enabled.setDefaultValue (true);
			} 
			else 
			{
				if (param_value==null)
				{
					dbHelper.setParamValue (profile_id, PLUGIN_ENABLE_PARAM,String.valueOf (false));
				}
				enabled.setDefaultValue (false);
			}
			headerCategory.addPreference (enabled);
		}

		// Intent Action text
		final EditTextPreference action;
		{
			String param_value;
			
			action = new EditTextPreference (activity);
			action.setKey (INTENT_ACTION_PARAM);
			action.setTitle (R.string.intent_output_action);
			action.setSummary (R.string.intent_output_action_summary);
			action.setDialogTitle (R.string.intent_output_action_dialogtitle);
			action.setPersistent (false);
			
			action.setOnPreferenceChangeListener (onPreferenceChangeListener);

			// No default is written; with no stored action, the resource summary stays until the
			// user enters one.
			param_value = dbHelper.getParamValue (profile_id, INTENT_ACTION_PARAM);
			if (param_value != null)
			{
				action.setDefaultValue (param_value);
				action.setSummary (param_value);
			}
			
			headerCategory.addPreference (action);
		}
		
		// Intent Category text
		final EditTextPreference category;
		{
			String param_value;
			
			category = new EditTextPreference (activity);
			category.setKey (INTENT_CATEGORY_PARAM);
			category.setTitle (R.string.intent_output_category);
			category.setSummary (R.string.intent_output_category_summary);
			category.setDialogTitle (R.string.intent_output_category_dialogtitle);
			category.setPersistent (false);
			
			category.setOnPreferenceChangeListener (onPreferenceChangeListener);

			// Same handling as the action: with nothing stored, only the resource summary is
			// shown.
			param_value = dbHelper.getParamValue (profile_id, INTENT_CATEGORY_PARAM);
			if (param_value != null)
			{
				category.setDefaultValue (param_value);
				category.setSummary (param_value);
			}
			
			headerCategory.addPreference (category);
		}
		
		// Intent Delivery Mechanism List
		final ListPreference delivery_type;
		{
			String param_value;
			String[] entry_values = new String [3];

			entry_values [0] = String.valueOf (INTENT_START_ACTIVITY);
			entry_values [1] = String.valueOf (INTENT_START_SERVICE);
			entry_values [2] = String.valueOf (INTENT_BROADCAST);

			delivery_type = new ListPreference (activity);
			delivery_type.setKey (INTENT_DELIVERY_MECHANISM_PARAM);
			delivery_type.setTitle (R.string.intent_output_delivery);
			delivery_type.setDialogTitle (R.string.intent_output_delivery_dialogtitle);
			delivery_type.setPersistent (false);
			delivery_type.setEntries (delivery_type_entries);
			delivery_type.setEntryValues (entry_values);
			delivery_type.setOnPreferenceChangeListener (onPreferenceChangeListener);

			param_value = dbHelper.getParamValue (profile_id, INTENT_DELIVERY_MECHANISM_PARAM);
			if (param_value != null)
			{
				delivery_type.setDefaultValue (param_value);
				// The stored text is parsed as an index into the names, e.g. "1" shows
				// delivery_type_entries[1].
				delivery_type.setSummary (delivery_type_entries [Integer.parseInt (param_value)]);
			} 
			else 
			{
				delivery_type.setDefaultValue (String.valueOf (INTENT_START_ACTIVITY));
				delivery_type.setSummary (delivery_type_entries [INTENT_START_ACTIVITY]);
				// Unlike action and category, a missing delivery method is written back as
				// start-activity.
				dbHelper.setParamValue (profile_id, INTENT_DELIVERY_MECHANISM_PARAM, String.valueOf (INTENT_START_ACTIVITY));
			}
			headerCategory.addPreference (delivery_type);
		}
		
		// Children add their settings under this header, below the delivery list.
		Integer pluginPrefCount = processPluginPref.size ();
		
		for (int index = 0; index < pluginPrefCount; index++) 
		{
			processPluginPref.get (index).addPreferences (activity, headerCategory);
		}
	}
}
