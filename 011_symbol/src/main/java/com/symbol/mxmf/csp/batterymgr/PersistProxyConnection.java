/*
 * Keeps PersistAcrossBootService's static runner field in step with the binding. On connect it
 * wraps the binder as a privileged command runner. On disconnect it sets the field back to null,
 * so code reading it must check for null.
 */
package com.symbol.mxmf.csp.batterymgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.proxyframework.PrivilegedCommandRunnerStub;

class PersistProxyConnection implements ServiceConnection {
    final PersistAcrossBootService service;
    
    PersistProxyConnection(PersistAcrossBootService s) {
        this.service = s;
    }
    
    @Override
    public void onServiceConnected(ComponentName component, IBinder serviceBinder) {
        PersistAcrossBootService.runner = PrivilegedCommandRunnerStub.asInterface(serviceBinder);
    }
    
    @Override
    public void onServiceDisconnected(ComponentName component) {
        PersistAcrossBootService.runner = null;
    }
}
