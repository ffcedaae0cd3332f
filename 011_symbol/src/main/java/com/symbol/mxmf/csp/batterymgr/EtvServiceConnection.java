/*
 * Carries out a single registration call to the Mx framework for MxBatteryMgrCSPService. Once
 * bound, it stores the framework client on the service and puts an ETV value into the CspMgr
 * element of the service's registration XML. That ETV value comes from SymbolSecurityManager and
 * the service's encodedPayload. It sends the XML through executeWithParams, then unbinds
 * frameworkConnection and stops the service, whether or not the call worked. On disconnect it
 * clears the shared frameworkClient field.
 */
package com.symbol.mxmf.csp.batterymgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.tool.getetv.SymbolSecurityManager;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

class EtvServiceConnection implements ServiceConnection {
    final MxBatteryMgrCSPService service;
    
    EtvServiceConnection(MxBatteryMgrCSPService s) {
        service = s;
    }
    
    @Override
    public void onServiceConnected(ComponentName component, IBinder binder) {
        String returnValueFromFramework = null;
        // frameworkClient belongs to the service, not to this connection, so
        // SetThresholdsServiceConnection writes to the same field.
        service.frameworkClient = MxFrameworkServiceStub.asInterface(binder);
        if ((service.frameworkClient != null) && BatteryMgrDebug.logEnabled) {
            Log.d ("MxBatteryMgrCSPService", "onServiceConnected: Mx framework service is connected");
        }
        try {
            // Build the CspMgr ETV request from the registration XML and send it to the framework.
            String sRegistrationXml = XmlUtil.queryNode(new XmlDocument(service.registerXml),
                                                        "CspMgr",
                                                        "ETV",
                                                        new SymbolSecurityManager().getETV(MxBatteryMgrCSPService.encodedPayload))
                                             .toString();

            // A RemoteException is logged and the response stays null; the unbind and stop
            // below still run.
            returnValueFromFramework = service.frameworkClient.executeWithParams(
                    sRegistrationXml , null);
        }
        catch (RemoteException e) {
            Log.e ("MxBatteryMgrCSPService", "onServiceConnected: Mx framework registration failed", e);
        }
        if (BatteryMgrDebug.logEnabled) {
            Log.d ("MxBatteryMgrCSPService", "onServiceConnected: received Mx framework response: " +
                    "returnValueFromFramework=" + returnValueFromFramework);
        }
        // This assumes the object was bound through frameworkConnection. The unbind comes after
        // the request, so the reply is already in hand when the binding is dropped.
        service.unbindService(service.frameworkConnection);
        if (BatteryMgrDebug.logEnabled) {
            Log.d ("MxBatteryMgrCSPService", "onServiceConnected: unbindService");
        }
        // Stopping the service right after one request means this connection is never asked to
        // send a second one.
        service.stopSelf();
        if (BatteryMgrDebug.logEnabled) {
            Log.d ("MxBatteryMgrCSPService", "onServiceConnected: stopSelf");
        }
    }
    
    @Override
    public void onServiceDisconnected(ComponentName component) {
        service.frameworkClient = null;
        if (BatteryMgrDebug.logEnabled) {
            Log.d ("MxBatteryMgrCSPService", "onServiceDisconnected");
        }
    }
}
