/*
 * Registers the PowerKeyMgr CSP with the MX framework and answers its XML requests. onCreate reads
 * the registration XML from assets and copies the DSD asset to the path it names. onStartCommand
 * binds the framework service, and the connection callback sends the ETV-stamped registration,
 * then unbinds and stops the service. Requests come through the binder from onBind, which checks
 * the caller and the DSD version. processXMLRequest then binds the add-on manager, polls for it
 * and runs each parm and query through a PowerKeyMgrCharacteristic. The static add-on manager
 * reference is shared between the connection callback and that polling loop.
 */
package com.symbol.mxmf.csp.powerkeymgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.mxmf.csp.touchmgr.Characteristic;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerStub;
import com.symbol.tool.getetv.SymbolSecurityManager;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;

public class MxPowerKeyMgrCSPService extends Service {
    private static final String TAG = "MxPowerKeyMgrCSPService";

    /**
     * API 19 is Android KitKat; processXml refuses requests on any lower SDK.
     */
    protected final static int KK_API_LEVEL = 19;

    public static final String POWER_KEY_MGR_TLC = "PowerKeyMgr";

    private static final String MX_FRAMEWORK_PKG = "com.symbol.mxmf";
    private static final String MX_FRAMEWORK_SERVICE_CLS = "com.symbol.mxmf.MxFrameworkService";

    /**
     * Compared as a float in validateDsd and written into every successful reply.
     */
    private static final String DSD_VERSION = "4.3";

    private static final String CSP_DSD = "PowerKeyMgr.dsd";
    private static final String REGISTER_CSP = "RegisterCSP.xml";

    /**
     * Set in onCreate, which runs before onStartCommand can bind, so it is filled in when the
     * registration callback reads it.
     */
    private static String smPrivKey;

    private String mRegisterCSPString = null;

    private PowerKeyMgrCharacteristic mPowerKeyMgrCharacteristic;

    private IMxFrameworkService2 mMxFrameworkService;
    /**
     * Used for a single registration per start: the callback sends the request, then unbinds and
     * stops the service.
     */
    private ServiceConnection mAidlMxFrameworkServiceConnection =
            new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mMxFrameworkService = MxFrameworkServiceStub.asInterface(service);
            
            if (mMxFrameworkService != null) {
                if (StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG, "onServiceConnected: Mx framework service is connected");
            }

            String sNewRegisterCSPString;
            String returnValueFromFramework = null;
            try {
                XmlDoc xdRegisterCSPString = new XmlDoc(mRegisterCSPString);
                SymbolSecurityManager sm = new SymbolSecurityManager();
                String sETV = sm.getETV(smPrivKey);
                // Replaces the ETV parm of the CspMgr characteristic with the value getETV derives
                // from smPrivKey.
                xdRegisterCSPString = XmlHelper.changeParmValue(xdRegisterCSPString,
                    "CspMgr", "ETV", sETV);
                sNewRegisterCSPString = xdRegisterCSPString.toString();
                // A RemoteException is logged, the response stays null and the service still
                // unbinds and stops.
                returnValueFromFramework = mMxFrameworkService.executeWithParams(sNewRegisterCSPString, null);
            } catch (RemoteException ex) {
                Log.e(TAG, "onServiceConnected: CSP registration with Mx framework failed", ex);
            }
            
            if (StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG, "onServiceConnected: received Mx framework response: returnValueFromFramework=" + returnValueFromFramework);

            // Unbinding and stopSelf run whether or not registration succeeded, so there is no
            // retry within this start.
            unbindService(mAidlMxFrameworkServiceConnection);
            if (StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG, "onServiceConnected: unbindService");

