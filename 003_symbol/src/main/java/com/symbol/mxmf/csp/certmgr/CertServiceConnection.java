/*
 * Android ServiceConnection that stores the remote certificate installer proxy in
 * CertServiceHelper's static certInstaller field on connect and clears it on disconnect, so code
 * polling getCertInstaller sees the current binding.
 */
package com.symbol.mxmf.csp.certmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.proxyframework.ICertInstallerService;

class CertServiceConnection implements ServiceConnection {
    final CertServiceHelper owner;

    CertServiceConnection(CertServiceHelper helper) {
        owner = helper;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        CertServiceHelper.certInstaller = ICertInstallerService.Stub.asInterface(service);
    }

    public void onServiceDisconnected(ComponentName name) {
        CertServiceHelper.certInstaller = null;
    }
}
