/*
 * On any broadcast it receives, sets the bRegistered flag to 1 in shared preferences, then starts
 * MxStatsCSPService.
 */
package com.symbol.mxmf.csp.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class StartStatsCSPService extends BroadcastReceiver {

	private static final String TAG = "StartStatsCSPService";
	public static final String PREFS_NAME = "MxSTatsPrefsFile";

	@Override
	public void onReceive(Context context, Intent mIntent) {
		Intent MxStatsCSPServiceIntent = new Intent(context, MxStatsCSPService.class);
		// Mode 0 is MODE_PRIVATE, and it opens the same file that StatsCSPBootReceiver resets.
		SharedPreferences Prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor PrefsEditor = Prefs.edit();
		PrefsEditor.putInt("bRegistered", 1);
		// commit writes synchronously, so the flag is stored before startService is called.
		PrefsEditor.commit ();
		
		context.startService(MxStatsCSPServiceIntent);
	}
}
