/*
 * Registers this service with an external framework service, then answers that framework's XML
 * requests for the GprsMgr characteristic and its detail characteristics. On creation it loads
 * RegisterCSP.xml from assets and copies the GprsMgr.dsd asset to the path named by that XML's
 * DsdFile parm. Each start binds to the framework service; once connected, the service sends the
 * registration XML with its ETV parm filled in, then unbinds and stops itself. A bind instead
 * returns mGPRSCSPBinder, whose processXml checks the DSD version and the caller, then hands the
 * first characteristic to processXMLRequest. That method handles GprsMgr parms, recurses into
 * inner characteristics and answers a Version query, sharing mResultStr, mResult, mRequestStr and
 * mGPRSCharacteristic across the recursion.
 */
package com.symbol.mxmf.csp.gprsmgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.mxmf.csp.touchmgr.Characteristic;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.mxmf.csp.apnmngr.ApnMngrService;
import com.symbol.tool.getetv.SymbolSecurityManager;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;

public class GPRSMngrCSPService extends Service
{
	
	
	private static final String TAG = "GPRSMngrCSPService";

	/**
	 * Package and class of the framework service bound by bindAidlMxFrameworkService; the package
	 * is also the only caller validateCaller accepts.
	 */
	private final static String MX_FRAMEWORK_PKG="com.symbol.mxmf";
	private static final String MX_FRAMEWORK_SERVICE_CLS = "com.symbol.mxmf.MxFrameworkService";

    /**
     * Asset copied by onCreate to the path read from the DsdFile parm of the registration XML.
     */
    private static final String CSP_DSD = "GprsMgr.dsd";
    /**
     * Static, assigned in onCreate and passed to getETV when the registration XML is built in
     * onServiceConnected.
     */
    private static String smPrivKey;
	private static final String REGISTER_CSP = "RegisterCSP.xml";
	/**
	 * Registration XML read once in onCreate; it is null if getXml failed.
	 */
	private String mRegisterCSPString = null;
	
	/**
	 * Characteristic type names; processXMLRequest compares them after trim and ignoring case, and
	 * GPRS also names the characteristic that carries error documents and the stamped DSD version.
	 */
	private static String GPRS = "GprsMgr";
	private static String GPRS_DETAILS = "gprs-details";
	private static String ATT_DETAILS  = "att-details";
	private static String TMOBILE_DETAILS  = "tmobile-details";
	private static String CUSTOM_DETAILS  = "custom-details";
	
	/**
	 * Set to the application context on every processXml call and passed to each detail
	 * characteristic's constructor.
	 */
	Context mContext;
	
	/**
	 * Recreated on every processXml call; the detail branches read its GPRS_CARRIER and
	 * GPRS_ACTION, so they depend on the GprsMgr-level state it holds when they run.
	 */
	GPRSCharacteristic mGPRSCharacteristic;
	/**
	 * Each detail handler is created only when its branch in processXMLRequest runs and its
	 * carrier and action checks pass.
	 */
	GPRSDetailsCharacteristic mGPRSDetailsCharacteristic;
	ATTDetailsCharacteristic mATTDetailsCharacteristic;
	TMobileDetailsCharacteristic mTMobileDetailsCharacteristic;
	CUSTOMDetailsCharacteristic mCUSTOMDetailsCharacteristic;
	
	
	/**
	 * Reply being built; recursive calls overwrite it, and the caller compares it against the
	 * nested request string to decide whether to continue.
	 */
	private String mResultStr = "";
	private String mRequestStr = "";
	/**
	 * Set to ERROR whenever a handler or commit returns ERROR and back to SUCCESS on a success;
	 * the recursion reads it after each nested call.
	 */
	private int mResult = Characteristic.SUCCESS;
	/**
	 * Result of the last bindService call to ApnMngrService; doUnbindService unbinds only when it
	 * is true.
	 */
	private boolean apnBind = false;

	/**
	 * Static, set by mConnection once ApnMngrService connects and cleared on disconnect.
	 */
	public static ApnMngrService mBoundService;

