/*
 * Keeps the owning service's appLockoutService field in step with the binding. Connect stores the
 * proxy built by AppLockoutServiceStub.asInterface and disconnect sets it to null, so code using
 * the field must allow for null.
 */
package com.symbol.mxmf.csp.uimgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.proxyframework.AppLockoutServiceStub;

class ProxyServiceConnection implements ServiceConnection {
    final MxUiMgrCSPService service;

    ProxyServiceConnection(MxUiMgrCSPService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        this.service.appLockoutService = AppLockoutServiceStub.asInterface(service);

    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        this.service.appLockoutService = null;
    }
}
