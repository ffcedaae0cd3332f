/*
 * Binds to MxFrameworkService by explicit component each time the activity starts, and if the bind
 * cannot be made it returns an XMLResponse extra to its caller and finishes. The launching
 * intent's boolean "Log.d" extra switches the shared debug-log flag on or off before the later log
 * calls run. A single connection object, created with this activity, is used for the bind in
 * onStart and the unbind in onDestroy.
 */
package com.symbol.mxmf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;

public class MxFrameworkActivity extends Activity {

    IMxFrameworkService2 frameworkService = null;
    /**
     * One connection instance serves both bindService in onStart and unbindService in onDestroy;
     * unbinding only matches a binding made with this same object.
     */
    private ServiceConnection serviceConnection = new ActivityServiceConnection(MxFrameworkActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkActivity", "onCreate");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the binding made in onStart by passing the same connection object.
        unbindService(serviceConnection);
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkActivity", "onDestroy");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkActivity", "onStart: get intent from MDM application ");
        }

        Intent theIntent = getIntent();
        if (theIntent != null) {
            // A missing extra reads as false, so a launch without "Log.d" turns debug logging off
            // even if it was on; the flag is static, so this affects the whole process.
            boolean bDebug = theIntent.getBooleanExtra("Log.d", false);

            if (true == bDebug) {
                DebugFlags.debugLogEnabled = true;
            } else {
                DebugFlags.debugLogEnabled = false;
            }
        }

        if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled) {
            Log.i("MxFrameworkActivity", "onStart: This is an Explicit Intent ... extras: " + theIntent.getExtras().size());
        }

        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkActivity", "onStart: MxFrameworkDebug.D = " + DebugFlags.debugLogEnabled);
        }

        // explicit intent
        boolean bMxFrameworkServiceBound = false;
        Intent explicitIntent = new Intent();
        explicitIntent.setComponent(new ComponentName("com.symbol.mxmf", "com.symbol.mxmf.MxFrameworkService"));
        // BIND_AUTO_CREATE creates the service if it is not running; a false return means no
        // binding was made.
        bMxFrameworkServiceBound = bindService(explicitIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (DebugFlags.debugLogEnabled)
            Log.d("MxFrameworkActivity", "onStart: bMxFrameworkServiceBound: " + bMxFrameworkServiceBound);

        // if not successful, return to MDM with the result
        if (false == bMxFrameworkServiceBound) {
            if (DebugFlags.errorLogEnabled) {
                Log.e("MxFrameworkActivity",
                        "onStart: explicit Intent: bindService to MxFrameworkService return: "
                                + bMxFrameworkServiceBound);
            }

            // A failed bind is still reported as RESULT_OK, so the caller learns of it only from
            // the XMLResponse text, e.g. "bindService to MxFrameworkService return: false".
            Intent outIntent = new Intent();
            outIntent.putExtra("XMLResponse", "bindService to MxFrameworkService return: " + bMxFrameworkServiceBound);
            setResult(Activity.RESULT_OK, outIntent);

            finish();
        } // endif (false == bMxFrameworkServiceBound)
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkActivity", "onStop: call unbindService");
        }
    }

}
