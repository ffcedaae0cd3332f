package com.symbol.mxmf.csp.licensemgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts LicenseMgrService, which registers the LicenseMgr CSP with the MX framework.
 */
public class StartLicenseMgrService extends BroadcastReceiver {
	private static final String TAG = "StartLicenseMgrService";
	public static boolean DEBUG = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (DEBUG) Log.i(TAG, "Start LicenseMgrService based on receiving this intent:" + intent);
		context.startService(new Intent(context, LicenseMgrService.class));
	}
}