	/**
	 * Null until onServiceConnected runs, and reset to null on disconnect.
	 */
	IMxFrameworkService2 mMxFrameworkService = null;

	/**
	 * Connection for the one-shot registration started by onStartCommand.
	 */
	private ServiceConnection mAidlMxFrameworkServiceConnection  = new ServiceConnection() {
	    @Override
	    public void onServiceConnected(ComponentName className, IBinder service) {
	        // This is called when the connection with the service has been
	        // established, giving us the object we can use to
	        // interact with the service. Here we get a client-side
	        // representation of the AIDL interface from the raw IBinder object.
	    	mMxFrameworkService = MxFrameworkServiceStub.asInterface(service);
	    	
	        if ( mMxFrameworkService != null ) {
	    		Log.d(TAG, "onServiceConnected: Mx framework service is connected");
	        }
	        
	        
	        // Stays null if processXml throws RemoteException, and is then logged as null.
	        String returnValueFromFramework = null;
			try {
				 // Register this CSP with the framework, with the ETV value filled in
				 XmlDoc xdRegisterCSPString = new XmlDoc(mRegisterCSPString);
				 // The ETV value from getETV(smPrivKey) replaces the ETV parm of the CspMgr
				 // characteristic before the XML is sent.
				 SymbolSecurityManager msm = new SymbolSecurityManager();
				 String ETV = msm.getETV(smPrivKey);
				 Log.d(TAG, "ETV value = "+ ETV);
				 XmlDoc xdETV = XmlHelper.changeParmValue(xdRegisterCSPString, "CspMgr", "ETV", ETV);
				 String sNewRegisterCSPString = xdETV.toString();
				 returnValueFromFramework = mMxFrameworkService.processXml(sNewRegisterCSPString);
				 
			} catch (RemoteException e) {
				// A failed registration is only logged; the code below still unbinds and stops the
				// service.
				Log.e(TAG, "onServiceConnected: registration with Mx framework failed", e);
			}
	    	
			Log.e(TAG, "onServiceConnected: received Mx framework response: " + "returnValueFromFramework=" + returnValueFromFramework);
			// Unbinding and stopSelf run after every connection whether registration succeeded or
			// not, so each start performs one registration attempt.
			unbindService(mAidlMxFrameworkServiceConnection);
	    	Log.d(TAG, "onServiceConnected: unbindService");
	    	stopSelf();
	    	Log.d(TAG, "onServiceConnected: stopSelf");
	    }
	
	    @Override
	    public void onServiceDisconnected(ComponentName className) {
	        // This is called when the connection with the service has been
	        // unexpectedly disconnected -- that is, its process crashed.
	        mMxFrameworkService = null;
	        Log.e(TAG,"onServiceDisconnected");
	    }
	};

	/**
	 * Runs once per service instance, before onStartCommand or onBind, so mRegisterCSPString is
	 * ready when the framework connects.
	 */
	@Override
	public void onCreate() 
	{
		super.onCreate();

		// Assigned here because onServiceConnected reads this static when building the ETV.
		smPrivKey = "YOUR_PRIVATE_KEY";

		mRegisterCSPString = getXml(REGISTER_CSP);
		// Index 0 requires the registration XML to hold at least one inner characteristic under
		// CspMgr; its DsdFile parm gives the destination path.
		String[] innerCharStrRegCsp = XmlHelper.getXmlStringForInnerCharacteristics(new XmlDoc(mRegisterCSPString), "CspMgr");
		String sDsdFileNameWithPath = XmlHelper.getParmValue(new XmlDoc(innerCharStrRegCsp[0]), "DsdFile");
		
		// Any failure in the copy is printed and swallowed, so onCreate continues.
		transferBytes(CSP_DSD, sDsdFileNameWithPath );
		
		Log.d(TAG,"onCreate = "+ mRegisterCSPString);
	
	}
	
