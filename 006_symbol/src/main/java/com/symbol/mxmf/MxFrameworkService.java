/*
 * A bound service whose onCreate loads two built-in app lists, the CSP manager XML, a registration
 * query and a certificate's public key from assets into static fields and MxFrameworkHelper
 * caches. It then starts a ReadyCountDownTimer whose length can come from a system file, and hands
 * the query to CspRegistrationTask. getRegisteredCsps asks the "CspMgr" service for the registered
 * CSPs and fills the TLC-to-XML cache through cacheRegisteredCsps, plus the encrypt-parameter map
 * and built-in CSP list. checkCspRegistrationUpdate adds or removes one cache entry from a CSP
 * result, and isApplicationAllowedByAccessMgr asks the "AccessMgr" service about a package.
 * Clients reach all of this through the XmlRequestHandler binder, and the package-visible static
 * fields are shared with other classes in the package.
 */
package com.symbol.mxmf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlEditor;
import com.symbol.xmlutil.XmlElement;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;

public class MxFrameworkService extends Service {

    /**
     * Created and started in onCreate and kept in a static field rather than on the instance.
     */
    static CountDownTimer startupTimer;
    /**
     * Set to this service at the start of onCreate; getRegisteredCsps and
     * isApplicationAllowedByAccessMgr build helpers from it, so calling them before onCreate hands
     * the helper null.
     */
    static Context appContext;
    /**
     * Filled from the CSP manager's "AllBuiltInCsps" value by getRegisteredCsps; null until that
     * call succeeds.
     */
    static String allBuiltInCsps = null;
    /**
     * Query XML read from assets in onCreate and passed to CspRegistrationTask.
     */
    static String queryRegisteredCsps = null;
    private static String cspManagerXml = null;
    /**
     * Public key taken from the mxcsp.pem certificate asset; stays null if the certificate cannot
     * be parsed.
     */
    static PublicKey publicKey = null;
    static boolean cspReady = false;
    /**
     * Records DebugFlags.isDebugFileExists() as it stood at onCreate.
     */
    static boolean debugFileExists = false;
    /**
     * Time in milliseconds at which onCreate began.
     */
    static long startTimeMillis = 0;

