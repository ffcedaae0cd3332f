/*
 * Starts TouchMngrCSPService each time this receiver gets a broadcast, using the intent itself
 * only for a debug log.
 */
package com.symbol.mxmf.csp.touchmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/*****************************************************************************************

 This class provides a means to activate the TouchCSP service as a BroadcastReceiver.
******************************************************************************************/
public class StartTouchMngrCSPService extends BroadcastReceiver {
	private static final String TAG = "StartTouchCSPService";
	/**
	 * Defaults to false and is not final, so the received intent is logged only after DEBUG is set
	 * true.
	 */
	public static boolean DEBUG = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (DEBUG)
			Log.i(TAG, "Start TouchCSPService based on receiving this intent:" + intent);	
		// An explicit intent naming the service class; starting an already running service does
		// not create a second instance.
		Intent startTouchCSPServiceIntent = new Intent(context,TouchMngrCSPService.class);
		context.startService(startTouchCSPServiceIntent);
	}
}
