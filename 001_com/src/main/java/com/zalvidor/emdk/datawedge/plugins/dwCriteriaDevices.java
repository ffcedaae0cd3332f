/*
 * Lists the input sources that a rule's criteria can match: the scanner, the MSR reader and
 * SimulScan. onCreate takes the rule id and name from the launching intent, and onStart rebuilds
 * the preference screen from the criteria database. When a rule has no device rows yet, one row is
 * seeded for every input plugin, each created with both flags set to true. Each listed device
 * shows plain text when enabled and grey text when disabled. Tapping a device opens
 * dwCriteriaDeviceSettings for that plugin and rule.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.ScanningService;
import com.zalvidor.emdk.msr.MSR;

public class dwCriteriaDevices extends PreferenceActivity implements OnPreferenceChangeListener {
	
	private dwCriteriaDbAdapter dbAdaptor;
	private dwRulesDbAdapter dbRulesAdaptor;
	/**
	 * Opened and closed around each single isDeviceEnabled lookup inside the build loop,
	 * separately from dbAdaptor.
	 */
	private dwCriteriaDbAdapter dbCriteriaAdaptor;	//Same criteria dbAdapter to check DEVICE enabled disabled status.
	PreferenceCategory deviceCategory;
	/**
	 * Stays 0 when the activity is started without extras.
	 */
	private int rule_id = 0;
	private String rule_name;
	Context context;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbAdaptor = new dwCriteriaDbAdapter(this);
        dbRulesAdaptor = new dwRulesDbAdapter(this);
        dbCriteriaAdaptor = new dwCriteriaDbAdapter(this);
        context = getApplicationContext();
	    Bundle extras = getIntent().getExtras();
	    if(extras != null) {
	    	// Bundle.getInt returns 0 when the key is absent, so a missing id reads as rule 0.
	    	this.rule_id = extras.getInt("rule_id");
	    	this.rule_name = extras.getString("rule_name");
	    	this.setTitle(getString(R.string.adf_criteria_source_title)+this.rule_name);
	    }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Built here rather than in onCreate so that returning from a device's settings screen
		// shows its updated enabled or greyed state.
		setPreferenceScreen(createPreferenceHierarchy());
	}
	
	private PreferenceScreen createPreferenceHierarchy() {
		// Root
        PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);

        //
        // Devices Category
        //
        deviceCategory = new PreferenceCategory(this);
        dbRulesAdaptor.open();
        boolean enabled = true;
        deviceCategory.setTitle(getString(R.string.adf_criteria_devices_title));
        deviceCategory.setEnabled(enabled);
        root.addPreference(deviceCategory);
        
        dbAdaptor.open();
        Cursor cursorDevice = null;
        try {
        	cursorDevice = dbAdaptor.getAllDeviceByRule(rule_id);
        	boolean dbEntries = true;
        	// No devices stored for this rule yet: fall back to all input plugins and create them
        	if (cursorDevice.getCount() == 0) {
        		cursorDevice.close();
        		// dbEntries set to false below makes the loop insert a device row for each plugin
        		// this cursor returns.
        		cursorDevice = dbAdaptor.getAllInputPlugins();
        		dbEntries = false;
        	}
            if(cursorDevice != null){
                while(!cursorDevice.isAfterLast()){
            		// Column 0 is read as the plugin name for both the per-rule query and the
            		// all-plugins query.
            		final String pluginName  = cursorDevice.getString(0);
            		Preference device = new Preference(this);
            		if(!dbEntries){
            			// Inserted before the enabled lookup below, so a newly seeded device is
            			// checked against its own fresh row.
            			dbAdaptor.createDeviceForCriteria(rule_id, pluginName, true, true);
            		}
            		dbCriteriaAdaptor.open();
        			// This flag only picks plain or grey text; a disabled device is still listed
        			// and still clickable.
        			boolean valEnabled = dbCriteriaAdaptor.isDeviceEnabled(rule_id, pluginName);
        			dbCriteriaAdaptor.close();
            		// Names are matched case-insensitively; any other plugin name adds nothing,
            		// but the cursor still advances at the end of the loop.
            		if(pluginName.equalsIgnoreCase("plugin_input_scanner")){
            			if(valEnabled){
	            			device.setTitle(getString(R.string.plugin_input_scanner));
	            			device.setSummary(getString(R.string.adf_criteria_scanner_summary));
            			} else {
            				Spannable span_text;
            				span_text = new SpannableString(getString(R.string.plugin_input_scanner));
            				// The grey span covers the whole string, from 0 to its length.
            				span_text.setSpan(new ForegroundColorSpan(Color.GRAY), 0, span_text.length(), 0);
	            			device.setTitle(span_text);
	            			Spannable span_summary;
	            			span_summary = new SpannableString(getString(R.string.adf_criteria_scanner_summary));
            				span_summary.setSpan(new ForegroundColorSpan(Color.GRAY), 0, span_summary.length(), 0);
	            			device.setSummary(span_summary);
            			}
	        			// Captures the final pluginName, so each row opens the settings for its
	        			// own plugin.
	        			device.setOnPreferenceClickListener(new OnPreferenceClickListener() {
							
							@Override
							public boolean onPreferenceClick(Preference preference) {

								Intent settingsActivity = new Intent(getBaseContext(), dwCriteriaDeviceSettings.class);
								settingsActivity.putExtra("plugin_name", pluginName);
								settingsActivity.putExtra("rule_id", rule_id);
								// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
								// instance of the target in the task instead of stacking a new
								// copy.
								settingsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    	  		startActivity(settingsActivity);
								// Returning false reports the click as not handled after the
								// activity has been started.
								return false;
							}
						});
	        			deviceCategory.addPreference(device);
            		} else if (pluginName.equalsIgnoreCase("plugin_input_msr")){
            			// The MSR row appears only when the hardware is present and the reader is
            			// connected; otherwise nothing is shown, although seeding still creates
            			// its database row.
            			if(ScanningService.MSRCheck.getMSRHW()){
            				if(MSR.isMsrConnected()){
            					if(valEnabled){
            						device.setTitle(getString(R.string.plugin_input_msr));
                        			device.setSummary(getString(R.string.adf_criteria_msr_summary));
                    			} else {
                    				Spannable span_text;
                    				span_text = new SpannableString(getString(R.string.plugin_input_msr));
                    				span_text.setSpan(new ForegroundColorSpan(Color.GRAY), 0, span_text.length(), 0);
                    				device.setTitle(span_text);
                    				Spannable span_summary;
                    				span_summary = new SpannableString(getString(R.string.adf_criteria_msr_summary));
                    				span_summary.setSpan(new ForegroundColorSpan(Color.GRAY), 0, span_summary.length(), 0);
                    				device.setSummary(span_summary);
                    			}
            					device.setOnPreferenceClickListener(new OnPreferenceClickListener() {
        							
        							@Override
        							public boolean onPreferenceClick(Preference preference) {

        								Intent settingsActivity = new Intent(getBaseContext(), dwCriteriaDeviceSettings.class);
        								settingsActivity.putExtra("plugin_name", pluginName);
        								settingsActivity.putExtra("rule_id", rule_id);
	        							settingsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        							startActivity(settingsActivity);
        								return false;
        							}
        						});
                    			deviceCategory.addPreference(device);
            				}
            			}
            		} else if (pluginName.equalsIgnoreCase("plugin_input_simulscan")){
            			// SimulScan is listed only on devices where it is supported.
            			if(SimulScanPlugin.isSimulScanSupported()){
            				if(valEnabled){
            					// Uses the resource-id overloads directly; the greyed branch needs
            					// the resolved strings to wrap them in spans.
            					device.setTitle(R.string.plugin_input_simulscan);
            					device.setSummary(R.string.adf_criteria_simulscan_summery);
            				} else {
            					Spannable span_text;
								span_text = new SpannableString(getString(R.string.plugin_input_simulscan));
								span_text.setSpan(new ForegroundColorSpan(Color.GRAY), 0, span_text.length(), 0);
								device.setTitle(span_text);
								Spannable span_summary;
    	            			span_summary = new SpannableString(getString(R.string.adf_criteria_simulscan_summery));
								span_summary.setSpan(new ForegroundColorSpan(Color.GRAY), 0, span_summary.length(), 0);
								device.setSummary(span_summary);
            				}
        					device.setOnPreferenceClickListener(new OnPreferenceClickListener() {
        						
        						@Override
        						public boolean onPreferenceClick(Preference preference) {

        							Intent settingsActivity = new Intent(getBaseContext(), dwCriteriaDeviceSettings.class);
        							settingsActivity.putExtra("plugin_name", pluginName);
        							settingsActivity.putExtra("rule_id", rule_id);
        							settingsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	            			    startActivity(settingsActivity);
        							return false;
        						}
        					});
        					deviceCategory.addPreference(device);
            			}
            		}
            		cursorDevice.moveToNext();
                }
            }
        } catch (Exception e) {
			e.printStackTrace();
		} finally  {
			// Closes whichever cursor is current, including the all-plugins cursor that replaced
			// the empty one.
			if(cursorDevice != null) {
				cursorDevice.close();
			}
		}
        root.addPreference(deviceCategory);
        dbAdaptor.close();
		return root;
	}

	/**
	 * Accepts every change; no preference built here registers this listener.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both adapters are closed again here, after they were already closed while the screen was
		// being built.
		dbAdaptor.close();
		dbRulesAdaptor.close();
	}
}
