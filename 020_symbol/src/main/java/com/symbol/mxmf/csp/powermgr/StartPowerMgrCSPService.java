package com.symbol.mxmf.csp.powermgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the CSP service on any broadcast it receives; the intent's action is not checked.
 */
public class StartPowerMgrCSPService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, MxPowerMgrCSPService.class)); 
	}
}
