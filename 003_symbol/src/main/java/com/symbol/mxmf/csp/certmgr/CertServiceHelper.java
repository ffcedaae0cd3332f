/*
 * Binds to the certificate installer service and exposes the proxy the binding delivers.
 * bindCertService only starts an asynchronous bind; the proxy appears later, when
 * CertServiceConnection writes the static certInstaller field, so callers must poll
 * getCertInstaller until it is non-null. unbindCertService releases the binding and clears that
 * shared field.
 */
package com.symbol.mxmf.csp.certmgr;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.symbol.osx.proxyframework.ICertInstallerService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CertServiceHelper {
    private static String TAG = "CertMgr";
    BlockingQueue pendingRequests = new LinkedBlockingQueue();
    static ICertInstallerService certInstaller = null;
    public ServiceConnection connection = new CertServiceConnection(this);
    private Context context;
    private boolean bound = false;

    public CertServiceHelper (Context c) {
        context = c;
        Log.i(TAG, "MxFrameworkHelper:  mContextFrameworkService=" + context);
    }

    public ICertInstallerService getCertInstaller() {
        return certInstaller;
    }

    public void bindCertService() {

        try {
            context.bindService(new Intent(ICertInstallerService.class.getName()), connection, Context.BIND_AUTO_CREATE);
            // bound is set once bindService returns without a SecurityException, so
            // unbindCertService calls unbindService only after such a bind.
            bound = true;
        } catch (SecurityException se) {
            se.printStackTrace();
        }
    }

    public void unbindCertService() {
        if(bound) {
            bound = false;
            context.unbindService(connection);
        }
        certInstaller = null;
    }
}
