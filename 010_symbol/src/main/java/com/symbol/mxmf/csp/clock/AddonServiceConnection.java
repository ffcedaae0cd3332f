package com.symbol.mxmf.csp.clock;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.mxaddonservice.MxAddonServiceManagerStub;

/**
 * Publishes the add-on service manager binder in a static field of MxCSPClockService while bound,
 * and clears it to null on disconnect.
 */
class AddonServiceConnection implements ServiceConnection {
    /**
     * Owning service.
     */
    final MxCSPClockService service;

    /**
     * Creates a new connection instance. Saves a reference to the given service.
     *
     * @param service instance which creates this helper.
     */
    AddonServiceConnection(MxCSPClockService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        MxCSPClockService.addonManager = MxAddonServiceManagerStub.asInterface(iBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MxCSPClockService.addonManager = null;
    }
}
