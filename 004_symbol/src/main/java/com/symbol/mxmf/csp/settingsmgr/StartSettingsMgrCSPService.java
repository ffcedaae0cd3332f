package com.symbol.mxmf.csp.settingsmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** This is the SettingsMgr Broadcast Receiver that starts the 
 *  SettingsMgr CSP background service. 
 */
 
@SuppressWarnings("deprecation")
public class StartSettingsMgrCSPService extends BroadcastReceiver {

	/**
	 * The tag is used only while MxSettingsMgrCSPService.DEBUG is on.
	 */
	private static final String TAG = "StartSettingsMgrCSPService";
	@Override
	public void onReceive(Context context, Intent intent) {
		if (MxSettingsMgrCSPService.DEBUG) {
			Log.i(TAG,"Start StartSettingsMgrCSPService based on receiving this intent:" + intent);		
		}
        // explicitly start the MxSettingsMgrCSPService on receiving the broadcast
        Intent startMxCSPServiceIntent = new Intent(context, MxSettingsMgrCSPService.class);
        // Starts the CSP service for any intent this receiver is given. The intent's action is not
        // checked.
        context.startService(startMxCSPServiceIntent);
 
		
	}

}
