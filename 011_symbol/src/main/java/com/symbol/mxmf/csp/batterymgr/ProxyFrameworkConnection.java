/*
 * Keeps MxBatteryMgrCSPService's static runner field in step with the binding: it is set from the
 * binder on connect and reset to null on disconnect. Because the field is static, every instance
 * shares it.
 */
package com.symbol.mxmf.csp.batterymgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.proxyframework.PrivilegedCommandRunnerStub;

class ProxyFrameworkConnection implements ServiceConnection {
    final MxBatteryMgrCSPService service;
    
    ProxyFrameworkConnection(MxBatteryMgrCSPService s) {
        service = s;
    }
    
    @Override
    public void onServiceConnected(ComponentName cn, final IBinder ibinder) {
        MxBatteryMgrCSPService.runner = PrivilegedCommandRunnerStub.asInterface(ibinder);
    }
    
    @Override
    public void onServiceDisconnected(ComponentName cn) {
        MxBatteryMgrCSPService.runner = null;
    }
}
