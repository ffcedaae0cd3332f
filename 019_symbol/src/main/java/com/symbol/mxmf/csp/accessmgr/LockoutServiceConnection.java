package com.symbol.mxmf.csp.accessmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.proxyframework.AppLockoutServiceStub;

/**
 * Stores the app lockout interface on the owning service when bound and clears it on disconnect;
 * handleRequest, waitForServices and getValue poll this field to learn when the bind has
 * completed.
 */
class LockoutServiceConnection
 implements ServiceConnection
{
    final MxAccessMngrCSPService service;

    LockoutServiceConnection( MxAccessMngrCSPService service )
    {
        this.service = service;
    }

    @Override
    public void onServiceConnected( ComponentName name, IBinder service )
    {
        this.service.appLockoutService = AppLockoutServiceStub.asInterface( service );
    }

    @Override
    public void onServiceDisconnected( ComponentName name )
    {
        this.service.appLockoutService = null;
    }
}
