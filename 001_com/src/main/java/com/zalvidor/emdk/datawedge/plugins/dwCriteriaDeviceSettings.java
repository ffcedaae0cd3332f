package com.zalvidor.emdk.datawedge.plugins;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.ScanningService;
import com.zalvidor.emdk.scanning.Scanner;

/**
 * Settings screen for a source device of a criteria rule: whether the device
 * is enabled and, for the scanner, which decoders are accepted.
 */
public class dwCriteriaDeviceSettings extends PreferenceActivity implements OnPreferenceChangeListener {
	/**
	 * Field containing database adapter for criteria data.
	 */
	private dwCriteriaDbAdapter dbCriteriaAdaptor;
	/**
	 * Field to store current plugin_id.
	 */
	private String plugin_name;
	/**
	 * Field to store rule_id of current plugin; only settings which belong to
	 * this rule are editable in this dialog.
	 */
	private int rule_id;

	public static boolean DEBUG = false;

	// Flag for Scanning Service Connection
	private boolean mIsBound = false;

	/**
	 * Set only once the service connection is up; createPreferenceHierarchy reads it, which is why
	 * the screen is built from onServiceConnected.
	 */
	ScanningService mService;

	private Scanner mScanner = null;

	private Scanner.Parameters mScanParams = null;

	PreferenceCategory decoderCategory;

	/**
	 * standard onCreate Method. Called by system.
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A private adapter instance, not the shared one from getInstance; it is opened when the
		// hierarchy is built.
		dbCriteriaAdaptor = new dwCriteriaDbAdapter(this);

		doBindService();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// plugin_name must be present: later equalsIgnoreCase calls on it would throw if it is
			// null.
			plugin_name = extras.getString("plugin_name");
			// getInt returns 0 when "rule_id" is absent.
			rule_id = extras.getInt("rule_id");

			String plugin_disp_name = plugin_name;
			if (plugin_name.equalsIgnoreCase("plugin_input_scanner")) {
				plugin_disp_name = getString(R.string.plugin_input_scanner);
			} else {
				if (plugin_name.equalsIgnoreCase("plugin_input_msr")) {
					plugin_disp_name = getString(R.string.plugin_input_msr);
				} else {
					// Names not matched here are shown as the raw plugin_name.
					if (plugin_name.equalsIgnoreCase("plugin_input_simulscan")) {
						plugin_disp_name = getString(R.string.plugin_input_simulscan);
					}
				}
			}

			// set screen title
			setTitle(getString(R.string.adf_criteria_source_title) + plugin_disp_name);
		}
	}

	/**
	 * Standard onDestroy method.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		dbCriteriaAdaptor.close();
		doUnbindService();
	}

	/**
	 * Create Preference Hierarchy of the device and its decoders
	 * 
	 * @return new PreferenceScreen
	 */
	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		decoderCategory = new PreferenceCategory(this);
		// The hierarchy reads the database, so the open must come before the first query below.
		dbCriteriaAdaptor.open();

		// set plugin enabled field
		CheckBoxPreference enabled = new CheckBoxPreference(this);
		enabled.setTitle(this.getString(R.string.adf_criteria_source_enabled_title));
		enabled.setSummary(this.getString(R.string.adf_criteria_source_enabled_summary));
		boolean val = dbCriteriaAdaptor.isDeviceEnabled(rule_id, plugin_name);
		enabled.setChecked(val);
		// Not persisted to shared preferences; the database row is the single source of the value.
		enabled.setPersistent(false);

