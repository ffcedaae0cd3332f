/*
 * Binder callback that publishes the add-on service manager in the static
 * MxUiMgrCSPService.addonManager field. It sets the field on connect and clears it to null on
 * disconnect, so code reading it must allow for null while unbound.
 */
package com.symbol.mxmf.csp.uimgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.mxaddonservice.MxAddonServiceManagerStub;

class AddonServiceConnection implements ServiceConnection {
    final MxUiMgrCSPService service;

    AddonServiceConnection(MxUiMgrCSPService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        MxUiMgrCSPService.addonManager = MxAddonServiceManagerStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        MxUiMgrCSPService.addonManager = null;
    }
}
