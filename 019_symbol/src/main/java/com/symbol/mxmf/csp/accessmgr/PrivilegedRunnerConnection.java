package com.symbol.mxmf.csp.accessmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.proxyframework.PrivilegedCommandRunnerStub;

/**
 * Keeps the privileged command runner in the static MxAccessMngrCSPService.privilegedRunner, which
 * all instances share, setting it on connect and clearing it on disconnect; handleRequest goes
 * ahead only when both this and the lockout service are non-null.
 */
class PrivilegedRunnerConnection
 implements ServiceConnection
{
    final MxAccessMngrCSPService service;

    PrivilegedRunnerConnection( MxAccessMngrCSPService service )
    {
        this.service = service;
    }

    @Override
    public void onServiceConnected( ComponentName name, IBinder service )
    {
        MxAccessMngrCSPService.privilegedRunner = PrivilegedCommandRunnerStub.asInterface( service );
    }

    @Override
    public void onServiceDisconnected( ComponentName name )
    {
        MxAccessMngrCSPService.privilegedRunner = null;
    }
}