            stopSelf();
            if (StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG, "onServiceConnected: stopSelf");
        }

        public void onServiceDisconnected(ComponentName className) {
            mMxFrameworkService = null;
            if(StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG, "onServiceDisconnected");
        }        
    };

    /**
     * Binder handed out by onBind; the framework sends requests to processXml or executeWithParams
     * on it.
     */
    private final MxFrameworkServiceStub mPowerKeyMgrCSPBinder =
            new MxFrameworkServiceStub() {
        @Override
        public String processXml(String sRequest) {
            if (StartPowerKeyMgrCSPService.DEBUG) Log.i(TAG, "processXML: received Mx framework request: sRequest=" + sRequest);
            XmlDoc doc = new XmlDoc(sRequest);
            String sReturn = null;

            // Checks run in order (SDK level, caller, DSD version), and the first one that fails
            // picks the error document.
            if (Build.VERSION.SDK_INT < KK_API_LEVEL) {
                sReturn = XmlHelper.createCharErrorDoc(doc, POWER_KEY_MGR_TLC,
                        POWER_KEY_MGR_TLC + " Characteristic is unsupported").toString();
            } else if (!validateCaller()) {
                sReturn = XmlHelper.createCharErrorDoc(doc, POWER_KEY_MGR_TLC,
                        "Caller is Unauthorized").toString();
            } else if (!validateDsd(doc)) {
                sReturn = XmlHelper.createCharErrorDoc(doc, POWER_KEY_MGR_TLC,
                    "The DSD version is higher than current supported DSD " + DSD_VERSION).toString();
            } else {
                // The handler output is reparsed so that the PowerKeyMgr DSD version attribute can
                // be added or set to 4.3.
                doc = new XmlDoc(processXMLRequest(sRequest));
                doc = XmlHelper.addOrChangeDSDVersion(doc, POWER_KEY_MGR_TLC, DSD_VERSION);
                sReturn = doc.toString();
                if (StartPowerKeyMgrCSPService.DEBUG) Log.i(TAG, "result from process xml ::" + sReturn);
            }

            return sReturn;
        }

        @Override
        public String executeWithParams(String sRequest, Map mapExtra) throws RemoteException {
            if (StartPowerKeyMgrCSPService.DEBUG) Log.i(TAG, "processXmlRequest: received Mx framework request: Request=" + sRequest);
            if (StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG, "processXmlRequest: " + mapExtra);
            XmlDoc doc = new XmlDoc(sRequest);
            String sReturn = null;

            // This path has no SDK check of its own, but the nested processXml call applies it.
            // That nested call runs on the same binder thread, so Binder.getCallingUid still
            // returns the original caller.
            if (!validateCaller()) {
                sReturn = XmlHelper.createCharErrorDoc(doc, POWER_KEY_MGR_TLC,
                        "Caller is Unauthorized").toString();
            } else if (!validateDsd(doc)) {
                sReturn = XmlHelper.createCharErrorDoc(doc, POWER_KEY_MGR_TLC,
                    "The DSD version is higher than current supported DSD " + DSD_VERSION).toString();
            } else {
                // processXml checks the caller and DSD again and may itself return an error
                // document, which still gets the version stamp below.
                sReturn = processXml(sRequest);
                doc = new XmlDoc(sReturn);
                doc = XmlHelper.addOrChangeDSDVersion(doc, POWER_KEY_MGR_TLC, DSD_VERSION);
                sReturn = doc.toString();
                if (StartPowerKeyMgrCSPService.DEBUG) Log.i(TAG, "result from process xml ::" + sReturn);
            }

            return sReturn;
        }
    };

    /**
     * Static, and written by the connection callback on the main thread. processXMLRequest reads
     * it on a binder thread while it polls.
     */
    private static IMxAddonServiceManager mIMxAddonServiceManager;

    private ServiceConnection mMxAddonServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mIMxAddonServiceManager = MxAddonServiceManagerStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mIMxAddonServiceManager = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Key material that is handed to getETV when the registration request is built.
        smPrivKey = "EC5ED862DEDDDCECD1DAD5F65A945A2BD1DDDDDDD9DCD85ED874EC5ED878DEDDDCDE5EDDDDDC70D8958BC230DCD67FBD746825CB2D7C353EDA7D95EE644285A988142153C4F253879EB8C8FD4DCD97618058E39817168CC60912EB632257C8038AABBEE95A975CDECC948EA238E0647F8389F5B7A9791B2A3C006B1EE92E82C1DF5BE9897A953E47E634A61F4D541730D526E97FE5CB98FCA246EB36CC0D6BF78EE3AFB1A589230C59EEAD5183C871C1B829681EC9875BB17D15D8115C8B1D31EACE63F33AEB7921855C0D3C7FFD9B801C8FD39F0F6428C70D8A7B20C28F32EF69B6C1EA4C54DE5A22FA1BC4D3D6228BDD825BBAFA54C3FC0F4C25B83275745782E1CFD279B3771B3A2DB31458A160383796F83DE8D5A63C9F7C5AEC45C059A97261C5C6456BDEDFDDDCDDDE5EDDDCF0DD48657FDD5DF5EB52228B21256CF5C4B0B45D12AAC5BC259905DC3691EB985ED0E46501784C6AE6D4FD7427A27CC0D712ED6CB92A16F5124BF0956EB4E7D5D57CA1593FD833BE0DBD56E0DDEE764C881119102DA113179BB8B41474928BCE9F08725B8BCC61F8432A706218DACF12312C06EE413B894EEDFB2AD07DA026EFF4A9131C3824440B3BB868B5390FA12DB3428345E27C534E567233368A67DB04560F86B5CD1A49702429DCB3058C299940984534CDAB7791C5A56A6910D964FC9245C6DBA102D1263A5DF219C77A1D0660683EAE4012998CB56A65B67157B337D17E124BBBDAF01C67E57954597B78B371E416E7A9F093291EF353A7D5AB52EDDE5D5DDC3C777CA529A51F4C7887D5A047AB7C9FEEA7306E5C7453721FAC273EF627A91ED08C92225AC49397ACAC267C71547B592B06C71742D22C3D473322E740E8DBF19B41550ADEE4CA4539BD760C94325155E6997A4E7FA4861066BCDDF27B892891DC684C949FC839E2D2132E4B733ECA96A688008774A9CE3234044DA8724AAA79DE5D5DDC18DDDED253B6EB8CC16E2C9A5AEE0639DDD3F4B3531CB362D36BAAE1D3FD9C705BF8CA22C4C2CAFB1FB4844E8EC98B79BF9ECE70A014709E894877E3735A0FF6CEAD824CE65F7CE7198C9E1FE44F91463BB18B2CDA88FD912B8303FCA8E1BF9D5056F4574A0F037F65D6D21108068DDB7CB3ED0E3CA0D86EF0179FF73DD2E0F7DE5D5CA91BDFC9B0F2F0379EA11A2B83640EAA3B40EBA990F9CD9144A3E29092F8D04FAD95C4BCF15F1431139CF63E04493200E4CA961F338F2117DB7498F64F68BE421ACCE0C91450DA71C27A4445C33E5274D96499428D673EE1643ABFE4990469A1E459B3716EC002FCF2E77020233FCD68ADA80FC335774AD98CBF8B619B842D8DDE5D5DDC56DDF76D48142875E89CD5B142536CCCD132029572714CDCDE4C36B34FAB4A8D3F099987FFFCD725AF8019DC9D97997631A484F146726C47D8FA35B07136DC9883EB2F41C54ACF20DD6D1D8CEF9958C2118F330A0C413709E544DB9E4E497A519C7BDAB99E51B775478365506F4EDF2746666CC6D6A99B05F0EC2D066F874E5DDE5D5DDC5A5D35AA7F284CCC7F9472659BFCE9CB5F342CFB2B78324850BD05B1C7E3998683D727AD53AFB8AC4BCA9B9329C5416A47E568975AD7DF7E3EEB7DD7DC6B1B34A0E353EA03DF0C95FD4BBF0D594922FC4C0B74222F261DB828223977A61B3F38A007C3B2CC1B358F1AD21E5849655674D70D690D22BCFDAB0F97527E73566D63";

        mRegisterCSPString = getXml(REGISTER_CSP);
        // Takes the first inner characteristic of CspMgr, so the registration XML must contain at
        // least one; otherwise indexing [0] throws.
        String[] innerCharStrRegCsp = XmlHelper.getXmlStringForInnerCharacteristics(
                new XmlDoc(mRegisterCSPString), "CspMgr");
        String sDsdFileNameWithPath = XmlHelper.getParmValue(new XmlDoc(innerCharStrRegCsp[0]), "DsdFile");
        // Copies the DSD asset to the DsdFile path named in the registration XML, where the
        // framework is expected to read it.
        transferBytes(CSP_DSD, sDsdFileNameWithPath);

        if(StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG, "onCreate = " + mRegisterCSPString);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG, "onStartCommand: flags=" + flags + " startId=" + startId + " intent=" + intent);

        bindAidlMxFrameworkService();
        // START_NOT_STICKY keeps the system from restarting the service after a kill, so
        // registration runs again only on a new start request.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mPowerKeyMgrCSPBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each line is trimmed and joined with no separator, so indentation and line breaks are
     * removed from the XML. Any failure returns null.
     */
    private String getXml(String fileName) {
        String line = "";

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
            StringBuilder sb = new StringBuilder();

            while ((line = br.readLine()) != null) {
                sb.append(line.trim());
            }

            br.close();
            if(StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG, "getXml: >> sb.toString() = " + sb.toString());
            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any failure is logged and otherwise ignored, so a missing or unwritten DSD file does not
     * stop startup.
     */
    public void transferBytes(String inputFileName, String sOutputfileName) {

        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            // Copy the asset to the given path
            myInput = this.getAssets().open(inputFileName);

            myOutput = new FileOutputStream(sOutputfileName);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
            // Sets mode 644 (owner read/write, everyone else read-only) on the copied file. The
            // process is started but not waited for.
            Runtime.getRuntime().exec("chmod 644 " + sOutputfileName);

        } catch (Exception e) {
            Log.e(TAG, "transferBytes: failed to copy " + inputFileName + " to " + sOutputfileName, e);
        } finally {
            // On success the streams are already closed, and closing them again has no effect.
            try {
                if (myOutput != null) myOutput.close();
            } catch (Exception e) {
            }
            try {
                if (myInput != null) myInput.close();
            } catch (Exception e) {
            }
        }
    }

    private void bindAidlMxFrameworkService() {
        Intent bindServiceIntent = new Intent();
        bindServiceIntent.setComponent(new ComponentName(MX_FRAMEWORK_PKG, MX_FRAMEWORK_SERVICE_CLS));

        // If binding fails the connection callback never runs, so neither registration nor
        // stopSelf happens for this start.
        boolean bBind = bindService(bindServiceIntent, mAidlMxFrameworkServiceConnection, BIND_AUTO_CREATE);
        if (bBind == true) {
            if(StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG, "bindAidlMxFrameworkService:  bindServiceIntent=" + bindServiceIntent);
        } else {
            if(StartPowerKeyMgrCSPService.DEBUG) Log.e(TAG, "bindAidlMxFrameworkService: bBind=" + bBind);
        }
    }

    /**
     * A request with no DSD version is accepted. "4.3" or "4.0" passes, while "5.0" gives 5.0 >
     * 4.3 and is refused. A non-numeric version throws NumberFormatException out of the binder
     * call.
     */
    private boolean validateDsd(XmlDoc xmlRequestDoc) {
        String xmlDsdVersion = XmlHelper.getDSDVersion(xmlRequestDoc, POWER_KEY_MGR_TLC);
        if (xmlDsdVersion == null ) {
            return true;
        } else {
            return Float.valueOf(xmlDsdVersion) <= Float.valueOf(DSD_VERSION);
        }
    }

    /**
     * Only the MX framework package may call, compared exactly. getNameForUid can
     * return null for an unknown uid, which is refused.
     */
    private boolean validateCaller() {
        int callingUid = Binder.getCallingUid();
        String callingPackage = getPackageManager().getNameForUid(callingUid);
        return MX_FRAMEWORK_PKG.equals(callingPackage);
    }

    private String processXMLRequest(String request) {
        // Binding is asynchronous. The wait polls up to 100 × 30 ms, about 3 s, for the callback,
        // and processing continues either way.
        bindServices();
        waitForServiceToBeReady();

        // Create the return XML doc
        String[] returnKeyNameArray = new String[1];
        String[] returnValueArray = new String[1];
        String[] returnerror = new String[1];
        XmlDoc return_doc = null;

        // get data from XML
        XmlDoc doc = new XmlDoc(request);	
        // Only the first characteristic type is examined, and an empty array throws on [0].
        String[] strQuery = XmlHelper.getCharacteristicTypes(doc);

        // The match ignores case, so "powerkeymgr" is accepted too.
        if (!strQuery[0].equalsIgnoreCase(POWER_KEY_MGR_TLC)){
            returnKeyNameArray[0] = "Reason";
            returnValueArray[0] = "Not Found";
            returnerror[0] = "Characteristic Types is not " + POWER_KEY_MGR_TLC;
            return_doc = XmlHelper.genReturnXMLDoc(null, POWER_KEY_MGR_TLC, "Query Error",
                    returnKeyNameArray, returnValueArray, returnerror);
            request = return_doc.toXmlWholeDoc(false);
            return request;
        }

        if(StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG, "Type is " + strQuery[0]);

        // A new characteristic is built for each request, with whatever manager reference the wait
        // left, possibly null.
        mPowerKeyMgrCharacteristic = new PowerKeyMgrCharacteristic(this, mIMxAddonServiceManager);

        String[] paramNames = XmlHelper.getNormalParmNamesByCharacteristic(doc, POWER_KEY_MGR_TLC);
        for (int i = 0; i < paramNames.length; i++) {
            if (StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG, "param Type is " + paramNames[i]);
            int result = Characteristic.SUCCESS;
            try {
                // A missing parm value makes trim() throw. The catch below logs it and moves on to
                // the next parm.
                result = mPowerKeyMgrCharacteristic.handleParameter(paramNames[i].trim(),
                        XmlHelper.getParmValue(doc, POWER_KEY_MGR_TLC, paramNames[i]).trim(), doc);
                // On EXCEPTION the last-error XML becomes the working document, so later parms and
                // queries read from it. On ERROR processing stops and the error is returned after
                // unbinding.
                if (PowerKeyMgrCharacteristic.EXCEPTION == result) {
                    request = mPowerKeyMgrCharacteristic.getLastError();
                    doc = new XmlDoc(request);
                    continue;
                } else if (PowerKeyMgrCharacteristic.ERROR == result) {
                    request = mPowerKeyMgrCharacteristic.getLastError();
                    unbindServices();
                    return request;
                }
            } catch (Exception e) {
                if (StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG,
                        "param Type Exception " + e.getMessage());
                e.printStackTrace();
            }	
        }

        // Queries are read from doc, which may have been replaced by an EXCEPTION result above.
        String[] queryNames = XmlHelper.getParmQueryTypes(doc, POWER_KEY_MGR_TLC);
        if (StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG, "param Query length" + queryNames.length);
        String[] queryResult = null;
        // With zero queries queryResult stays null and request is returned as is. For a set-only
        // request that is the original XML, or the last EXCEPTION error text.
        if (queryNames.length > 0) {
            queryResult = new String[queryNames.length];
        }
        if (queryNames != null) {
            for (int i = 0; i < queryNames.length; i++) {
                int result = Characteristic.SUCCESS;
                if (StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG,
                        "param Query is " + queryNames[i]);
                try {
                    result = mPowerKeyMgrCharacteristic.handleQuery(queryNames[i].trim(), doc);
                    if (Characteristic.ERROR == result) {
                        request = mPowerKeyMgrCharacteristic.getLastError();
                        // The add-on binding is released before returning on a query error.
                        unbindServices();
                        return request;
                    } else {
                        // Any result other than ERROR takes the query answer from getLastError.
                        queryResult[i] = mPowerKeyMgrCharacteristic.getLastError();
                    }
                } catch (Exception e) {
                    if (StartPowerKeyMgrCSPService.DEBUG) Log.d(TAG,
                            "param query Exception " + e.getMessage());
                }
            }

            if (queryResult != null && queryResult.length > 0) {
                // Fills the query answers, matched by index with queryNames, into the request
                // document.
                request = XmlHelper.convertParmQueriesString(doc, queryNames, queryResult);
            }
        }
        unbindServices();
        return request;	
    }

    private boolean bindServices() {
        boolean bResult = false;
        Intent intent;

        // Binds by action name. A SecurityException is logged and false is returned.
        intent = new Intent("com.symbol.osx.proxyframework.IMxAddonServiceManager");
        try {
            bResult = bindService(intent, mMxAddonServiceConnection,
                BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return bResult;
    }

    private void unbindServices() {
        // Only unbinds once the callback has set the reference. unbindService does not trigger
        // onServiceDisconnected, so the static reference stays set, and the next request's wait
        // returns at once.
        if (mIMxAddonServiceManager != null) {
            unbindService(mMxAddonServiceConnection);
        }
    }

    public boolean waitForServiceToBeReady() {
        int nTimeout = 0;
        // Only completed sleeps count toward the 100-attempt limit. An interrupted sleep does not
        // increment nTimeout, so interrupts extend the wait.
        while(null == mIMxAddonServiceManager && nTimeout < 100) {
            try {
                Thread.sleep(30);
                nTimeout++;
            } catch (InterruptedException e) {
                // ignored
            }
        }
        return null != mIMxAddonServiceManager;
    }
}
