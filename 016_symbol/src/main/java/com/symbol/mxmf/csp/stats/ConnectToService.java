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

	private static IMultiUserManager mUsbModeChangeService = null;
	private Context mConnectToService;
	private static String TAG = "MxStats";
	private boolean mBound = false;
	
	public ConnectToService(Context contextFrameworkService) {
		mConnectToService = contextFrameworkService;
		Log.i(TAG, "MxFrameworkHelper:  mContextFrameworkService=" + mConnectToService);
	}

	enum Event { Event, Stop }
	BlockingQueue<Event> queue = new LinkedBlockingQueue<Event>();
	
	public IMultiUserManager getInstaller() {
		return mUsbModeChangeService;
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
			mConnectToService.bindService(new Intent("com.symbol.osx.proxyframework.IMultiUserManager"), mUsbMgrServiceConnection, Context.BIND_AUTO_CREATE);
			mBound = true;
		} 
		catch(SecurityException e) {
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
			mConnectToService.unbindService(mUsbMgrServiceConnection);
			mBound = false;
		}
		mUsbModeChangeService = null;
	}
	
	public ServiceConnection mUsbMgrServiceConnection = new ServiceConnection() {
		//Retrieving the service object
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mUsbModeChangeService = IMultiUserManager.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mUsbModeChangeService = null;
		}
	};
}
