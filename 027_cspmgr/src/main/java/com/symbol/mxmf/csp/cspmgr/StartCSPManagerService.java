/*
 * Starts MxCSPManagerService whenever any broadcast this receiver is registered for arrives,
 * whatever the intent's contents.
 */
package com.symbol.mxmf.csp.cspmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartCSPManagerService extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		/**
		 * Start MxCSPManagerService to participate CSP registration
		 */
		context.startService(new Intent(context,	MxCSPManagerService.class));	
	}
}
