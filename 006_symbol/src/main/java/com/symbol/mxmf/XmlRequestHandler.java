/*
 * Answers XML configuration requests that arrive over Binder and returns an XML response string.
 * It checks who the caller is and whether the framework is ready, then parses the request into
 * top-level characteristics. Each characteristic goes to the CSP service registered for it, and
 * the per-characteristic results are merged into one response. Readiness, the log flags and the
 * encryption and service caches are static state shared with MxFrameworkService and
 * MxFrameworkHelper, so a single request can change later ones. The processing mode reported by an
 * XmlMgr characteristic controls how errors in the characteristics after it are handled.
 */
package com.symbol.mxmf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlEditor;
import com.symbol.xmlutil.XmlElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Binder-side implementation of the framework service interface. It relies on the owning service
 * for the package manager, broadcasts, starting the stats service and access-manager checks.
 */
class XmlRequestHandler extends MxFrameworkServiceStub {
    private static final String TAG = "MxFrameworkService";

    // Processing modes reported by the XmlMgr CSP
    private static final int PROCESSING_MODE_IGNORE_ERROR = 1;
    /**
     * In this mode, any failed characteristic ends the loop. Characteristics after it get no
     * result slot, so they stay null in the merged input.
     */
    private static final int PROCESSING_MODE_BREAK_WHEN_ERROR = 2;
    /**
     * In this mode, a failure sets skipUntilXmlMgr. Every later characteristic is then passed over
     * until the next XmlMgr characteristic, which is always run.
     */
    private static final int PROCESSING_MODE_IGNORE_UNTIL_XML_MGR = 3;
    /**
     * An XmlMgr reporting this mode ends processing when nothing is being skipped. When skipping
     * is on, it records its own result and turns skipping off.
     */
    private static final int PROCESSING_MODE_PRINT_RESULTS = 4;

    /**
     * Owning service. Every caller-facing check and every side effect, such as broadcasts and
     * stats intents, goes through it.
     */
    final MxFrameworkService service;

    XmlRequestHandler(MxFrameworkService mxFrameworkService) {
        this.service = mxFrameworkService;
    }

    /**
     * Entry for callers with no extras. It passes a new, mutable empty map, because
     * executeWithParams writes CSP-specific keys into the map it is given.
     */
    @Override
    public String processXml(String sRequest) {
        if (DebugFlags.debugLogEnabled)
            Log.d(TAG, "processXML: " + sRequest);
        HashMap<String, String> extra = new HashMap<String, String>();
        if (DebugFlags.debugLogEnabled)
            Log.d(TAG, "processXML: hmExtra=" + extra);
        return executeWithParams(sRequest, extra);
    }

