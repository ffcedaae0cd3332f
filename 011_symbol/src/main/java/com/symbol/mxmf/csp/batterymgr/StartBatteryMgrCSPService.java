package com.symbol.mxmf.csp.batterymgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Custom broadcast receiver to start MxBatteryMgrCSPService on received broadcast
 */
public class StartBatteryMgrCSPService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast delivered to this receiver starts the service, which then binds to the
        // framework in onStartCommand.
        if (BaseCspCharacteristic.debugEnabled) Log.i("StartBatteryCSPService", "Start MxBatteryCSPService based on receiving this intent:" + intent);
        context.startService(new Intent(context, MxBatteryMgrCSPService.class));        
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.startService(new Intent(context, PersistAcrossBootService.class));
        }
    }
}
