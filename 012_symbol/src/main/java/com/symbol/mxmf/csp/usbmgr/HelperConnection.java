/*
 * Keeps FrameworkHelper's static manager in step with the binding: set from the binder on connect
 * and cleared to null on disconnect, so readers must expect null.
 */
package com.symbol.mxmf.csp.usbmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.multiuser.IMultiUserManager;

class HelperConnection implements ServiceConnection {

	final FrameworkHelper helper;

	HelperConnection(FrameworkHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		FrameworkHelper.manager = IMultiUserManager.Stub.asInterface(service);
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		FrameworkHelper.manager = null;
	}
}
