/*
 * On each broadcast it receives, resets bRegistered to 0 in the preferences file that
 * StartStatsCSPService sets to 1. It starts nothing.
 */
package com.symbol.mxmf.csp.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class StatsCSPBootReceiver extends BroadcastReceiver{

	private static final String TAG = "StatsCSPBootReceiver";
	public static final String PREFS_NAME = "MxSTatsPrefsFile";

	@Override
        public void onReceive(Context context, Intent mIntent) {
		// PREFS_NAME must match StartStatsCSPService.PREFS_NAME exactly; otherwise the two
		// receivers write separate files.
		SharedPreferences Prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor PrefsEditor = Prefs.edit();
		PrefsEditor.putInt("bRegistered", 0);
		PrefsEditor.commit ();
	}

}
