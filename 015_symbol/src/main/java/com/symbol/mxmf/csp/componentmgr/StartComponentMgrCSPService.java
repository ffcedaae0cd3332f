/*
 * Starts MxComponentMgrCSPService for each broadcast it receives, logging the intent first when
 * debugEnabled is set. The service's onStartCommand then binds the framework service.
 */
package com.symbol.mxmf.csp.componentmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartComponentMgrCSPService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(MxComponentMgrCSPService.debugEnabled) Log.i("StartComponentMgrCSPService", "Start StartComponentMgrCSPService based on receiving this intent:" + intent);
        context.startService(new Intent(context, MxComponentMgrCSPService.class));
    }
}
