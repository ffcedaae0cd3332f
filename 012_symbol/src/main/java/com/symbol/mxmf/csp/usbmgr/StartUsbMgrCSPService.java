/*
 * Starts MxUsbMgrCSPService for any broadcast it receives. Each start makes the service bind the
 * framework and register again, because onStartCommand calls bindFrameworkService.
 */
package com.symbol.mxmf.csp.usbmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartUsbMgrCSPService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("StartMxUsbMgrCSPService","Start MxUsbMgrCSPService based on receiving this intent:"+intent);

        Intent intentServ = new Intent(context, MxUsbMgrCSPService.class);
        context.startService(intentServ);

	}
}
