package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.zalvidor.emdk.datawedge.DWPlugin;
import com.zalvidor.emdk.datawedge.IIMSCallback;

/**
 * Simple keystroke output.
 * <p>
 * Injects the scanned data through the client callback.
 */
public class KeystrokePlugin extends DWPlugin {

    public final static String PLUGIN_ID = "plugin_output_keystroke";

    private final static String TAG = KeystrokePlugin.class.getSimpleName();
    public static boolean DEBUG = false;

    // Preference DB access
    private dwPrefsDbAdapter dbHelper = null;

    // Plugin parameters
    public Bundle                mKeystrokeParams = new Bundle();
    private IIMSCallback    mClientCallback;

    // enable reflects the state of the feature
    boolean                 mEnable = false;

    // escape characters setting from the profile
    boolean                 mEscapeChars = true;
    
    /**
     * Constructor
     * 
     * @param clientCB
     *            - the callback used to inject the data
     * @param profileID
     *            - the profile the plugin belongs to
     * @param ctx
     *            - the context
     */
    public KeystrokePlugin(IIMSCallback clientCB, Integer profileID, Context ctx) {
        super(profileID, PLUGIN_ID, ctx);

        mClientCallback = clientCB;
        // Load parameters
        loadParams();

    }

    public void setCallback(IIMSCallback cb) {
        mClientCallback = cb;
    }
    
    @Override
    public void input(Bundle input) {
    	try {
	        if (DEBUG)
	            Log.d(TAG, "scanner data received: " + input);
	
            if (!mEnable || mClientCallback == null)
            	return;
            
            if (DEBUG)
                Log.d(TAG, "injecting "+input);
            
        	String dstr = input.getString("com.zalvidor.emdk.datawedge.data_string");
        	char[] chrs = dstr.toCharArray();
        	int start = 0;
        	int i = 0;
        	// output non-ascii characters separately
        	for(char c : chrs) {
        		if (c > 127) { // ASCII values are at most 127
        			if (i > start)
	                	mClientCallback.inject(dstr.substring(start, i), mKeystrokeParams);
        			start = i;
					try {
						Thread.sleep(200);
	                	mClientCallback.inject(dstr.substring(start, i+1), mKeystrokeParams);
	                	start = i + 1;
	                	// pause before the next chunk
	                	Thread.sleep(50);
					} catch (Exception e) {
						if (DEBUG) e.printStackTrace();
					}

        		}
        		i++;
        	}
            if (i > start)
            	mClientCallback.inject(dstr.substring(start, i), mKeystrokeParams);
    	} catch (Exception e) {
    		if (DEBUG) e.printStackTrace();
    	}
    }

    /**
     * Load the profile parameters from the internal storage.
     */
    synchronized void loadParams() {
        Cursor c = null;
        mEnable = true;

        try {
            dbHelper = new dwPrefsDbAdapter(PLUGIN_ID, mContext);
            dbHelper.open();
            c = dbHelper.getAllParams(mProfileID);

            while ((c != null) && (c.isAfterLast() == false)) {
                if (DEBUG)
                	Log.d(TAG, c.getString(0) + " " + c.getString(1));
                mKeystrokeParams.putString(c.getString(0), c.getString(1));
                if (c.getString(0).equals("ime_output_enabled")) {
                    mEnable = Boolean.parseBoolean(c.getString(1));
                } else if (c.getString(0).equals("ime_output_escapechars")) {
                	mEscapeChars = Boolean.parseBoolean(c.getString(1));
                } 
                c.moveToNext();
            }
        } catch (Exception e) {
            if (DEBUG)
                Log.d(TAG, e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
            dbHelper.close();
            dbHelper = null;
        }
    }
}
