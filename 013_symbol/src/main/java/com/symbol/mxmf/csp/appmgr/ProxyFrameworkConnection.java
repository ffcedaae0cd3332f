/*
 * Keeps the static MxAppMngrCSPService.appInstallerService field in step with the binding. It is
 * set to the interface from AppInstallerServiceStub.asInterface on connect and set to null after a
 * disconnect.
 */
package com.symbol.mxmf.csp.appmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.proxyframework.AppInstallerServiceStub;

class ProxyFrameworkConnection implements ServiceConnection {
    final MxAppMngrCSPService mService;

    ProxyFrameworkConnection(MxAppMngrCSPService service) {
        mService = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MxAppMngrCSPService.appInstallerService = AppInstallerServiceStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MxAppMngrCSPService.appInstallerService = null;
    }
}
