/*
 * Publishes the settings proxy in the static MxUiMgrCSPService.settingsService. The connect
 * callback assigns it while holding settingsLock and calls notifyAll, so threads waiting on that
 * lock wake and see the new value. Disconnect clears it to null without taking the lock.
 */
package com.symbol.mxmf.csp.uimgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.osx.proxyframework.SettingsServiceStub;

class ProxyFrameworkConnection implements ServiceConnection {
	final MxUiMgrCSPService service;

	ProxyFrameworkConnection(MxUiMgrCSPService service) {
		this.service = service;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		synchronized (MxUiMgrCSPService.settingsLock) {
			MxUiMgrCSPService.settingsService = SettingsServiceStub.asInterface(service);

			// notify the service that we have connected
			MxUiMgrCSPService.settingsLock.notifyAll();
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		MxUiMgrCSPService.settingsService = null;
	}
}
