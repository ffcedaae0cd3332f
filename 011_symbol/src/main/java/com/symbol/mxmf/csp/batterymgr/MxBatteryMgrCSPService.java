package com.symbol.mxmf.csp.batterymgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Timer;

/**
 * Service that handles BatteryMgr CSP requests passed in from the MxFramework through the binder
 * returned by onBind, and stores the accepted thresholds in shared preferences.
 */
public class MxBatteryMgrCSPService extends Service {
    /**
     * Initialize Tag for Android Log
     */
    private final static String TAG = "MxBatteryMgrCSPService";

    /**
     * Contents of the RegisterCSP.xml asset
     */
    String registerXml = null;

    /**
     * Encoded payload assigned in onCreate()
     */
     static String encodedPayload;

    /**
     * Variable to hold the CreatePersist method xml.
     */
    String persistConfigXml = null;
    
    /**
     * Field to hold an instance of BatteryCspCharacteristic
     * 
     */
    private BatteryCspCharacteristic characteristicHandler = null;

    /**
     * Shared preferences holding the stored thresholds
     */
    private static SharedPreferences prefs;

    /**
     * Field to hold a binder instance to utilize
     * the MxFramework AIDL Service Client
     */
     IMxFrameworkService2 frameworkClient;   

    /**
     * Field to hold a connection instance necessary to 
     * bind to the MxFramework AIDL service
     */

    ServiceConnection frameworkConnection = new EtvServiceConnection(this);

    /**
     * Callback to uniquely implement the MxFrameworkServiceStub
     */
    private final MxFrameworkServiceStub callbackBinder = new XmlRequestHandler(this);

    /**
     * Connection kept next to osxConnection; only osxConnection is used for binding and
     * unbinding in this class.
     */
    ServiceConnection persistConnection = new SetThresholdsServiceConnection(this);

    /** OSX Runner **/
    static volatile IPrivilegedCommandRunner runner = null;
    
