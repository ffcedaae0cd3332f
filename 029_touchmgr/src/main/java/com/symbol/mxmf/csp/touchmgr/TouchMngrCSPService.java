package com.symbol.mxmf.csp.touchmgr;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.symbol.mxmf.MxFrameworkServiceStub;

import java.util.Map;

/**
 * The TouchMgr CSP. Started, it registers itself with the MX framework (its asset RegisterCSP.xml);
 * bound, it answers the framework's TouchMgr requests through TouchCharacteristic.
 */
public class TouchMngrCSPService extends Service {
	private static final String TOUCH = "TouchMgr";

	private final MxFrameworkServiceStub mTouchCSPBinder = new MxFrameworkServiceStub() {
		@Override
		public String processXml(String sRequest) {
			return executeWithParams(sRequest, null);
		}

		@Override
		public String executeWithParams(String sRequest, Map mapExtra) {
			String callerPackage = getPackageManager().getNameForUid(Binder.getCallingUid());
			return new TouchCharacteristic(getApplicationContext()).processRequest(callerPackage, TOUCH, sRequest);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new RegisterCspConnection(this).bind();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mTouchCSPBinder;
	}
}