		// set listener to save value directly into database
		enabled.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				dbCriteriaAdaptor.setDeviceEnable(rule_id, plugin_name, (Boolean) newValue);
				return true;
			}
		});
		root.addPreference(enabled);

		if (plugin_name.equalsIgnoreCase("plugin_input_scanner")) {

			// set all decoders enabled field
			CheckBoxPreference allDecodersEnabled = new CheckBoxPreference(this);
			allDecodersEnabled.setTitle(this.getString(R.string.adf_criteria_source_all_decoders_title));
			allDecodersEnabled.setSummary(this.getString(R.string.adf_criteria_source_all_decoders_summary));
			boolean allDecoderCheck = dbCriteriaAdaptor.isAllDecodersEnabled(rule_id, plugin_name);
			allDecodersEnabled.setChecked(allDecoderCheck);
			allDecodersEnabled.setOnPreferenceChangeListener(this);
			allDecodersEnabled.setPersistent(false);
			root.addPreference(allDecodersEnabled);

			// Category for decoders
			decoderCategory.setTitle(this.getString(R.string.adf_criteria_decoderscategory_title));
			// Disabled until the all-decoders state is known at the end of this block.
			decoderCategory.setEnabled(false);
			root.addPreference(decoderCategory);

			// handle the content of list
			Cursor decoderCursor = dbCriteriaAdaptor.getAllDecodersByDevice(rule_id, plugin_name);
			if (decoderCursor != null) {
				// No decoders stored yet -> fill from the scanner's supported
				// symbologies, all disabled
				if (decoderCursor.getCount() == 0) {
					// Assumes mService is non-null, which holds while the screen is built from
					// onServiceConnected.
					mScanner = mService.getScanner();
					if (mScanner != null) {
						mScanParams = mScanner.getDefaultParameters();

						java.util.List<String> ids = mScanParams.getSupportedParameters("symbologies");
						for (String id : ids) {
							try {
								final String decoderName = mScanParams.getParameterName(id);

								CheckBoxPreference decoder = new CheckBoxPreference(this);
								decoder.setTitle(decoderName);
								decoder.setChecked(false);
								decoder.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
									@Override
									public boolean onPreferenceChange(Preference preference, Object newValue) {
										dbCriteriaAdaptor.setDecoderEnable(rule_id, plugin_name, decoderName,
												(Boolean) newValue);
										return true;
									}
								});
								// Writes the default at once, so a decoder that is never toggled
								// is still stored, as disabled.
								dbCriteriaAdaptor.setDecoderEnable(rule_id, plugin_name, decoderName, false);

								decoderCategory.addPreference(decoder);
							} catch (Scanner.ScannerExceptions e) {
								if (DEBUG) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				// Read decoder data from database
				else {
					// phase through available data within the Cursor
					while (decoderCursor.isAfterLast() == false) {
						// Get decoder name
						final String decoderName = decoderCursor.getString(0);

						CheckBoxPreference decoder = new CheckBoxPreference(this);
						decoder.setTitle(decoderName);
						decoder.setChecked(decoderCursor.getInt(1) > 0);

						decoder.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) {
								dbCriteriaAdaptor.setDecoderEnable(rule_id, plugin_name, decoderName,
										(Boolean) newValue);
								return true;
							}
						});
						decoderCategory.addPreference(decoder);
						decoderCursor.moveToNext();
					}
				}

				decoderCursor.close();

			}

			// Individual decoders can be edited only while all decoders is unchecked.
			if (!allDecodersEnabled.isChecked()) {
				decoderCategory.setEnabled(true);
			} else {
				decoderCategory.setEnabled(false);
			}
			// decoderCategory was already added above; this adds it a second time.
			root.addPreference(decoderCategory);

		}

		return root;
	}

	/**
	 * This listener is only attached to the all-decoders checkbox, so newValue is always that
	 * box's new state.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean enabled;
		enabled = (Boolean) newValue;
		dbCriteriaAdaptor.setAllDecodersEnabled(rule_id, plugin_name, enabled);
		if (enabled == true) {
			decoderCategory.setEnabled(false);
		} else {
			decoderCategory.setEnabled(true);
		}
		return true;
	}

	/**
	 * onServiceConnected fires again on each reconnect, which rebuilds the whole screen and
	 * reopens the adapter.
	 */
	ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The screen is built once the scanning service is available.
			mService = ((ScanningService.ScanningBinder) service).getService();
			setPreferenceScreen(createPreferenceHierarchy());
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	/**
	 * Method to handle starting and binding the ScanningService for bar code
	 * scanning
	 */
	void doBindService() {
		bindService(new Intent(this, ScanningService.class), mConnection, Context.BIND_AUTO_CREATE);
		// Set regardless of whether bindService succeeded, so doUnbindService always attempts the
		// unbind.
		mIsBound = true;
	}

	void doUnbindService() {
		if (mIsBound) {
			// Detach our existing connection.
			unbindService(mConnection);
			mIsBound = false;
		}
	}
}
