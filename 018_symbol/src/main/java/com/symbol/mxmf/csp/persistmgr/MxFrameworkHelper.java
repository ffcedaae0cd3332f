/*
 * Binds, through the context given at construction, to the service named by the privileged command
 * runner interface. The runner it binds to reaches the static runner field through
 * HelperServiceConnection. bindService must be called first, and the runner arrives
 * asynchronously, so getRunner returns null until onServiceConnected has run.
 */
package com.symbol.mxmf.csp.persistmgr;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

//Binds to the privileged command runner service
public class MxFrameworkHelper {
    private static String logTag = "MxPersistMgr";
    static IPrivilegedCommandRunner runner = null;
    BlockingQueue queue;
    public ServiceConnection connection;
    private Context mContextMFHelper;

    public MxFrameworkHelper(Context context) {
        queue = new LinkedBlockingQueue();
        connection = new HelperServiceConnection(this);
        mContextMFHelper = context;
        Log.i(logTag, "MxFrameworkHelper:  mContextFrameworkService=" + mContextMFHelper);
    }

    //null until connected and after a disconnect
    public Object getRunner() {
        return runner;
    }

    public void bindService() {
        try {
            // Uses an implicit intent whose action is the interface name. If the bind is refused
            // with a SecurityException, the trace is printed and the runner stays null.
            mContextMFHelper.bindService(
                    new Intent(IPrivilegedCommandRunner.class.getName()), connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }

}
