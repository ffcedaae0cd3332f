/*
 * On connection to the Mx framework, builds a BatteryMgr request from the service's
 * persistConfigXml using the thresholds returned by loadThresholds. It sends that request once
 * through executeWithParams, then unbinds persistConnection and stops the service. Each nonzero
 * threshold fills its own parameter, and a zero threshold is left out. The framework client is
 * stored in the shared frameworkClient field and cleared on disconnect.
 */
package com.symbol.mxmf.csp.batterymgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

class SetThresholdsServiceConnection implements ServiceConnection {
    final MxBatteryMgrCSPService service;
    
    SetThresholdsServiceConnection(MxBatteryMgrCSPService s) {
        this.service = s;
    }
    
    @Override
    public void onServiceConnected(ComponentName component, IBinder binder) {
        String returnValueFromFramework = null;
        service.frameworkClient = MxFrameworkServiceStub.asInterface(binder);
        if ((service.frameworkClient != null) && BatteryMgrDebug.logEnabled) {
            Log.d ("MxBatteryMgrCSPService", "onServiceConnected: Mx framework service is connected");
        }
        try {
            // Prepare XML to set Battery usage threshold
            XmlDocument persistConfigDoc = new XmlDocument(service.persistConfigXml);
            String sPersistConfigXml;

            // Index 0 is the usage threshold and index 1 the percent threshold, the same order
            // PersistWriteTask uses when writing the sysfs files.
            int[] iThresh=service.loadThresholds();
            if (iThresh[0] != 0)
            {
                sPersistConfigXml = XmlUtil.queryNode(persistConfigDoc,
                                                          "BatteryMgr",
                                                          "SetBatteryUsageDecommissionThreshold",
                                                          Integer.toString(iThresh[0])).toString();

                // Reparsing the filled XML lets the percent step build on the usage value rather
                // than on the bare template. For example, {30, 50} gives one request carrying both
                // values.
                persistConfigDoc = new XmlDocument(sPersistConfigXml);
            }
            else
            {
                // With usage at zero the request starts as null. A nonzero percent then fills the
                // original document, so {0, 50} sends only the percent setting.
                sPersistConfigXml = null;
            }
            // Prepare XML to set Battery percentage threshold
            if (iThresh[1] != 0)
            {
                sPersistConfigXml = XmlUtil.queryNode(persistConfigDoc,
                                                          "BatteryMgr",
                                                          "SetPercentDecommissionThreshold",
                                                          Integer.toString(iThresh[1])).toString();
            }

            // If both thresholds are zero, sPersistConfigXml is still null here and is passed on
            // unchanged.
            returnValueFromFramework = service.frameworkClient.executeWithParams(
                    sPersistConfigXml, null);
        }
        catch (RemoteException e) {
            // A RemoteException leaves the response null, and the unbind and stopSelf below still
            // run.
            Log.e ("MxBatteryMgrCSPService", "onServiceConnected: failed to set thresholds", e);
        }
        if (BatteryMgrDebug.logEnabled) {
            Log.d ("MxBatteryMgrCSPService", "onServiceConnected: received Mx framework response: " +
                    "returnValueFromFramework=" + returnValueFromFramework);
        }
        // Unbinds persistConnection, the connection PersistCheckTask binds with.
        service.unbindService(service.persistConnection);
        if (BatteryMgrDebug.logEnabled) {
            Log.d ("MxBatteryMgrCSPService", "onServiceConnected: unbindService");
        }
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
