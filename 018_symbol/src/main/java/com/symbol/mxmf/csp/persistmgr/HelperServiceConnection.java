/*
 * Receives the binder of the privileged command runner service and stores it in the static runner
 * field shared by all MxFrameworkHelper instances, clearing it again when the service disconnects.
 */
package com.symbol.mxmf.csp.persistmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.proxyframework.PrivilegedCommandRunnerStub;

class HelperServiceConnection implements ServiceConnection {

    final MxFrameworkHelper helper;

    HelperServiceConnection(MxFrameworkHelper mxMFHelper) {
        helper = mxMFHelper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface wraps the raw binder in the runner interface, and every helper then sees
        // this one value.
        MxFrameworkHelper.runner = PrivilegedCommandRunnerStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MxFrameworkHelper.runner = null;
    }
}
