package com.symbol.mxmf.csp.powermgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.tool.getetv.SymbolSecurityManager;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

class FrameworkConnection implements ServiceConnection
{
    final MxPowerMgrCSPService service;
    
    FrameworkConnection(final MxPowerMgrCSPService service) {
        this.service = service;
    }
    
    @Override
    public void onServiceConnected(final ComponentName name, final IBinder binder) {
        this.service.frameworkService = MxFrameworkServiceStub.asInterface(binder);
        // The service is registered by sending its config's CspMgr node, with an ETV value from
        // SymbolSecurityManager.getETV applied to the payload.
        if (this.service.frameworkService != null) {}
        try {
            final String s = XmlUtil.queryNode(new XmlDocument(this.service.cspConfig), "CspMgr", "ETV",
                    new SymbolSecurityManager().getETV(MxPowerMgrCSPService.payload)).toString();
            this.service.frameworkService.executeWithParams(s, null);
        }
        catch (RemoteException ex) {
        }
        // This runs whether or not the call succeeded. The connection is used only once and the
        // service stops afterwards.
        this.service.unbindService(this.service.frameworkConnection);
        this.service.stopSelf();
    }
    
    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        // Clearing the field keeps later code from using a dead binder.
        this.service.frameworkService = null;
    }
}
