/*
 * Starts ScanningService by explicit class name in the receiving app's own package for any
 * broadcast it gets, without checking the intent's action.
 */
package com.zalvidor.emdk.datawedge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompleteReceiver extends BroadcastReceiver {

    private static final String TAG = BootCompleteReceiver.class.getSimpleName();

    public static boolean DEBUG = false;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(DEBUG){ Log.d(TAG, "Starting scanning service"); }
        Intent i = new Intent();      
        i.setClassName(context.getPackageName(), ScanningService.class.getName());
        context.startService(i);      
    }
}
