/*
 * Tracks the reporting service binding: on connect, the binder is wrapped through
 * SystemInformationReportingStub.asInterface and stored in the static
 * MxComponentMgrCSPService.reportingService, and a disconnect sets that field back to null.
 */
package com.symbol.mxmf.csp.componentmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.proxyframework.SystemInformationReportingStub;

class ProxyFrameworkConnection implements ServiceConnection {
    private final MxComponentMgrCSPService service;

    ProxyFrameworkConnection(MxComponentMgrCSPService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder boundService) {
        MxComponentMgrCSPService.reportingService = SystemInformationReportingStub.asInterface(boundService);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MxComponentMgrCSPService.reportingService = null;
    }
}