    /**
     * Runs the whole pipeline: permission and readiness checks, parsing, dispatch to each CSP,
     * then merging the results. Every exit returns an XML string. Most are error documents built
     * with XmlEditor.buildDocument. One exit returns the request unchanged: when persistmgr
     * reports that its re-apply is done, which only marks the framework ready.
     */
    @Override
    public String executeWithParams(String sRequest, Map extra) {
        String sError;
        Map mapExtra;

        String sRequestTLCs[];
        String sRequestTLCsXML[];
        XmlDocument xdReturn;
        String sFinalResult = null;
        int intCallerUid;
        String sCallerName;

        // The mode starts as IGNORE_ERROR and changes only when an XmlMgr characteristic reports a
        // non-zero mode. The change applies to the characteristics that follow it in this same
        // request.
        int intCurrentXmlProcessingMode = PROCESSING_MODE_IGNORE_ERROR;
        // Counts characteristics whose CSP result carried error attributes or error text. A
        // PersistMgr characteristic sees only the count from the characteristics before it.
        int intErrorInResults = 0;
        // When true, only XmlMgr characteristics are run; all others are skipped and keep a null
        // result slot.
        boolean skipUntilXmlMgr = false;
        String sPersistMgr_ReApplyDone;

        // Later steps put keys such as RegisteredCsp and ErrorInResults into mapExtra. A null map
        // is therefore replaced. A non-null map is used as it is, so those keys are written into
        // the caller's own map object.
        if (extra == null) {
            mapExtra = new HashMap<String, String>();
        } else {
            mapExtra = extra;

            // Runtime log switching is honoured only when the debug file exists and the caller
            // passes the same checks as the main permission test. The flags are static, so the
            // change lasts beyond this request.
            if (MxFrameworkService.debugFileExists == true && isCallerAllowed()) {
                // get "Log.d" from mapExtra
                String log_d = (String) mapExtra.get("Log.d");
                // Boolean.parseBoolean is true only for "true" in any case. So "TRUE" turns all
                // three flags on, while any other non-null value such as "yes" turns them all off.
                // An absent key leaves the flags as they were.
                if (log_d != null && Boolean.parseBoolean(log_d)) {
                    DebugFlags.debugLogEnabled = true;
                    DebugFlags.infoLogEnabled = true;
                    DebugFlags.errorLogEnabled = true;
                } else if (log_d != null && !Boolean.parseBoolean(log_d)) {
                    DebugFlags.debugLogEnabled = false;
                    DebugFlags.infoLogEnabled = false;
                    DebugFlags.errorLogEnabled = false;
                }
            }
        }

        /*
         * 1. find out who is the caller
         */

        intCallerUid = Binder.getCallingUid();
        // The resolved name is used for every permission check below, for the CertMgr registration
        // lookup and in the stats intent.
        sCallerName = service.getPackageManager().getNameForUid(intCallerUid);
        if (DebugFlags.debugLogEnabled)
            Log.d(TAG, "processXmlRequest: 1. find out who is the caller: intCallerUid=" + intCallerUid + "  sCallerName=" + sCallerName);

        if (DebugFlags.infoLogEnabled)
            Log.i(TAG, "processXmlRequest: MXMF initialization Done? *********** bInitDone =" + MxFrameworkService.cspReady + ", mapExtra=" + mapExtra);

        /*
         * If MX Framework is not ready yet, only callers allowed during initialization get through.
         * persistmgr may report that its re-apply is done, which marks MX Framework as ready.
         */
        if (MxFrameworkService.cspReady == false) {
            // Until the built-in CSP list is loaded, no caller is let through, not even one
            // allowed during initialization.
            if (MxFrameworkService.allBuiltInCsps == null) {
                // the built-in CSP list is not loaded yet
                String nameTag[] = new String[0];
                String attrTags[] = new String[0];
                String attrValues[] = new String[0];

                sError = XmlEditor.buildDocument(null, "Permission Error", "MxFrameworkService: Not allowed to access MXMF, CSP Manager is not ready!!! " + sCallerName + ": please try again.",
                        nameTag, attrTags, attrValues);
                if (DebugFlags.errorLogEnabled)
                    Log.e(TAG, "processXmlRequest: return sError=" + sError);
                return sError;
            } else { // the built-in CSP list has been loaded
                // Once the list is loaded, only callers allowed during initialization may go on.
                // Any of them that is not signalling re-apply-done falls through to the normal
                // permission check and is processed.
                if (!MxFrameworkHelper.isAllowedDuringInit(sCallerName)) {
                    String nameTag[] = new String[0];
                    String attrTags[] = new String[0];
                    String attrValues[] = new String[0];

                    sError = XmlEditor.buildDocument(null, "Permission Error", "MxFrameworkService: MX Management System is initializing at this moment! " + sCallerName + ": please try again.", nameTag,
                            attrTags, attrValues);
                    if (DebugFlags.errorLogEnabled)
                        Log.e(TAG, "processXmlRequest: return sError=" + sError);
                    return sError;
                } else {
                    // May allow persistmgr
                    sPersistMgr_ReApplyDone = (String) mapExtra.get("ReApplyDone");
                    if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled)
                        Log.i(TAG, "processXmlRequest: sPersistMgr_ReApplyDone:" + sPersistMgr_ReApplyDone);
                    // Three conditions must hold together: the ReApplyDone extra parses to true,
                    // and the caller name contains "persistmgr". Then the service is marked ready,
                    // the startup timer is cancelled and the ready broadcast is sent. The request
                    // is echoed back without being processed.
                    if (sPersistMgr_ReApplyDone != null && sCallerName.contains("persistmgr") && Boolean.parseBoolean(sPersistMgr_ReApplyDone)) {
                        MxFrameworkService.cspReady = true;
                        MxFrameworkService.startupTimer.cancel();

                        Intent mxIntent = new Intent();
                        mxIntent.setAction("com.symbol.mxmf.intent.MX_FRAMEWORK_SERVICE_IS_READY");
                        service.sendBroadcast(mxIntent);
                        // The logged number is the time in milliseconds between
                        // MxFrameworkService.startTimeMillis and readiness.
                        Log.i(TAG, "processXmlRequest: MXMF is ready! " + (System.currentTimeMillis() - MxFrameworkService.startTimeMillis));
                        return sRequest;
                    }
                }
            }
        }

