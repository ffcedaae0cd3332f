/*
 * Starts MxUiMgrCSPService whenever a broadcast reaches this receiver; the service's
 * onStartCommand then binds the framework. The intent is logged only while the service's
 * debugEnabled flag is set.
 */
package com.symbol.mxmf.csp.uimgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartUiMgrCSPService extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(MxUiMgrCSPService.debugEnabled){
			Log.i("StartUIManagerCSPService", "Start StartUIManagerCSPService based on receiving this intent:"+intent);
		}
		context.startService(new Intent(context, MxUiMgrCSPService.class));
	}
}
