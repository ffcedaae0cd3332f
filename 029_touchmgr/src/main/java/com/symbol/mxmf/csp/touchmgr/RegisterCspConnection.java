package com.symbol.mxmf.csp.touchmgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;

import java.util.Scanner;

/**
 * Registers a CSP with the MX framework: binds the framework, sends it the CSP's asset RegisterCSP.xml
 * (the CspMgr characteristic that adds the CSP), then unbinds and stops the CSP's service.
 */
public class RegisterCspConnection implements ServiceConnection {
	private static final String TAG = "RegisterCspConnection";
	private final Service cspService;

	public RegisterCspConnection(Service cspService) {
		this.cspService = cspService;
	}

	public void bind() {
		Intent bindServiceIntent = new Intent().setClassName("com.symbol.mxmf", "com.symbol.mxmf.MxFrameworkService");
		cspService.bindService(bindServiceIntent, this, Service.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		String returnValueFromFramework;
		try {
			String registerCsp;
			try (Scanner scanner = new Scanner(cspService.getAssets().open("RegisterCSP.xml"))) {
				registerCsp = scanner.useDelimiter("\\A").next();
			}
			returnValueFromFramework = MxFrameworkServiceStub.asInterface(service).executeWithParams(registerCsp, null);
		} catch (Exception e) {
			returnValueFromFramework = e.toString();
		}
		if (StartTouchMngrCSPService.DEBUG) Log.d(TAG, "onServiceConnected: registration: " + returnValueFromFramework);
		cspService.unbindService(this);
		cspService.stopSelf();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
	}
}
