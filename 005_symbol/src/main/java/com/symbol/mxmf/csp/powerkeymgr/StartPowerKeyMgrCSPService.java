/*
 * Starts MxPowerKeyMgrCSPService on every received broadcast, using the intent only for an
 * optional debug log. DEBUG is a public static flag that PowerKeyMgrCharacteristic also reads.
 */
package com.symbol.mxmf.csp.powerkeymgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartPowerKeyMgrCSPService extends BroadcastReceiver {

    private static final String TAG = "StartPowerKeyMgrCSPService";
    public static boolean DEBUG = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(DEBUG) Log.i(TAG, "Start MxPowerKeyMgrCSPService based on receiving this intent:" + intent);
        Intent serviceIntent = new Intent(context, MxPowerKeyMgrCSPService.class);
        context.startService(serviceIntent);
    }
}
