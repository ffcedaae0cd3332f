/*
 * Reacts to any broadcast delivered to this receiver by logging the intent and starting
 * AnalyticsMgrService with an explicit intent, whatever the broadcast's action.
 */
package com.symbol.mxmf.csp.analyticsmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts the AnalyticsMgr CSP service when a broadcast is received.
 * 
 */
public class StartAnalyticsMgrServiceService extends BroadcastReceiver {
	private static final String TAG = "StartAnalyticsMgrServiceService";
	private Context ctx;
	public static boolean mIsServiceStarted = false;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Keeps only the context of the latest broadcast, which is overwritten on each call.
		ctx = context;

		Log.d(TAG, "Start AnalyticsMgrCSPService based on receiving this intent:" + intent);
		Intent startAnalyticsMgrCSPServiceIntent = new Intent(ctx, AnalyticsMgrService.class);
		ctx.startService(startAnalyticsMgrCSPServiceIntent);

	}
}
