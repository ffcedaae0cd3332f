/*
 * Stores the settings service interface in the static MxAppMngrCSPService.settingsService field,
 * and sets it back to null on disconnect.
 */
package com.symbol.mxmf.csp.appmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.proxyframework.SettingsServiceStub;

class SyncProxyConnection implements ServiceConnection {
    final MxAppMngrCSPService mService;

    SyncProxyConnection(MxAppMngrCSPService service) {
        mService = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (MxAppMngrCSPService.lock) {
            MxAppMngrCSPService.settingsService = SettingsServiceStub.asInterface(service);
            // Setting the field and calling notifyAll under the shared lock wakes any thread
            // waiting on MxAppMngrCSPService.lock so it can read the new value.
            MxAppMngrCSPService.lock.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MxAppMngrCSPService.settingsService = null;
    }
}
