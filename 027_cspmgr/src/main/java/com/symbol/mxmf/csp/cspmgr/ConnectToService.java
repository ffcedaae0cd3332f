/*
 * Binds to a certificate installer service by the installer interface's fully qualified name and
 * keeps the proxy in a static field that every instance shares. mBound records whether the bind
 * request succeeded, and unbindProxyServices relies on it. getInstaller stays null until the
 * asynchronous connect callback runs.
 */
package com.symbol.mxmf.csp.cspmgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.symbol.osx.proxyframework.ICertInstallerService;

public class ConnectToService {
    private Context mContext;
    private static String TAG = "MxCSPManagerService";
    /**
     * Static: one proxy for all instances. It is null before connection and after disconnection.
     */
    private static ICertInstallerService CertInstaller=null;
    private boolean mBound = false;
    
    public ConnectToService(Context contextFrameworkService) {
        mContext = contextFrameworkService;
    }

    public ICertInstallerService getInstaller() {
        return CertInstaller;
    }
    
    public ServiceConnection mProxyCertInstallerConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
		    CertInstaller = ICertInstallerService.Stub.asInterface(service);
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			CertInstaller = null;
		}
	};
	
    public boolean bindProxyServices() {
        boolean bResult = true;
        try {
        	Log.d(TAG, "### Intent name is" + ICertInstallerService.class.getName());
        	Log.d(TAG, "### Intent simple name is" + ICertInstallerService.class.getSimpleName());
        	
            // Returns bindService's result. A SecurityException is printed and the method then
            // returns the preset value.
            bResult = mContext.bindService(new Intent(ICertInstallerService.class.getName()),
                mProxyCertInstallerConnection, Context.BIND_AUTO_CREATE);
            // Tracks the bind request rather than the connection, so unbinding works even before
            // onServiceConnected has run.
            mBound = bResult;
            
            Log.d(TAG, "### bind test result " + bResult);
        } catch (SecurityException e) {
        	e.printStackTrace();
        }
        return bResult;
    }
    
	public void unbindProxyServices() {
		if(mBound) {
			mContext.unbindService(mProxyCertInstallerConnection);
			// Reset so that a second call does not unbind twice.
			mBound = false;
		}
	}
}
