/*
 * Builds the basic data format settings for one profile and plugin instance: an enable flag,
 * prefix and suffix text, and flags for sending data, hex, tab and enter. Each control is loaded
 * from the parameter database under its key when the screen is built. A missing flag is written
 * back with its default value, while a missing prefix or suffix is left unset. No control saves to
 * shared preferences; one shared change listener writes every edit to the database using the
 * preference key. The constructor opens the helper and onDestruct closes it.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.dwProcessPluginPrefs;

/** 
 * Displays the BDF configuration options 
 */
public class dwBdfPrefs implements dwProcessPluginPrefs 
{
	public static final String PLUGIN_ID = "plugin_process_bdf";
	
	//plugin parameter names
	static final String PREFIX_PARAM = "bdf_prefix";
	static final String SUFFIX_PARAM = "bdf_suffix";		
	static final String SEND_DATA_PARAM = "bdf_send_data";
	static final String SEND_AS_HEX_PARAM = "bdf_send_hex";
	static final String SEND_TAB_PARAM = "bdf_send_tab";
	static final String SEND_ENTER_PARAM = "bdf_send_enter";
	static final String PLUGIN_ENABLE_PARAM = "bdf_enabled";
	
	/**
	 * Opened in the constructor and kept open until onDestruct, so addPreferences and the listener
	 * can only run between the two.
	 */
	private final dwPrefsDbAdapter dbHelper;

	private String parentName;
	private Integer profile_id;
	private String plugin_id;
	
	public dwBdfPrefs(Integer profile_id,String plugin_id, String parentName,Context context)
	{		
		this.profile_id = profile_id;
		this.plugin_id = plugin_id;
		this.parentName = parentName;
		
		dbHelper = new dwPrefsDbAdapter(PLUGIN_ID, context);
		dbHelper.open();
	}

