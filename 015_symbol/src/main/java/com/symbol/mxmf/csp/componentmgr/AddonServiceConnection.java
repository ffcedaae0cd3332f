/*
 * Keeps a shared handle to the add-on manager service: when the binding connects, the binder is
 * wrapped as an IMxAddonServiceManager and stored in the static
 * MxComponentMgrCSPService.addonService, and a disconnect sets that field back to null.
 */
package com.symbol.mxmf.csp.componentmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerStub;

class AddonServiceConnection implements ServiceConnection {

    private final MxComponentMgrCSPService service;

    AddonServiceConnection(MxComponentMgrCSPService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder boundService) {
        MxComponentMgrCSPService.addonService = MxAddonServiceManagerStub.asInterface(boundService);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MxComponentMgrCSPService.addonService = null;
    }
}
