package com.symbol.mxmf.csp.accessmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.proxyframework.SystemInformationReportingStub;

/**
 * Stores the system information reporting interface on the owning instance when bound and clears
 * it on disconnect; waitForServices waits for it together with the lockout service and the
 * privileged runner, and unbindServices unbinds only while it is set.
 */
class SystemInfoConnection
 implements ServiceConnection
{
    final MxAccessMngrCSPService service;

    SystemInfoConnection( MxAccessMngrCSPService service )
    {
        this.service = service;
    }

    @Override
    public void onServiceConnected( ComponentName name, IBinder service )
    {
        this.service.systemInfoReporting = SystemInformationReportingStub.asInterface( service );
    }

    @Override
    public void onServiceDisconnected( ComponentName name )
    {
        this.service.systemInfoReporting = null;
    }
}
