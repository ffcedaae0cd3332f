/*
 * Broadcast receiver that logs the intent it receives and then starts GPRSMngrCSPService with an
 * explicit intent naming that class. Which broadcasts reach it depends on how it is registered.
 */
package com.symbol.mxmf.csp.gprsmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * This class starts up the GPRSMngrCSPService
 */
public class StartGPRSMngrCSPService extends BroadcastReceiver {
    private static final String TAG = "StartGPRSCSPService";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG,"Start GPRSCSPService based on receiving this intent:" + intent);
        Intent gprsIntent = new Intent(context, GPRSMngrCSPService.class);
        context.startService(gprsIntent);
    }
}
