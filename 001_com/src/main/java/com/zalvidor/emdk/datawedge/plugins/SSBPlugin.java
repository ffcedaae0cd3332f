package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zalvidor.emdk.datawedge.DWPlugin;
import com.zalvidor.emdk.datawedge.ScanningService;
import com.zalvidor.emdk.datawedge.dwMiscMethod;
import com.symbol.epi.MyService;
import com.symbol.epi.SSButtonSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class SSBPlugin extends DWPlugin 
{
	public static String TAG = SSBPlugin.class.getSimpleName();
	public static boolean DEBUG = false;
	private dwPrefsDbAdapter dbHelper = null;
	private SSButtonSettings mDefaultSettings = null;
	SSButtonSettings mSSBSettings = null;
	
	private boolean mIsEnable = false;
	
	/** DW signals */
	public static enum SSBEvent 
	{
		SSB_EVENT_DOWN,SSB_EVENT_UP;
	}

	/**
	 * The plugin ID is given by the caller, but the parameters are always read from the
	 * "plugin_input_ssb" table.
	 */
	public SSBPlugin(Integer profileID,String pluginID, Context context) 
	{
		super(profileID, pluginID, context);
		if (DEBUG) Log.d(TAG, "SSBPlugin(...)");
		mNextPluginList = new ArrayList<DWPlugin>();
	}
	
	/**
	 * Settles the default SS-B UI Prefs from the core SSB Application.
	 * @param ssbSettings - default SSB UI prefs settled from the core SSB application.
	 **/
	public void setDefaultSSBSettings(SSButtonSettings ssbSettings)
	{
		if (ssbSettings != null) {
			mDefaultSettings = new SSButtonSettings(ssbSettings);
		}
	}
	
	/**
	 * Loads current profile SSB parameters defined by profile_id.
	 **/
	synchronized void loadParameters() 
	{
		if (DEBUG) Log.d(TAG, "loadParameters()");
		dbHelper = new dwPrefsDbAdapter("plugin_input_ssb", this.mContext);
		dbHelper.open();
		// Check if SSB Enabled.
		ScanningService serviceInstance = (ScanningService) mContext;
		boolean enabledSSB = serviceInstance.getStateSSBEnabled();
		// When SSB is disabled at service level, no settings are loaded and mSSBSettings is null.
		mSSBSettings = null;
		if (dbHelper != null && enabledSSB) {
			mSSBSettings = getSSBConfiguration(dbHelper, mProfileID, mDefaultSettings);
		} 
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}
	
	/**
	 * Adds a DW Plugin to the list of plugins receiving the SSB output.
	 * @param next - plugin to receive the SSB output.
	 **/
	@Override
	public void setOutput(DWPlugin  next)
	{
		//send it to plugin's, which are expecting ssb output
		mNextPluginList.add(next);
	}

	@Override
	public void enable() 
	{
		// Parameters are reloaded on every enable, so changes to the profile take effect the next
		// time the plugin is enabled.
		super.enable();
		loadParameters();
		// The configuration is posted even when enabled is false, so the core also receives a
		// hidden state.
		if (mSSBSettings != null) {
			mIsEnable = mSSBSettings.enabled;
			// Post the ssb configuration to core.
			((ScanningService) mContext).sendSSBOutgoingMessage(mSSBSettings);
			if(DEBUG)Log.d(TAG, "SSB config is posted for profile "  +mProfileID);
		} else {
			if(DEBUG)Log.d(TAG, "SSB config is not loaded for profile "  +mProfileID);
		}
	}	

	@Override
	public void disable() 
	{
		super.disable();
		mIsEnable = false;
	}
	
	/**
	 * This method fetches current profile SSB perferences - adjusted based on the device physical charactristics.
	 * It overrides the defaults read from the UI prefs. 
	 * @param helper - db reference 
	 * @param pid - current profile id
	 * @param ssbDefaults - default SSB UI prefs settled from the core SSB application.
	 **/
	public SSButtonSettings getSSBConfiguration(dwPrefsDbAdapter helper,Integer pid,SSButtonSettings ssbDefaults)
	{
		// Works on a copy of the defaults, so mDefaultSettings keeps the values from the core.
		SSButtonSettings ssbButtonSettings = (ssbDefaults != null) ? new SSButtonSettings(ssbDefaults) : null;
		if (ssbButtonSettings != null)
		{
			HashMap<String,String> results = getParamValues(pid);
			if (results != null && results.size() > 0)
			{
				if (DEBUG) Log.d(TAG,results.size() + " SSB parameters for profile " + pid);

				int displayWidth = MyService.getWindowWidth();
				int displayHeight = MyService.getWindowHeight();
		
				// Missing or invalid values keep the current settings.
				try 
				{
					// A missing key makes get return null, and isEmpty then throws; the empty
					// catch turns that into keeping the current value.
					if (!results.get("ssb_show").isEmpty())
						ssbButtonSettings.enabled = Boolean.parseBoolean(results.get("ssb_show"));
				} 
				catch (Throwable t) {}
				
				try 
				{
					if (!results.get("ssb_orientation").isEmpty())
					    ssbButtonSettings.orientation = Integer.parseInt(results.get("ssb_orientation"));
				} 
				catch (Throwable t) {}
				finally {
					// The finally blocks run even when parsing fails, so stored indexes are always
					// mapped to API values or clamped.
					ssbButtonSettings.orientation = dwSSBPrefs.getOrientationAPIOptionByIndex(ssbButtonSettings.orientation);
				}

				try 
				{
					if (!results.get("ssb_min_height").isEmpty())
						ssbButtonSettings.height =  Integer.parseInt(results.get("ssb_min_height"));
				} 
				catch (Throwable t) {}
				finally {
					// Height is recalculated first because width, yPos and max height are each
					// computed from the adjusted height.
					ssbButtonSettings.height = dwSSBPrefs.reCalculateSSBMinHeight(displayWidth, displayHeight, ssbButtonSettings.height); 
				}

				try 
				{
					if (!results.get("ssb_min_width").isEmpty())
						ssbButtonSettings.width =  Integer.parseInt(results.get("ssb_min_width"));
				} 
				catch (Throwable t) {}
				finally {
					ssbButtonSettings.width = dwSSBPrefs.reCalculateSSBMinWidth(displayWidth, ssbButtonSettings.height, ssbButtonSettings.width);
				}

				try 
				{
					if (!results.get("ssb_ypos").isEmpty())
						ssbButtonSettings.yPos = Integer.parseInt(results.get("ssb_ypos"));
				} 
				catch (Throwable t) {}
				finally {
					ssbButtonSettings.yPos = dwSSBPrefs.reCalculateSSBYPos(displayHeight, ssbButtonSettings.height, ssbButtonSettings.yPos);
				}

				try 
				{
					if (!results.get("ssb_max_height").isEmpty())
						ssbButtonSettings.maximizedHeight = Integer.parseInt(results.get("ssb_max_height"));
				} 
				catch (Throwable t) {}
				finally {
					ssbButtonSettings.maximizedHeight = dwSSBPrefs.reCalculateSSBMaxHeight(displayWidth, displayHeight, ssbButtonSettings.height, ssbButtonSettings.maximizedHeight);
				}				

				try 
				{
					if (!results.get("ssb_color").isEmpty())
						ssbButtonSettings.buttonColor = Integer.parseInt(results.get("ssb_color"));
				} 
				catch (Throwable t) {}

				try 
				{
					if (!results.get("ssb_start_state").isEmpty())
						ssbButtonSettings.state = Integer.parseInt(results.get("ssb_start_state"));
				} 
				catch (Throwable t) {}
				finally {
					ssbButtonSettings.state = dwSSBPrefs.getStatusOptionByIndex(ssbButtonSettings.state);
				}
			}
		}
		
		return ssbButtonSettings;
	}
	
	/**
	 * This method fetches the current profile SSB configuration from the the dataBase. 
	 * It is fetched as a Hash table.
	 * @param profile_id - current profile id
	 **/
	public synchronized HashMap<String, String>  getParamValues(Integer profile_id) 
	{
		if(DEBUG)Log.d(TAG, "getParamValues(.)");
		Cursor mCursor = null;
		HashMap<String, String> resultsMap = new HashMap<String, String>();

		try
		{
			// Reads the profile from the mProfileID field, not from profile_id, and needs dbHelper
			// to be open, as it is inside loadParameters.
			mCursor = dbHelper.getAllParams(mProfileID);
			if (mCursor != null)
			{
				int paramIdColumn = mCursor.getColumnIndexOrThrow("param_id");
				int paramValueColumn = mCursor.getColumnIndexOrThrow("param_value");
				int number_of_records = mCursor.getCount();
				if(number_of_records>0 && mCursor.moveToFirst())
				{
					do
					{
						String key = mCursor.getString(paramIdColumn);
						String val = mCursor.getString(paramValueColumn);
						resultsMap.put(key, val);
						if(DEBUG)Log.d(TAG, "("+key+ ","+ val  + ")");
					} while (mCursor.moveToNext());
				}
				else if(DEBUG)Log.d(TAG, "No records found");
			} 
			else if(DEBUG)Log.d(TAG, "Database access error!");
		} 
		catch (Exception e)
		{
			if (DEBUG)Log.d(TAG, e.toString());
		}
		finally
		{
			dwMiscMethod.closeCursor(mCursor);
		}
		// Never returns null; on error or when there are no rows the map is empty.
		return resultsMap;
	}	
	
	/**
	 * Returns whether the SSB is shown for the current profile.
	 **/
	public boolean isEnabled() {
		return mIsEnable;
	}
	
	
	
}
