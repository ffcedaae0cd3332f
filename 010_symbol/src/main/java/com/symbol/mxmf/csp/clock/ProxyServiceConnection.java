package com.symbol.mxmf.csp.clock;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.proxyframework.SystemInformationReportingStub;

/**
 * Publishes the SystemInformationReportingStub binder as MxCSPClockService.systemInfo while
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
        MxCSPClockService.systemInfo = SystemInformationReportingStub.asInterface(iBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MxCSPClockService.systemInfo = null;
    }
}
