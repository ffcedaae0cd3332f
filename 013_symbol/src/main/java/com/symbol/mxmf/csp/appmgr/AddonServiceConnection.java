/*
 * Receives the bind callbacks for an add-on service. On connect it wraps the binder with
 * MxAddonServiceManagerStub.asInterface and stores it in the static
 * MxAppMngrCSPService.addonService field. On disconnect it sets that field back to null.
 */
package com.symbol.mxmf.csp.appmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.mxaddonservice.MxAddonServiceManagerStub;

class AddonServiceConnection implements ServiceConnection {

    final MxAppMngrCSPService mService;

    AddonServiceConnection(MxAppMngrCSPService service) {
        mService = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MxAppMngrCSPService.addonService = MxAddonServiceManagerStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MxAppMngrCSPService.addonService = null;
    }
}