	/**
	 * Shared by all six controls, so each control's key must equal its parameter name. The
	 * listener saves the new value's text and returns the save result, so a failed write makes the
	 * control reject the change.
	 */
	private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener()
	{
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) 
		{
			boolean saved = dbHelper.setParamValue(profile_id, plugin_id,preference.getKey(), newValue.toString());
			// Runs for text fields only, and only after a successful save. A non-empty value
			// becomes the summary; an empty one restores the standard hint.
			if (saved && preference instanceof EditTextPreference) 
			{
				if(newValue.toString().length() > 0)
				{
					preference.setSummary(newValue.toString());
				}
				else
				{
					// The field is identified by its title text. For example, clearing the suffix
					// gives a title equal to the bdf_suffix string, so the summary reverts to
					// bdf_suffix_summary.
					String pt = preference.getTitle().toString();
					Context pc = preference.getContext();
					
					if(pc.getString(R.string.bdf_prefix).equals(pt))
						preference.setSummary(R.string.bdf_prefix_summary);
					
					if(pc.getString(R.string.bdf_suffix).equals(pt))
						preference.setSummary(R.string.bdf_suffix_summary);
				}
			}
			return saved;
			
		}
	};

	@Override
	public void addPreferences(PreferenceActivity activity, PreferenceCategory root) 
	{
		// Root
        PreferenceScreen prefScreen = activity.getPreferenceManager().createPreferenceScreen(activity);
        prefScreen.setTitle(R.string.basic_data_format);
        prefScreen.setSummary(R.string.basic_data_format_summary);
        root.addPreference(prefScreen);
        
        PreferenceCategory headerCategory = new PreferenceCategory(activity);
        headerCategory.setTitle(parentName);
        prefScreen.addPreference(headerCategory);
        
        CheckBoxPreference enabled = new CheckBoxPreference(activity);
        enabled.setKey(PLUGIN_ENABLE_PARAM);
        enabled.setTitle(R.string.bdf_enabled);
        enabled.setSummary(R.string.bdf_enabled_summary);
        enabled.setPersistent(false);
        enabled.setOnPreferenceChangeListener(onPreferenceChangeListener);
        // Any stored value other than exactly false counts as enabled, and a missing value is
        // stored as true. The value reaches the checkbox as its default value, which the framework
        // applies when the preference is added, so setDefaultValue must come before addPreference.
        String param_value = dbHelper.getParamValue(profile_id, plugin_id, PLUGIN_ENABLE_PARAM);
        if(param_value != null)
        {
           if(param_value.equals("false"))
             enabled.setDefaultValue(false);
           else 
              enabled.setDefaultValue(true);
        }
        else
        {
           dbHelper.setParamValue(profile_id, plugin_id, PLUGIN_ENABLE_PARAM, String.valueOf(true));          
           enabled.setDefaultValue(true);
        }
        headerCategory.addPreference(enabled);
        
        EditTextPreference prefix = new EditTextPreference(activity);
        prefix.setKey(PREFIX_PARAM);
        prefix.setTitle(R.string.bdf_prefix);
        prefix.setSummary(R.string.bdf_prefix_summary);
        prefix.setDialogTitle(R.string.bdf_prefix_dialogtitle);
        prefix.setPersistent(false);
        prefix.setOnPreferenceChangeListener(onPreferenceChangeListener);
        // When a prefix is stored, it pre-fills the edit dialog. An empty stored prefix keeps the
        // hint summary, and a missing one is not written back.
        param_value = dbHelper.getParamValue(profile_id, plugin_id, PREFIX_PARAM);
        if(param_value != null)
        {
        	prefix.setDefaultValue(param_value);
        	if(param_value.length() > 0)
                	prefix.setSummary(param_value);
        }
        headerCategory.addPreference(prefix);
        
        EditTextPreference suffix = new EditTextPreference(activity);
        suffix.setKey(SUFFIX_PARAM);
        suffix.setTitle(R.string.bdf_suffix);
        suffix.setSummary(R.string.bdf_suffix_summary);
        suffix.setDialogTitle(R.string.bdf_suffix_dialogtitle);
        suffix.setPersistent(false);
        suffix.setOnPreferenceChangeListener(onPreferenceChangeListener);
        // Handled the same way as the prefix: an empty or missing suffix keeps the hint summary
        // and is not seeded.
        param_value = dbHelper.getParamValue(profile_id, plugin_id, SUFFIX_PARAM);
        if(param_value != null)
        {
           suffix.setDefaultValue(param_value);
           if(param_value.length() > 0)
                suffix.setSummary(param_value);
        }
        headerCategory.addPreference(suffix);
        
        CheckBoxPreference send_data = new CheckBoxPreference(activity);
        send_data.setKey(SEND_DATA_PARAM);
        send_data.setTitle(R.string.bdf_send_data);
        send_data.setSummary(R.string.bdf_send_data_summary);
        send_data.setPersistent(false);
        send_data.setOnPreferenceChangeListener(onPreferenceChangeListener);
        // Defaults to on, like the enable flag: only an exact false turns it off, and a missing
        // value is stored as true.
        param_value = dbHelper.getParamValue(profile_id, plugin_id, SEND_DATA_PARAM);
        if(param_value != null)
        {
           if(param_value.equals("false"))
             send_data.setDefaultValue(false);
           
           else
              send_data.setDefaultValue(true);
        }
        else
        {
           dbHelper.setParamValue(profile_id, plugin_id, SEND_DATA_PARAM, String.valueOf(true));          
           send_data.setDefaultValue(true);
        }
        headerCategory.addPreference(send_data);
        
        CheckBoxPreference send_hex = new CheckBoxPreference(activity);
        send_hex.setKey(SEND_AS_HEX_PARAM);
        send_hex.setTitle(R.string.bdf_send_hex);
        send_hex.setSummary(R.string.bdf_send_hex_summary);
        send_hex.setPersistent(false);
        send_hex.setOnPreferenceChangeListener(onPreferenceChangeListener);
        // Defaults to off: only an exact true turns it on, and a missing value is stored as false.
        // The tab and enter flags below follow the same rule.
        param_value = dbHelper.getParamValue(profile_id, plugin_id, SEND_AS_HEX_PARAM);        
        if(param_value != null)
        {
           if(param_value.equals("true"))
              send_hex.setDefaultValue(true);
           else 
              send_hex.setDefaultValue(false);              
        }
        else
        {
           dbHelper.setParamValue(profile_id, plugin_id, SEND_AS_HEX_PARAM, String.valueOf(false));          
           send_hex.setDefaultValue(false);
        }
        headerCategory.addPreference(send_hex);
        
        CheckBoxPreference send_tab = new CheckBoxPreference(activity);
        send_tab.setKey(SEND_TAB_PARAM);
        send_tab.setTitle(R.string.bdf_send_tab);
        send_tab.setSummary(R.string.bdf_send_tab_summary);
        send_tab.setPersistent(false);
        send_tab.setOnPreferenceChangeListener(onPreferenceChangeListener);
        // A stored value such as TRUE or yes counts as off, because the comparison is exact and
        // case-sensitive.
        param_value = dbHelper.getParamValue(profile_id, plugin_id, SEND_TAB_PARAM);
        if(param_value != null)
        {
           if(param_value.equals("true"))
              send_tab.setDefaultValue(true);
           else 
              send_tab.setDefaultValue(false);
        }
        else
        {
           dbHelper.setParamValue(profile_id, plugin_id, SEND_TAB_PARAM, String.valueOf(false));          
           send_tab.setDefaultValue(false);
        }
        headerCategory.addPreference(send_tab);
        
        CheckBoxPreference send_enter = new CheckBoxPreference(activity);
        send_enter.setKey(SEND_ENTER_PARAM);
        send_enter.setTitle(R.string.bdf_send_enter);
        send_enter.setSummary(R.string.bdf_send_enter_summary);
        send_enter.setPersistent(false);
        send_enter.setOnPreferenceChangeListener(onPreferenceChangeListener);
        // Last control on the screen; seeded to false when missing, like hex and tab.
        param_value = dbHelper.getParamValue(profile_id, plugin_id, SEND_ENTER_PARAM);
        if(param_value != null)
        {
           if(param_value.equals("true"))
              send_enter.setDefaultValue(true);  
           else 
            send_enter.setDefaultValue(false);
        }
        else
        {
           dbHelper.setParamValue(profile_id, plugin_id, SEND_ENTER_PARAM, String.valueOf(false));          
           send_enter.setDefaultValue(false);
        }
        headerCategory.addPreference(send_enter);
	}

	@Override
	public void onConstruct() 
	{
		
	}

	@Override
	public void onDestruct() 
	{
		// After this the shared listener can no longer save, so it must run only once the screen
		// is gone.
		dbHelper.close();
		
	}
}