    /**
     * Each line is trimmed and appended with no separator, so "<a>\n  <b/>" becomes "<a><b/>"; any
     * exception, including a missing asset, yields null.
     */
    private String readAssetText(String assetFileName) {

        StringBuilder sb;

        try {
            InputStream in = getAssets().open(assetFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            sb = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                sb.append(line.trim());
            }

            reader.close();
            if (DebugFlags.debugLogEnabled) {
                Log.d("MxFrameworkService", "getXml: >>>>>>>>>>>>>>>sb.toString() = " + sb.toString());
            }

            return sb.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;

    }

    /**
     * The buffer is sized from available() and filled by a single read; an IOException is
     * swallowed, so the result is null when the asset cannot be opened.
     */
    private byte[] readAssetBytes(String assetFileName) {
        byte[] buffer = null;
        try {
            InputStream is = getAssets().open(assetFileName);
            int size = is.available();

            buffer = new byte[size];
            BufferedInputStream bin = new BufferedInputStream(is);
            bin.read(buffer, 0, buffer.length);
            bin.close();
        } catch (IOException e) {
        }

        return buffer;
    }

    // (from CSP Manager) return registered CSPs list ==> registeredCSPs;
    // build the <TLC, XML> cache table
    final String getRegisteredCsps(String query_cpsmanager_xml) {

        // Returns the CSP manager's raw reply to the query, or null if binding fails or the call
        // throws before a reply arrives. The cache, encrypt-map and built-in-list steps run only
        // after a reply, and their failures are logged without changing the returned value.
        String registeredCSPServices = null;
        boolean result = false;

        // use the cached service, bind again if it is unbound
        IMxFrameworkService2 serviceCSPManager = MxFrameworkHelper.getCachedCspService("CspMgr");
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkService", "getRegisteredCSPsFromCSPManager: serviceCSPManager = " + serviceCSPManager);
        }

        // No cached "CspMgr" service: a new helper binds it and the service is fetched from that
        // helper; if the bind fails, null is returned at once.
        if (null == serviceCSPManager) {
            MxFrameworkHelper mxFrameworkHelper = new MxFrameworkHelper(appContext);
            result = mxFrameworkHelper.bindCsp("CspMgr");
            if (result) {
                // re-acquire service
                serviceCSPManager = mxFrameworkHelper.getCspService("CspMgr");
            } else {
                if (DebugFlags.errorLogEnabled) {
                    Log.e("MxFrameworkService", "getRegisteredCSPsFromCSPManager: bind to CSP manager failed! ");
                }
                return registeredCSPServices;
            }
        }

        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkService",
                    "getRegisteredCSPsFromCSPManager: ### serviceCSPManager = " + serviceCSPManager);
        }

        try {
            if (null != serviceCSPManager) {
                // passing empty hash map
                HashMap map = new HashMap();

                if (DebugFlags.debugLogEnabled) {
                    Log.d("MxFrameworkService", "getRegisteredCSPsFromCSPManager: ### before serviceCSPManager = "
                            + serviceCSPManager);
                }
                // The query goes out with an empty parameter map; the reply is the XML that
                // cacheRegisteredCsps splits by TLC.
                registeredCSPServices = serviceCSPManager.executeWithParams(query_cpsmanager_xml, map);
                if (DebugFlags.debugLogEnabled) {
                    Log.d("MxFrameworkService", "getRegisteredCSPsFromCSPManager: ### after serviceCSPManager = "
                            + serviceCSPManager);
                }

                // A null reply is handled inside cacheRegisteredCsps, which then returns false.
                result = cacheRegisteredCsps(registeredCSPServices);
                if (result == false) {
                    if (DebugFlags.errorLogEnabled) {
                        Log.e("MxFrameworkService",
                                "getRegisteredCSPsFromCSPManager: building <TLC, CSP Services> cache table failed!");
                    }

                }

                // Encrypt parameters are fetched and mapped even when building the TLC cache
                // failed.
                String encryptParms = serviceCSPManager.getValue("AllEncryptParms");
                result = MxFrameworkHelper.createEncryptParmsMap(encryptParms);
                if (result == false) {
                    if (DebugFlags.errorLogEnabled) {
                        Log.e("MxFrameworkService",
                                "getRegisteredCSPsFromCSPManager: building <TLC, Encrypt Parms> cache table failed!");
                    }

                }

                // Kept in the static field and also handed to the helper as the initial
                // allowed-app list.
                allBuiltInCsps = serviceCSPManager.getValue("AllBuiltInCsps");
                MxFrameworkHelper.setInitAllowedApps(allBuiltInCsps);
                if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled) {
                    Log.i("MxFrameworkService",
                            "getRegisteredCSPsFromCSPManager: sAllBuiltInCspsList = " + allBuiltInCsps);
                }

            } // endif (null != serviceCSPManager)
            else {
                // Reached when the bind succeeded but the helper still gave back no service.
                registeredCSPServices = null;
                if (DebugFlags.errorLogEnabled) {
                    Log.e("MxFrameworkService",
                            "getRegisteredCSPsFromCSPManager: connection service from CspMgr is " + serviceCSPManager);
                }
            }
        } catch (RemoteException aie) {
            if (DebugFlags.errorLogEnabled) {
                Log.e("MxFrameworkService", "getRegisteredCSPsFromCSPManager: RemoteException from CspMgr: " + aie);
            }
        } catch (Exception aie) {
            if (DebugFlags.errorLogEnabled) {
                Log.e("MxFrameworkService", "getRegisteredCSPsFromCSPManager: Exception from CspMgr: " + aie);
            }
        }

        if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled) {
            Log.i("MxFrameworkService",
                    "getRegisteredCSPsFromCSPManager: registeredCSPServices = " + registeredCSPServices);
        }

        return registeredCSPServices;

    } // end getRegisteredCSPs

    // build the <TLC, XML> cache table
    private boolean cacheRegisteredCsps(String registeredCSPServices) {
        // Parses the reply and takes the values of every top-level child. For each one it reads
        // the first "CspMgr" value, takes its "Characteristic" attribute as the TLC, and caches
        // the child's XML under that TLC. An exception, such as indexing an empty value array,
        // ends the loop and returns false, leaving entries added so far in the cache.
        boolean result = false;

        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkService",
                    "cacheRegisteredCSPServices: sRegisteredCSPsXML=\n" + registeredCSPServices);
        }

        try {
            if (null == registeredCSPServices) {
                if (DebugFlags.errorLogEnabled) {
                    Log.e("MxFrameworkService",
                            "cacheRegisteredCSPServices: Get registered CSPs failed! sRegisteredCSPsXML=\n"
                                    + registeredCSPServices);
                }
                result = false;
                return result;
            }

            // <TLC, XML> cache: key=TLC, value=XML of that TLC

            String sTLC = "";
            String sXmlForEachTLC = "";
            XmlDocument xdForEachTLC = null;

            XmlDocument mXmlDoc = new XmlDocument(registeredCSPServices);
            XmlElement xeTopElement = new XmlElement(mXmlDoc);

            // One string per top-level child element; each string is treated as the XML for a
            // single TLC.
            String[] xmlTLCStringArray = xeTopElement.getNamedValues(xeTopElement.getChildNames());
            if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled) {
                Log.i("MxFrameworkService", "cacheRegisteredCSPServices: xmlTLCStringArray.length="
                        + xmlTLCStringArray.length);
            }

            // query for multi CSPs for each TLC
            String[] innerCharStrRegCsp = null;

            for (String strToken : xmlTLCStringArray) {
                sXmlForEachTLC = strToken;
                if (DebugFlags.debugLogEnabled) {
                    Log.d("MxFrameworkService", "cacheRegisteredCSPServices: sXmlForEachTLC=" + sXmlForEachTLC);
                }

                xdForEachTLC = new XmlDocument(sXmlForEachTLC);
                if (DebugFlags.debugLogEnabled) {
                    Log.d("MxFrameworkService", "cacheRegisteredCSPServices: xdForEachTLC=" + xdForEachTLC);
                }

                innerCharStrRegCsp = XmlEditor.getValues(xdForEachTLC, "CspMgr");
                if (DebugFlags.debugLogEnabled) {
                    Log.d("MxFrameworkService", "cacheRegisteredCSPServices: innerCharStrRegCsp[0]"
                            + innerCharStrRegCsp[0]);
                }

                // get the TLC from each CSP
                XmlDocument xdFromEachCsp = new XmlDocument(innerCharStrRegCsp[0]);
                // The TLC comes from the inner CspMgr document, not from the outer child, so the
                // cache key is whatever that CSP declares.
                sTLC = XmlEditor.getAttributeNames(xdFromEachCsp, "Characteristic");
                MxFrameworkHelper.addXmlToCacheTable(sTLC, sXmlForEachTLC);

                if (DebugFlags.debugLogEnabled) {
                    Log.d("MxFrameworkService", "cacheRegisteredCSPServices: xmlTLCStringArray.length="
                            + xmlTLCStringArray.length + ", sTLC = " + sTLC + ", sXmlForEachTLC = " + sXmlForEachTLC);
                }
            } // for (String strToken : xmlTLCStringArray)

            result = true;
            return result;
        } catch (Exception ex) {
            if (DebugFlags.errorLogEnabled) {
                Log.e("MxFrameworkService", "cacheRegisteredCSPServices: Exception:" + ex);
            }
            result = false;
            return result;
        }

    } // end of cacheRegisteredCSPServices()

    /**
     * Returns true only when the XML parses without errors and carries a "CspAction" attribute; it
     * also returns true for an action other than Add or Remove, which changes nothing. For
     * example, CspAction "remove" with a CspMgr Characteristic of "Foo" drops "Foo" from the
     * caches, matching case-insensitively.
     */
    final boolean checkCspRegistrationUpdate(String xmlCSPResult) {
        boolean result = false;
        boolean bXMLParseSucceed = false;
        String sTLC;
        XmlDocument xd;

        try {
            sTLC = null;

            xd = new XmlDocument(xmlCSPResult);

            // A non-null errors object means the parse failed, so false is returned before any
            // cache is touched.
            Object parsingErr = XmlEditor.getErrors(xd);
            if (null == parsingErr) {
                bXMLParseSucceed = true;
            } else {
                bXMLParseSucceed = false;
                result = false;
                return result;
            }

            // <Parm name="CspAction"> Add caches the XML under the TLC of <CspMgr/>,
            // Remove drops that TLC from the caches
            String sParmAction = XmlEditor.getAttributeNames(xd, "CspAction");
            if (bXMLParseSucceed && (sParmAction != null)) {
                String[] cspMgrInfo = XmlEditor.getValues(xd, "CspMgr");
                // get the attribute TLC information from the CSP_SERVICE
                XmlDocument xdCSPFile = new XmlDocument(cspMgrInfo[0]);
                // The TLC is read from the first CspMgr value only; any further values are
                // ignored.
                sTLC = XmlEditor.getAttributeNames(xdCSPFile, "Characteristic");

                if (sParmAction.equalsIgnoreCase("Add")) {
                    MxFrameworkHelper.addXmlToCacheTable(sTLC, xmlCSPResult);
                } else if (sParmAction.equalsIgnoreCase("Remove")) { // removeTLC
                    MxFrameworkHelper.removeFromCaches(sTLC);
                }

                result = true;
                return result;
            }

            else {
                if (DebugFlags.errorLogEnabled) {
                    Log.e("MxFrameworkService",
                            "checkCSPResultForCSPRegistrationUpdate: sParmAction = " + sParmAction);
                }
                result = false;
                return result;
            }

        } catch (Exception ex) {
            if (DebugFlags.errorLogEnabled) {
                Log.e("MxFrameworkService", "checkCSPResultForCSPRegistrationUpdate: Exception = " + ex);
            }
        }

        // Reached only after an exception, which is logged and reported as false.
        result = false;
        return result;
    }

    /**
     * Uses the same cached-or-bind pattern as getRegisteredCsps, with "AccessMgr", and asks it for
     * a value keyed by the package name. Only a reply that Boolean.parseBoolean reads as true
     * (e.g. "TRUE") allows the app; "yes", a null reply, a missing service or an exception all
     * give false.
     */
    final boolean isApplicationAllowedByAccessMgr(String sAppPkgName) {
        boolean result = false;

        IMxFrameworkService2 serviceAccessMgr = MxFrameworkHelper.getCachedCspService("AccessMgr");
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkService",
                    "isApplicationAllowedCheckByAcessMgr: serviceAccessMgr = " + serviceAccessMgr);
        }

        if (null == serviceAccessMgr) {
            MxFrameworkHelper mxFrameworkHelper = new MxFrameworkHelper(appContext);
            result = mxFrameworkHelper.bindCsp("AccessMgr");
            if (result) {
                // re-acquire service
                serviceAccessMgr = mxFrameworkHelper.getCspService("AccessMgr");
            } else {
                if (DebugFlags.errorLogEnabled) {
                    Log.e("MxFrameworkService", "isApplicationAllowedCheckByAcessMgr: bind to Accesss Manager failed! ");
                }
                return result;
            }
        }

        String sAllow = null;

        try {
            if (null != serviceAccessMgr) {

                sAllow = serviceAccessMgr.getValue(sAppPkgName);
                if (null != sAllow) {
                    if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled) {
                        Log.i("MxFrameworkService", "isApplicationAllowedCheckByAcessMgr: is [" + sAppPkgName
                                + "] allowed? " + sAllow);
                    }

                    result = Boolean.parseBoolean(sAllow);
                    return result;
                } else {
                    if (DebugFlags.errorLogEnabled) {
                        Log.e("MxFrameworkService",
                                "isApplicationAllowedCheckByAcessMgr: information returned from Access manager is: "
                                        + sAllow);
                    }
                }
            } else {
                // Reached when the bind succeeded but the helper still gave back no service.
                sAllow = null;
                if (DebugFlags.errorLogEnabled) {
                    Log.e("MxFrameworkService",
                            "isApplicationAllowedCheckByAcessMgr: connection service from serviceAccessMgr is: "
                                    + serviceAccessMgr);
                }
            }
        } catch (RemoteException aie) {
            if (DebugFlags.errorLogEnabled) {
                Log.e("MxFrameworkService", "isApplicationAllowedCheckByAcessMgr: RemoteException from AccessMgr: "
                        + aie);
            }
        } catch (Exception aie) {
            if (DebugFlags.errorLogEnabled) {
                Log.e("MxFrameworkService", "isApplicationAllowedCheckByAcessMgr: Exception from AccessMgr: " + aie);
            }
        }

        if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled) {
            Log.i("MxFrameworkService", "isApplicationAllowedCheckByAcessMgr: applicatioin allowed: " + sAllow);
        }

        // Every path that did not return a parsed reply above ends here as not allowed.
        result = false;
        return result;
    }

    /**
     * Defaults to 120000 ms. If /system/etc/mxmftimeout exists, its trimmed lines are joined and
     * parsed as a long, so "60\n000" becomes 60000.
     */
    private long readTimeoutMillis() {

        long lTimeout = 120000; // 2 min
        try {
            String sTimeout = "120000";

            File uFile = new File("/system/etc/mxmftimeout");

            if (uFile.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader("/system/etc/mxmftimeout"));

                String line = null;
                StringBuilder sb = new StringBuilder();

                while ((line = reader.readLine()) != null) {
                    sb.append(line.trim());
                }

                reader.close();

                if (DebugFlags.infoLogEnabled) {
                    Log.i("MxFrameworkService", "File value is " + sb.toString());
                }

                sTimeout = sb.toString();

                // lTimeout is replaced only after a successful parse, so unreadable or non-numeric
                // content keeps 120000.
                lTimeout = Long.parseLong(sTimeout);
            }
        }
        catch (Exception ex) {
            // Any exception is swallowed and the default or last parsed value is returned.
            ex.getMessage();
        }

        return lTimeout;
    }

    /**
     * One handler instance, built with this service, is returned to every client by onBind.
     */
    private final MxFrameworkServiceStub binder = new XmlRequestHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Return the interface we offer to clients that want to execute operations
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because the helpers used later by the CSP queries are built from this context.
        appContext = this;

        MxFrameworkService.startTimeMillis = System.currentTimeMillis();
        // Read the built-in application lists from the assets
        String frameworkSupportedApps = readAssetText("MxFrameworkBuiltin");

        if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled) {
            Log.i("MxFrameworkService", "onCreate: sMxFrameworkBuiltinCsp = " + frameworkSupportedApps);
        }
        MxFrameworkHelper.setFrameworkAllowedApps(frameworkSupportedApps);

        String deviceSupportedApps = readAssetText("MxDeviceBuiltin");

        if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled) {
            Log.i("MxFrameworkService", "onCreate: sMxDeviceBuiltinCsp = " + deviceSupportedApps);
        }
        MxFrameworkHelper.setDeviceAllowedApps(deviceSupportedApps);

        cspManagerXml = readAssetText("CspMgr.xml");
        if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled) {
            Log.i("MxFrameworkService", "onCreate: mCSPManagerXML = " + cspManagerXml);
        }
        // The CSP manager's own XML is cached under "CspMgr" directly from assets, before
        // CspRegistrationTask fills the table from the manager's reply.
        MxFrameworkHelper.addXmlToCacheTable("CspMgr", cspManagerXml);

        queryRegisteredCsps = readAssetText("CspMgr_char_query.xml");
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkService", "onCreate: Prepare query: mQueryRegisteredCSPs = "
                    + queryRegisteredCsps);
        }

        byte[] bRetrievedBytes = readAssetBytes("mxcsp.pem");
        try {
            // The PEM asset bytes are parsed as an X.509 certificate; on CertificateException
            // publicKey stays null.
            ByteArrayInputStream bais = new ByteArrayInputStream(bRetrievedBytes);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            Certificate cert = cf.generateCertificate(bais);
            MxFrameworkService.publicKey = cert.getPublicKey();

            if (DebugFlags.debugLogEnabled) {
                Log.d("MxFrameworkService", "onCreate: Get public key: mPublicKey = " + MxFrameworkService.publicKey);
            }
        } catch (CertificateException ce) {
            if (DebugFlags.errorLogEnabled) {
                Log.e("MxFrameworkService", "onCreate: CertificateException = " + ce);
            }
        }

        if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled) {
            Log.i("MxFrameworkService",
                    "onCreate: starts a countdown timer for Max Wait on init before leting application to access MXMF ...");
        }

        long lTimeout = readTimeoutMillis();

        // The timer runs for the configured timeout, ticking every 5000 ms; with the 120000 ms
        // default it lasts two minutes.
        MxFrameworkService.startupTimer = new ReadyCountDownTimer(this, lTimeout,
                5000);
        MxFrameworkService.startupTimer.start();

        if (DebugFlags.isDebugFileExists()) {
            MxFrameworkService.debugFileExists = true;
        } else {
            MxFrameworkService.debugFileExists = false;
        }

        if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled) {
            Log.i("MxFrameworkService", "onCreate: starts mGetRegisteredCSPAsyncTask() ...");
        }

        // Started last, after the allowed-app lists, CspMgr XML, key and timer above are in place,
        // with the query read from assets.
        new CspRegistrationTask(this).execute(queryRegisteredCsps);

        if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled) {
            Log.i("MxFrameworkService", "onCreate: Done.");
        }

    }

    @Override
    public void onDestroy() {
        if (DebugFlags.debugLogEnabled) {
            Log.i("MxFrameworkService", "onDestroy: is called.");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkService", "onStartCommand: We do not support unbound service, so do nothing.  flags="
                    + flags
                    + " startId=" + startId + " intent=" + intent);
        }
        // START_STICKY asks the system to recreate the service after it is killed; a start request
        // does no work of its own, since requests arrive through the binder.
        return Service.START_STICKY;

    }

} // MxFrameworkService
