package com.symbol.mxmf.csp.accessmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.multiuser.IMultiUserManager;

class MultiUserConnection
 implements ServiceConnection
{
    final MxAccessMngrCSPService service;

    MultiUserConnection( MxAccessMngrCSPService service )
    {
        this.service = service;
    }

    @Override
    public void onServiceConnected( ComponentName name, IBinder service )
    {
        this.service.multiUserManager = IMultiUserManager.Stub.asInterface( service );
    }

    @Override
    public void onServiceDisconnected( ComponentName name )
    {
        this.service.multiUserManager = null;
    }
}
