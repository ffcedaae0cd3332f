/*
 * Binds to a multi-user manager service through an implicit intent and keeps the returned
 * interface for callers. bindProxyServices only starts the binding. The connection callback later
 * stores the interface in a static field, so getMultiUserManager returns null until the service
 * connects, and again after a disconnect or unbindProxyServices.
 */
package com.symbol.mxmf.csp.stats;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.symbol.osx.multiuser.IMultiUserManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ConnectToService {

	/**
	 * Static, so every instance of this class shares it; the callbacks write it and
	 * unbindProxyServices clears it.
	 */
	private static IMultiUserManager mMultiUserManager = null;
	private Context mContext;
	private static String TAG = "MxStats";
	/**
	 * Set only when bindService returns without a SecurityException; it guards unbindService,
	 * which throws IllegalArgumentException for a connection that was never bound.
	 */
	private boolean mBound = false;
	
	public ConnectToService(Context contextFrameworkService) {
		mContext = contextFrameworkService;
		Log.i(TAG, "MxFrameworkHelper:  mContextFrameworkService=" + mContext);
	}

	enum Event { Event, Stop }
	BlockingQueue<Event> queue = new LinkedBlockingQueue<Event>();
	
	public IMultiUserManager getMultiUserManager() {
		return mMultiUserManager;
	}

	//****************************************************************************//
	//
	//This bindProxyServices method connects to the multi-user manager proxy service by using bindService call
	//
	//PARAMETERS: None
	//
	//****************************************************************************//
	public void bindProxyServices() {
		try {
			// BIND_AUTO_CREATE creates the service if needed; the interface arrives later in
			// onServiceConnected, not when this call returns.
			mContext.bindService(new Intent("com.symbol.osx.proxyframework.IMultiUserManager"), mMultiUserConnection, Context.BIND_AUTO_CREATE);
			mBound = true;
		} 
		catch(SecurityException e) {
			// After a SecurityException mBound stays false, so a later unbind skips unbindService.
			e.printStackTrace();
		} 
	}

	//****************************************************************************//
	//
	//This unbindProxyServices method disconnects from the multi-user manager proxy service by using unbindService call
	//
	//PARAMETERS: None
	//
	//****************************************************************************//
	public void unbindProxyServices() {
		if(mBound) {
			mContext.unbindService(mMultiUserConnection);
			mBound = false;
		}
		// Cleared here because an explicit unbind is not followed by onServiceDisconnected.
		mMultiUserManager = null;
	}
	
	public ServiceConnection mMultiUserConnection = new ServiceConnection() {
		//Retrieving the service object
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Turns the raw binder into the typed interface, either a local object or a proxy to
			// the remote one.
			mMultiUserManager = IMultiUserManager.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Runs when the service's process is lost. The binding itself remains, so
			// onServiceConnected may set the manager again.
			mMultiUserManager = null;
		}
	};
}
