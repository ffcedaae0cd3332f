/*
 * Edits one profile as a preference screen: it opens the profiles database and binds to
 * ScanningService. Once the service connects, it builds a list of plugin preference objects that
 * depends on service state and hardware support, and rebuilds the screen from them. The screen is
 * also rebuilt on each resume, starting with an enable checkbox stored in the database. Changes
 * are pushed to the service on toggle and on pause, and teardown calls each plugin's onDestruct
 * before unbinding. Plugins call back in for scanners and disabling.
 */
package com.zalvidor.emdk.datawedge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.zalvidor.emdk.datawedge.plugins.SimulScanPlugin;
import com.zalvidor.emdk.datawedge.plugins.dwIMEPrefs;
import com.zalvidor.emdk.datawedge.plugins.dwIPOutputPrefs;
import com.zalvidor.emdk.datawedge.plugins.dwIntentPrefs;
import com.zalvidor.emdk.datawedge.plugins.dwMSRPrefs;
import com.zalvidor.emdk.datawedge.plugins.dwSSBPrefs;
import com.zalvidor.emdk.datawedge.plugins.dwScannerPrefs;
import com.zalvidor.emdk.datawedge.plugins.dwSimulScanPrefs;
import com.zalvidor.emdk.scanning.Scanner;

import java.util.ArrayList;
import java.util.List;

public class dwProfileSettings extends PreferenceActivity {
	/**
	 * Static, so without intent extras a new instance reuses the previous profile's values, or
	 * these defaults.
	 */
	private static Integer profile_id 	= 0;
	private static String profilename 	= "Profile0";
	private static String caller 		= null;

	/**
	 * Filled only when the service connects; list order is the order of sections on the screen.
	 */
	private List<dwPluginPrefs> pluginPref = new ArrayList<dwPluginPrefs>();

	private final static String TAG = dwProfileSettings.class.getSimpleName();
	static public boolean DEBUG = false;
	private dwProfilesDbAdapter dbHelper = null;

	public dwScannerPrefs mScannerPrefs = null;
	public dwSimulScanPrefs mSimulScanPrefs = null;  
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// open the profiles database
		dbHelper = dwProfilesDbAdapter.getInstance(this);
		// Must be open before createPreferenceHierarchy reads the profile's enabled state.
		dbHelper.open();

		// binds service
		doBindService();

