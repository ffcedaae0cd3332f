/*
 * Binds to a privileged command runner through an implicit intent whose action is the runner
 * interface's fully qualified name. The proxy it receives is kept in a static field shared by all
 * instances. getCommandRunner returns null until the asynchronous connect callback has run, and
 * again after a disconnect. Unbinding happens only while a proxy is held.
 */
package com.symbol.mxmf.csp.cspmgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.osx.proxyframework.PrivilegedCommandRunnerStub;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ConnectToPrivilegedService {
    private Context mContext;
    private static String TAG = "MxCSPManagerService";
    /**
     * Static: set by onServiceConnected and reset to null by onServiceDisconnected, for every
     * instance alike.
     */
    private static IPrivilegedCommandRunner mPrivilegedCommandRunner=null;
    enum Event { Event, Stop }
    BlockingQueue<Event> queue= new LinkedBlockingQueue<Event>();//create a thread safe queue.
    
    public ConnectToPrivilegedService(Context contextFrameworkService) {
        mContext = contextFrameworkService;
        Log.i(TAG, "MxFrameworkHelper:  mContextFrameworkService=" + mContext);
    }

    /**
     * Typed as Object, so callers cast it. It is null right after bindProxyServices, because the
     * connection arrives later.
     */
    public Object getCommandRunner() {
        return mPrivilegedCommandRunner;
    }
    
    public ServiceConnection mProxyRunnerConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
		    mPrivilegedCommandRunner = PrivilegedCommandRunnerStub.asInterface(service);
			Log.i(TAG,"###Sevice Connected");
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mPrivilegedCommandRunner = null;
		}
	};
	
    public void bindProxyServices() {
        try {
            // A SecurityException is printed and swallowed, which leaves the runner null.
            mContext.bindService(new Intent(IPrivilegedCommandRunner.class.getName()),
                mProxyRunnerConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
        	e.printStackTrace();
        }
    }
    
	public void unbindProxyServices() {
		// Once a disconnect has nulled the proxy, this skips the unbind.
		if(mPrivilegedCommandRunner != null) {
			mContext.unbindService(mProxyRunnerConnection);
		}
	}
}
