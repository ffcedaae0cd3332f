/*
 * Handles Mx framework XML requests for PersistMgr, which store, remove, enable, disable and query
 * persisted XML profiles. executeWithParams waits for the privileged command runner and checks the
 * caller. It then either answers registration notices with a version response, or validates the
 * parms of the single inner characteristic and carries out the requested action through the
 * service's persistManager. It reads and writes shared state: the service's lastResponse,
 * reapplyXmls and frameworkService, plus static flags on MxPersistCSPService and
 * StartPersistCSPService. Each detected error comes back as the request XML with an error child
 * added, and exceptions in the main block are turned into the same kind of response.
 */
package com.symbol.mxmf.csp.persistmgr;

import android.util.Log;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.tool.xmlparser.XmlHelper;
import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;
import com.symbol.xmlutil.XmlEditor;
import com.symbol.xmlutil.XmlElement;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binder the Mx framework calls into. It forwards every request to executeWithParams and keeps the
 * latest response in the owning service's lastResponse.
 */
class FrameworkBinder extends MxFrameworkServiceStub {
    /**
     * Owning service whose frameworkHelper, persistManager, frameworkService and lastResponse are
     * shared with the other classes built around it, so this binder is not the only writer of
     * those fields.
     */
    final MxPersistCSPService service;

    FrameworkBinder(MxPersistCSPService service) {
        this.service = service;
    }

    @Override
    public String processXml(String request) {
        Log.i("MxPersistCSPService", "processXML: received Mx framework request: sRequest=" + request);
        HashMap params = new HashMap<>();
        // Storing the result here means every reply from processXml, the exception reply included,
        // becomes lastResponse; direct callers of executeWithParams only update it on the paths
        // that assign lastResponse themselves.
        this.service.lastResponse = this.executeWithParams(request, params);
        return this.service.lastResponse;
    }