    /**
     * Reads an XML file from the assets folder.
     * @param fileName - File name inside the assets folder.
     * @return the file content with each line trimmed, or null on failure
     */
	private String getXml(String fileName){
		try {			 
			 BufferedReader br = new BufferedReader(new InputStreamReader(this.getAssets().open(fileName)));
		        StringBuilder sb = new StringBuilder();
		        String line;
		        while ((line = br.readLine()) != null) {
		        	sb.append(line.trim());
		        }
		        br.close();
		        Log.d(TAG,"getXml: >>>>>>>>>>>>>>>sb.toString() = " + sb.toString());
		        return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	}
	
	/**
	 * This function copies the dsd file from the assets folder to another location and gives it 644 permissions.
	 * @param inputFileName - File name inside the assets folder.
	 * @param sOutputfileName - File name along with file path to be copied/relocated to.
	 */
	public void transferBytes(String inputFileName, String sOutputfileName)
	{
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
		
	    	myInput = getAssets().open(inputFileName);
	    	  
	    	myOutput = new FileOutputStream(sOutputfileName);
	    	byte[] buffer = new byte[1024];
	    	int length;
	    	while ((length = myInput.read(buffer))>0)
	    	{
	    		myOutput.write(buffer, 0, length);
	    	}
	    	myOutput.flush();
	    	myOutput.close();
	    	myInput.close();
	    	// Changing the file's permission to 644 so that other applications can read it.
	    	Runtime.getRuntime().exec(new String[] { "chmod", "644", sOutputfileName });
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	finally {
    		// Closes both streams again, which covers paths where an exception skipped the
    		// explicit closes; closeQuietly tolerates null.
    		closeQuietly(myOutput);
    		closeQuietly(myInput);
    	}
    }

	/**
	 * Closes c when it is not null and ignores any IOException.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}


	/**
	 * Every start binds again and so repeats registration; START_NOT_STICKY means the system does
	 * not recreate the service after killing it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand: " + "flags=" + flags + " startId=" + startId +" intent="+intent);
		bindAidlMxFrameworkService();
		return START_NOT_STICKY;
	}

	/**
	 * Uses an explicit component so only that package's service is bound; BIND_AUTO_CREATE creates
	 * it if needed.
	 */
	private void bindAidlMxFrameworkService() {
		Intent bindServiceIntent = new Intent();
		bindServiceIntent.setComponent(new ComponentName(MX_FRAMEWORK_PKG, MX_FRAMEWORK_SERVICE_CLS));

		boolean bBind = bindService(bindServiceIntent, mAidlMxFrameworkServiceConnection,  Context.BIND_AUTO_CREATE);
		if ( bBind ) {
			Log.i(TAG, "bindAidlMxFrameworkService: "+ " bindServiceIntent=" + bindServiceIntent);
		} else {
			// On a failed bind only the log is written; stopSelf runs only from
			// onServiceConnected, so the service stays started.
			Log.e(TAG, "bindAidlMxFrameworkService: "+ "bBind=" + bBind);
		}
	}

	@Override
    public boolean onUnbind(Intent intent) {
		// Service's default returns false, so onRebind is not called for later binds.
		return super.onUnbind(intent);
    }

	/**
	 * Returns false only when the request declares a GprsMgr DSD version whose float value exceeds
	 * Characteristic.DSD_VERSION; a request with no version passes. For example, if DSD_VERSION
	 * were "4.2", a request at "4.3" is rejected and one at "4.0" accepted.
	 */
	private boolean validateDsd (XmlDoc doc) {
    	
    	boolean nextStepFlag = true;
    	String xmlDsdVersion = XmlHelper.getDSDVersion(doc, GPRS);

     	if(xmlDsdVersion!=null)
     	{
     		if (Float.valueOf(xmlDsdVersion) > Float.valueOf(Characteristic.DSD_VERSION))
     		{
     			nextStepFlag = false;
     		}
     	}
     	
     	return nextStepFlag;
	}
	
	/**
	 * Must run on the binder thread of an incoming call, where Binder.getCallingUid gives the
	 * remote caller; the package name for that uid has to equal MX_FRAMEWORK_PKG, and putting the
	 * constant first handles a null name.
	 */
	private boolean validateCaller () {
		
		int callingUid=Binder.getCallingUid();
		String packageName= this.getPackageManager().getNameForUid(callingUid);
	     
        return MX_FRAMEWORK_PKG.equals(packageName);	
	}

	// Android API that allow application components to connect to this service will invoke these binder APIs
    private final MxFrameworkServiceStub mGPRSCSPBinder = new MxFrameworkServiceStub() {
    	    	 
        @Override
        public String executeWithParams(String sRequest, Map mapExtra)  {
            
        	Log.d(TAG, "processXmlRequest: received Mx framework request: " + "sRequest=" + sRequest + ", mapExtra=" + mapExtra);
        	String result = processXml(sRequest);
            XmlDoc xdResult = XmlHelper.addOrChangeDSDVersion(new XmlDoc(result), GPRS, Characteristic.DSD_VERSION );
		    return xdResult.toString();
        }
        
        @Override
        public String processXml(final String request) {
        	
        	Log.i(TAG, "processXML: received Mx framework request: " + "sRequest=" + request);
        	// get a copy of the original request
        	mRequestStr = request;
			mContext = getApplicationContext();
			// Each request issues a new bindService call to ApnMngrService and overwrites apnBind.
			doBindService();
            
        	mGPRSCharacteristic = new GPRSCharacteristic(mContext);
			String result;
			XmlDoc doc = new XmlDoc(request);

			if(!validateDsd(doc))
			{
				// Build a characteristic error document for the unsupported DSD version
		    	result = XmlHelper.createCharErrorDoc(doc, GPRS, "The DSD version is higher than current supported DSD 4.2" ).toString();
			}
			else
			{
	    		if (!validateCaller()){
	    			result = XmlHelper.createCharErrorDoc(doc, GPRS, "Caller is Unauthorized").toString();
	    			
	    		}else{

	 		        // Only the first characteristic type in the request is dispatched; index 0
	 		        // assumes the request contains at least one.
	 		        String[] characteristicType= XmlHelper.getCharacteristicTypes(doc);
	 		        result = processXMLRequest(characteristicType[0], doc, request);
			    	Log.i(TAG, "processXML Result: " + result);
	    		}
			}

			return result;
		}
    };
    
    /**
     * Returns mResultStr, which starts as request, so a branch that does nothing returns its input
     * unchanged. Per parm, SUCCESS resets the reply to request; EXCEPTION replaces the reply and
     * doc with the handler's last error and continues with the next parm; ERROR sets mResult and
     * returns that error at once.
     */
    private String processXMLRequest(String strQuery, XmlDoc doc, String request)
    {
    	
    	String[] paramNames = null;
    	int result = Characteristic.SUCCESS;
    	mResultStr = request;
	    
    	if(strQuery.trim().equalsIgnoreCase(GPRS))
    	{
        	paramNames = XmlHelper.getNormalParmNamesByCharacteristic(doc, GPRS);
    		
    		if(paramNames != null)
    		{
				for(int p = 0; p < paramNames.length; p++)
				{
					try
					{
						String paramValue = XmlHelper.getParmValue(doc, GPRS, paramNames[p]);
						result = mGPRSCharacteristic.handleParameter(paramNames[p], paramValue, doc);
							
						if(Characteristic.SUCCESS == result)
						{
							mResultStr = request;
							mResult = Characteristic.SUCCESS;
						}
						else
						{
							if(Characteristic.EXCEPTION == result)
							{
								mResultStr = mGPRSCharacteristic.getLastError();
								doc = new XmlDoc(mResultStr);
							}
							else 
							{
								if(Characteristic.ERROR == result)
								{
									mResultStr = mGPRSCharacteristic.getLastError();
									mResult = Characteristic.ERROR;
									return mResultStr;
								}
							}
						}
					}
					catch(Exception e)
					{
						// In the GprsMgr branch an exception thrown by a handler ends processing
						// and returns a parm error carrying ERR_UNKNOWN.
						doc = XmlHelper.createCharErrorDoc(doc, GPRS, XmlDoc.ERR_UNKNOWN);
						mResultStr = XmlHelper.createParmErrorString(doc, GPRS, paramNames[p], paramNames[p] , XmlDoc.ERR_UNKNOWN);
						
						return mResultStr;
					}
				}
			}
    	
			// Inner characteristic types one level below GprsMgr; their XML strings come back in
			// the same order, so index z pairs a type with its XML.
			String[] subCharType = XmlHelper.getInnerCharTypesOneLvl(doc, GPRS);

			// Recursively call the process function to process inner characteristic if needed.
			if(subCharType != null && !subCharType.equals(""))
			{
				String[] innerCharStringArray = XmlHelper.getXmlStringForInnerCharacteristics(doc, GPRS);
				for (int z = 0; z < subCharType.length; z ++)
				{
					// A skipped or fully successful nested call returns its own input string, so
					// string equality is the success test; on success the reply reverts to the
					// whole original request in mRequestStr.
					mResultStr = processXMLRequest(subCharType[z], new XmlDoc(innerCharStringArray[z]), innerCharStringArray[z]);
					// An ERROR or any nested reply that differs from the nested request stops the
					// walk; a plain success resets the response to the original request.
					if (mResult == Characteristic.ERROR || !innerCharStringArray[z].equals(mResultStr))
						return mResultStr;
					else
						mResultStr = mRequestStr;
				}
			}

			// Only a query named "Version", in any case, is answered, with this app's versionName;
			// other entries in queryResult stay null. For queries ["Version"], queryResult gets
			// one value and the reply becomes the doc rewritten with that answer;
			// NameNotFoundException leaves the reply as it was.
			String[] queryNames = XmlHelper.getParmQueryTypes(doc, GPRS);
			String[] queryResult = null;
			
			if(queryNames.length > 0)
			{
				// Create the array of query results.
			 	queryResult = new String[queryNames.length];
			}

			// To find the queryNames which needs to be responded
			if(queryNames != null)
			{
				for(int index = 0; index < queryNames.length; index ++)
				{
					Log.d(TAG,"queryNames queryNames "+queryNames[index]);
					if(queryNames[index].equalsIgnoreCase("Version")) 
					{
						Log.d(TAG,"queryResult isVersion TRUE");
						try {
							
							queryResult[index] = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
							Log.d(TAG,"queryResult queryResult "+queryResult[index]);
							mResultStr = XmlHelper.convertParmQueriesString(doc, queryNames, queryResult);
								
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
    	}
    	else if(strQuery.trim().equalsIgnoreCase(GPRS_DETAILS))
    	{
    		// Details are processed unless the GprsMgr action is DELETE_ALL_APN.
    		if(mGPRSCharacteristic.DELETE_ALL_APN != mGPRSCharacteristic.GPRS_ACTION)
    		{
    			mGPRSDetailsCharacteristic = new GPRSDetailsCharacteristic(mContext);
    			paramNames = XmlHelper.getNormalParmNamesByCharacteristic(doc, GPRS_DETAILS);
	    		
	    		if(paramNames != null)
	    		{
					for(int p = 0; p < paramNames.length; p++)
					{
						try
						{
							String paramValue = XmlHelper.getParmValue(doc, GPRS_DETAILS, paramNames[p]);
							result = mGPRSDetailsCharacteristic.handleParameter(paramNames[p], paramValue, doc);
								
							if(Characteristic.SUCCESS == result)
							{
								mResultStr = request;
								mResult = Characteristic.SUCCESS;
							}
							else
							{
								if(Characteristic.EXCEPTION == result)
								{
									mResultStr = mGPRSDetailsCharacteristic.getLastError();
									doc = new XmlDoc(mResultStr);
								}
								else 
								{
									if(Characteristic.ERROR == result)
									{
										mResultStr = mGPRSDetailsCharacteristic.getLastError();
										mResult = Characteristic.ERROR;
										return mResultStr;
									}
								}
							}
						}
						catch(Exception e)
						{
							// Unlike the GprsMgr branch, a thrown exception here records a parm
							// error and the loop continues, so a later successful parm resets the
							// reply to request.
							doc = XmlHelper.createCharErrorDoc(doc, GPRS_DETAILS, XmlDoc.ERR_UNKNOWN);
							mResultStr = XmlHelper.createParmErrorString(doc, GPRS_DETAILS, paramNames[p], paramNames[p] , e.getMessage());
							
						}
								
					}
	    		}
    		}
    	}
    	else if(strQuery.trim().equalsIgnoreCase(ATT_DETAILS))
    	{
    		// Runs only when the carrier is ATT and the action is ADD_REPLACE_APN; otherwise the
    		// input request is returned unchanged.
    		if ((mGPRSCharacteristic.ATT == mGPRSCharacteristic.GPRS_CARRIER) && (mGPRSCharacteristic.ADD_REPLACE_APN == mGPRSCharacteristic.GPRS_ACTION) )
    		{
				mATTDetailsCharacteristic = new ATTDetailsCharacteristic(mContext);
				paramNames = XmlHelper.getNormalParmNamesByCharacteristic(doc, ATT_DETAILS);
	    		
				if(paramNames != null)
	    		{
					for(int p = 0; p < paramNames.length; p++)
					{
						try
						{
							String paramValue = XmlHelper.getParmValue(doc, ATT_DETAILS, paramNames[p]);
							result = mATTDetailsCharacteristic.handleParameter(paramNames[p], paramValue, doc);
							
							if(Characteristic.SUCCESS == result)
							{
								mResultStr = request;
								mResult = Characteristic.SUCCESS;
							}
							else
							{
								if(Characteristic.EXCEPTION == result)
								{
									mResultStr = mATTDetailsCharacteristic.getLastError();
									doc = new XmlDoc(mResultStr);
								}
								else 
								{
									if(Characteristic.ERROR == result)
									{
										mResultStr = mATTDetailsCharacteristic.getLastError();
										mResult = Characteristic.ERROR;
										return mResultStr;
									}
								}
							}
						}
						catch(Exception e)
						{
							doc = XmlHelper.createCharErrorDoc(doc, ATT_DETAILS, XmlDoc.ERR_UNKNOWN);
							mResultStr = XmlHelper.createParmErrorString(doc, ATT_DETAILS, paramNames[p], paramNames[p] , e.getMessage());
							
						}
								
					}
					// result holds the last parm's outcome, or SUCCESS when there were no parms,
					// so commitAPN also runs for an empty att-details.
					if (result == Characteristic.SUCCESS) 			// commit only if the last parameter was processed successfully
					{
						try
						{
							// Commit outcomes follow the parm rules: SUCCESS resets the reply to
							// request, EXCEPTION keeps the last error as the reply, ERROR returns
							// it at once.
							result = mATTDetailsCharacteristic.commitAPN(doc);
				    			
			    			if(Characteristic.SUCCESS == result) 			// Commit succeeded
							{
								mResultStr = request;
								mResult = Characteristic.SUCCESS;
							} 
							else
							{
								// Commit failed
								if(Characteristic.EXCEPTION == result)
								{
									mResultStr = mATTDetailsCharacteristic.getLastError();
									new XmlDoc(mResultStr);
								}
								else 
								{
									if(Characteristic.ERROR == result)
									{
										mResultStr = mATTDetailsCharacteristic.getLastError();
										mResult = Characteristic.ERROR;
										return mResultStr;
									}
								}
							}
			    		}
			    		catch(Exception e)
			    		{
			    			// A thrown commit is reported on the GprsMgr characteristic under the
			    			// parm name "error in commitopmode" and returned.
			    			doc = XmlHelper.createCharErrorDoc(doc, GPRS, XmlDoc.ERR_UNKNOWN);
			    			mResultStr = XmlHelper.createParmErrorString(doc, GPRS, "error in commitopmode", "error in commitopmode" , XmlDoc.ERR_UNKNOWN);

							return mResultStr;
						}
					}
				}
		    }        	
    	}
    	else if(strQuery.trim().equalsIgnoreCase(TMOBILE_DETAILS))
    	{
    		// Same flow as the att-details branch, gated on the T_MOBILE carrier and
    		// ADD_REPLACE_APN, ending in commitAPN on the TMobile handler.
    		if((mGPRSCharacteristic.T_MOBILE == mGPRSCharacteristic.GPRS_CARRIER) && (mGPRSCharacteristic.ADD_REPLACE_APN == mGPRSCharacteristic.GPRS_ACTION) )
    		{
    			mTMobileDetailsCharacteristic = new TMobileDetailsCharacteristic(mContext);
    			paramNames = XmlHelper.getNormalParmNamesByCharacteristic(doc, TMOBILE_DETAILS);
	    		
	    		if(paramNames != null)
	    		{
					for(int p = 0; p < paramNames.length; p++)
					{
						try
						{
							String paramValue = XmlHelper.getParmValue(doc, TMOBILE_DETAILS, paramNames[p]);
							result = mTMobileDetailsCharacteristic.handleParameter(paramNames[p], paramValue, doc);
								
							if(Characteristic.SUCCESS == result)
							{
								mResultStr = request;
								mResult = Characteristic.SUCCESS;
							}
							else
							{
								if(Characteristic.EXCEPTION == result)
								{
									mResultStr = mTMobileDetailsCharacteristic.getLastError();
									doc = new XmlDoc(mResultStr);
								}
								else 
								{
									if(Characteristic.ERROR == result)
									{
										mResultStr = mTMobileDetailsCharacteristic.getLastError();
										mResult = Characteristic.ERROR;
										return mResultStr;
									}
								}
							}
						}
						catch(Exception e)
						{
							doc = XmlHelper.createCharErrorDoc(doc, TMOBILE_DETAILS, XmlDoc.ERR_UNKNOWN);
							mResultStr = XmlHelper.createParmErrorString(doc, TMOBILE_DETAILS, paramNames[p], paramNames[p] , e.getMessage());
						}
   								
					}
					if (result == Characteristic.SUCCESS) 			// commit only if the last parameter was processed successfully
					{
						try
						{
							result = mTMobileDetailsCharacteristic.commitAPN(doc);
				    			
			    			if(Characteristic.SUCCESS == result) 			// Commit succeeded
							{
								mResultStr = request;
								mResult = Characteristic.SUCCESS;
							} 
							else
							{
								// Commit failed
								if(Characteristic.EXCEPTION == result)
								{
									mResultStr = mTMobileDetailsCharacteristic.getLastError();
									new XmlDoc(mResultStr);
								}
								else 
								{
									if(Characteristic.ERROR == result)
									{
										mResultStr = mTMobileDetailsCharacteristic.getLastError();
										mResult = Characteristic.ERROR;
										return mResultStr;
									}
								}
							}
			    		}
			    		catch(Exception e)
			    		{
			    			doc = XmlHelper.createCharErrorDoc(doc, GPRS, XmlDoc.ERR_UNKNOWN);
			    			mResultStr = XmlHelper.createParmErrorString(doc, GPRS, "error in commitopmode", "error in commitopmode" , XmlDoc.ERR_UNKNOWN);

							return mResultStr;
						}
					}
	    		}
    		}        	
    	}
    	else if(strQuery.trim().equalsIgnoreCase(CUSTOM_DETAILS))
    	{
    		// Same flow as the att-details branch, gated on the CUSTOM carrier and
    		// ADD_REPLACE_APN.
    		if((mGPRSCharacteristic.CUSTOM == mGPRSCharacteristic.GPRS_CARRIER) && (mGPRSCharacteristic.ADD_REPLACE_APN == mGPRSCharacteristic.GPRS_ACTION) )
    		{
				mCUSTOMDetailsCharacteristic = new CUSTOMDetailsCharacteristic(mContext);
				paramNames = XmlHelper.getNormalParmNamesByCharacteristic(doc, CUSTOM_DETAILS);
				
				if(paramNames != null)
				{
					for(int p = 0; p < paramNames.length; p++)
					{
						try
						{
							String paramValue = XmlHelper.getParmValue(doc, CUSTOM_DETAILS, paramNames[p]);
							result = mCUSTOMDetailsCharacteristic.handleParameter(paramNames[p], paramValue, doc);
							
							if(Characteristic.SUCCESS == result)
							{
								mResultStr = request;
								mResult = Characteristic.SUCCESS;
							}
							else
							{
								if(Characteristic.EXCEPTION == result)
								{
									mResultStr = mCUSTOMDetailsCharacteristic.getLastError();
									doc = new XmlDoc(mResultStr);
								}
								else 
								{
									if(Characteristic.ERROR == result)
									{
										mResultStr = mCUSTOMDetailsCharacteristic.getLastError();
										mResult = Characteristic.ERROR;
										return mResultStr;
									}
								}
							}
						}
						catch(Exception e)
						{
							doc = XmlHelper.createCharErrorDoc(doc, CUSTOM_DETAILS, XmlDoc.ERR_UNKNOWN);
							mResultStr = XmlHelper.createParmErrorString(doc, CUSTOM_DETAILS, paramNames[p], paramNames[p] , e.getMessage());
							
						}
								
					}
					if (result == Characteristic.SUCCESS) 			// commit only if the last parameter was processed successfully
					{
						try
						{
							result = mCUSTOMDetailsCharacteristic.commitAPN(doc);
							    			
			    			if(Characteristic.SUCCESS == result) 			// Commit succeeded
							{
								mResultStr = request;
								mResult = Characteristic.SUCCESS;
							} 
							else
							{
								// Commit failed
								if(Characteristic.EXCEPTION == result)
								{
									mResultStr = mCUSTOMDetailsCharacteristic.getLastError();
									new XmlDoc(mResultStr);
								}
								else 
								{
									if(Characteristic.ERROR == result)
									{
										mResultStr = mCUSTOMDetailsCharacteristic.getLastError();
										mResult = Characteristic.ERROR;
										return mResultStr;
									}
								}
							}
			    		}
			    		catch(Exception e)
			    		{
			    			doc = XmlHelper.createCharErrorDoc(doc, GPRS, XmlDoc.ERR_UNKNOWN);
			    			mResultStr = XmlHelper.createParmErrorString(doc, GPRS, "error in commitopmode", "error in commitopmode" , XmlDoc.ERR_UNKNOWN);
			    			
							return mResultStr;
						}
					}
				}
		    }        	
    	}
    	else
    	{
    		// Unknown characteristic types produce an unsupported error and return it like any
    		// other reply.
    		doc = XmlHelper.createCharErrorDoc(doc, GPRS , XmlDoc.ERR_UNSUPPORTED );
    		// The unknown type is used as the parm name, so strQuery "foo-details" yields a
    		// GprsMgr error whose parm is "foo-details" marked ERR_UNSUPPORTED.
    		mResultStr = XmlHelper.createParmErrorString(doc, GPRS, strQuery, strQuery , XmlDoc.ERR_UNSUPPORTED);
    	}
			    
    	return mResultStr;
    }
    
    @Override
	public IBinder onBind(Intent intent) 
    {
		// Every client receives the same binder instance.
		return mGPRSCSPBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the ApnMngrService binding; the framework connection was already released in
		// onServiceConnected.
		doUnbindService();
	}
	
	/**
	 * Connection to ApnMngrService in this process; the cast requires that service's onBind to
	 * return its LocalBinder.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
	    @Override
	    public void onServiceConnected(ComponentName className, IBinder service) {
	        // This is called when the connection with the service has been
	        // established, giving us the object we can use to
	        // interact with the service.  Because we have bound to a explicit
	        // service that we know is running in our own process, we can
	        // cast its IBinder to a concrete class and directly access it.
	        mBoundService = ((ApnMngrService.LocalBinder)service).getService();
	    }
	    
	    @Override
	    public void onServiceDisconnected(ComponentName className) {
	        // This is called when the connection with the service has been
	        // unexpectedly disconnected -- that is, its process crashed.
	        // Because it is running in our same process, we should never
	        // see this happen.
	        mBoundService = null;
	    }
	};

	private void doBindService() {

		// Explicit intent for ApnMngrService in this app; BIND_AUTO_CREATE starts it if it is not
		// running.
		apnBind = bindService(new Intent(GPRSMngrCSPService.this, 
	        ApnMngrService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

    private void doUnbindService() {
        
    	// Guards against unbinding a connection whose bind call failed, which makes unbindService
    	// throw IllegalArgumentException.
    	if(apnBind) 
    	{
            unbindService(mConnection);
        }
    }
}