    private ServiceConnection osxConnection = new ProxyFrameworkConnection(this);
    /**
     * Flags telling whether the usage and percent thresholds are supported on this device
     */
    public static boolean usageSupported = false;    
    public static boolean percentSupported = false; 
    /**
     * Thresholds last saved in preferences, indexed as [0] usage and [1] percent; saveThresholds
     * compares against these so unchanged values are not rewritten.
     */
    static int[] thresholds;
    /**
     * Static flags and values shared with BatteryCspCharacteristic, which reads usageSupported and
     * percentSupported directly.
     */
    public static String pendingValue = null;
    public static boolean debugEnabled = false;
    /**
     * Gets the XML String file From the Assets
     * directory.
     * @param fileName
     * @return Returns the String XML.
     */
    private String getXml(String fileName) {
        // Stays null if the asset cannot be opened or read, so callers must cope with a null XML
        // string.
        String finalLine = null;
        BufferedReader reader = null;
        try{
            reader = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
            String line;
            StringBuilder sb = new StringBuilder();
            while((line=reader.readLine())!=null) {
                // Each line is trimmed and joined with no separator, so line breaks and
                // indentation in the asset are dropped.
                sb.append(line.trim());
            }
            reader.close();
            finalLine = sb.toString();
            if (BaseCspCharacteristic.debugEnabled) {
                Log.d(TAG, "getXml: >> sb.toString() = "+ sb.toString());
            }   
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (java.io.IOException e) {
                }
            }
        }
        return finalLine;
    }

    /**
     * Polls for up to 40 steps of 40 ms, about 1.6 seconds in all, for the runner to be set by the
     * service connection; an interrupt skips the step count and polls again.
     */
    public static boolean waitForRunner() {
        final int STEPS = 40;
        final int WAIT_PER_STEP = 40;//Milliseconds to wait for each step
        int step = 0;
        Calendar c = Calendar.getInstance(); 
        // This is only the millisecond field of the current second (0 to 999), not elapsed time,
        // and is used only for the debug log.
        int timeInMillis = c.get(Calendar.MILLISECOND);
        if (debugEnabled)
        {
        	Log.d(TAG, "current time in milis before wait" + timeInMillis);
        }
        while (runner == null && step < STEPS) {
            try {
                Thread.sleep(WAIT_PER_STEP);
                ++step;
            } catch (InterruptedException e) {
            }
        }

        // Returns false if the runner is still unset after the wait, and callers go on without it.
        return runner != null;
    }

    /**
     * Accepts the request when no BatteryMgr version is given, or when the given version parses to
     * 4.4 or lower; a value that is not a number throws NumberFormatException.
     */
    final boolean isVersionSupported(String xml) {
        XmlDocument document = new XmlDocument(xml);
        String requestedVersion = XmlUtil.getText(document, "BatteryMgr");
        return requestedVersion == null
                || Float.valueOf(requestedVersion) <= Float.valueOf("4.4");
    }

    /**
     * Runs every set parameter, then every query, on the BatteryMgr element and returns the result
     * XML; it returns early on the first error and returns a Query Error element when the
     * top-level name is not BatteryMgr.
     */
    final String handleCspRequest(String xml) {
        // The bind request returns before the connection is made, so waitForRunner also runs
        // after a successful bind call.
        if (bindOsxService()) {
            waitForRunner();
            if (debugEnabled) {
                Log.v(TAG, "Successfully bound to the OSX service");
            }
        } else if (waitForRunner()) {
            if (debugEnabled) {
                Log.v(TAG, "Successfully bound to the OSX service after waiting");
            }
        } else {
            if (debugEnabled) {
                Log.v(TAG, "Not able to bind to the OSX service");
            }
        }
        
        String[] values = null;
        String[] processedTags = new String[1];
        String[] processedValues = new String[1];
        String[] keys = new String[1];
        StringBuilder finalXML = new StringBuilder();
        keys[0] = "Reason";
        processedTags[0] = "Not Found";
        processedValues[0] = "Characteristic Types is not in Battery CSP";
        XmlDocument xdoc = new XmlDocument(xml);
        String[] requestedCSPList = XmlUtil.getAllNames(xdoc);
        // Only the first top-level name is checked; an empty request would throw
        // ArrayIndexOutOfBoundsException here.
        String requestedCSP = requestedCSPList[0];
        if (requestedCSP.equalsIgnoreCase("BatteryMgr") )
        {
            // A new handler is built for each request so that it picks up the current runner and
            // its own result state.
            characteristicHandler = new BatteryCspCharacteristic(getApplicationContext(), runner);
            String[] paramTypes = XmlUtil.getParameters(xdoc, "BatteryMgr");
            int count =0 ;
            String paramType;
            int returnValue = 0;
            // The stored thresholds are loaded before any parameter is handled, so saveThresholds
            // can skip values that did not change.
            thresholds = this.loadThresholds();
            
            while (count < paramTypes.length) {
                paramType = paramTypes[count];
                if (debugEnabled) {
                    Log.d(TAG, "param Type is " + paramType);
                }
                try {
                    returnValue = characteristicHandler.handleParameter(paramType.trim(), 
                            XmlUtil.getAttribute(xdoc, "BatteryMgr", paramType).trim(), xdoc);
                    // For RETRY and DONE, the handler's result XML replaces the working document,
                    // and later parameters and queries run against that rewritten document.
                    if (BaseCspCharacteristic.RESULT_RETRY == returnValue) {
                        finalXML.setLength(0);
                        finalXML.append(characteristicHandler.getResult());
                        xml = finalXML.toString();
                        xdoc = new XmlDocument(xml);
                    } else if (BaseCspCharacteristic.RESULT_ERROR == returnValue) {
                        finalXML.setLength(0);
                        finalXML.append(characteristicHandler.getResult());
                        return endRequest(finalXML.toString());
                    } else if (BaseCspCharacteristic.RESULT_DONE == returnValue) {
                        finalXML.setLength(0);
                        finalXML.append(characteristicHandler.getResult());
                        xml = finalXML.toString();
                        xdoc = new XmlDocument(xml);
                    }
                    // The count only moves forward when no exception is thrown; every exception
                    // path returns, so the loop cannot stall.
                    ++count;
                } catch (Exception e) {
                    Log.d(TAG, "param Type Exception " + e.getMessage());
                    finalXML.setLength(0);
                    XmlDocument errorNode = XmlUtil.applyReplacement(xdoc, "BatteryMgr", XmlDocument.ERROR_EXCEPTION);
                    finalXML.append(XmlUtil.formatElement(errorNode, "BatteryMgr", paramType, paramType, e.getMessage()));
                    e.printStackTrace();
                    return endRequest(finalXML.toString());
                }
            }
            String[] queryParams = XmlUtil.getAttributeNames(xdoc, "BatteryMgr"); 
            String paramQuery;
            int queryReturnValue;
            if (debugEnabled) {
                Log.d(TAG, "param Query length" + queryParams.length);
            }
            // When there are no attribute names, values stays null and the token replacement below
            // is skipped.
            if (queryParams.length >0) {
                values = new String[queryParams.length];
            }    
            if (null != queryParams) {
                count =0 ;
                while (count < queryParams.length) {
                    paramQuery = queryParams[count];
                    if (debugEnabled) {
                        Log.d(TAG, "param Query is " + paramQuery);
                    }
                    try {
                        queryReturnValue = characteristicHandler.handleQuery(paramQuery.trim(), xdoc);
                        if (BaseCspCharacteristic.RESULT_ERROR == queryReturnValue) {
                            finalXML.setLength(0);
                            finalXML.append(characteristicHandler.getResult());
                            return endRequest(finalXML.toString());
                        } else {
                            values[count] = characteristicHandler.getResult();
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.d(TAG, "parm query Exception " + e.getMessage());
                        finalXML.setLength(0);
                        // The error node replaces xdoc, so later queries and the final token
                        // replacement run against the error element.
                        xdoc = XmlUtil.applyReplacement(xdoc, "BatteryMgr", XmlDocument.ERROR_EXCEPTION);
                        finalXML.append(XmlUtil.formatElement(xdoc, "BatteryMgr", paramQuery, paramQuery, XmlDocument.ERROR_EXCEPTION));
                        xml = finalXML.toString();
                    } catch (Exception e) {
                        // Other exceptions are logged and returned as an error element.
                        Log.d(TAG, "got an exception other than NameNotFound " + e.getMessage());
                        e.printStackTrace();
                        finalXML.setLength(0);
                        XmlDocument errorNode = XmlUtil.applyReplacement(xdoc, "BatteryMgr", XmlDocument.ERROR_EXCEPTION);
                        finalXML.append(XmlUtil.formatElement(errorNode, "BatteryMgr", paramQuery, paramQuery, e.getMessage()));
                        return endRequest(finalXML.toString());
                    }                
                    ++count;
                }
                if (null != values && (values.length > 0)) {
                    finalXML.setLength(0);
                    finalXML.append(XmlUtil.replaceTokens(xdoc, queryParams, values));
                    xml = finalXML.toString();
                }
            }
            // returnValue holds only the last set parameter's code, so earlier RETRY results do
            // not block the save when the last one is OK.
            if (returnValue == BaseCspCharacteristic.RESULT_OK)
            {
            	saveThresholds(characteristicHandler.usageThreshold, characteristicHandler.percentThreshold);
            	long delay = 200;
        	    // The persist check runs 200 ms later on a separate Timer thread, after this
        	    // method has returned.
        	    new Timer().schedule(new PersistCheckTask(this), delay);
            }
            if (debugEnabled) {
                Log.v(TAG, "CSP implementation is complete");
            }
            // The service stops after each BatteryMgr request; the framework binding created in
            // onStartCommand is not released here.
            return endRequest(xml);
        }
        else
        {
        	xml= XmlUtil.createElement(null, "BatteryMgr","Query Error",keys,processedTags,processedValues).toXml(false);
        	
        }
        return xml;
    }
    
    /**
     * Ends a BatteryMgr request, early or not: the OSX binding is released and the service stops.
     */
    private String endRequest(String result) {
        unbindOsxService();
        stopSelf();
        return result;
    }

    private void bindFrameworkService() {
        Intent bindServiceIntent = null;
        bindServiceIntent = new Intent();
        bindServiceIntent.setComponent(new ComponentName("com.symbol.mxmf","com.symbol.mxmf.MxFrameworkService"));
        boolean bBind = bindService(bindServiceIntent, frameworkConnection, Context.BIND_AUTO_CREATE);
        if (bBind) {
            if (BaseCspCharacteristic.debugEnabled) Log.d(TAG,"bindAidlMxFrameworkService:  bindServiceIntent=" + bindServiceIntent);
        } else {
            if (BaseCspCharacteristic.debugEnabled) Log.e(TAG,"bindAidlMxFrameworkService: bBind=" + bBind);
        }
    }
    

    /**
     * Accepts only calls from the com.symbol.mxmf package, compared exactly;
     * getNameForUid can return null for an unknown uid, which is refused.
     */
    final boolean isCallerFramework() {
        int callingUid = android.os.Binder.getCallingUid();
        PackageManager pmgr = getPackageManager();
        String callingPackage = pmgr.getNameForUid(callingUid);
        // For a shared uid the returned name is not a plain package name, so this comparison
        // fails.
        if ("com.symbol.mxmf".equals(callingPackage)) {
            return true;
        }
        
        return false;
    }
    
    private boolean bindOsxService() {
        boolean bBind = false;
        try {
            // The intent names only an action, with no package or component set.
            Intent bindServiceIntent  = new Intent(IPrivilegedCommandRunner.class.getName()); 
            bBind = bindService(bindServiceIntent, osxConnection, Context.BIND_AUTO_CREATE);
        }
        catch (java.lang.SecurityException ex) {
            ex.printStackTrace();
        }
        return bBind;
    }
    
    /**
     * Unbinds only when the runner was set, which means the connection reached the connected
     * state.
     */
    private void unbindOsxService() {
        if (runner != null) {
            unbindService(osxConnection);
        }
    }
    
    /**
     * A value of -1 means not set in this request, and it is skipped like a value that equals the
     * stored one; for example usage 500 over stored 500 writes nothing.
     */
    public void saveThresholds(int batteryUsageThreshold, int percentThreshold) {
       try{
            prefs = getSharedPreferences(
                      "BatteryMgr_CSP_Prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            
            if ( (batteryUsageThreshold != -1) && (batteryUsageThreshold != this.thresholds[0])) {
                edit.putInt("BatteryUsage_Decommission_threshold", batteryUsageThreshold); 
            }
            
            if ( (percentThreshold != -1) && (percentThreshold != this.thresholds[1])) {
                edit.putInt("Percent_Decommission_threshold", percentThreshold); 
            }
            
            edit.commit(); 
         }catch(Exception e){
             e.printStackTrace();;
         }
     }

     /**
      * Copies an asset to a file path and makes that file readable by all users; failures,
      * including the chmod, are logged.
      */
     public void copyAssetToFile(String assetFile, String filename)
     {
       InputStream myInput = null;
       OutputStream myOutput = null;
       try {
         myInput = getAssets().open(assetFile);
         myOutput = new FileOutputStream(filename);
         byte[] buffer = new byte[1024];
         int length;
         while ((length = myInput.read(buffer)) > 0)
         {
           myOutput.write(buffer, 0, length);
         }
         myOutput.flush();
         myOutput.close();
         myInput.close();

         Runtime.getRuntime().exec("chmod 755 " + filename);
       }
       catch (Exception e)
       {
         Log.e(TAG, "copyAssetToFile failed for " + filename, e);
       }
       finally
       {
         try {
           if (myOutput != null) myOutput.close();
         } catch (java.io.IOException e) {
         }
         try {
           if (myInput != null) myInput.close();
         } catch (java.io.IOException e) {
         }
       }
     }
     
     /**
      * Returns 0 for a key that was never stored, and {0,0} if reading fails.
      */
     public int[] loadThresholds() {
           int[] thresholds = {0,0};
           try{
             prefs = getSharedPreferences(
                       "BatteryMgr_CSP_Prefs", Context.MODE_PRIVATE);
             
             thresholds[0] = prefs.getInt("BatteryUsage_Decommission_threshold", 0);
             thresholds[1] = prefs.getInt("Percent_Decommission_threshold", 0);
          }
          catch(Exception e) {
               e.printStackTrace();
          }
          return thresholds;
        }
    /**
     * Default Constructor
     */
    public MxBatteryMgrCSPService() {

    }
    /**
     * Overridden onBind(Intent) method to return binder Interface 
     */
    @Override
    public IBinder onBind(Intent intent) {
        return callbackBinder;
    }

    /**
     * Overridden onCreate() method changes variable on create service
     */
    @Override
    public void onCreate() {
        super.onCreate();
              encodedPayload = "EC5ED862DEDDDCECD1DAD5F65A945A2BD1DDDDDDD9DCD85ED874EC5ED878DEDDDCDE5EDDDDDC70D8958BC230DCD67FBD746825CB2D7C353EDA7D95EE644285A988142153C4F253879EB8C8FD4DCD97618058E39817168CC60912EB632257C8038AABBEE95A975CDECC948EA238E0647F8389F5B7A9791B2A3C006B1EE92E82C1DF5BE9897A953E47E634A61F4D541730D526E97FE5CB98FCA246EB36CC0D6BF78EE3AFB1A589230C59EEAD5183C871C1B829681EC9875BB17D15D8115C8B1D31EACE63F33AEB7921855C0D3C7FFD9B801C8FD39F0F6428C70D8A7B20C28F32EF69B6C1EA4C54DE5A22FA1BC4D3D6228BDD825BBAFA54C3FC0F4C25B83275745782E1CFD279B3771B3A2DB31458A160383796F83DE8D5A63C9F7C5AEC45C059A97261C5C6456BDEDFDDDCDDDE5EDDDCF0DD48657FDD5DF5EB52228B21256CF5C4B0B45D12AAC5BC259905DC3691EB985ED0E46501784C6AE6D4FD7427A27CC0D712ED6CB92A16F5124BF0956EB4E7D5D57CA1593FD833BE0DBD56E0DDEE764C881119102DA113179BB8B41474928BCE9F08725B8BCC61F8432A706218DACF12312C06EE413B894EEDFB2AD07DA026EFF4A9131C3824440B3BB868B5390FA12DB3428345E27C534E567233368A67DB04560F86B5CD1A49702429DCB3058C299940984534CDAB7791C5A56A6910D964FC9245C6DBA102D1263A5DF219C77A1D0660683EAE4012998CB56A65B67157B337D17E124BBBDAF01C67E57954597B78B371E416E7A9F093291EF353A7D5AB52EDDE5D5DDC3C777CA529A51F4C7887D5A047AB7C9FEEA7306E5C7453721FAC273EF627A91ED08C92225AC49397ACAC267C71547B592B06C71742D22C3D473322E740E8DBF19B41550ADEE4CA4539BD760C94325155E6997A4E7FA4861066BCDDF27B892891DC684C949FC839E2D2132E4B733ECA96A688008774A9CE3234044DA8724AAA79DE5D5DDC18DDDED253B6EB8CC16E2C9A5AEE0639DDD3F4B3531CB362D36BAAE1D3FD9C705BF8CA22C4C2CAFB1FB4844E8EC98B79BF9ECE70A014709E894877E3735A0FF6CEAD824CE65F7CE7198C9E1FE44F91463BB18B2CDA88FD912B8303FCA8E1BF9D5056F4574A0F037F65D6D21108068DDB7CB3ED0E3CA0D86EF0179FF73DD2E0F7DE5D5CA91BDFC9B0F2F0379EA11A2B83640EAA3B40EBA990F9CD9144A3E29092F8D04FAD95C4BCF15F1431139CF63E04493200E4CA961F338F2117DB7498F64F68BE421ACCE0C91450DA71C27A4445C33E5274D96499428D673EE1643ABFE4990469A1E459B3716EC002FCF2E77020233FCD68ADA80FC335774AD98CBF8B619B842D8DDE5D5DDC56DDF76D48142875E89CD5B142536CCCD132029572714CDCDE4C36B34FAB4A8D3F099987FFFCD725AF8019DC9D97997631A484F146726C47D8FA35B07136DC9883EB2F41C54ACF20DD6D1D8CEF9958C2118F330A0C413709E544DB9E4E497A519C7BDAB99E51B775478365506F4EDF2746666CC6D6A99B05F0EC2D066F874E5DDE5D5DDC5A5D35AA7F284CCC7F9472659BFCE9CB5F342CFB2B78324850BD05B1C7E3998683D727AD53AFB8AC4BCA9B9329C5416A47E568975AD7DF7E3EEB7DD7DC6B1B34A0E353EA03DF0C95FD4BBF0D594922FC4C0B74222F261DB828223977A61B3F38A007C3B2CC1B358F1AD21E5849655674D70D690D22BCFDAB0F97527E73566D63";
            // registerXml must parse and contain a CspMgr child with a DsdFile attribute;
            // otherwise onCreate throws while the service is being created.
            this.registerXml = this.getXml("RegisterCSP.xml");
            this.persistConfigXml = this.getXml("CreatePersistConfig.xml");
            this.thresholds = new int[2];
            XmlDocument xdoc = new XmlDocument(this.registerXml);
            String[] cspMgrChildren = XmlUtil.getChildXml(xdoc, "CspMgr");
            XmlDocument cspMgrDoc = new XmlDocument(cspMgrChildren[0]);
             String dsdName = XmlUtil.getAttributeValue(cspMgrDoc, "DsdFile");
             // The BatteryMgr.dsd asset is copied to the path named by DsdFile in RegisterCSP.xml.
             copyAssetToFile("BatteryMgr.dsd",dsdName);
            if (BaseCspCharacteristic.debugEnabled) {
            	Log.d(TAG,"onCreate = " + registerXml);
            }
    }

    /**
     * Overridden onDestroy() method
     */
    @Override
    public void onDestroy() {
        try {
            unbindService(frameworkConnection);
        } catch (IllegalArgumentException e) {
        }
        super.onDestroy();
    }

    /**
     * Overridden onStartCommand() inherited from service class
     * that automatically binds service to MxFramework
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {  
        if (BaseCspCharacteristic.debugEnabled) {
            Log.d(TAG,"onStartCommand: " + "flags=" + flags + " startId=" + startId + " intent=" + intent);
        }
        bindFrameworkService();
        // Not sticky, so the service is not restarted after the process is killed until it is
        // started again.
        return START_NOT_STICKY;
    }
}
