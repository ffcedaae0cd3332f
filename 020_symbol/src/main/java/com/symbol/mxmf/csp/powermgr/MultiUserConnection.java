package com.symbol.mxmf.csp.powermgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.multiuser.IMultiUserManager;

class MultiUserConnection implements ServiceConnection
{
    final MxPowerMgrCSPService service;
    
    MultiUserConnection(final MxPowerMgrCSPService service) {
        this.service = service;
    }
    
    @Override
    public void onServiceConnected(final ComponentName name, final IBinder binder) {
        // bindServices and waitForServices depend on this field becoming non-null.
        this.service.multiUserService = IMultiUserManager.Stub.asInterface(binder);
    }
    
    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        // Setting the field to null makes unbindServices skip this connection.
        this.service.multiUserService = null;
    }
}