		Bundle extras = getIntent ().getExtras ();
		if (extras != null) {
			// Bundle.getInt gives 0 when the key is absent.
			profile_id 	= extras.getInt ("profile_id");
			profilename = extras.getString ("profilename");
			caller 		= extras.getString ("caller");

			setTitle (getString(R.string.profile_title_prefix) + profilename);
		}
	}

	
	@SuppressWarnings("deprecation")
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Binding is asynchronous, so before the service connects the plugin list is empty and
		// only the enable checkbox appears.
		setPreferenceScreen(createPreferenceHierarchy());
	}
	

	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
		
		// Add an enabled/disable preference
        CheckBoxPreference enabled = new CheckBoxPreference(this);
        enabled.setKey("profile_enabled");
        enabled.setTitle(R.string.profile_enabled);
        enabled.setSummary(R.string.profile_enabled_summary);
        // The checked state lives in the profiles database instead of shared preferences, written
        // by the change listener.
        enabled.setPersistent(false);
        enabled.setOnPreferenceChangeListener(onPreferenceChangeListener);

    	// Tri-state: null means no stored row, so that profile is written as enabled and shown
    	// checked; only an explicit false unchecks it.
    	Boolean profile_enabled = dbHelper.profileEnabled(profile_id);
    	if (profile_enabled != null && profile_enabled == false) {
    		enabled.setDefaultValue(false);
    	} else { 
    		if (profile_enabled == null) {
    			// no stored state yet, store the profile as enabled
    			dbHelper.setProfileEnabled(profile_id,true);
    		}
    		enabled.setDefaultValue(true);
    	}

    	
        root.addPreference(enabled);
		
		// add preferences from each enabled plugin
		int i;
		// Each plugin appends its own preferences to the root, in list order.
		for (i=0;i<pluginPref.size();i++) {
			pluginPref.get(i).addPreferences(this,root);
		}
		
		return root;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(DEBUG) Log.d(TAG, "onDestroy()");
		
		int i;
		// Plugins are torn down while the service is still bound, before the unbind below.
		for (i=0;i<pluginPref.size();i++) {
			pluginPref.get(i).onDestruct();
		}
		
		/* Disconnect from the service */
		doUnbindService();

		System.gc();			
	}

	@Override
	public void onPause() {
		super.onPause();
		if(DEBUG) Log.d(TAG, "onPause()");
		
		// notify services the profile has changed
		if (mService != null) {
			mService.onProfileChanged(); 
		}
	}
	
	@Override
	public void onRestart(){
		super.onRestart();

		if(DEBUG) Log.d(TAG, "onRestart()");
		// Case-insensitive; when started by this caller, restarting goes to the profiles list and
		// closes this screen.
		if(caller != null && caller.equalsIgnoreCase("dwdemo")) {
			if(DEBUG) Log.d(TAG, "caller = " + caller);
			Intent i = new Intent(getBaseContext(), dwProfiles.class);
			startActivity(i);
			finish();
			System.gc();			
		}
	}
	
	@SuppressWarnings("deprecation")
	private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// Returning false when the database write fails keeps the checkbox at its old state.
			boolean bState = false;

            if(preference.getKey().equals("profile_enabled")) {
            	if (dbHelper.setProfileEnabled(profile_id, (Boolean)newValue)) {
            		bState = true;
			
                	if (mService != null) {
                		mService.onProfileChanged();
                	}
            	}
            }

	        return bState;
		}
	};

	/**
	 * Created on the thread that builds the activity, so posted work runs on that thread's looper.
	 */
	Handler mHandler = new Handler();
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Set as soon as bindService is called, so unbinding later is attempted only once.
	 */
	private boolean mIsBound = false;
	ScanningService mService;
	ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The service is local, so its IBinder can be cast to the binder
			// class to get the service object.
			mService = ((ScanningService.ScanningBinder)service).getService();
			
            // Ids 0 and 1 get no app-association section.
            if (profile_id > 1) {
            	pluginPref.add(new dwAppPrefs(profile_id,profilename,dwProfileSettings.this));
            }

			if (mService.getStateSSBEnabled()) {
            	dwSSBPrefs ssbPref = new dwSSBPrefs(profile_id,profilename,dwProfileSettings.this);
            	// The SSB section starts from defaults supplied by the service.
            	ssbPref.setDefaultSettings(mService.getDefaultSSBSettings());
            	pluginPref.add(ssbPref);
            }
    		// Always added and kept in a field so disableScanner can reach it.
    		mScannerPrefs = new dwScannerPrefs(profile_id,profilename,dwProfileSettings.this);
    		pluginPref.add(mScannerPrefs);


			if (ScanningService.MSRCheck.getMSRHW()) {
				pluginPref.add(new dwMSRPrefs(profile_id,profilename,dwProfileSettings.this));
			}

			// When unsupported the field stays null, and disableSimulScan then does nothing.
			if (SimulScanPlugin.isSimulScanSupported()){
				mSimulScanPrefs = new dwSimulScanPrefs(profile_id,profilename,dwProfileSettings.this);
				pluginPref.add(mSimulScanPrefs);
			}

        	pluginPref.add(new dwIMEPrefs(profile_id,profilename,dwProfileSettings.this));
        	pluginPref.add(new dwIntentPrefs(profile_id,profilename,dwProfileSettings.this));
        	pluginPref.add(new dwIPOutputPrefs(profile_id,profilename,dwProfileSettings.this));

			// The screen shown at resume had no plugin sections, so it is rebuilt now that the
			// list is filled.
			setPreferenceScreen(createPreferenceHierarchy());
        }

        public void onServiceDisconnected(ComponentName className) {
            // connection with the service was lost
            mService = null;
        }
    };

	void doBindService() {
		// Establish a connection with the service.
		bindService(new Intent(dwProfileSettings.this,ScanningService.class), mConnection,Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}
	
	void doUnbindService() {
		if (mIsBound) {
			// Detach our existing connection.
			unbindService(mConnection);
			mIsBound = false;
		}
	}
	
	/**
	 * Returns null until the service connects or after it disconnects; callers must handle that.
	 */
	public Scanner getScanner(){
		if (mService != null) {
			return mService.getScanner();
		} else {
			return null;
		}
    }
	
	/**
    *  Called by plugins to set the current scanner to null
    */
    public void setScannerNull(int i){
		if (mService != null) {
			mService.setScannerNull(i);
		}		
    }
	
	public Scanner getScanner(Integer current_device_id){
		if (mService != null) {
			// Unboxes the id to the service's int parameter.
			return mService.getScanner(current_device_id.intValue());
		} else {
			return null;
		}
    }
	
	public void disableScanner(){
		if(mScannerPrefs!=null) {
			mScannerPrefs.disable();
			}
	}

    public void disableSimulScan(){
		if(mSimulScanPrefs!=null) {
			mSimulScanPrefs.disable();
			}
	}
    


}
