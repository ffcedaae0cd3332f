/*
 * Reacts to the framework service binding. It stores the framework interface and copies the
 * multi-user manager the helper holds at that moment. It then sends the registration XML with the
 * ETV value the signer produces from the payload, and finally unbinds and stops the owning
 * service. A disconnect only clears the stored interface.
 */
package com.symbol.mxmf.csp.usbmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.tool.getetv.SymbolSecurityManager;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

class FrameworkConnection implements ServiceConnection {

	final MxUsbMgrCSPService service;
	FrameworkConnection( MxUsbMgrCSPService service ) {
		this.service = service;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
		service.frameworkService = MxFrameworkServiceStub.asInterface(serviceBinder);
		// The manager may still be null here if the helper's own binding has not connected yet;
		// the service reads it again at each query, so a late connection is still picked up.
		MxUsbMgrCSPService.multiUserManager = service.helper.getManager();

		String returnValueFromFramework = null;
		try {
			SymbolSecurityManager signer = new SymbolSecurityManager();
			String message = XmlUtil.queryNode(new XmlDocument(service.registerXml), "CspMgr", "ETV",
					signer.getETV(MxUsbMgrCSPService.payload)).toString();
			// A RemoteException leaves the response null and is not rethrown, so the log, unbind
			// and stopSelf below still run in every case.
			returnValueFromFramework = service.frameworkService.processXml(message);

		} catch (RemoteException e) {}

		Log.i("MxUsbMgrCSPService","onServiceConnected: received Mx framework response: returnValueFromFramework="+returnValueFromFramework);
		service.unbindService(service.frameworkConnection);
		Log.i("MxUsbMgrCSPService","onServiceConnected: unbindService");			
		service.stopSelf();			
		Log.i("MxUsbMgrCSPService","onServiceConnected: stopSelf");			
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		service.frameworkService = null;
		Log.i("MxUsbMgrCSPService","onServiceDisconnected");
	}
}
