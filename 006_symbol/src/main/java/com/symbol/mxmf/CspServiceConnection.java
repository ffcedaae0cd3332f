package com.symbol.mxmf;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class CspServiceConnection implements ServiceConnection {

    final MxFrameworkHelper helper;

    CspServiceConnection(MxFrameworkHelper helper) {
        this.helper = helper;
    }

    //Hook method to link to framework service component
    //use lock / condition to ensure no app can call csp service before it is ready!!! Very important!
    @Override
    public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
        //this is to ensure the service is ready to be used after it is launched and connected
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "onServiceConnected: lock >>>");
        }

        //csp service is connected!
        helper.lock.lock();
        try {
            helper.cspService = MxFrameworkServiceStub.asInterface(serviceBinder);
            if (helper.cspService == null) {
                if (DebugFlags.errorLogEnabled) {
                    Log.e("MxFrameworkHelper", "onServiceConnected: CSP service is NOT connected!  mMxCSPService=" + helper.cspService);
                }
            } else {
                if (DebugFlags.debugLogEnabled) {
                    Log.d("MxFrameworkHelper", "onServiceConnected: CSP service is connected!!!");
                }
            }
            //signal the wait thread that it is ready
            helper.connectionReady.signal();
        } finally {
            helper.lock.unlock();
            if (DebugFlags.debugLogEnabled) {
                Log.d("MxFrameworkHelper", "onServiceConnected: unlock <<<");
            }
        }
    }

    //Hook method to link to framework service component
    @Override
    public void onServiceDisconnected(ComponentName className) {
        helper.cspService = null;
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "onServiceDisconnected");
        }
    }
}
