/*
 * Tracks the binding to the Mx framework service: the connected binder becomes the service's
 * frameworkService, and disconnecting clears it.
 */
package com.symbol.mxmf.csp.persistmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;

class FrameworkConnection implements ServiceConnection {
    final MxPersistCSPService service;

    FrameworkConnection(MxPersistCSPService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.service.frameworkService = MxFrameworkServiceStub.asInterface(binder);
        if (this.service.frameworkService != null) {
            Log.i("MxPersistCSPService", "onServiceConnected: Mx framework service is connected");
        }

        // ReapplyTask starts only while reapplyXmls is set; the add path in FrameworkBinder clears
        // it before binding, so those binds skip reapplying.
        if (this.service.reapplyXmls) {
            (new ReapplyTask(this.service)).execute(new String[]{""});
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.service.frameworkService = null;
        Log.e("MxPersistCSPService", "onServiceDisconnected");
    }
}