        /* Check if the caller is allowed to access MX Framework */
        if (MxFrameworkHelper.isApplicationAllowed(sCallerName) || service.isApplicationAllowedByAccessMgr(sCallerName)) {
            /*
             * 2. syntax and semantics check on received request from the caller
             */

            if (DebugFlags.debugLogEnabled)
                Log.d(TAG, "processXmlRequest: 2. syntax and semantics check on received request from the caller: sRequest=" + sRequest);

            // Check null string
            if (sRequest == null) {
                // A null request is reported as a syntax error, so the message text ends in
                // "null".
                String nameTag[] = new String[0];
                String attrTags[] = new String[0];
                String attrValues[] = new String[0];

                sError = XmlEditor.buildDocument(null, "Syntax Error", "MxFrameworkService: received request/configuration information is: " + sRequest, nameTag, attrTags, attrValues);
                if (DebugFlags.errorLogEnabled)
                    Log.e(TAG, "processXmlRequest: return sError=" + sError);
                return sError;
            }

            // Parse the XML string into XmlDocument
            XmlDocument xdInputXML = XmlDocument.parse(sRequest);

            // Check syntax (correct XML request) of the request "sRequest"
            if (xdInputXML == null) {
                // Incorrect XML request
                String nameTag[] = new String[0];
                // XmlDocument.parse returned null, which means the request is not well-formed XML.
                String attrTags[] = new String[0];
                String attrValues[] = new String[0];

                sError = XmlEditor.buildDocument(null, "Syntax Error", "MxFrameworkService: received request/configuration information is: " + sRequest, nameTag, attrTags, attrValues);
                if (DebugFlags.errorLogEnabled)
                    Log.e(TAG, "processXmlRequest: return sError=" + sError);
                return sError;
            }

            // Correct XML syntax. Check semantics
            XmlElement requestElement = new XmlElement(xdInputXML);
            // get top level characteristics: <characteristic type=.../>
            sRequestTLCs = requestElement.getChildNames();
            // Semantics pass only if there is at least one child name and the first one is not the
            // "XmlParser Semantic Error" marker. If the first name is that marker, the request is
            // answered with a Semantics Error document.
            if (sRequestTLCs != null && sRequestTLCs.length != 0 && sRequestTLCs[0] != null && sRequestTLCs[0].compareToIgnoreCase("XmlParser Semantic Error") != 0) {
                // Return XML string containing all top level characteristics in
                // the request
                sRequestTLCsXML = requestElement.getNamedValues(sRequestTLCs);
                // sRequestTLCsXML holds one XML fragment per characteristic, in the same index
                // order as sRequestTLCs. Every array below is indexed the same way.
                if (sRequestTLCsXML != null) {

                    /*
                     * Send input XML request to StatsMgr CSP
                     */
                    Intent statsIntent = new Intent();
                    // The stats service gets the raw request, the caller name and the current
                    // encryption info before any CSP runs. startService is asynchronous, so stats
                    // never delays or changes the response.
                    statsIntent.setComponent(new ComponentName("com.symbol.mxmf.csp.stats", "com.symbol.mxmf.csp.stats.MxStatsCSPService"));

                    statsIntent.putExtra("InputXML", sRequest);

                    statsIntent.putExtra("callerName", sCallerName);

                    String sAllEncryptParms = MxFrameworkHelper.getAllParmEncryptionInfo();
                    statsIntent.putExtra("AllEncryptParms", sAllEncryptParms);

                    statsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled)
                        Log.i(TAG, "processXmlRequest: send InputXML to StatsMgr CSP");
                    service.startService(statsIntent);

                    /*
                     * 3. process received request from Client
                     */
                    if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled)
                        Log.i(TAG, "processXmlRequest: 3. process received request from Client: sRequest=" + sRequest);

                    // One result slot per characteristic. A slot stays null when its
                    // characteristic is skipped or the loop breaks early; mergeDocuments receives
                    // the array with those nulls.
                    XmlDocument xdReturns[] = new XmlDocument[sRequestTLCs.length];

                    // keep a copy of the characteristics XML before decryption
                    String sRequestTLCsXMLPlain[];
                    // Decryption below overwrites each entry of sRequestTLCsXML. This copy keeps
                    // the fragments as received, because encryptParmsWithKey needs the plain
                    // request to encrypt the CSP's answer. Strings are immutable, so the shallow
                    // clone is enough.
                    sRequestTLCsXMLPlain = sRequestTLCsXML.clone();

                    // Iterate through the characteristics in the semantically correct request
                    for (int i = 0; i < sRequestTLCs.length; i++) {
                        if (DebugFlags.debugLogEnabled)
                            Log.d(TAG, "processXmlRequest: sRequestTLCs[" + i + "] = " + sRequestTLCs[i] + "\n sRequestTLCsXML[" + i + "] = "
                                    + sRequestTLCsXML[i] + "\n sRequestTLCs.length = " + sRequestTLCs.length);

                        // Decrypt the parameters before process:
                        sRequestTLCsXML[i] = MxFrameworkHelper.decryptParms(sRequestTLCs[i], sRequestTLCsXML[i]);

                        // From here on, sRequestTLCsXML[i] holds the decrypted fragment. That
                        // fragment is sent to the CSP and quoted in any error document built for
                        // this index.
                        if (DebugFlags.debugLogEnabled)
                            Log.d(TAG, "processXmlRequest: after decryption: sRequestTLCs[" + i + "] = " + sRequestTLCs[i]
                                    + "\n sRequestTLCs.length = " + sRequestTLCs.length);

                        // XmlMgr is run even while skipping, because only an XmlMgr characteristic
                        // can turn skipping off. Example: [XmlMgr mode 3, A fails, B, XmlMgr mode
                        // 4, C]. A sets skipping, B is skipped, the second XmlMgr clears skipping,
                        // and C is processed under mode 4.
                        if (skipUntilXmlMgr == false || sRequestTLCs[i].equalsIgnoreCase("XmlMgr") == true) {
                            // An unregistered characteristic never reaches binding. It gets a "has
                            // not registered" error in the else branch at the end of this block.
                            if (true == MxFrameworkHelper.isTlcRegistered(sRequestTLCs[i])) {
                                String returnValueFromCSP;
                                // The cached binder is reused when present. On a miss, the helper
                                // binds a new connection and the service is fetched again from
                                // that helper.
                                IMxFrameworkService2 serviceCSPForThisTLC = MxFrameworkHelper.getCachedCspService(sRequestTLCs[i]);
                                if (serviceCSPForThisTLC == null) {
                                    if (DebugFlags.debugLogEnabled)
                                        Log.d(TAG, "processXmlRequest: serviceCSPForThisTLC = " + serviceCSPForThisTLC);
                                    // Binding to the service
                                    MxFrameworkHelper mxmfHelper = new MxFrameworkHelper(MxFrameworkService.appContext);
                                    // bindCsp reports whether a CSP service was found for this
                                    // characteristic. A false result is turned into a
                                    // per-characteristic error, and the request does not fail as a
                                    // whole.
                                    boolean cspFound = mxmfHelper.bindCsp(sRequestTLCs[i]);
                                    if (!cspFound) {
                                        // Cannot bind to CSP service. Return error.
                                        xdReturn = new XmlDocument(sError = XmlEditor.findParameter(new XmlDocument(sRequestTLCsXML[i]), sRequestTLCs[i], "Cannot bind to CSP service"));
                                        // The error document quotes this characteristic's
                                        // fragment, so the merged response still lines up with the
                                        // request.
                                        xdReturns[i] = xdReturn;
                                        if (DebugFlags.errorLogEnabled)
                                            Log.e(TAG, "processXmlRequest: serviceCSPForThisTLC: " + sError);

                                        // This mode check repeats on every failure path.
                                        // BREAK_WHEN_ERROR ends the loop, leaving later slots
                                        // null. IGNORE_UNTIL_XML_MGR turns skipping on.
                                        // IGNORE_ERROR just moves on to the next characteristic.
                                        if (PROCESSING_MODE_BREAK_WHEN_ERROR == intCurrentXmlProcessingMode) {
                                            if (DebugFlags.debugLogEnabled)
                                                Log.d(TAG, "processXmlRequest: break out of loop.  intCurrentXmlProcessingMode=" + intCurrentXmlProcessingMode);
                                            break;
                                        } else if (PROCESSING_MODE_IGNORE_UNTIL_XML_MGR == intCurrentXmlProcessingMode) {
                                            skipUntilXmlMgr = true;
                                            if (DebugFlags.debugLogEnabled) {
                                                Log.d(TAG, "processXmlRequest: skipUntilXmlMgr = " + skipUntilXmlMgr);
                                            }
                                        }
                                        // The slot already holds the error document, so the CSP
                                        // call below is passed over.
                                        continue;
                                    } else
                                        /*
                                         * use mxmfHelper.getCspService(sRequestTLCs[i]) to replace serviceCSPForThisTLC
                                         */
                                        serviceCSPForThisTLC = mxmfHelper.getCspService(sRequestTLCs[i]);

                                    // Binding succeeded but the helper had no service object yet.
                                    // This is reported as a separate error from a failed bind.
                                    if (serviceCSPForThisTLC == null) {
                                        // CSP service connection is not available. Return error.
                                        xdReturn = new XmlDocument(sError = XmlEditor.findParameter(new XmlDocument(sRequestTLCsXML[i]), sRequestTLCs[i], "CSP service connection is not available"));
                                        xdReturns[i] = xdReturn;
                                        if (DebugFlags.errorLogEnabled)
                                            Log.e(TAG, "processXmlRequest: serviceCSPForThisTLC: " + sError);

                                        if (PROCESSING_MODE_BREAK_WHEN_ERROR == intCurrentXmlProcessingMode) {
                                            if (DebugFlags.debugLogEnabled)
                                                Log.d(TAG, "processXmlRequest: break out of loop.  intCurrentXmlProcessingMode=" + intCurrentXmlProcessingMode);
                                            break;
                                        } else if (PROCESSING_MODE_IGNORE_UNTIL_XML_MGR == intCurrentXmlProcessingMode) {
                                            skipUntilXmlMgr = true;
                                            if (DebugFlags.debugLogEnabled) {
                                                Log.d(TAG, "processXmlRequest: skipUntilXmlMgr = " + skipUntilXmlMgr);
                                            }
                                        }
                                        continue;
                                    }
                                }

                                // Call the CSP back for further processing
                                try {
                                    // Each branch below calls the CSP with the decrypted fragment
                                    // and the shared mapExtra. It then encrypts the returned XML
                                    // against the plain request with MxFrameworkService.publicKey.
                                    // XmlMgr's result is handled here, but the other branches'
                                    // results are handled after this chain.
                                    if (DebugFlags.debugLogEnabled)
                                        Log.d(TAG, "processXmlRequest: serviceCSPForThisTLC = " + serviceCSPForThisTLC);

                                    // Call CSP to process request
                                    if (sRequestTLCs[i].equalsIgnoreCase("CertMgr")) {
                                        // Special case:  Certificate manager
                                        if (DebugFlags.debugLogEnabled)
                                            Log.d(TAG, "processXmlRequest: Special case:  Certificate manager: TLC_CERT_MANAGER  = CertMgr, sCallerName" + sCallerName);
                                        // CertMgr is told through RegisteredCsp whether the
                                        // calling package is in the helper's package cache: "1" if
                                        // it is, "0" if not. The key stays in mapExtra for the
                                        // later characteristics of this request.
                                        if (true == MxFrameworkHelper.hasPackageInCache(sCallerName)) {
                                            if (DebugFlags.debugLogEnabled)
                                                Log.d(TAG, "processXmlRequest: Special case:  Certificate manager: the caller is registered");
                                            // Set before the call, because the CSP reads it from
                                            // the map during executeWithParams.
                                            mapExtra.put("RegisteredCsp", "1");
                                            /* the caller is registered */
                                            returnValueFromCSP = serviceCSPForThisTLC.executeWithParams(sRequestTLCsXML[i], mapExtra);
                                            /*
                                             * encrypt parmsWithKey with public key
                                             */
                                            returnValueFromCSP = MxFrameworkHelper.encryptParmsWithKey(sRequestTLCs[i], returnValueFromCSP, sRequestTLCsXMLPlain[i], MxFrameworkService.publicKey);
                                        } else {
                                            if (DebugFlags.debugLogEnabled)
                                                Log.d(TAG, "processXmlRequest: Special case:  Certificate manager: the caller is NOT registered");
                                            /* the caller is not registered */
                                            mapExtra.put("RegisteredCsp", "0");
                                            // Same call and encryption as the registered branch;
                                            // only the RegisteredCsp value differs.
                                            returnValueFromCSP = serviceCSPForThisTLC.executeWithParams(sRequestTLCsXML[i], mapExtra);
                                            /*
                                             * encrypt parmsWithKey with public key
                                             */
                                            returnValueFromCSP = MxFrameworkHelper.encryptParmsWithKey(sRequestTLCs[i], returnValueFromCSP, sRequestTLCsXMLPlain[i], MxFrameworkService.publicKey);
                                        }
                                    } else if (sRequestTLCs[i].equalsIgnoreCase("PersistMgr")) {
                                        /*
                                         * Special case: Persist manager
                                         */
                                        if (DebugFlags.debugLogEnabled)
                                            Log.d(TAG, "processXmlRequest: Special case:  Persist manager: TLC_PERSIST_MANAGER  = PersistMgr");
                                        // Put intErrorInResults into mapExtra
                                        mapExtra.put("ErrorInResults", String.valueOf(intErrorInResults));

                                        // Put sRequest into mapExtra
                                        mapExtra.put("InputXML", sRequest);

                                        if (DebugFlags.debugLogEnabled)
                                            Log.d(TAG, "processXmlRequest: Special case: " + sRequestTLCsXML[i] + ", mapExtra:" + mapExtra);

                                        // PersistMgr receives the error count so far as a decimal
                                        // string and the whole original request, which is not
                                        // decrypted. Example: if two earlier characteristics
                                        // returned errors, ErrorInResults is "2".
                                        returnValueFromCSP = serviceCSPForThisTLC.executeWithParams(sRequestTLCsXML[i], mapExtra);
                                        /*
                                         * encrypt parmsWithKey with public key
                                         */
                                        returnValueFromCSP = MxFrameworkHelper.encryptParmsWithKey(sRequestTLCs[i], returnValueFromCSP, sRequestTLCsXMLPlain[i], MxFrameworkService.publicKey);

                                        // InputXML is dropped once PersistMgr returns, so later
                                        // CSPs in this request do not get it. ErrorInResults stays
                                        // in the map.
                                        mapExtra.remove("InputXML");
                                    } else if (sRequestTLCs[i].equalsIgnoreCase("XmlMgr")) {
                                        /*
                                         * Special case: XML manager
                                         */
                                        if (DebugFlags.debugLogEnabled)
                                            Log.d(TAG, "processXmlRequest: Special case:  XML manager: TLC_XML_MANAGER  = XmlMgr");

                                        // XmlMgr's result is parsed into its slot inside this
                                        // branch. Its processing mode must be read before the skip
                                        // and break decisions below.
                                        returnValueFromCSP = serviceCSPForThisTLC.executeWithParams(sRequestTLCsXML[i], mapExtra);
                                        /*
                                         * encrypt parmsWithKey with public key
                                         */
                                        returnValueFromCSP = MxFrameworkHelper.encryptParmsWithKey(sRequestTLCs[i], returnValueFromCSP, sRequestTLCsXMLPlain[i], MxFrameworkService.publicKey);

                                        // getValue must return a decimal string. Anything else
                                        // makes parseInt throw, and the generic Exception handler
                                        // turns that into an error for this characteristic.
                                        int xmlMgrProcessingMode = Integer.parseInt(serviceCSPForThisTLC.getValue("ProcessingMode"));
                                        // Keep the processing mode if it is valid
                                        if (0 != xmlMgrProcessingMode) {
                                            // A zero mode keeps the current one. Any other value,
                                            // even one outside the four constants, replaces it.
                                            intCurrentXmlProcessingMode = xmlMgrProcessingMode;
                                        }

                                        // While skipping, this XmlMgr always moves on to the next
                                        // characteristic. Its result is recorded, and skipping is
                                        // turned off, only when it reports PRINT_RESULTS.
                                        // Otherwise its slot stays null and skipping continues.
                                        if (true == skipUntilXmlMgr) {
                                            if (PROCESSING_MODE_PRINT_RESULTS == xmlMgrProcessingMode) {
                                                xdReturn = XmlDocument.parse(returnValueFromCSP);
                                                xdReturns[i] = xdReturn;
                                                skipUntilXmlMgr = false;
                                            }

                                            // This skips the generic null check, validation and
                                            // error counting below, so an XmlMgr result is never
                                            // counted in intErrorInResults on this path.
                                            continue;
                                        } else {
                                            // When not skipping, PRINT_RESULTS stores the result
                                            // and ends the loop, so every later characteristic
                                            // keeps a null slot.
                                            if (PROCESSING_MODE_PRINT_RESULTS == xmlMgrProcessingMode) {
                                                xdReturn = XmlDocument.parse(returnValueFromCSP);
                                                xdReturns[i] = xdReturn;
                                                break;
                                            } else {
                                                // Any other mode stores the parsed result and goes
                                                // on to the generic checks below, like any other
                                                // CSP.
                                                xdReturn = XmlDocument.parse(returnValueFromCSP);
                                                xdReturns[i] = xdReturn;
                                            }
                                        }
                                    } else {
                                        // all other TLC CSPs
                                        returnValueFromCSP = serviceCSPForThisTLC.executeWithParams(sRequestTLCsXML[i], mapExtra);
                                        /*
                                         * encrypt parmsWithKey with public key
                                         */
                                        returnValueFromCSP = MxFrameworkHelper.encryptParmsWithKey(sRequestTLCs[i], returnValueFromCSP, sRequestTLCsXMLPlain[i], MxFrameworkService.publicKey);
                                    }

                                    // Generic post-processing for all characteristics except an
                                    // XmlMgr that left through continue or break.
                                    if (DebugFlags.infoLogEnabled)
                                        Log.i(TAG, "processXmlRequest: Post processXmlRequest() process starts >>> ");

                                    if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled) {
                                        Log.i(TAG, "processXmlRequest: Return from CSP service: " + "returnValueFromCSP=" + returnValueFromCSP);
                                    }

                                    // A null answer gets an error document, but it is not counted
                                    // in intErrorInResults and does not trigger the mode handling.
                                    // The loop moves on to the next characteristic.
                                    if (null == returnValueFromCSP) {
                                        // return null.  Return error.
                                        sError = XmlEditor.findParameter(new XmlDocument(sRequestTLCsXML[i]), sRequestTLCs[i], "return value is null");
                                        xdReturn = new XmlDocument(sError);
                                        xdReturns[i] = xdReturn;
                                        if (DebugFlags.errorLogEnabled)
                                            Log.e(TAG, "processXmlRequest: post bind process: " + sError);

                                        continue;
                                    }

                                    // Received returnValueFromCSP from CSP which is XML string. Parse it back to XML document
                                    xdReturn = XmlDocument.parse(returnValueFromCSP);
                                    // This is stored before validation. If parsing fails, the slot
                                    // is overwritten just below.
                                    xdReturns[i] = xdReturn;

                                    // parse returned null, so the CSP's answer was not well-formed
                                    // XML. Like a null answer, this is not counted and does not
                                    // change skipping.
                                    if (xdReturn == null) {
                                        // Return XML string is not a valid MSPROV document. Return error.
                                        sError = XmlEditor.findParameter(new XmlDocument(sRequestTLCsXML[i]), sRequestTLCs[i], "it is not a valid MSPROV document");
                                        xdReturn = new XmlDocument(sError);
                                        xdReturns[i] = xdReturn;
                                        if (DebugFlags.errorLogEnabled)
                                            Log.e(TAG, "processXmlRequest: post bind process: " + sError);

                                        continue;
                                    }

                                    if (DebugFlags.debugLogEnabled)
                                        Log.d(TAG, "processXmlRequest: Return from CSP service: >>> xdReturns[" + i + "]:" + xdReturns[i].toString());

                                    // A CspMgr result may mean a CSP registration changed. When
                                    // checkCspRegistrationUpdate says so, the encryption info is
                                    // fetched from CspMgr itself and the helper's
                                    // characteristic-to-encrypted-parms map is rebuilt.
                                    if (sRequestTLCs[i].equalsIgnoreCase("CspMgr")) {
                                        // Special case:  CSP manager
                                        if (DebugFlags.infoLogEnabled)
                                            Log.i(TAG, "processXmlRequest: checkCSPResultForCSPRegistrationUpdate: returnValueFromCSP = " + returnValueFromCSP);
                                        boolean bCspUpdate = service.checkCspRegistrationUpdate(returnValueFromCSP);
                                        if (DebugFlags.infoLogEnabled)
                                            Log.i(TAG, "processXmlRequest: checkCSPResultForCSPRegistrationUpdate: bCspUpdate = " + bCspUpdate);

                                        // Only a reported update triggers the rebuild. Otherwise
                                        // the existing map is kept.
                                        if (true == bCspUpdate) {
                                            //  if there is any Csp is upgraded, rebuild all parmEncrypt info
                                            String sParmEncryptInfo = serviceCSPForThisTLC.getValue("AllEncryptParms");

                                            // use the info to build the <TLC, Encrypt Parms> cache table
                                            boolean bBuild = MxFrameworkHelper.createEncryptParmsMap(sParmEncryptInfo);
                                            // A failed rebuild is only logged. The request goes
                                            // on, and this characteristic's result is kept.
                                            if (bBuild == false) {
                                                if (DebugFlags.errorLogEnabled)
                                                    Log.e(TAG, "processXmlRequest: checkCSPResultForCSPRegistrationUpdate: building <TLC, Encrypt Parms> cache table failed!");
                                            }

                                        }
                                    }

                                    /*
                                     * 4. Post processXmlRequest() process
                                     */
                                    // Check return value from CSP to see if this document contains error attribs or
                                    // if it has error text under characteristics
                                    if (XmlEditor.getAttributeNamesOf(xdReturns[i], sRequestTLCs[i]) != null || XmlEditor.getErrors(xdReturns[i]) != null) {
                                        // A result counts as failed when the characteristic
                                        // element carries attributes, or when XmlEditor finds
                                        // error text anywhere in the document.
                                        if (DebugFlags.errorLogEnabled)
                                            Log.e(TAG, "processXmlRequest: Post processXmlRequest() process: " + "error found in TLC =" + sRequestTLCs[i] + ", return from CSP =" + xdReturns[i]);

                                        // This count is what a later PersistMgr characteristic
                                        // receives as ErrorInResults.
                                        intErrorInResults++;

                                        if (DebugFlags.errorLogEnabled)
                                            Log.e(TAG, "processXmlRequest: Post processXmlRequest() process: intErrorInResults=" + intErrorInResults);

                                        // Unlike the null or unparsable cases above, a result with
                                        // errors does take part in the processing-mode handling.
                                        if (PROCESSING_MODE_BREAK_WHEN_ERROR == intCurrentXmlProcessingMode) {
                                            if (DebugFlags.debugLogEnabled)
                                                Log.d(TAG, "processXmlRequest: Post process. break out of loop.  intCurrentXmlProcessingMode=" + intCurrentXmlProcessingMode);
                                            break;
                                        } else if (PROCESSING_MODE_IGNORE_UNTIL_XML_MGR == intCurrentXmlProcessingMode) {
                                            if (DebugFlags.debugLogEnabled)
                                                Log.d(TAG, "processXmlRequest: Post process. intCurrentXmlProcessingMode = " + intCurrentXmlProcessingMode);
                                            skipUntilXmlMgr = true;
                                            if (DebugFlags.debugLogEnabled)
                                                Log.d(TAG, "processXmlRequest: Post process. skipUntilXmlMgr = " + skipUntilXmlMgr);
                                        }
                                    }
                                } catch (DeadObjectException doe) {
                                    // The CSP process has died: release the cached service object
                                    MxFrameworkHelper.removeCspService(sRequestTLCs[i]);

                                    // DeadObjectException is caught before RemoteException because
                                    // it is a subclass. The cached service has just been removed,
                                    // so the next request for this characteristic binds again.
                                    if (DebugFlags.errorLogEnabled)
                                        Log.e(TAG, "processXmlRequest: DeadObjectException: " + doe.toString());
                                    // The exception text becomes this characteristic's error.
                                    // Failures caught here are not added to intErrorInResults.
                                    xdReturn = new XmlDocument(sError = XmlEditor.findParameter(new XmlDocument(sRequestTLCsXML[i]), sRequestTLCs[i], doe.toString()));
                                    xdReturns[i] = xdReturn;

                                    if (PROCESSING_MODE_BREAK_WHEN_ERROR == intCurrentXmlProcessingMode) {
                                        if (DebugFlags.debugLogEnabled)
                                            Log.d(TAG, "processXmlRequest: DeadObjectException: break out of loop.  intCurrentXmlProcessingMode=" + intCurrentXmlProcessingMode);
                                        break; // Out of FOR Loop
                                    } else if (PROCESSING_MODE_IGNORE_UNTIL_XML_MGR == intCurrentXmlProcessingMode) {
                                        skipUntilXmlMgr = true;
                                        if (DebugFlags.debugLogEnabled)
                                            Log.d(TAG, "processXmlRequest: DeadObjectException: skipUntilXmlMgr = " + skipUntilXmlMgr);
                                    }
                                } catch (RemoteException doe) {
                                    // Any other remote failure keeps the cached service object.
                                    // Only the dead-process case drops it.
                                    if (DebugFlags.errorLogEnabled)
                                        Log.e(TAG, "processXmlRequest: RemoteException: " + doe.toString());
                                    xdReturn = new XmlDocument(sError = XmlEditor.findParameter(new XmlDocument(sRequestTLCsXML[i]), sRequestTLCs[i], doe.toString()));
                                    xdReturns[i] = xdReturn;

                                    if (PROCESSING_MODE_BREAK_WHEN_ERROR == intCurrentXmlProcessingMode) {
                                        if (DebugFlags.debugLogEnabled)
                                            Log.d(TAG, "processXmlRequest: RemoteException:  intCurrentXmlProcessingMode=" + intCurrentXmlProcessingMode);
                                        break; // Out of FOR Loop
                                    } else if (PROCESSING_MODE_IGNORE_UNTIL_XML_MGR == intCurrentXmlProcessingMode) {
                                        skipUntilXmlMgr = true;
                                        if (DebugFlags.debugLogEnabled)
                                            Log.d(TAG, "processXmlRequest: RemoteException: skipUntilXmlMgr = " + skipUntilXmlMgr);
                                    }
                                } catch (Exception e) {
                                    if (DebugFlags.errorLogEnabled)
                                        Log.e(TAG, "processXmlRequest: Exception: " + e);
                                    // Only the exception's class name is placed in the response,
                                    // not its message.
                                    String sResponseXML = XmlEditor.findParameter(new XmlDocument(sRequestTLCsXML[i]), sRequestTLCs[i], e.getClass().getName());
                                    if (DebugFlags.errorLogEnabled)
                                        Log.e(TAG, "processXmlRequest: Exception: create response XML:" + sResponseXML);
                                    xdReturn = new XmlDocument(sResponseXML);
                                    xdReturns[i] = xdReturn;

                                    if (PROCESSING_MODE_BREAK_WHEN_ERROR == intCurrentXmlProcessingMode) {
                                        if (DebugFlags.debugLogEnabled)
                                            Log.d(TAG, "processXmlRequest: Exception:  intCurrentXmlProcessingMode=" + intCurrentXmlProcessingMode);
                                        break; // Out of FOR Loop
                                    } else if (PROCESSING_MODE_IGNORE_UNTIL_XML_MGR == intCurrentXmlProcessingMode) {
                                        skipUntilXmlMgr = true;
                                        if (DebugFlags.debugLogEnabled)
                                            Log.d(TAG, "processXmlRequest: Exception: skipUntilXmlMgr = " + skipUntilXmlMgr);
                                    }
                                }
                                /*
                                 * End of 4. Post processXmlRequest() process
                                 */

                            } else {
                                // The reason text starts with a space, so findParameter is given
                                // it as written.
                                xdReturn = new XmlDocument(sError = XmlEditor.findParameter(new XmlDocument(sRequestTLCsXML[i]), sRequestTLCs[i], " has not registered with MX Framework yet"));
                                xdReturns[i] = xdReturn;
                                if (DebugFlags.errorLogEnabled)
                                    Log.e(TAG, "processXmlRequest: serviceCSPForThisTLC: " + sError);

                                if (PROCESSING_MODE_BREAK_WHEN_ERROR == intCurrentXmlProcessingMode) {
                                    if (DebugFlags.debugLogEnabled)
                                        Log.d(TAG, "processXmlRequest: break out of loop.  intCurrentXmlProcessingMode=" + intCurrentXmlProcessingMode);
                                    break;
                                } else if (PROCESSING_MODE_IGNORE_UNTIL_XML_MGR == intCurrentXmlProcessingMode) {
                                    skipUntilXmlMgr = true;
                                    if (DebugFlags.debugLogEnabled) {
                                        Log.d(TAG, "processXmlRequest: skipUntilXmlMgr = " + skipUntilXmlMgr);
                                    }
                                }
                            }
                        } else {
                            // skipUntilXmlMgr == TRUE  AND  sRequestTLCs [i].equalsIgnoreCase ("XmlMgr") == FALSE
                            if (DebugFlags.debugLogEnabled)
                                Log.d(TAG, "processXmlRequest: skipUntilXmlMgr = " + skipUntilXmlMgr);
                            // The slot stays null and decryption has already run, but no CSP is
                            // called for this characteristic.
                            continue;
                        }
                    } // End of for loop

