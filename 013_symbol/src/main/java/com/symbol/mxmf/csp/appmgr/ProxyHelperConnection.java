/*
 * Keeps the static MxAppMngrCSPService.homeScreenService field in step with the binding. It is set
 * to the interface from HomeScreenDefaultServiceStub.asInterface on connect and set to null after
 * a disconnect.
 */
package com.symbol.mxmf.csp.appmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.proxyframework.HomeScreenDefaultServiceStub;

class ProxyHelperConnection implements ServiceConnection {
    final MxAppMngrCSPService mService;

    ProxyHelperConnection(MxAppMngrCSPService service) {
        mService = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MxAppMngrCSPService.homeScreenService = HomeScreenDefaultServiceStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MxAppMngrCSPService.homeScreenService = null;
    }
}