    @Override
    public String executeWithParams(String request, Map params) {
        Log.i("MxPersistCSPService", "processXmlRequest: received Mx framework request: sRequest=" + request);
        // Wait up to one second for the privileged command runner
        for (int attempt = 0; this.service.frameworkHelper.getRunner() == null && attempt < 10; attempt++) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The runner is checked again because the loop can also end after its tenth sleep with the
        // runner still absent; in that case no caller check or parm parsing happens at all.
        if (this.service.frameworkHelper.getRunner() == null) {
            XmlDocument requestDoc = new XmlDocument(request);
            Log.e("MxPersistCSPService", "### PersistMgr Connect service is not ready");
            request = XmlUtils.renderChildren(requestDoc, "PersistMgr", "Connect Proxy service is not ready");
        } else {
            XmlDocument requestDoc = new XmlDocument(request);
            try {
                // Authorization is checked before any param is read, so an unauthorized caller
                // gets an error even for registration notices, and lastResponse is left untouched
                // on this path.
                if (!this.service.isCallerMxFramework()) {
                    requestDoc = XmlUtils.addChild(requestDoc, "PersistMgr", "Caller is Unauthorized");
                    Log.e("MxPersistCSPService", "processXmlRequest: sError = " + requestDoc.toString());
                    request = requestDoc.toString();
                    return request;
                }
                // All three params are optional; absent keys leave the flag empty and the error
                // count at zero.
                String allBuiltInRegistered = "";
                int errorInResults = 0;
                Log.i("MxPersistCSPService", "processXmlRequest: " + params);
                if (params.containsKey("AllBuildInCSPRegistered")) {
                    allBuiltInRegistered = params.get("AllBuildInCSPRegistered").toString();
                }
                String reapplyByPersistMgr;
                if (params.containsKey("ReapplyByPersistMgr")) {
                    reapplyByPersistMgr = params.get("ReapplyByPersistMgr").toString();
                } else {
                    reapplyByPersistMgr = "";
                }
                if (params.containsKey("ErrorInResults")) {
                    // A non-numeric ErrorInResults value makes parseInt throw
                    // NumberFormatException, which the outer catch turns into an "Exception
                    // caught" response.
                    errorInResults = Integer.parseInt(params.get("ErrorInResults").toString());
                }
                // The first notice that all built-in CSPs are registered flips the static
                // serviceRunning flag, stops the startup timer and binds the framework service,
                // then replies with the version answer instead of processing the request.
                if (allBuiltInRegistered.equalsIgnoreCase("true") && !MxPersistCSPService.serviceRunning) {
                    if (DebugFlags.debugEnabled) {
                        Log.d("MxPersistCSPService", "Set bInitDone to true");
                    }
                    MxPersistCSPService.serviceRunning = true;
                    if (StartPersistCSPService.started) {
                        if (DebugFlags.debugEnabled) {
                            Log.d("MxPersistCSPService", "Cancel the timer");
                        }
                        // The timer is only cancelled when StartPersistCSPService reports it
                        // started; allowTimer is cleared either way so it is not scheduled
                        // afterwards.
                        StartPersistCSPService.timer.cancel();
                    }
                    MxPersistCSPService.allowTimer = false;
                    if (this.service.frameworkService == null) {
                        this.service.bindFrameworkService();
                    }
                    // A fresh Version query is built rather than reusing the incoming request, so
                    // the reply depends only on processVersionRequest and not on what the notice
                    // carried.
                    XmlDocument versionQuery = new XmlDocument(XmlDocument.docStart() + XmlDocument.openTag("PersistMgr")
                            + XmlDocument.buildMethodParm("Version") + XmlDocument.closeTag() + XmlDocument.docEnd());
                    request = this.service.persistManager.processVersionRequest(versionQuery);
                    return request;
                }
                // Later notices find serviceRunning already set and skip the timer and bind steps,
                // returning only the version answer.
                if (allBuiltInRegistered.equalsIgnoreCase("true") && MxPersistCSPService.serviceRunning) {
                    if (DebugFlags.debugEnabled) {
                        Log.d("MxPersistCSPService",
                                "Timer already ran out. XMLs will not be reapplied again. Return version number");
                    }
                    XmlDocument versionQuery = new XmlDocument(XmlDocument.docStart() + XmlDocument.openTag("PersistMgr")
                            + XmlDocument.buildMethodParm("Version") + XmlDocument.closeTag() + XmlDocument.docEnd());
                    request = this.service.persistManager.processVersionRequest(versionQuery);
                    return request;
                }
                // Requests that fail isLegacyVersion are rejected with the PersistMgr element
                // value forced to "4.4" in the error document.
                if (!this.service.isLegacyVersion(requestDoc)) {
                    XmlDocument errorDoc = XmlUtils.setElementValue(XmlUtils.addChild(requestDoc, "PersistMgr",
                            "The DSD version is higher than current supported DSD"), "PersistMgr", "4.4");
                    Log.e("MxPersistCSPService", "processXmlRequest: sError = " + errorDoc.toString());
                    request = errorDoc.toString();
                    return request;
                }
                // Every response built from requestDoc from here on carries "4.4" as the
                // PersistMgr value, including the success reply stored in lastResponse.
                requestDoc = XmlUtils.setElementValue(requestDoc, "PersistMgr", "4.4");
                // When getAllValues returns null the full validation and action path below runs;
                // any other result is handled by the else branch.
                if (XmlUtils.getAllValues(requestDoc) == null) {
                    String persistAction = XmlUtils.getParmValue(requestDoc, "PersistAction");
                    String[] innerXmls = XmlUtils.getChildTexts(requestDoc, "PersistMgr");
                    XmlDocument[] innerDocs = new XmlDocument[innerXmls.length];
                    // Each child text of PersistMgr is parsed as its own document, so innerDocs
                    // holds one document per inner characteristic.
                    for (int i = 0; i < innerXmls.length; i++) innerDocs[i] = new XmlDocument(innerXmls[i]);
                    // With no inner characteristic the request is tried as a version query first;
                    // a changed document means it was answered and is returned as is.
                    if (innerDocs.length <= 0) {
                        String versionResponse = this.service.persistManager.processVersionRequest(requestDoc);
                        if (!versionResponse.equals(requestDoc.toString())) {
                            request = versionResponse;
                            return request;
                        }
                        // Only when the PersistMgr values lack Version is the missing
                        // persist-details error built; otherwise the original request string is
                        // returned unchanged.
                        if (!Arrays.asList(XmlUtils.findValue(requestDoc, "PersistMgr")).contains("Version")) {
                            request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr", "persist-details is missing"),
                                    "PersistMgr", "PersistAction", persistAction, "persist-details is missing");
                            Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                        }
                        return request;
                    }
                    // Rejecting more than one inner document guarantees innerDocs has exactly one
                    // entry below, which is why innerDocs[0] is used freely and the query loop
                    // runs once.
                    if (innerDocs.length > 1) {
                        request = XmlUtils.addChild(requestDoc, "PersistMgr", "Only one inner characteristic can be supported")
                                .toString();
                        Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                        return request;
                    }
                    String persistAsName = XmlUtils.getParmValue(innerDocs[0], "PersistAsName");
                    // PersistAsName is required only when an action is given; null and empty get
                    // separate messages, so a missing parm and an empty one can be told apart.
                    if (persistAction != null) {
                        if (persistAsName == null) {
                            request = XmlUtils.addChild(requestDoc, "PersistMgr", "PersistAsName value is null").toString();
                            Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                            return request;
                        }
                        if (persistAsName.equals("")) {
                            request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr",
                                    "PersistAsName value was not valid."), "PersistMgr", "PersistAsName", persistAsName,
                                    "PersistAsName value was not valid.");
                            Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                            return request;
                        }
                    }
                    // PersistAsVersion handling: empty with an action is rejected, empty without
                    // one is kept as "", any other value goes through padTwoDigits, and a missing
                    // value is rejected only when an action is present.
                    String persistAsVersion = XmlUtils.getParmValue(innerDocs[0], "PersistAsVersion");
                    if (persistAsVersion != null) {
                        if (persistAsVersion.equals("")) {
                            if (persistAction != null) {
                                request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr",
                                        "PersistAsVersion value was not valid."), "PersistMgr", "PersistAsVersion", persistAsVersion,
                                        "PersistAsVersion value was not valid.");
                                Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                                return request;
                            }
                        } else {
                            persistAsVersion = this.service.persistManager.padTwoDigits(persistAsVersion);
                        }
                    } else if (persistAction != null) {
                        request = XmlUtils.addChild(requestDoc, "PersistMgr", "PersistAsVersion value is null").toString();
                        Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                        return request;
                    }
                    String persistAsOrder = XmlUtils.getParmValue(innerDocs[0], "PersistAsOrder");
                    // Order stays -1 for queries without an action, defaults to 99 when an action
                    // has no PersistAsOrder, and parseOrder signals an unparseable value by
                    // returning Integer.MAX_VALUE.
                    int order = -1;
                    if (persistAsOrder != null && persistAction != null) {
                        order = this.service.persistManager.parseOrder(persistAsOrder);
                        if (order == Integer.MAX_VALUE) {
                            request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr",
                                    "PersistAsOrder value was not valid."), "PersistMgr", "PersistAsOrder", persistAsOrder,
                                    "PersistAsOrder value was not valid.");
                            Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                            return request;
                        }
                    } else if (persistAction != null) {
                        order = 99;
                    }
                    String persistIfError = XmlUtils.getParmValue(innerDocs[0], "PersistIfError");
                    // PersistIfError maps "False" (any case) or "0" to 0 and "True" or "1" to 1,
                    // and absence keeps the default 1. For example "yes" with an action gives an
                    // error, while without an action it is ignored and the flag stays 1.
                    int persistOnError = 1;
                    if (persistIfError != null) {
                        if (!persistIfError.equalsIgnoreCase("False") && !persistIfError.equals("0")) {
                            if (!persistIfError.equalsIgnoreCase("True") && !persistIfError.equals("1")) {
                                if (persistAction != null) {
                                    request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr",
                                            "PersistIfError value was not valid."), "PersistMgr", "PersistIfError", persistIfError,
                                            "PersistIfError value was not valid.");
                                    Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                                    return request;
                                }
                            } else {
                                persistOnError = 1;
                            }
                        } else {
                            persistOnError = 0;
                        }
                    } else if (persistAction != null && persistAction.equals("1")) {
                        request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr", "PersistIfError value was null."),
                                "PersistMgr", "PersistIfError", persistIfError, "PersistIfError value was null.");
                        Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                        return request;
                    }
                    String profileMethodValue = XmlUtils.getParmValue(innerDocs[0], "ProfileMethod");
                    // ProfileMethod defaults to 3 when absent. "2" parses to 2 and passes, "5"
                    // parses but fails the range check, and "x" throws NumberFormatException and
                    // gets the invalid-value error.
                    int profileMethod = 3;
                    if (profileMethodValue != null) {
                        try {
                            profileMethod = Integer.parseInt(profileMethodValue);
                            if (profileMethod != 1 && profileMethod != 2 && profileMethod != 3) {
                                request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr",
                                        "ProfileMethod must be 1, 2, or 3."), "PersistMgr", "ProfileMethod", profileMethodValue,
                                        "ProfileMethod must be 1, 2, or 3.");
                                Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                                return request;
                            }
                        } catch (NumberFormatException e) {
                            request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr",
                                    "ProfileMethod is an invalid value."), "PersistMgr", "ProfileMethod", profileMethodValue,
                                    "ProfileMethod is an invalid value.");
                            Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                            return request;
                        }
                    }
                    String profileFile = XmlUtils.getParmValue(innerDocs[0], "ProfileFile");
                    // Both profile validators return an empty string when the parm fits the chosen
                    // method and a ready response otherwise; request is overwritten either way, so
                    // from here on it holds that result, not the original XML.
                    request = this.service.persistManager.validateProfileFile(requestDoc, profileMethod, profileFile);
                    if (!request.equals("")) {
                        return request;
                    }
                    String profileData = XmlUtils.getParmValue(innerDocs[0], "ProfileData");
                    request = this.service.persistManager.validateProfileData(requestDoc, profileMethod, profileData);
                    if (!request.equals("")) {
                        return request;
                    }
                    // Without an action the request is a query. The loop runs once because of the
                    // single-inner-document check, and its results are merged into requestDoc,
                    // which becomes the reply.
                    if (persistAction == null) {
                        // No action given: answer the queries inside persist-details
                        for (int index = 0; index < innerDocs.length; index++) {
                            String[] nodeNames = XmlUtils.listCharacteristics(innerDocs[index]);
                            // An inner characteristic other than persist-details gets an error
                            // child in place of that characteristic; the loop then breaks and the
                            // marked document still goes through version processing and is
                            // returned.
                            if (!nodeNames[0].equals("persist-details")) {
                                XmlDocument errorDoc = XmlUtils.addChild(innerDocs[index], nodeNames[0],
                                        "Insupported characteristic name");
                                requestDoc = XmlUtils.replaceChild(requestDoc, nodeNames[0], errorDoc);
                                break;
                            }
                            String[] parmQueries = XmlUtils.getValues(innerDocs[index], "persist-details");
                            String[] characteristicNames = XmlUtils.getAllValues(innerDocs[index]);
                            // Both lists being present but empty means the persist-details held
                            // nothing to query, which is reported as a missing action.
                            if (parmQueries != null && characteristicNames != null && parmQueries.length == 0 && characteristicNames.length == 0) {
                                request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr", "PersistAction is missing"),
                                        "PersistMgr", "PersistAsName", persistAsName, "PersistAction is missing");
                                Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                                return request;
                            }
                            if (characteristicNames != null && characteristicNames.length > 0 && characteristicNames[0].equals("persist-details")) {
                                requestDoc = this.service.persistManager.buildRecordResponse(requestDoc, innerDocs[0], persistAsName);
                            }
                            if (parmQueries != null && parmQueries.length > 0) {
                                // PersistAsName picks the record, so asking for it as a parm query
                                // is refused before any lookup.
                                if (Arrays.asList(parmQueries).contains("PersistAsName")) {
                                    request = XmlUtils.renderChildren(XmlUtils.addChild(requestDoc, "PersistMgr",
                                            "PersistAsName cannot be a parm query"), "PersistAsName",
                                            "PersistAsName cannot be a parm query");
                                    Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                                    return request;
                                }
                                String[] attributes = this.service.persistManager.getXmlAttributes(persistAsName, parmQueries);
                                if (attributes != null) {
                                    // getXmlAttributes marks an unknown record name with the
                                    // sentinel "ErrorNameNotFound" in the first slot instead of
                                    // returning values.
                                    if (attributes[0].equals("ErrorNameNotFound")) {
                                        request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr",
                                                "An XML with the specified name was not found."), "PersistMgr",
                                                "PersistAsName", persistAsName, "An XML with the specified name was not found.");
                                        Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                                        return request;
                                    }
                                    // The values returned for the queried parm names are written
                                    // back into the request, so the reply is the request with
                                    // answers filled in.
                                    requestDoc = new XmlDocument(XmlUtils.replaceValues(requestDoc, parmQueries, attributes));
                                }
                            }
                        }
                        // A null version answer leaves the query result as is; otherwise the
                        // version-processed document replaces it.
                        String versionResponse = this.service.persistManager.processVersionRequest(requestDoc);
                        if (versionResponse != null) {
                            requestDoc = new XmlDocument(versionResponse);
                        }
                        request = requestDoc.toString();
                        return request;
                    }
                    // Action "1" adds a record. When ReapplyByPersistMgr is "1" this branch is
                    // skipped, and because the final check also lets that case through, the
                    // request is echoed as a success without storing anything.
                    if (persistAction.equals("1") && persistAction != null && !reapplyByPersistMgr.equalsIgnoreCase("1")) {
                        // Clearing reapplyXmls before the bind keeps FrameworkConnection from
                        // starting ReapplyTask when this bind connects.
                        this.service.reapplyXmls = false;
                        if (this.service.frameworkService == null) {
                            this.service.bindFrameworkService();
                        }
                        // When the caller reports errors in earlier results, the record is only
                        // added if PersistIfError is "True" or "1".
                        if (errorInResults >= 1 && !persistIfError.equalsIgnoreCase("True") && !persistIfError.equalsIgnoreCase("1")) {
                            request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr",
                                    "Errors found and PersistIfError is false. XML was not added."), "PersistMgr",
                                    "PersistAction", "1",
                                    "Errors found and PersistIfError is false. XML was not added.");
                            Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                            return request;
                        }
                        int size = this.service.persistManager.getRecords().size();
                        // The new entry's index is one past the current record count, for example
                        // 3 stored records give index 4; the enabled flag (seventh argument) is 1.
                        PersistEntry entry = new PersistEntry(size + 1, persistAsName, persistAsVersion, MxPersistCSPService.persistDir,
                                order, persistOnError, 1, profileMethod, profileFile, profileData);
                        XmlDocument xmlToPersist = null;
                        // The XML to persist comes from ProfileData decoded by XmlHelper for
                        // method 1, from the file at ProfileFile for method 2, and for method 3
                        // from the InputXML param, or the request itself when that param is
                        // absent.
                        if (profileMethod == 1) {
                            String decodedXml = XmlHelper.decodeValue(profileData);
                            if (decodedXml == null) {
                                request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr",
                                        "Error in decoding the XML."), "PersistMgr", "ProfileData", profileData,
                                        "Error in decoding the XML.");
                                Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                                return request;
                            }
                            xmlToPersist = new XmlDocument(decodedXml);
                        } else if (profileMethod == 2) {
                            String fileXml = XmlHelper.getXmlStringByFilepath(profileFile);
                            if (fileXml == null) {
                                request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr",
                                        "XML file to persist was not found."), "PersistMgr", "ProfileFile", profileFile,
                                        "XML file to persist was not found.");
                                Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                                return request;
                            }
                            xmlToPersist = new XmlDocument(fileXml);
                        } else if (profileMethod == 3) {
                            if (params.containsKey("InputXML")) {
                                xmlToPersist = new XmlDocument(params.get("InputXML").toString());
                                // An InputXML with fewer than two characteristics is rejected
                                // because it holds nothing besides the request's own
                                // characteristic.
                                if (XmlUtils.listCharacteristics(xmlToPersist).length < 2) {
                                    request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr",
                                            "No other characteristics to persist were found"), "PersistMgr",
                                            "PersistAction", "1", "No other characteristics to persist were found");
                                    Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                                    return request;
                                }
                            } else {
                                xmlToPersist = requestDoc;
                            }
                        }
                        // The framework's list of parms to encrypt is parsed into PersistManager's
                        // static map; if that fails it is only logged, and encryptParmsReady then
                        // stays false so no characteristic is encrypted.
                        String encryptParms = this.service.frameworkService.getValue("AllEncryptParms");
                        boolean encryptParmsReady = this.service.persistManager.parseEncryptParms(encryptParms);
                        if (!encryptParmsReady) {
                            Log.e("MxPersistCSPService",
                                    "processXmlRequest: checkCSPResultForCSPRegistrationUpdate: building <TLC, Encrypt Parms> cache table failed!");
                        }
                        Map encryptParmsMap = PersistManager.encryptParmsMap;
                        String[] names = XmlUtils.listCharacteristics(xmlToPersist);
                        // Encrypt the parms of every characteristic that registered encrypted parms
                        for (int index = 0; index < names.length; index++) {
                            // The node text is taken from the current xmlToPersist on every pass,
                            // so characteristics encrypted earlier in the loop are already
                            // replaced when later ones are read.
                            String nodeXml = new XmlElement(new com.symbol.xmlutil.XmlDocument(xmlToPersist.toString())).getNamedValues(new String[] {names[index]})[0];
                            if (encryptParmsReady && encryptParmsMap.containsKey(names[index])) {
                                // The public key is loaded from the X.509 certificate in the
                                // mxcsp.pem asset, once for each characteristic that has encrypted
                                // parms.
                                byte[] certBytes = this.service.persistManager.readAssetBytes("mxcsp.pem");
                                ByteArrayInputStream stream = new ByteArrayInputStream(certBytes);
                                PublicKey publicKey = CertificateFactory.getInstance("X.509")
                                        .generateCertificate(stream).getPublicKey();
                                List parmNames = new ArrayList<>();
                                // The map value is a comma list whose first item is dropped before
                                // encryption; for example "a,b,c" leaves the parm names b and c.
                                parmNames.addAll(Arrays.asList(encryptParmsMap.get(names[index]).toString().split(",")));
                                parmNames.remove(0);
                                String queryXml = XmlDocument.docStart() + XmlDocument.openEmptyTag(names[index]) + XmlDocument.docEnd();
                                String encryptedXml = XmlEditor.encryptParms(names[index], nodeXml, parmNames, publicKey, queryXml);
                                XmlDocument encryptedDoc = new XmlDocument(encryptedXml);
                                xmlToPersist = XmlUtils.replaceChild(xmlToPersist, names[index], encryptedDoc);
                            }
                        }
                        // replaceXml reports success with the exact string "OK"; any other text is
                        // passed back to the caller as the error message.
                        String replaceResult = this.service.persistManager.replaceXml(entry, xmlToPersist);
                        if (!replaceResult.equals("OK")) {
                            request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr", replaceResult), "PersistMgr",
                                    "PersistAction", "1", replaceResult);
                            Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                            return request;
                        }
                    } else if (persistAction.equals("2") && persistAction != null) {
                        // Remove, enable and disable all build their entry with index 1, so index
                        // does not matter for these actions; the record is located through the
                        // other entry fields.
                        PersistEntry entry = new PersistEntry(1, persistAsName, persistAsVersion, MxPersistCSPService.persistDir,
                                order, persistOnError, 1, profileMethod, profileFile, profileData);
                        String removeResult = this.service.persistManager.removeXml(entry);
                        if (!removeResult.equals("OK")) {
                            request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr", removeResult), "PersistMgr",
                                    "PersistAction", "2", removeResult);
                            Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                            return request;
                        }
                    } else if (persistAction.equals("3") && persistAction != null) {
                        PersistEntry entry = new PersistEntry(1, persistAsName, persistAsVersion, MxPersistCSPService.persistDir,
                                order, persistOnError, 1, profileMethod, profileFile, profileData);
                        // updateRecord returns 0 on failure and Integer.MAX_VALUE when no record
                        // matches; any other value is treated as success.
                        int updateResult = this.service.persistManager.updateRecord(entry);
                        if (updateResult == 0) {
                            request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr", "Error enabling XML"),
                                    "PersistMgr", "PersistAction", "3", "Error enabling XML");
                            Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                            return request;
                        }
                        if (updateResult == Integer.MAX_VALUE) {
                            request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr", "The XML was not found"),
                                    "PersistMgr", "PersistAction", "3", "The XML was not found");
                            Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                            return request;
                        }
                    } else if (persistAction.equals("4") && persistAction != null) {
                        PersistEntry entry = new PersistEntry(1, persistAsName, persistAsVersion, MxPersistCSPService.persistDir,
                                order, persistOnError, 0, profileMethod, profileFile, profileData);
                        int updateResult = this.service.persistManager.updateRecord(entry);
                        if (updateResult == 0) {
                            request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr", "Error disabling XML"),
                                    "PersistMgr", "PersistAction", "4", "Error disabling XML");
                            Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                            return request;
                        }
                        if (updateResult == Integer.MAX_VALUE) {
                            request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr", "The XML was not found"),
                                    "PersistMgr", "PersistAction", "4", "The XML was not found");
                            Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                            return request;
                        }
                    } else if (!persistAction.equals("1") || persistAction == null || !reapplyByPersistMgr.equalsIgnoreCase("1")) {
                        request = XmlUtils.renderElement(XmlUtils.addChild(requestDoc, "PersistMgr", "Incorrect action"), "PersistMgr",
                                "PersistAction", persistAction, "Incorrect action");
                        Log.e("MxPersistCSPService", "processXmlRequest: sError = " + request);
                        return request;
                    }
                    // A successful action stores the validated request, carrying its "4.4" value,
                    // as the reply.
                    this.service.lastResponse = requestDoc.toString();
                } else {
                    String[] characteristicNames = XmlUtils.getAllValues(requestDoc);
                    // Only a request holding just PersistMgr is answered, with the record list or
                    // an error. Any other flagged request returns the previous lastResponse
                    // unchanged.
                    if (1 == characteristicNames.length && characteristicNames[0].equals("PersistMgr")) {
                        Log.i("MxPersistCSPService", "processXmlRequest: mMxPersistCSPSResponseString = " + this.service.lastResponse);
                        // buildRecordListXml returning null is the only signal of a failed record
                        // query here.
                        XmlDocument recordList = this.service.persistManager.buildRecordListXml();
                        if (recordList != null) {
                            this.service.lastResponse = recordList.toString();
                        } else {
                            this.service.lastResponse = XmlUtils.renderChildren(requestDoc, "PersistMgr", "Error querying XMLs");
                        }
                    }
                }
            } catch (Exception e) {
                // This error is returned directly. lastResponse is updated only when the call came
                // through processXml.
                XmlDocument errorDoc = XmlUtils.addChild(requestDoc, "PersistMgr", "Exception caught: " + e.toString());
                Log.e("MxPersistCSPService", "processXmlRequest: sError = " + errorDoc);
                request = errorDoc.toString();
                return request;
            }
            Log.i("MxPersistCSPService", "processXmlRequest: mMxPersistCSPSResponseString = " + this.service.lastResponse);
            // On every path that reaches this point the reply is whatever lastResponse now holds,
            // which may still be the value from an earlier request.
            request = this.service.lastResponse;
        }
        return request;
    }

    /**
     * Always returns null; this binder answers no value lookups.
     */
    @Override
    public String getValue(String request) {
        return null;
    }
}
