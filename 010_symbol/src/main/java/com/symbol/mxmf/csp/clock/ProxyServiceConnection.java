package com.symbol.mxmf.csp.clock;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.proxyframework.SystemInformationReportingStub;

/**
 * Publishes the AppInstallerServiceStub binder as MxCSPClockService.systemInfoReporting while
 * bound, and clears it to null on disconnect.
 */
class ProxyServiceConnection implements ServiceConnection {
    /**
     * Owning service.
     */
    final MxCSPClockService service;

    /**
     * Creates a new connection instance. Saves a reference to the given service.
     *
     * @param service instance which creates this helper.
     */
    ProxyServiceConnection(MxCSPClockService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        MxCSPClockService.systemInfoReporting = SystemInformationReportingStub.asInterface(iBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MxCSPClockService.systemInfoReporting = null;
    }
}
