package com.symbol.mxmf.csp.settingsmgr;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.mxmf.csp.touchmgr.RegisterCspConnection;
import com.symbol.mxmf.csp.touchmgr.RequestServiceConnection;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerStub;

import java.util.Map;

/**
 * The SettingsMgr CSP. Started, it registers itself with the MX framework (its asset RegisterCSP.xml);
 * bound, it answers the framework's SettingsMgr requests through SettingsMgrCharacteristic, with the
 * device's add-on service bound for the request.
 */
public class MxSettingsMgrCSPService extends Service {
	public static boolean DEBUG = false;
	private static final String SETTINGSMGR = "SettingsMgr";

	private final RequestServiceConnection mMxAddonServiceConnection = new RequestServiceConnection(this, "com.symbol.osx.proxyframework.IMxAddonServiceManager");

	private final MxFrameworkServiceStub mSettingsMgrCSPBinder = new MxFrameworkServiceStub() {
		@Override
		public String processXml(String sRequest) {
			return executeWithParams(sRequest, null);
		}

		// The add-on service is bound for each request; without it the characteristic reports "Not bind".
		@Override
		public synchronized String executeWithParams(String sRequest, Map mapExtra) {
			String callerPackage = getPackageManager().getNameForUid(Binder.getCallingUid());
			RequestServiceConnection.bindAndWait(mMxAddonServiceConnection);
			String sReturn = new SettingsMgrCharacteristic(MxSettingsMgrCSPService.this,
					MxAddonServiceManagerStub.asInterface(mMxAddonServiceConnection.getBinder())).processRequest(callerPackage, SETTINGSMGR, sRequest);
			mMxAddonServiceConnection.unbind();
			return sReturn;
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new RegisterCspConnection(this).bind();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mSettingsMgrCSPBinder;
	}
}
