/*
 * Handles any broadcast it receives by logging the intent action and starting
 * MxDhcpOptionMgrCSPService, whose onStartCommand then binds to the framework service to register
 * the plugin.
 */
package com.symbol.mxmf.csp.dhcpoptionmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartDhcpOptionMgrCSPService extends BroadcastReceiver {
		
		
		    @Override
		    public void onReceive(Context context, Intent intent) {
		            Log.i("StartDhcpOptionMgrCSPService", "Start StartDhcpOptionMgrCSPService "
		                        + intent.getAction());
		            Intent startService = new Intent(context,
		            		MxDhcpOptionMgrCSPService.class);
		            context.startService(startService);
		    }
}
