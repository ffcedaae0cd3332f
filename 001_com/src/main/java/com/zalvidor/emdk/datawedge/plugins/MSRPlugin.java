/*
 * Reads a profile's magnetic stripe reader settings from the preferences database, opens and
 * configures the reader when the profile enables it, and forwards each decoded swipe to every
 * plugin added through setOutput. enable() calls loadParams first, so mMSRParams holds defaults
 * overlaid with database values before setupMSRHead and the swipe callback read it. mMSR is
 * static, so every instance and isMSREncrypted share one reader reference. disable() acts only
 * after enable() has set mPluginEnabled.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.zalvidor.emdk.datawedge.DWPlugin;
import com.zalvidor.emdk.msr.MSR;

import java.util.ArrayList;
import java.util.TreeMap;

public class MSRPlugin extends DWPlugin 
{
	public static boolean DEBUG = false;
	protected static final String TAG=MSRPlugin.class.getSimpleName();
	static final String PLUGIN_ID="plugin_input_msr";
	public final static String PLUGIN_SOURCE_NAME = "msr";
	/**
	 * Static, so a reader opened by one instance is the one isMSREncrypted sees and the one a
	 * later enable() closes.
	 */
	private static MSR mMSR = null;
	private  dwPrefsDbAdapter dbHelper = null;
	boolean mEnable = false;
	Integer mTrackSeparator = 0;
	private MSR.SwipeCallback mSwipeCallback = new MSR.SwipeCallback() 
	{
		@Override
		public void onSwipe(byte[] data, int datalen) 
		{
			// Null data and buffers shorter than nine bytes are both dropped and logged with the
			// same message.
			if (data != null && datalen >= 9) 
			{
				// The separator is re-read from mMSRParams on every swipe, so it follows the
				// latest load; with the default it is 13.
				Bundle b = MSR.processSwipeOutput(data, datalen, Integer.valueOf(mMSRParams.get("msr_track_separator")));
				if (b == null) 
				{
					if (DEBUG)
						Log.d(TAG, "Error processing data from MSR head"); 
				} 
				else 
				{
					// Tags the bundle with its source so downstream plugins can tell MSR input
					// from other inputs.
					b.putString("com.zalvidor.emdk.datawedge.source", PLUGIN_SOURCE_NAME);
					if (DEBUG)
						Log.d(TAG, "onSwipe: " + b.getString("com.zalvidor.emdk.datawedge.data_string"));
					//send it to all plugins output
					for (DWPlugin pl : mNextPluginList)
						pl.input(b);
				}
			} 
			else if (DEBUG)
				Log.d(TAG, "onSwipe: data returned is null");
		}
	};
	private boolean mEnableMSRPlugin = false;
	boolean mPluginEnabled = false;
    TreeMap<String, String> mMSRParams;

	public MSRPlugin(Integer profileID, Context context) 
	{
		super(profileID, PLUGIN_ID, context);
		mNextPluginList = new ArrayList<DWPlugin>();
		mMSRParams = new TreeMap<String, String>();
		long t = System.currentTimeMillis();
		if(DEBUG)
		{
			Log.d(TAG, "Time to load params "+ (System.currentTimeMillis()-t));
		}
	}

	/**
	 * Resets to defaults, then overlays each database row. The msr_input_enabled row sets
	 * mEnableMSRPlugin instead of entering the map. Any exception stops the loop but keeps the
	 * values read so far.
	 */
	synchronized void loadParams() 
	{
		Cursor c = null;
		try
		{
			initParams();
			dbHelper = new dwPrefsDbAdapter(PLUGIN_ID, this.mContext);
			dbHelper.open();
			c = dbHelper.getAllParams(mProfileID);

			while(c != null && !c.isAfterLast()) 
			{
				if(c.getString(0).equals("msr_input_enabled"))
				{
					mEnableMSRPlugin = Boolean.parseBoolean(c.getString(1));
				}
				else
				{
					if (DEBUG)
						Log.d(TAG, "Param " + c.getString(0) + ": " + c.getString(1));
					mMSRParams.put( c.getString(0), c.getString(1) );
				}
				c.moveToNext();
			}
		}
		catch (Exception e)
		{
			if (DEBUG) Log.d(TAG, e.toString());
		}
		finally
		{
			if(c != null)
				c.close();
			dbHelper.close();
			dbHelper = null;
		}
	}
	
	@Override
	public void enable() 
	{
		long t = System.currentTimeMillis();
		loadParams();
		// initParams does not reset mEnableMSRPlugin, so a profile without an msr_input_enabled
		// row keeps the value from the previous load.
		if(mEnableMSRPlugin)
		{
			
			if(!MSR.isMsrConnected())
			{
				if (DEBUG)
				{
					Log.d (TAG, "MSR mdoule disconnected... MSR.isMsrConnected() returned false");
					Log.d(TAG, "isMSRConnected took "+ (System.currentTimeMillis()-t));
				}
				return;
				
			}
			if (DEBUG)	
			{
				Log.d (TAG, "MSR mdoule connected... MSR.isMsrConnected() returned true");
				Log.d(TAG, "isMSRConnected took "+ (System.currentTimeMillis()-t));
			}

			// Closes any reader left from an earlier enable before opening a new one.
			if (mMSR != null)
					mMSR.close();
			t = System.currentTimeMillis();
			mMSR = new MSR();	
			if (DEBUG)	Log.d(TAG, "MSR new took "+ (System.currentTimeMillis()-t));
			
			t = System.currentTimeMillis();
			int ret = mMSR.open();
			if (DEBUG)	Log.d(TAG, "MSR open took "+ (System.currentTimeMillis()-t));
			// On a negative result the reference is dropped and mPluginEnabled stays false, so a
			// later disable() does nothing.
			if (ret < 0)
			{
				if (DEBUG) Log.w(TAG, "Failed to open MSR. Error 0x%x"+ ret);
				mMSR = null;
				return;
			}
			t = System.currentTimeMillis();
			mMSR.setSwypeCallback(mSwipeCallback);
			if (DEBUG)	Log.d(TAG, "MSR set took "+ (System.currentTimeMillis()-t));

			t = System.currentTimeMillis();
			// Set before setupMSRHead so that the disable() in the catch passes its mPluginEnabled
			// check and closes the reader.
			mPluginEnabled = true;
			try 
			{
				setupMSRHead();
			} 
			catch (Exception e) 
			{
				if (DEBUG) Log.d(TAG, "Failed to setup MSR params " + e);
				disable();
				return;
			}
			
			if(DEBUG) Log.d(TAG, "setupMSRHead: " + (System.currentTimeMillis() - t));	
		}
	}

	@Override
	public void disable() 
	{
		if(mPluginEnabled)
		{
			mPluginEnabled = false;
			if (mMSR != null)
			{
				try 
				{
					// Errors here are swallowed so that the reader is still closed and the static
					// reference cleared.
					mMSR.applySetting(MSR.enableScript,0x30);
				} 
				catch (Exception e) 
				{
					if (DEBUG)
						e.printStackTrace();
				}
				mMSR.close();
				mMSR =null;
			}
			if (DEBUG) Log.d(TAG, "Calling MSR.close from disable");
		}
	}

	@Override
	public void setOutput(DWPlugin p) 
	{
		mNextPluginList.add(p);	
	}
	
	public void readParams()
	{
		return;	
	}

	/**
	 * If a reader is already held, it is queried directly. Otherwise a temporary reader is opened
	 * and then closed. If that open fails, the result is false.
	 */
	public static boolean isMSREncrypted()
	{
		if (DEBUG)
			Log.d(TAG, "isMSREncrypted");
		boolean bEnc = false;
		if (mMSR == null)
		{
			mMSR = new MSR();
			int ret = mMSR.open();
			if (ret >= 0) 
			{
				bEnc = MSR.isMsrEncrypted();
				mMSR.close();
				mMSR = null;
			}
			else
			{
				mMSR = null;
			}
		}
		else
		{
			bEnc = MSR.isMsrEncrypted();
		}
		
		return bEnc;
	}
	
	/**
	 * Builds a length-prefixed array of the string's bytes. For example, "AB" gives [2, 65, 66]. A
	 * null or empty string gives [1, 0], because temp stays a one-byte array of zero.
	 */
	int [] getIntArray (String s)
	{
		byte [] temp = new byte [1];
		if (s!= null && !s.isEmpty())
			temp = s.getBytes();
		int [] x = new int [temp.length +1];
		x[0] = temp.length;
		for (int i = 0; i < temp.length; i++)
			x[i+1] = temp[i];
		return x;
	}
	
	/**
	 * Scripts are applied in this fixed order, and enableScript with 0x31 comes last. Track
	 * selection and sentinel pass the first character of their stored value, while the separator
	 * is parsed as an integer. A missing, empty or non-numeric value throws, and enable() then
	 * calls disable().
	 */
	private void setupMSRHead() throws Exception 
	{
		if (DEBUG)	Log.d(TAG, "Sending enableScript");
		long startTime= System.currentTimeMillis();
		mMSR.applySetting(MSR.USBHIDModeScript, 0x30);
		if (DEBUG)	Log.d(TAG, "Enable script took " + (System.currentTimeMillis()-startTime));
		mMSR.applySetting(MSR.terminatorScript, 0x0);
		if (DEBUG)	Log.d(TAG, "Sending trackSelection " + mMSRParams.get("msr_track_selection"));	
		mMSR.applySetting(MSR.trackSelectionScript, mMSRParams.get("msr_track_selection").charAt(0));
		if (DEBUG)	Log.d(TAG, "Sending trackSeparator " + mMSRParams.get("msr_track_separator"));
		mMSR.applySetting(MSR.trackSeparatorScript, Integer.parseInt(mMSRParams.get("msr_track_separator")));
		mMSR.applySetting(MSR.startEndSentinelScript, mMSRParams.get("msr_track_sentinel").charAt(0));
		mMSR.applySetting(MSR.enableScript,0x31);
	}
	
    /**
     * Runs at the start of every load, so a value deleted from the database falls back to these
     * defaults.
     */
    private void initParams() 
    {
    	mMSRParams.clear();
    	// Setting Defaults.
    	mMSRParams.put("msr_track_selection", "0");
    	mMSRParams.put("msr_track_separator", "13");
    	mMSRParams.put("msr_track_sentinel", "1");
		mMSRParams.put("msr_prepanid", "4");
		mMSRParams.put("msr_postpanid", "4");
		mMSRParams.put("msr_maskcharid", "42");
		mMSRParams.put("msr_displayexpirationdataid",String.valueOf(false));
	}
	
}
