/*
 * Answers Mx framework requests for the battery manager. executeWithParams ignores its params and
 * forwards to processXml. processXml first refreshes the service's usageSupported and
 * percentSupported flags from the sysfs threshold files, then returns one of three XML replies.
 * Only a request that passes both the version check and the caller check reaches
 * service.handleCspRequest.
 */
package com.symbol.mxmf.csp.batterymgr;

import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

import java.io.File;
import java.util.Map;

class XmlRequestHandler extends MxFrameworkServiceStub {
    final MxBatteryMgrCSPService service;
    
    XmlRequestHandler(MxBatteryMgrCSPService s) {
        service = s;
    }
    
    @Override
    public String processXml(String sRequestXml) {
        
        if (BatteryMgrDebug.logEnabled) {
            Log.i ("MxBatteryMgrCSPService", "processXML: received Mx framework request: " +
                    "sRequest=" + sRequestXml);
        }        
        
        XmlDocument requestXmlDoc = new XmlDocument(sRequestXml);
        File fUsageOptions = new File
                (SysfsWriter.SYSFS_DIR + "batteryusage_decommission_threshold");
        File fPercentOptions = new File(SysfsWriter.SYSFS_DIR + "percent_decommission_threshold");        
        String returnValue = null;
        
    	
        // The flags change only when at least one file exists; if neither exists, both keep their
        // earlier values. For example, if only the usage file is present, usageSupported becomes
        // true and percentSupported false.
        if(fUsageOptions.exists() || fPercentOptions.exists())
        {	
        	MxBatteryMgrCSPService.usageSupported= fUsageOptions.exists();
        	MxBatteryMgrCSPService.percentSupported=fPercentOptions.exists();
        }
        // Both files are deleted on every request, so a later request that finds neither leaves
        // the flags as they were set here.
        fUsageOptions.delete();
        fPercentOptions.delete();        
    	
        // The version check comes first, so an unsupported DSD version gets the version message
        // even when the caller is also unauthorized.
        if (!service.isVersionSupported(sRequestXml)) {
            returnValue = XmlUtil.applyReplacement(requestXmlDoc,
                    "BatteryMgr",
                    "The DSD version is higher than current supported DSD 4.4" ).toString();
        } else if (!service.isCallerFramework() ) {
            returnValue = XmlUtil.applyReplacement(requestXmlDoc,
                 "BatteryMgr",
                 "Caller is Unauthorized").toString();
        } else {
            returnValue =  service.handleCspRequest(sRequestXml);
            XmlDocument resultXmlDoc = new XmlDocument(returnValue);
            // The handler's result is reparsed, and the text of its BatteryMgr element is set to
            // 4.4 before it is returned.
            returnValue = XmlUtil.setElementText(resultXmlDoc,
                "BatteryMgr", "4.4").toString();
            if(MxBatteryMgrCSPService.debugEnabled)
                Log.i ("MxBatteryMgrCSPService", "result from process xml ::"+ returnValue);
        }                   
        return returnValue
           ;
    }

    @Override
    public String executeWithParams(String sRequestXml, Map params) {
        if (BatteryMgrDebug.logEnabled) {
            Log.d ("MxBatteryMgrCSPService", "processXmlRequest: " + params);
        }
        return this.processXml(sRequestXml);
    }
}
