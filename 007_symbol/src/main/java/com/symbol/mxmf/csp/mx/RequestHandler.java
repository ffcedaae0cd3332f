/*
 * Handles MX framework requests for the version service. It checks the caller, parses the request
 * XML, checks its DSD version, and then answers with the app's installed versionName in an MX
 * characteristic. A request listing a Version parm gets a Version reply. Otherwise exactly one MX
 * characteristic-query is required, and the reply names the value MXMFVersion. executeWithParams
 * only adjusts the logDebug flag from its extras before delegating to processXml.
 */
package com.symbol.mxmf.csp.mx;

import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

import java.util.Arrays;
import java.util.Map;

class RequestHandler extends MxFrameworkServiceStub {
    final MxVersionCSPService service;
    
    RequestHandler(MxVersionCSPService svc) {
        super();
        this.service = svc;
    }
    
    @Override
    public String processXml(String sRequest) {
        
        // An authorization failure returns the stored error as is, without the MX version stamping
        // applied to the other replies.
        if (!this.service.isCallerAuthorized()) {
            return MxVersionCSPService.lastError;
        }
        
        if (DebugFlags.logDebug) {
            Log.d(MxVersionCSPService.TAG, "processXML: received Mx framework request: sRequest=" + sRequest);
        }
        XmlDocument xmlDSD = new XmlDocument(sRequest);
        if (!this.service.checkDsdVersion(xmlDSD)) {
            // The stored version error is reparsed so its MX element can carry the supported
            // version.
            XmlDocument sError = new XmlDocument(MxVersionCSPService.lastError);
            return XmlUtils.setElementValue(sError, "MX", MxVersionCSPService.MX_VERSION).toString();
        }
        // From here on the code reads the document returned by setElementValue, with MX set to
        // MX_VERSION.
        XmlDocument request = XmlUtils.setElementValue(xmlDSD, "MX", MxVersionCSPService.MX_VERSION);
        if (DebugFlags.logDebug) {
            Log.d(MxVersionCSPService.TAG, "processXML: received Mx framework request: sRequest=" + sRequest);
        }
        String[] parmNames = XmlUtils.getValues(request, "MX");
        // A Version parm anywhere among the MX values bypasses the query checks below.
        if (true == Arrays.asList(parmNames).contains("Version")) {
            try {
                String[] feature = new String[]{"Version"};
                String[] versionValues = new String[]{this.service.getPackageManager().getPackageInfo(this.service.getPackageName(), 0).versionName};
                String[] description = new String[]{null};
                // versionName may be null, and throwing sends that case to the same error reply as
                // a failed package lookup.
                if (versionValues[0] == null) {
                    throw new Exception();
                }
                XmlDocument reply = XmlUtils.createDocument(null, "MX", null, feature, versionValues, description);
                return XmlUtils.setElementValue(reply, "MX", MxVersionCSPService.MX_VERSION).toString();
            } catch (Exception e) {
                // The error reply is assembled in three passes: the request's parm values are
                // replaced with an empty string, an MX-level message is added, and then a Version
                // entry carries the same message.
                String errorXml = XmlUtils.renderElement(new XmlDocument(XmlUtils.renderChildren(new XmlDocument(XmlUtils.replaceValues(request, parmNames, new String[]{""})), "MX", "Could not return version")), "MX", "Version", "", "Could not return version");
                if (DebugFlags.logDebug) {
                    Log.d(MxVersionCSPService.TAG, "processXML: sError = " + errorXml);
                }
                return XmlUtils.setElementValue(new XmlDocument(errorXml), "MX", MxVersionCSPService.MX_VERSION).toString();
            }
        }
        String[] queryTypes = XmlUtils.getAllValues(request);
        // A null result means the request holds no query at all.
        if (queryTypes == null) {
            String errorXml = XmlUtils.renderChildren(request, "MX", "No characteristic-query found!");
            Log.e(MxVersionCSPService.TAG, "processXML: sError = " + errorXml);
            return XmlUtils.setElementValue(new XmlDocument(errorXml), "MX", MxVersionCSPService.MX_VERSION).toString();
        }
        // Exactly one query is accepted, so two queries yield "2 characteristic-query found!".
        if (1 != queryTypes.length) {
            String errorXml = XmlUtils.renderChildren(request, "MX", queryTypes.length + " characteristic-query found!");
            Log.e(MxVersionCSPService.TAG, "processXML: sError = " + errorXml);
            return XmlUtils.setElementValue(new XmlDocument(errorXml), "MX", MxVersionCSPService.MX_VERSION).toString();
        }
        if (!queryTypes[0].equals("MX")) {
            String errorXml = XmlUtils.renderChildren(request, "MX", "Error: TLC is not MX.");
            Log.e(MxVersionCSPService.TAG, "processXML: sError = " + errorXml);
            return XmlUtils.setElementValue(new XmlDocument(errorXml), "MX", MxVersionCSPService.MX_VERSION).toString();
        }
        try {
            // This is the same lookup as the Version branch, but the reply names its value
            // MXMFVersion, and failures reuse the Version error text.
            String[] feature = new String[]{"MXMFVersion"};
            String[] versionValues = new String[]{this.service.getPackageManager().getPackageInfo(this.service.getPackageName(), 0).versionName};
            String[] description = new String[]{null};
            if (versionValues[0] == null) {
                throw new Exception();
            }
            XmlDocument reply = XmlUtils.createDocument(null, "MX", null, feature, versionValues, description);
            return XmlUtils.setElementValue(reply, "MX", MxVersionCSPService.MX_VERSION).toString();
        } catch (Exception e) {
            String errorXml = XmlUtils.renderElement(new XmlDocument(XmlUtils.renderChildren(new XmlDocument(XmlUtils.replaceValues(request, parmNames, new String[]{""})), "MX", "Could not return version")), "MX", "Version", "", "Could not return version");
            if (DebugFlags.logDebug) {
                Log.d(MxVersionCSPService.TAG, "processXML: sError = " + errorXml);
            }
            return XmlUtils.setElementValue(new XmlDocument(errorXml), "MX", MxVersionCSPService.MX_VERSION).toString();
        }
    }
    
    @Override
    public String executeWithParams(String sRequest, Map mapExtra) {
        if (mapExtra != null) {
            // A LogD extra switches logging: "true" in any letter case turns it on, any other
            // present value turns it off, and an absent key leaves the flag as it was. The flag is
            // static, so the setting persists for later calls.
            String sLogD = (String) mapExtra.get("LogD");
            if (sLogD != null && Boolean.parseBoolean(sLogD)) {
                DebugFlags.logDebug = true;
            } else if (sLogD != null && !Boolean.parseBoolean(sLogD)) {
                DebugFlags.logDebug = false;
            }
        }
        if (DebugFlags.logDebug) {
            Log.d(MxVersionCSPService.TAG, "processXmlRequest: received Mx framework request: sRequest=" + sRequest + ", mapExtra=" + mapExtra);
        }
        return this.processXml(sRequest);
    }
}
