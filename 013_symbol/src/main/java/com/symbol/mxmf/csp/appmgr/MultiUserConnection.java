package com.symbol.mxmf.csp.appmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.multiuser.IMultiUserManager;

/**
 * Publishes the multi-user manager into a static field; the field is null while it is unbound.
 */
class MultiUserConnection implements ServiceConnection {
    final MxAppMngrCSPService mService;

    MultiUserConnection(MxAppMngrCSPService service) {
        mService = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MxAppMngrCSPService.multiUserService = IMultiUserManager.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Callers must check for null, since the field is cleared on disconnect.
        MxAppMngrCSPService.multiUserService = null;
    }
}