                    /*
                     * 6. combine CSP results together
                     */
                    if (DebugFlags.debugLogEnabled)
                        Log.d(TAG, "processXmlRequest: Combine CSP results together: xdReturns.length = \n" + xdReturns.length);

                    try {
                        // mergeDocuments gets every slot, including nulls from skipped
                        // characteristics or an early break. A null merge result or a thrown
                        // exception each becomes a single Error document instead.
                        xdReturn = XmlEditor.mergeDocuments(xdReturns);

                        if (xdReturn != null) {
                            sFinalResult = xdReturn.toString();
                            if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled)
                                Log.i(TAG, "processXmlRequest: Mx Framework Service is completed: sFinalResult = \n" + sFinalResult);
                        } else {
                            String nameTag[] = new String[0];
                            String attrTags[] = new String[0];
                            String attrValues[] = new String[0];

                            // The error text names combineXmlDocs, although the call made is
                            // mergeDocuments. A caller seeing it should look at the merge step.
                            sFinalResult = XmlEditor.buildDocument(null, "Error", "MxFrameworkService: null returned from combineXmlDocs", nameTag, attrTags, attrValues).toString();
                            if (DebugFlags.errorLogEnabled)
                                Log.e(TAG, "processXmlRequest: xdFinalResult: " + xdReturn);
                        }
                    } catch (Exception ex) {
                        if (DebugFlags.errorLogEnabled)
                            Log.e(TAG, "processXmlRequest: xdFinalResult: " + "combineXmlDocs: exception" + ex);
                        // A failed merge hides every per-characteristic result. The caller
                        // receives only this error.
                        sFinalResult = XmlEditor.buildDocument(null, "Error", "MxFrameworkService: exception returned from combineXmlDocs", new String[0], new String[0], new String[0]).toString();
                    }
                    /*
                     * 7. return result back to the caller
                     */

                    /*
                     * Send output XML request to StatsMgr CSP
                     */
                    statsIntent = new Intent();
                    // A new stats intent carries the final response and fresh encryption info,
                    // which is read again after any CspMgr rebuild. Unlike the input intent, it
                    // does not include the caller name.
                    statsIntent.setComponent(new ComponentName("com.symbol.mxmf.csp.stats", "com.symbol.mxmf.csp.stats.MxStatsCSPService"));

                    statsIntent.putExtra("OutputXML", sFinalResult);
                    sAllEncryptParms = MxFrameworkHelper.getAllParmEncryptionInfo();
                    statsIntent.putExtra("AllEncryptParms", sAllEncryptParms);

                    statsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    if (DebugFlags.infoLogEnabled)
                        Log.i(TAG, "processXmlRequest: send response XML to Stats");
                    service.startService(statsIntent);

                    // The merged result is returned after the output has been handed to the stats
                    // service.
                    return sFinalResult;
                } else {
                    // Reached when getNamedValues returns null. The message quotes that array, so
                    // it ends in "null".
                    String nameTag[] = new String[0];
                    String attrTags[] = new String[0];
                    String attrValues[] = new String[0];

                    sError = XmlEditor.buildDocument(null, "Xml Parser Error", "MxFrameworkService: getXmlStringForCharacteristics() returns " + sRequestTLCsXML, nameTag, attrTags, attrValues);
                    if (DebugFlags.errorLogEnabled)
                        Log.e(TAG, "processXmlRequest: return sError=" + sError);
                    return sError;
                }
            } else {
                // Reached when there are no child characteristics or the first one is the
                // semantic-error marker.
                String nameTag[] = new String[0];
                String attrTags[] = new String[0];
                String attrValues[] = new String[0];

                sError = XmlEditor.buildDocument(null, "Semantics Error", "MxFrameworkService: received request/configuration information is: " + sRequest, nameTag, attrTags, attrValues);
                if (DebugFlags.errorLogEnabled)
                    Log.e(TAG, "processXmlRequest: return sError=" + sError);
                return sError;
            }

        } else {
            // Reached when neither the helper's allow list nor the access manager allows the
            // caller. This check also applies to callers allowed during initialization.
            String nameTag[] = new String[0];
            String attrTags[] = new String[0];
            String attrValues[] = new String[0];

            sError = XmlEditor.buildDocument(null, "Permission Error", "MxFrameworkService: [" + sCallerName + "] is NOT allowed to access MX Framework!", nameTag,
                    attrTags, attrValues);
            if (DebugFlags.errorLogEnabled)
                Log.e(TAG, "processXmlRequest: return sError=" + sError);
            return sError;
        }

    }

    /**
     * Repeats the main permission test for the current Binder caller. It is used only to decide
     * whether the Log.d extra may switch logging.
     */
    private boolean isCallerAllowed() {
        String sName = service.getPackageManager().getNameForUid(Binder.getCallingUid());
        return MxFrameworkHelper.isApplicationAllowed(sName) || service.isApplicationAllowedByAccessMgr(sName);
    }

    /**
     * sKey must not be null, because equalsIgnoreCase is called on it. "AllEncryptParms", matched
     * in any case, returns the helper's encryption info. Any other key is taken as a package name
     * and answered as "true" or "false" from the access manager.
     */
    @Override
    public String getValue(String sKey) {
        /*
         * sKey is either "AllEncryptParms" to get all encrypt parms,
         * or the package name of an app to check whether it is allowed by AccessMgr.
         */
        String sReturn;

        if (sKey.equalsIgnoreCase("AllEncryptParms")) {
            sReturn = MxFrameworkHelper.getAllParmEncryptionInfo();
            if (DebugFlags.debugLogEnabled)
                Log.d(TAG, "getValue: return ALL_ENCRYPT_PARMS =" + sReturn);
        } else {
            if (DebugFlags.debugLogEnabled)
                Log.d(TAG, "getValue: sKey=" + sKey);
            // sKey is the package name of an app
            sReturn = String.valueOf(service.isApplicationAllowedByAccessMgr(sKey));
            // The answer is the String form of a boolean, so callers compare against "true" rather
            // than parsing XML.
            if (DebugFlags.debugLogEnabled)
                Log.d(TAG, "getValue: return sIsAllowed =" + sReturn);
        }

        return sReturn;
    }

}
