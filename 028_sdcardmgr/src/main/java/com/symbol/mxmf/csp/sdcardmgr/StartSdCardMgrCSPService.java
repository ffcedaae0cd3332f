/*
 * Starts MxSdCardMgrCSPService whenever this receiver gets an intent.
 */
package com.symbol.mxmf.csp.sdcardmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartSdCardMgrCSPService extends BroadcastReceiver {


    /**
     * Shared debug switch, also read by SdCardMgrCharacteristic; while it is false, neither class
     * writes log lines.
     */
    public static boolean DEBUG = false ;
    private static final String TAG = "StartSdcardMgrCSPService";


    @Override
    public void onReceive(Context context, Intent intent) {
        if (DEBUG) Log.i(TAG, "Start MxSdCardMgrCSPService based on receiving this intent:" +intent);

        // Intent to start the SdCardMgr CSP service
        Intent serviceIntent = new Intent(context, com.symbol.mxmf.csp.sdcardmgr.MxSdCardMgrCSPService.class);
        // The intent's action is never checked, so every delivered intent triggers the start.
        context.startService(serviceIntent);
    }
}
