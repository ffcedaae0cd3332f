/*
 * Binds the multi-user manager service by its action string. HelperConnection writes the bound
 * interface into the static manager field that getManager reads, so callers get null until that
 * callback has run.
 */
package com.symbol.mxmf.csp.usbmgr;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.symbol.osx.multiuser.IMultiUserManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class FrameworkHelper {
	private static String TAG = "MxUsbMgr";
	
	private Context context=null;
	/**
	 * Static, so every helper instance, HelperConnection and the service all see one shared
	 * reference.
	 */
	static IMultiUserManager manager=null;
	
	BlockingQueue pendingQueue = new LinkedBlockingQueue();

	public ServiceConnection connection = new HelperConnection(this);

	public FrameworkHelper(Context context) {
		super();
		this.context = context;
		Log.i(TAG,"MxFrameworkHelper:  mContextFrameworkService="+context);
	}

	public IMultiUserManager getManager(){return manager;}
	public void bindMultiUserService() {
		try {
			// A SecurityException from the bind is only printed, leaving manager null.
			context.bindService(new Intent("com.symbol.osx.proxyframework.IMultiUserManager"),connection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e){
			e.printStackTrace();
		}
	}
}
