package com.symbol.mxmf.csp.touchmgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * A device service that a CSP binds by action for one request: bindAndWait binds them and waits for their
 * binders, unbind lets one go again.
 */
public class RequestServiceConnection implements ServiceConnection {
	private final Service cspService;
	private final String action;
	private volatile boolean bound;
	private volatile IBinder binder;

	public RequestServiceConnection(Service cspService, String action) {
		this.cspService = cspService;
		this.action = action;
	}

	/** Binds each service, then waits up to about 3 s until each one that bound is connected. */
	public static void bindAndWait(RequestServiceConnection... connections) {
		for (RequestServiceConnection c : connections) {
			c.bound = c.cspService.bindService(new Intent(c.action), c, Service.BIND_AUTO_CREATE);
		}
		for (int i = 0; i < 100; i++) {
			boolean waiting = false;
			for (RequestServiceConnection c : connections) waiting |= c.bound && c.binder == null;
			if (!waiting) return;
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
			}
		}
	}

	public IBinder getBinder() {
		return binder;
	}

	public void unbind() {
		if (bound) cspService.unbindService(this);
		bound = false;
		binder = null;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		binder = service;
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		binder = null;
	}
}
