/*
 * Edits a rule's string criterion, meaning the text to look for, its position and its length, and
 * links to the screen that picks input devices. onCreate opens the rules adapter, reads the rule
 * id and name, and builds the screen once. Each preference shows the current value read from
 * dwRulesDbAdapter. Its change listener writes the new value straight back to the database, which
 * is why the adapter stays open until onDestroy.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.picker.NumberPickerPreference;

public class dwCriteriaSettings extends PreferenceActivity {

	private dwRulesDbAdapter dbRulesAdapter;
	private int rule_id = 0;
	private String rule_name;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        dbRulesAdapter = new dwRulesDbAdapter(this);
        // Kept open for the life of the activity because the change listeners below write through
        // it.
        dbRulesAdapter.open();

	    // Figure out which rule we'd like to load
	    Bundle extras = getIntent().getExtras();
	    if(extras != null) {
	    	// Defaults to 0 if the extra is absent.
	    	this.rule_id = extras.getInt("rule_id");
	    	this.rule_name = extras.getString("rule_name");
	    	this.setTitle(getString(R.string.adf_criteria_title)+this.rule_name);
	    }
	    
	    setPreferenceScreen(createPreferenceHierarchy());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbRulesAdapter.close();
	}

	private PreferenceScreen createPreferenceHierarchy() {
		// Root
        PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
        
		EditTextPreference stringPref = new EditTextPreference(this);
        stringPref.setTitle(getString(R.string.adf_criteria_stringtocheckfor_title));
        //Retrieve the title/summary for the string
        stringPref.setSummary(getString(R.string.adf_criteria_string_summary));
        // A null result keeps the placeholder summary and leaves the text unset; an empty string
        // also shows the placeholder but still sets the empty text.
        String data = this.dbRulesAdapter.getCriteriaStringData(rule_id);
        if(data != null) {
        	if(!data.isEmpty()) {
        		stringPref.setSummary(data);
        	}
        	else{
        		stringPref.setSummary(getString(R.string.adf_criteria_string_summary));
        	}
        	stringPref.setText(data);
        }
        stringPref.setDialogTitle(getString(R.string.adf_criteria_stringtocheckfor_stringdialogtitle));
        // Not persisted to SharedPreferences; the rules database is the only store for this value.
        stringPref.setPersistent(false);
        stringPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		public boolean onPreferenceChange(Preference preference, Object newValue) 
    		{
    			((EditTextPreference)preference).setText(newValue.toString());
    			// Clearing the text brings back the placeholder summary instead of a blank line.
    			if(newValue.toString().isEmpty()) {
    				preference.setSummary(getString(R.string.adf_criteria_string_summary));
    			}
    			else {
    				preference.setSummary(newValue.toString());
    			}
    			dbRulesAdapter.setCriteriaStringData(rule_id, newValue.toString());
    			return true;
    		}
    	});
        root.addPreference(stringPref);
        
        // Position
        NumberPickerPreference positionPref = new NumberPickerPreference(this);
        
        positionPref.setTitle(getString(R.string.adf_criteria_stringposition_title));
        
        // Put in the position picker
        positionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		public boolean onPreferenceChange(Preference preference, Object newValue) 
    		{
    			NumberPickerPreference npp = (NumberPickerPreference)preference;
    			// Integer.parseInt throws NumberFormatException if the picker ever supplies a
    			// non-numeric value.
    			npp.saveValue(Integer.parseInt(newValue.toString()));
    			npp.setSummary(newValue.toString());
    			dbRulesAdapter.setCriteriaStringPosition(rule_id, Integer.parseInt(newValue.toString()));
    			return true;
    		}
    	});
        // The stored position is shown both as the summary and as the picker's starting value.
        int pos = dbRulesAdapter.getCriteriaStringPosition(rule_id);
        positionPref.setSummary(String.valueOf(pos));
        positionPref.setCurrentValue(pos);
        root.addPreference(positionPref);
        
        // Length
        NumberPickerPreference lengthPref = new NumberPickerPreference(this);
        lengthPref.setTitle(getString(R.string.adf_criteria_stringlength_title));
        // Put in the length picker
        lengthPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    		public boolean onPreferenceChange(Preference preference, Object newValue) 
    		{
    			NumberPickerPreference npp = (NumberPickerPreference)preference;
    			npp.saveValue(Integer.parseInt(newValue.toString()));
    			npp.setSummary(newValue.toString());
    			dbRulesAdapter.setCriteriaStringLength(rule_id, Integer.parseInt(newValue.toString()));
    			return true;
    		}
    	});
        // Loaded the same way as the position, for example a stored 5 shows "5" and opens the
        // picker at 5.
        int len = dbRulesAdapter.getCriteriaStringLength(rule_id);
        lengthPref.setSummary(String.valueOf(len));
        lengthPref.setCurrentValue(len);
        root.addPreference(lengthPref);
        
		Preference device = new Preference(this);
		device.setTitle(getString(R.string.adf_criteria_source_preftitle));
		device.setSummary(getString(R.string.adf_criteria_source_prefsummary));
		device.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				// Passes both rule_id and rule_name, which dwCriteriaDevices reads in its onCreate
				// for its title and queries.
				Intent settingsActivity = new Intent(getBaseContext(), dwCriteriaDevices.class);
				settingsActivity.putExtra("rule_id", rule_id);
	    		settingsActivity.putExtra("rule_name", rule_name);
	    		settingsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      		startActivity(settingsActivity);
				return false;
			}
		});
    	root.addPreference(device);
        
        return root;
	}
}
