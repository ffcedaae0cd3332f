/*
 * When bound to the framework service, sends a one-shot registration request and then shuts the
 * hosting service down. The connect callback stores the framework proxy on the owning service. It
 * builds a request from that service's registerXml and an ETV value computed from the static
 * encodedPayload, then sends it with executeWithParams. Afterwards it unbinds through the
 * service's frameworkConnection and calls stopSelf. The framework's answer is only logged, and a
 * RemoteException just leaves it null.
 */
package com.symbol.mxmf.csp.uimgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.tool.getetv.SymbolSecurityManager;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

class FrameworkServiceConnection implements ServiceConnection {
    final MxUiMgrCSPService service;

    FrameworkServiceConnection(MxUiMgrCSPService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        String TAG = "MxUiMgrCSPService";
        this.service.frameworkService =  MxFrameworkServiceStub.asInterface(service);
        
     
        if (this.service.frameworkService != null && MxUiMgrCSPService.debugEnabled)
            Log.d(TAG, "onServiceConnected: " + "Mx framework service is connected");
        String returnValueFromFramework = null;
        try {
        	
        	SymbolSecurityManager signer = new SymbolSecurityManager();
            // A fresh ETV value is computed from the shared static payload on every connect and
            // passed to queryNode with the registration XML under CspMgr.
            String encryptTimeStamp=signer.getETV(MxUiMgrCSPService.encodedPayload);
        	XmlDocument doc = new XmlDocument(this.service.registerXml);
        	String sRequest = XmlUtil.queryNode(doc, "CspMgr", "ETV", encryptTimeStamp).toString();
        	 returnValueFromFramework = this.service.frameworkService.executeWithParams(sRequest, null);
        
        } catch (RemoteException e) {
            returnValueFromFramework = null;
        }

        if (MxUiMgrCSPService.debugEnabled)
            Log.d(TAG, "onServiceConnected: received Mx framework response: returnValueFromFramework="
                    + returnValueFromFramework);

        // Unbinding runs whether the call succeeded or threw RemoteException, so this connection
        // serves a single request per bind, and stopSelf then ends the service.
        this.service.unbindService(this.service.frameworkConnection);
        if (MxUiMgrCSPService.debugEnabled)
            Log.d(TAG, "onServiceConnected: " + "unbindService");

        this.service.stopSelf();
        if (MxUiMgrCSPService.debugEnabled)
            Log.d(TAG, "onServiceConnected: " + "stopSelf");
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        String TAG = "MxUiMgrCSPService";
        // Cleared so later code sees null instead of a dead proxy; the hosting service is not
        // stopped here.
        this.service.frameworkService = null;
        if (MxUiMgrCSPService.debugEnabled)
            Log.d(TAG, "onServiceDisconnected");
    }
}
