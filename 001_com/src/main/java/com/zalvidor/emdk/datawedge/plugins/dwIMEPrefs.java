/*
 * Builds the keystroke-output section of a profile's settings screen: an enable checkbox, an
 * action-character list, and then the sections of its ADF and BDF child preferences. Values are
 * stored per profile id through a dwPrefsDbAdapter keyed on PLUGIN_ID. The constructor opens that
 * adapter and onDestruct closes it after the children are torn down. Missing values are seeded
 * with defaults the first time the screen is built: enabled becomes true and the action character
 * becomes -1.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.preference.CheckBoxPreference;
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

public class dwIMEPrefs implements dwPluginPrefs {
	// Plugin specific strings
	public static final String PLUGIN_ID = "plugin_output_keystroke";	// identifier of the plugin
	public static final String PLUGIN_ENABLE_PARAM = "ime_output_enabled";	// holds whether plugin enabled or not
	public static final String PLUGIN_INTERCHARDELAY_PARAM = "ime_output_interchardelay";  // holds delay between chars 
	public static final String PLUGIN_ESCAPECHARS_PARAM = "ime_output_escapechars"; // holds whether to escape chars or not
	/**
	 * Database key; not read anywhere in this class.
	 */
	public static final String KEYSTROKE_SEND_NEXT_PARAM = "keystroke_send_next";
	/**
	 * Database key for the action character, also used as the list preference key so the shared
	 * listener can recognise it.
	 */
	public static final String KEYSTROKE_ACTION_CHAR = "keystroke_action_char";
	private final Context context;
	private final String profileName;
	private final dwPrefsDbAdapter dbHelper;
	
	public static final int OUTPUT_AS_STRING = 0;
	public static final int OUTPUT_AS_KEYCODES = 1;
	
	/**
	 * -1 means no action character; 9, 10 and 13 are the ASCII codes for tab, line feed and
	 * carriage return.
	 */
	public static final int ASCII_NO_VALUE = -1;
    public static final int ASCII_TAB_VALUE = 9;
    public static final int ASCII_LF_VALUE = 10;
    public static final int ASCII_CR_VALUE = 13;
    
    
	/**
	 * The pid belongs to this instance, so each instance and its listener use their own
	 * profile's pid.
	 */
	private Integer pid;
	private List<dwProcessPluginPrefs> processPluginPref = new ArrayList<dwProcessPluginPrefs>();
	String[] action_char_entries;
	public dwIMEPrefs(Integer pid, String profileName, Context context) {
		this.pid = pid;
		this.profileName = profileName;
		this.context = context;
		// Opened here and held until onDestruct, so addPreferences and the listener rely on it
		// staying open in between.
		this.dbHelper = new dwPrefsDbAdapter(PLUGIN_ID, context);
		this.dbHelper.open();
		
		// Indexed through getActionCharIndex, so its order must match entry_values: none, tab, LF,
		// CR.
		action_char_entries = context.getResources().getStringArray(R.array.keystroke_action_char_choices); 
		
		// Construct our child prefs
		processPluginPref.add(new dwAdfPrefs(pid, PLUGIN_ID, context.getString(R.string.keystroke_output), context));
		processPluginPref.add(new dwBdfPrefs(pid, PLUGIN_ID, context.getString(R.string.keystroke_output), context));
	}

	public void addPreferences(PreferenceActivity activity, PreferenceScreen category) {
		PreferenceCategory headerCategory = new PreferenceCategory(activity);
		headerCategory.setTitle(R.string.keystroke_output);
	    category.addPreference(headerCategory);
		
	    CheckBoxPreference enabled = new CheckBoxPreference(activity);
		enabled.setKey(PLUGIN_ENABLE_PARAM);
        enabled.setTitle(R.string.keystroke_output_enabled);
        enabled.setSummary(R.string.keystroke_output_enabled_summary);
        enabled.setPersistent(false);
        enabled.setOnPreferenceChangeListener(onPreferenceChangeListener);
        String param_value = this.dbHelper.getParamValue(pid, PLUGIN_ENABLE_PARAM);
        // Only a stored "false" leaves the box unchecked; null or any other value shows it
        // checked.
        if((param_value != null) && (param_value.equals("false"))) {
        	enabled.setDefaultValue(false);
        }
        else {
        	if(param_value == null) {
        		// Writes "true" back on first display so later reads find a stored value.
        		this.dbHelper.setParamValue(pid,PLUGIN_ENABLE_PARAM , String.valueOf(true));
        	}
        	enabled.setDefaultValue(true);
        }
        headerCategory.addPreference(enabled);
        
        ListPreference action_char_list = new ListPreference(activity);
        // Entry values are the ASCII codes as strings, so the value "-1" pairs with entry index 0.
        String[] entry_values = new String[]{String.valueOf(dwIMEPrefs.ASCII_NO_VALUE),
        									String.valueOf(dwIMEPrefs.ASCII_TAB_VALUE),
        									String.valueOf(dwIMEPrefs.ASCII_LF_VALUE),
        									String.valueOf(dwIMEPrefs.ASCII_CR_VALUE)};
        action_char_list.setKey(dwIMEPrefs.KEYSTROKE_ACTION_CHAR);
        action_char_list.setTitle(R.string.keystroke_action_char);
        action_char_list.setDialogTitle(R.string.keystroke_action_char_dialogtitle);
        action_char_list.setPersistent(false);
        action_char_list.setEntries(action_char_entries);
        action_char_list.setEntryValues(entry_values);
        action_char_list.setOnPreferenceChangeListener(onPreferenceChangeListener);
        param_value = this.dbHelper.getParamValue(pid, KEYSTROKE_ACTION_CHAR);
        if(param_value != null) {
        	action_char_list.setDefaultValue(param_value);
        	// For example a stored "10" maps to index 2, the third entry; a non-numeric value
        	// would throw NumberFormatException.
        	int idx = getActionCharIndex(Integer.parseInt(param_value));
        	action_char_list.setSummary(action_char_entries[idx]);
        }
        else {
        	 action_char_list.setDefaultValue(String.valueOf(dwIMEPrefs.ASCII_NO_VALUE));
        	 action_char_list.setSummary(action_char_entries[0]); //default to none
        	 this.dbHelper.setParamValue(pid,KEYSTROKE_ACTION_CHAR , String.valueOf(dwIMEPrefs.ASCII_NO_VALUE)); // default to None
        }
        headerCategory.addPreference(action_char_list);
        
        // Ask all our child prefs to add their prefs now
        Integer pluginPrefCount = processPluginPref.size();
        for(int i = 0; i < pluginPrefCount; ++i) {
        	processPluginPref.get(i).addPreferences(activity,headerCategory);
        }
	}

	public void onConstruct() {
	}
	
	/**
	 * Children are torn down before dbHelper is closed.
	 */
	public void onDestruct() {
		// Ask all our child prefs to uninitialize
	    Integer pluginPrefCount = processPluginPref.size();
	    for(int i = 0; i < pluginPrefCount; ++i) {
	    	processPluginPref.get(i).onDestruct();
	    }
	    
	    dbHelper.close();
	}

	/**
	 * Shared by the checkbox and the list; each preference's key selects the database parameter
	 * that gets written.
	 */
	private OnPreferenceChangeListener onPreferenceChangeListener = new OnPreferenceChangeListener() {

		public boolean onPreferenceChange(Preference preference, Object newValue) {
			
			// Only the action-character list needs its summary refreshed; the checkbox keeps its
			// fixed summary.
			if(preference.getKey().equals(dwIMEPrefs.KEYSTROKE_ACTION_CHAR)) {
				preference.setSummary(action_char_entries[getActionCharIndex(Integer.parseInt(newValue.toString()))]);
			}
			
    		// A checkbox value becomes "true" or "false", matching the test in addPreferences; the
    		// framework keeps the new value only when this returns true.
    		return dbHelper.setParamValue(pid, preference.getKey(), newValue.toString());
    	}
	};
	
	/**
	 * Maps an action code to its position in action_char_entries; any unrecognised code falls to
	 * 0, so for example 32 shows as none.
	 */
	private int getActionCharIndex(int action_char) {
		switch (action_char) {
			case ASCII_TAB_VALUE:
	            return 1;
			case ASCII_LF_VALUE:
				return 2;
			case ASCII_CR_VALUE:
				return 3;
			case ASCII_NO_VALUE:
			default:
				return 0;
		}
	}
}
