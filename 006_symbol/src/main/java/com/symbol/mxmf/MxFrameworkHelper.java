/*
 * Keeps process-wide state for routing XML requests to CSP services keyed by TLC: registered CSP
 * XML, bound service proxies, per-TLC lists of parameters to encrypt, and three application
 * allowlists, all held in static maps and lists. The static methods fill, query and clear that
 * state, encrypt or decrypt the listed parameters inside request XML, and decide whether a package
 * name may use the framework. Each instance binds one CSP service at a time. bindCsp reads the
 * package and class from the registered XML and starts the bind, CspServiceConnection stores the
 * proxy under the instance lock and signals, and getCspService waits up to three seconds for that
 * signal before caching the proxy under the TLC.
 */
package com.symbol.mxmf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.util.Log;

import com.symbol.tool.getetv.SymbolSecurityManager;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlEditor;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MxFrameworkHelper {
    /**
     * Filled only by getCspService and shared by every helper instance in the process, so a proxy
     * cached by one instance is visible to all.
     */
    private static Map cspServiceCache = new HashMap();  // TLC -> CSP service
    /**
     * Holds each TLC's registered XML. bindCsp and hasPackageInCache read the Package and Class
     * attributes of its CspMgr value.
     */
    private static Map xmlCacheTable = new HashMap();  // TLC -> registered CSP xml
    /**
     * Each value is the list of parameter names to encrypt for that TLC. If a TLC has no entry,
     * its XML passes through encryptParmsWithKey and decryptParms unchanged.
     */
    private static Map encryptParmsByTlc = new HashMap();
    /**
     * The three allowlists stay null until their setters run. On API 19 and above, the permission
     * checks read them for any name that is not a system user name, so the matching setter must be
     * called first.
     */
    private static List allowedAppsFramework = null;
    private static List allowedAppsDevice = null;
    private static List allowedAppsDuringInit = null;
    /**
     * Keeps a copy of the last input accepted by createEncryptParmsMap. It is reset to null at the
     * start of every call, so a rejected input leaves it null.
     */
    private static String allParmEncryptionInfo = null;
    private static SymbolSecurityManager decryptor =  new SymbolSecurityManager();

    private Context context;
    /**
     * Each helper has its own connection, so a service connecting through it sets only this
     * instance's cspService.
     */
    private ServiceConnection cspServiceConnection = new CspServiceConnection(this);
    /**
     * The lock and condition hand the proxy from the binder callback thread to a thread blocked in
     * getCspService. cspService stays null until the connection arrives or after a disconnect.
     */
    ReentrantLock lock = new ReentrantLock();
    Condition connectionReady = lock.newCondition();
    IMxFrameworkService2 cspService = null;

    public MxFrameworkHelper(Context context) {
        this.context = context;
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "MxFrameworkHelper:  mContextMxFramework=" + context);
        }
    }

    public static int getSdkVersion() {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "getDeviceBuildVersion:  API LEVEL=" + sdkVersion);
        }
        return sdkVersion;
    }

    /**
     * Only the parameters listed for sTLC are encrypted, using both the asymmetric key and the key
     * string. A TLC with no list gets its XML back as it was.
     */
    public static String encryptParmsWithKey(String sTLC, String xml, String key, PublicKey asymmetricKey) {
        if (!MxFrameworkHelper.encryptParmsByTlc.isEmpty()) {
            List encryptParm = null;
            encryptParm = (List) MxFrameworkHelper.encryptParmsByTlc.get(sTLC);
            if (encryptParm != null) {
                xml = XmlEditor.encryptParms(sTLC, xml, encryptParm, asymmetricKey, key);
            }
        }
        return xml;
    }

    public static void addXmlToCacheTable(String sTLC, String sXML) {
        // put replaces any XML already registered for the same TLC, so the most recent
        // registration is the one used.
        MxFrameworkHelper.xmlCacheTable.put(sTLC, sXML);
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "addTlcXmlToCacheTable: sTLC=" + sTLC + ", sXML=" + sXML);
        }
        return;
    }

    /**
     * Returns true exactly when some XML is cached for the TLC, whatever its content.
     */
    public static boolean isTlcRegistered(String sTLC) {
        boolean retVal = true;

        String sUnDecodedXmlInfo = (String) MxFrameworkHelper.xmlCacheTable.get(sTLC);
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "bindCSP: sTLC=" + sTLC + ", it is sXML: " + sUnDecodedXmlInfo);
        }

        if (sUnDecodedXmlInfo == null) {
            retVal = false;
            if (DebugFlags.errorLogEnabled) {
                Log.e("MxFrameworkHelper", "bindCSP: sTLC=[" + sTLC + "] is * NOT * in local registered CSP cache talble !");
            }
        }
        return retVal;
    }

    public static String getAllParmEncryptionInfo() {
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "getAllParmEncryptionInfo:  mAllParmEncryptionInfo=" + MxFrameworkHelper.allParmEncryptionInfo);
        }
        return MxFrameworkHelper.allParmEncryptionInfo;
    }

    /**
     * Reverses encryptParmsWithKey for the parameters listed under sTLC, decoding the private key
     * from the embedded string on every call. With no list for the TLC, the input XML is returned
     * unchanged.
     */
    public static String decryptParms(String sTLC, String sDecryptedReqXML) {
        if (DebugFlags.infoLogEnabled) {
            Log.i("MxFrameworkHelper", "decryptParms: sTLC: " + sTLC);
        }
        if (!MxFrameworkHelper.encryptParmsByTlc.isEmpty()) {
            if (DebugFlags.infoLogEnabled) {
                Log.i("MxFrameworkHelper", "decryptParms: mMapCspTlcToEncryptParms: " + MxFrameworkHelper.encryptParmsByTlc);
            }
            List encryptParm = null;
            encryptParm = (List) MxFrameworkHelper.encryptParmsByTlc.get(sTLC);
            if (encryptParm != null) {
                String sDecryptedXml = XmlEditor.decryptParms(sTLC, sDecryptedReqXML, encryptParm, decryptor.decodePrivateKey("EC5ED862DEDDDCECD1DAD5F65A945A2BD1DDDDDDD9DCD85ED874EC5ED878DEDDDCDE5EDDDDDC1F60C92A9F27274AE8AA96B0CFD2DBA77BF30027D2169E093836353E108A2698F5E2D25C36D935E71FDCA7FD523849AB3B80674664C53A1169D5BA65C1262209A820EF0553E57EF7A581220BCCED08718B7F409EF627C854321FC000724F5987F4024CD8A6959A03096470BBC447630DF9DC5EAFB69C248B6C31E74777F3DA2E37C5C592F555DF2A2D4D053944DBB0C084BFEA47B00EB0919EEDD002946098AF24F22159224C31CB3FF829FE309F1C36D26CC3FBBCEA6EBF351FC60F110D9FF763ED6CBCF2EF50274DAE7F76D50FFEF1BF82D2774B4FEF71C2A6EF3FE39EFB7D6B224E037C7307B11A6360ABBE934C9A7537DE7074F38810E8F9EDB945B5585E0660E5796E5CD0D201FDF3B57556554228E0C14AACA6CDD177D9153005751970DC9391C514CF4DD8A1A411E3200F5F898469A4986402D58EF539485AC03EA6A58368C58E63604972FAA7B78C82B89FAA616F03D2CC1A95F0418259F4A6DCFE549D3ABF419C7F68297F3E965D58A67583DD7D1BEF19ECA4280578B4A96DA6DBE39F45400B70955C477F545416DD21F3C631A52225E17A9ACF95ECE84F1A3DEDE0C61D4D74B196DDD67D2D4F2D88BAB297604270243639A4F3A643B91072F3A1887791E6E46FE53312AD532E931919243BB961447968934868996CB2F223AE51ABA5DA92D966F4AE945ADCBD061132DD3C54F7DE8A9CB4E6B7CB30FE91BC967A3DBFF9FF3DB8087847E0A7EE3B9D35EED7E8DABE97E72FB11FAC5737B510F7956BBF11AA755977DC69DF9325172E48CCC1285D9FE142A24DD4431C0C70F42EE0232285B7935B3F3A42112218A3B24B9021B32BFBDB4839890D40DBFA4643C856725D982A07ACE5CADE3B458A7946A044CCD4BA090A34440D9330716D0ABBAF5A5E390AADF1F7B12C9FCDD14499DA6AACDD01A719C647BF3E36F517FCDB36C530E81779FFF04F8A3E2D4B4075483D7C703F7EBD43DB7A892D85A3DFECD140993A597B760E5F0FB2B7F92B4C28C5814EEAF1553532CAA9BBA98B0B935D12DC40B75FFBBB200C0E176A13BF5E4702546BA355F10ADC36BBCFBA8AAC6D27539F6C5502504C64BF03B7B5BE10BC911B7DCA4EE3C25BD9F0347168D3043975D7F8E61F0E6B6EB7B5415E135177633C0546A61D51436A38D7C2F1452F6E2997CBB66BBF858979C1B1199E292DA1F3D21CDB8B10623EF75331A9776D5EE518E6F9225EA2EB76485569AF39D86D313D1DE866EFC902C5EF588ABBCCEDE12D3012DB1B5F38E6C99747A00829B8551899DB749BAB7084E6F34F198A895E1F245F19C9218ECBBA6758AAF8927BE9A11D5E7FBDBE8F6E13D544F6C6FA2A5276FCD5AD6B9F85589E018E647618B4948BEF789EE17624F2019EF0C122B0D5ED62DBA42121B6B8C62B6FEF2C6940443E61ECEB2C6DA2D63F14D5C095001BE4B3EEBD422716CCF0F47E39BF67F738503396FFD6401073BCA4400E220389F158AAF4EC3263AB65691C5632B037D221AB150D1366FEECC81A2895C493C73BF1816E7416AF457C53F35B168AA40931F1519E8FD1256F82BDB2E4B7ACEE1BB504DE380102BD21FFE20D1A509CD2B60A879A547FDD80968104D6390C248DD8E134188EAC187798658C29EA4C635802C9E0DEC5D9F6443F009B7200256B8B0AC23C5F1730C7752C33"));
                if (DebugFlags.infoLogEnabled) {
                    // the decrypted parms are not written to the log
                    Log.i("MxFrameworkHelper", "decryptParms: sTLCsXML: " + sDecryptedReqXML + ", decrypted sDecryptedReqXML=<hidden>");
                }
                sDecryptedReqXML = sDecryptedXml;
            }
        }
        return sDecryptedReqXML;
    }

    //if this csp tlc is already registered by app
    public static boolean hasPackageInCache(String packageName) {
        // Every cached registration is parsed in turn, and only the first CspMgr value of each is
        // read. The Package attribute is compared ignoring case, so a package "com.a.B" matches a
        // query for "com.a.b", and the scan stops at the first match.
        Iterator cspXmlIterator = MxFrameworkHelper.xmlCacheTable.values().iterator();
        String pkg = null;
        while (cspXmlIterator.hasNext()) {
            String cspInfo = (String) cspXmlIterator.next();
            String[] v = XmlEditor.getValues(new XmlDocument(cspInfo), "CspMgr");
            XmlDocument xmlCspInfo = new XmlDocument(v[0]);
            pkg = XmlEditor.getAttributeNames(xmlCspInfo, "Package");
            String cls = XmlEditor.getAttributeNames(xmlCspInfo, "Class");
            if (DebugFlags.debugLogEnabled) {
                Log.d("MxFrameworkHelper", "findXmlInCacheTable: pkg=" + pkg + " cls=" + cls);
            }

            if (pkg.compareToIgnoreCase(packageName) == 0) {
                if (DebugFlags.debugLogEnabled) {
                    Log.d("MxFrameworkHelper", "findXmlInCacheTable: " + pkg + ", return true.");
                }
                return true;
            }
        }
        return false;
    }

    public static IMxFrameworkService2 getCachedCspService(String sTLC) {
        // Returns null for a TLC that was never cached or has been removed.
        IMxFrameworkService2 mxCSPService = (IMxFrameworkService2) MxFrameworkHelper.cspServiceCache.get(sTLC);
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "findMxFrameworkCSPService: " + mxCSPService + ", number of TLCs = " + MxFrameworkHelper.cspServiceCache.size());
        }
        return mxCSPService;
    }

    /**
     * Drops both the proxy and the registration, so after this call isTlcRegistered is false and
     * bindCsp refuses the TLC.
     */
    public static void removeFromCaches(String sTLC) {
        if (MxFrameworkHelper.cspServiceCache.get(sTLC) != null) {
            MxFrameworkHelper.cspServiceCache.remove(sTLC);
        }
        if (MxFrameworkHelper.xmlCacheTable.get(sTLC) != null) {
            MxFrameworkHelper.xmlCacheTable.remove(sTLC);
        }
    }

    /**
     * Drops only the proxy and keeps the registration, so a later bindCsp can bind the same
     * service again.
     */
    public static void removeCspService(String sTLC) {
        if (MxFrameworkHelper.cspServiceCache.get(sTLC) != null) {
            MxFrameworkHelper.cspServiceCache.remove(sTLC);
        }
    }

    public static void setFrameworkAllowedApps(String sValueAllowedApps) {
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "createAllowedApplicationList_FrameworkBuiltIn: sValueAllowedApps " + sValueAllowedApps);
        }

        if (MxFrameworkHelper.allowedAppsFramework != null) {
            MxFrameworkHelper.allowedAppsFramework.clear();
        }
        // Each setter replaces the whole list. split does not trim, so "a, b" yields "a" and " b",
        // and a caller named "b" would not match.
        MxFrameworkHelper.allowedAppsFramework = new ArrayList(Arrays.asList(sValueAllowedApps.split(",")));
    }

    public static void setDeviceAllowedApps(String sValueAllowedApps) {
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "createAllowedApplicationList_DeviceBuiltIn: sValueAllowedApps " + sValueAllowedApps);
        }
        if (MxFrameworkHelper.allowedAppsDevice != null) {
            MxFrameworkHelper.allowedAppsDevice.clear();
        }
        MxFrameworkHelper.allowedAppsDevice = new ArrayList(Arrays.asList(sValueAllowedApps.split(",")));
    }

    public static void setInitAllowedApps(String sValueAllowedApps) {
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "createAllowedApplicationList_DeviceBuiltIn: sValueAllowedApps " + sValueAllowedApps);
        }
        if (MxFrameworkHelper.allowedAppsDuringInit != null) {
            MxFrameworkHelper.allowedAppsDuringInit.clear();
        }
        MxFrameworkHelper.allowedAppsDuringInit = new ArrayList(Arrays.asList(sValueAllowedApps.split(",")));
    }

    /**
     * Accepts the exact name or one followed by ':'. "android.uid.system:1000" passes, but
     * "android.uid.systemx" fails even though indexOf finds the text at 0.
     */
    private static boolean isSystemUserName(String name) {
        return name.equals("android.uid.system") || name.startsWith("android.uid.system:");
    }

    public static boolean isAllowedDuringInit(String sApplictionPackageName) {
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "isApplictionAllowedDuringMxmfInit: sApplictionPackageName: " + sApplictionPackageName);
        }

        // the checks below only apply from API level 19 on
        if (MxFrameworkHelper.getSdkVersion() < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        // A null name skips the system check and is looked up in the list, where it matches only
        // if the list holds null.
        if (sApplictionPackageName != null) {
            // The index is only logged; the decision is made by isSystemUserName.
            int nSystemUserIndex = sApplictionPackageName.indexOf("android.uid.system");
            if (DebugFlags.debugLogEnabled) {
                Log.i("MxFrameworkHelper", "isApplictionAllowedDuringMxmfInit: " + sApplictionPackageName + " index of android.uid.system:" + nSystemUserIndex);
            }
            if (isSystemUserName(sApplictionPackageName)) {
                //it is android.uid.system and it is allowed.
                if (DebugFlags.debugLogEnabled) {
                    Log.d("MxFrameworkHelper", "isApplictionAllowedDuringMxmfInit: " + sApplictionPackageName + " is part of android.uid.system and is allowed. ");
                }
                return true;
            }
        }

        //check if caller application is allowed.
        if (MxFrameworkHelper.allowedAppsDuringInit.contains(sApplictionPackageName)) {
            if (DebugFlags.debugLogEnabled) {
                Log.d("MxFrameworkHelper", "isApplictionAllowedDuringMxmfInit: sApplictionPackageName=[" + sApplictionPackageName + "] allowed!");
            }
        } else {
            if (DebugFlags.debugLogEnabled) {
                Log.d("MxFrameworkHelper", "isApplictionAllowedDuringMxmfInit: sApplictionPackageName=[" + sApplictionPackageName + "] NOT allowed!");
            }
            return false;
        }

        return true;
    }

    /**
     * Same order as isAllowedDuringInit: API level, then the system user name, then the framework
     * list followed by the device list. A name in either list is allowed.
     */
    public static boolean isApplicationAllowed(String sApplictionPackageName) {
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "isApplictionAllowed: sApplictionPackageName: " + sApplictionPackageName);
        }

        // the checks below only apply from API level 19 on
        if (MxFrameworkHelper.getSdkVersion() < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        if (sApplictionPackageName != null) {
            int nSystemUserIndex = sApplictionPackageName.indexOf("android.uid.system");
            if (DebugFlags.debugLogEnabled) {
                Log.i("MxFrameworkHelper", "isApplictionAllowed: " + sApplictionPackageName + " index of android.uid.system:" + nSystemUserIndex);
            }
            if (isSystemUserName(sApplictionPackageName)) {
                //it is android.uid.system and it is allowed.
                if (DebugFlags.debugLogEnabled) {
                    Log.d("MxFrameworkHelper", "isApplictionAllowed: " + sApplictionPackageName + " is part of android.uid.system and is allowed. ");
                }
                return true;
            }
        }

        // When debug logging is on, both lists are read here too, so both must be set before this
        // point.
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "isApplictionAllowed: mAllowedApplicationList_FrameworkBuiltIn: " + MxFrameworkHelper.allowedAppsFramework + ", size:" + MxFrameworkHelper.allowedAppsFramework.size());
        }
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "isApplictionAllowed: mAllowedApplicationList_DeviceBuiltIn: " + MxFrameworkHelper.allowedAppsDevice + ", size:" + MxFrameworkHelper.allowedAppsDevice.size());
        }
        //check if caller application is allowed.
        if (MxFrameworkHelper.allowedAppsFramework.contains(sApplictionPackageName)) {
            if (DebugFlags.debugLogEnabled) {
                Log.d("MxFrameworkHelper", "isApplictionAllowed: sApplictionPackageName=[" + sApplictionPackageName + "] allowed!");
            }
            return true;
        } else if (MxFrameworkHelper.allowedAppsDevice.contains(sApplictionPackageName)) {
            if (DebugFlags.debugLogEnabled) {
                Log.d("MxFrameworkHelper", "isApplictionAllowed: sApplictionPackageName=[" + sApplictionPackageName + "] allowed!");
            }
            return true;
        } else {
            if (DebugFlags.debugLogEnabled) {
                Log.d("MxFrameworkHelper", "isApplictionAllowed: sApplictionPackageName=[" + sApplictionPackageName + "] NOT allowed!");
            }
            return false;
        }
    }

    //input: TLC entries separated by '#', each a TLC followed by its parms, separated by ','
    public static boolean createEncryptParmsMap(String sEncryptParms) {
        if (DebugFlags.debugLogEnabled || DebugFlags.infoLogEnabled) {
            Log.i("MxFrameworkHelper", "createMapCspTlcToEncryptParms: " + sEncryptParms);
        }

        MxFrameworkHelper.allParmEncryptionInfo = null;
        MxFrameworkHelper.encryptParmsByTlc.clear();

        if (sEncryptParms == null) {
            if (DebugFlags.errorLogEnabled) {
                Log.e("MxFrameworkHelper", "createMapCspTlcToEncryptParms: " + sEncryptParms);
            }
            return false;
        }

        //separate each TLC by #
        List encryptParmsPerTlcList = null;
        encryptParmsPerTlcList = new ArrayList(Arrays.asList(sEncryptParms.split("#")));
        // split drops trailing empty strings, so an input such as "#" gives zero entries and is
        // rejected, while any input with text yields at least one entry.
        if (encryptParmsPerTlcList.size() == 0) {
            if (DebugFlags.infoLogEnabled) {
                Log.i("MxFrameworkHelper", "createMapCspTlcToEncryptParms: return false - No Encrypt Parm Found!");
            }
            return false;
        } else {
            MxFrameworkHelper.allParmEncryptionInfo = new String(sEncryptParms);
        }

        List encryptParmsList = null;
        //has encrypt parm
        Iterator encryptParmsPerTlcListIter = encryptParmsPerTlcList.iterator();
        while (encryptParmsPerTlcListIter.hasNext()) {
            //separate TLC and parms
            encryptParmsList = new ArrayList(Arrays.asList(((String) encryptParmsPerTlcListIter.next()).split(",")));
            //get tlc and it's parms
            String sTLC = new String((String) encryptParmsList.get(0));
            // Removing the first element leaves only parameter names. An entry such as "T3" with
            // no commas maps T3 to an empty list.
            encryptParmsList.remove(0);
            MxFrameworkHelper.encryptParmsByTlc.put(sTLC, encryptParmsList);
        }

        if (DebugFlags.infoLogEnabled) {
            Log.i("MxFrameworkHelper", "createMapCspTlcToEncryptParms: return true. mMapCspTlcToEncryptParms: " + MxFrameworkHelper.encryptParmsByTlc);
        }

        return true;
    }

    //try to bind given CSP, return true if service is launched for binding this Csp !
    public boolean bindCsp(String sTLC) {
        //need to firstly check if TLC is registered!
        String sUnDecodedXmlInfo = (String) MxFrameworkHelper.xmlCacheTable.get(sTLC);
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "bindCSP: sTLC=" + sTLC + ", it is sXML: " + sUnDecodedXmlInfo);
        }

        if (sUnDecodedXmlInfo == null) {
            if (DebugFlags.errorLogEnabled) {
                Log.e("MxFrameworkHelper", "bindCSP: sTLC=[" + sTLC + "] is * NOT * in local registered CSP cache talble !");
            }
            return false;
        }

        boolean bBindCSP = true;
        //get csp package name and class name.
        String[] v = XmlEditor.getValues(new XmlDocument(sUnDecodedXmlInfo), "CspMgr");
        XmlDocument xmlCspInfo = new XmlDocument(v[0]);
        String pkg = XmlEditor.getAttributeNames(xmlCspInfo, "Package");
        String cls = XmlEditor.getAttributeNames(xmlCspInfo, "Class");
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "bindCSP: pkg=" + pkg + " cls=" + cls);
        }

        Intent bindServiceIntent = new Intent();
        bindServiceIntent.setComponent(new ComponentName(pkg, cls));//the target component is explictly declared!
        // BIND_AUTO_CREATE starts the service if it is not running, and the explicit component
        // keeps the bind aimed only at the registered package and class.
        bBindCSP = context.bindService(bindServiceIntent, cspServiceConnection, context.BIND_AUTO_CREATE);
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "bindCSP: bBindCSP=" + bBindCSP + " bindServiceIntent: " + bindServiceIntent);
        }

        return bBindCSP;
    }

    //get the csp service component for the given TLC!
    public IMxFrameworkService2 getCspService(String sTLC) {
        if (cspService == null) {
            lock.lock();
            try {
                if (DebugFlags.debugLogEnabled) {
                    Log.d("MxFrameworkHelper", "getCSPService: wait for service connection ready: mMxCSPService=" + cspService);
                }
                boolean connected = false;
                long nanosLeft = TimeUnit.MILLISECONDS.toNanos(3000L);
                // The loop handles early or spurious wakeups. awaitNanos returns the time still
                // left, so after a wakeup at 1200 ms with no proxy, about 1800 ms remain for the
                // next wait.
                while (cspService == null && nanosLeft > 0L) {
                    nanosLeft = connectionReady.awaitNanos(nanosLeft);
                }
                connected = cspService != null;
                if (!connected) {
                    if (DebugFlags.errorLogEnabled) {
                        Log.e("MxFrameworkHelper", "getCSPService: reached timeout value=3000 and connected=" + connected);
                    }
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored so callers further up can still see it, and the
                // method falls through to return the current, possibly null, proxy.
                Thread.currentThread().interrupt();
                if (DebugFlags.errorLogEnabled) {
                    Log.e("MxFrameworkHelper", "getCSPService: InterruptedException=" + e);
                }
            } finally {
                lock.unlock();
            }
        }

        // A timeout leaves the cache unchanged and returns null.
        if (cspService != null) {
            MxFrameworkHelper.cspServiceCache.put(sTLC, cspService);
        }
        if (DebugFlags.debugLogEnabled) {
            Log.d("MxFrameworkHelper", "getCSPService: mMxCSPService=" + cspService);
        }
        return cspService;
    }
}
