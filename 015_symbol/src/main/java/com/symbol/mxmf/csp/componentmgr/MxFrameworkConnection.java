/*
 * Registers with the framework service once per bind. When the binding connects, it stores the
 * framework interface on the service, builds a request from the service's registerXml, and sets an
 * ETV value computed from payloadHex into the CspMgr node. It then sends the request with
 * executeWithParams and a null map. The response is only logged, after which the connection
 * unbinds itself and stops the hosting service.
 */
package com.symbol.mxmf.csp.componentmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.tool.getetv.SymbolSecurityManager;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;
import com.symbol.mxmf.MxFrameworkServiceStub;

class MxFrameworkConnection implements ServiceConnection {
    private final MxComponentMgrCSPService service;

    MxFrameworkConnection(MxComponentMgrCSPService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder boundService) {
        service.frameworkService = MxFrameworkServiceStub.asInterface(boundService);

        if ((service.frameworkService != null) && (MxComponentMgrCSPService.debugEnabled)) {
            Log.d("MxComponentMgrCSPService", "onServiceConnected: Mx framework service is connected");
        }

        String returnValueFromFramework = null;
        // A RemoteException skips the rest of the send but not the logging, unbind and stopSelf
        // below; the logged response is then null.
        try {
            XmlDocument document = new XmlDocument(service.registerXml);
            SymbolSecurityManager signer = new SymbolSecurityManager();
            String encTimestamp = signer.getETV(MxComponentMgrCSPService.payloadHex);
            document = XmlUtil.queryNode(document, "CspMgr", "ETV", encTimestamp);
            String sRequest = document.toString();
            returnValueFromFramework = service.frameworkService.executeWithParams(sRequest, null);
        } catch (RemoteException e) {
            // Empty on purpose
        }

        if (MxComponentMgrCSPService.debugEnabled) {
            Log.d("MxComponentMgrCSPService", "onServiceConnected: received Mx framework response: returnValueFromFramework=" + returnValueFromFramework);
        }

        // Unbind and stopSelf run whether or not the send succeeded, so each connect produces
        // exactly one registration attempt.
        service.unbindService(service.frameworkConnection);
        if (MxComponentMgrCSPService.debugEnabled) {
            Log.d("MxComponentMgrCSPService", "onServiceConnected: unbindService");
        }
        service.stopSelf();
        if (MxComponentMgrCSPService.debugEnabled) {
            Log.d("MxComponentMgrCSPService", "onServiceConnected: stopSelf");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Resets the shared frameworkService reference to null when the connection is lost.
        service.frameworkService = null;
        if (MxComponentMgrCSPService.debugEnabled) {
            Log.d("MxComponentMgrCSPService", "onServiceDisconnected");
        }
    }
}
