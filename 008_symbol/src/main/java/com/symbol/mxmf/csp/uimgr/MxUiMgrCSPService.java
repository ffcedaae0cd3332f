/*
 * Bound service that answers XML get and set requests for the UiMgr characteristic, which covers
 * clipboard, autocorrect, home key, Bluetooth pairing pop-up, locale and input method settings.
 * onStartCommand binds the framework, and onBind hands out a binder whose get and set entry points
 * refuse any caller whose uid does not map to the framework package. A get request goes to
 * buildQuery, which binds the addon, lockout and settings services, waits for them and reads live
 * state, when the request's UiMgr value is absent or at most 4.3. Otherwise it goes to
 * buildCharacteristicTypesQuery, which reports only input method details. A set request goes to
 * processCharacteristic, which walks parameters, child characteristics and queried attributes
 * recursively; the static lastResult and the field result carry outcomes between recursion levels.
 * onCreate reads RegisterCSP.xml from the assets and copies the DSD asset to the path named there.
 */
package com.symbol.mxmf.csp.uimgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.proxyframework.IAppLockoutService;
import com.symbol.osx.proxyframework.ISettingsService;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class MxUiMgrCSPService extends Service {
	
	
	static IMxAddonServiceManager addonManager;
	/**
	 * Stays null until a service connection sets it; bindServices stops rebinding once it is set.
	 */
	static ISettingsService settingsService;
	/**
	 * Polled together with addonManager by waitForServices.
	 */
	IAppLockoutService appLockoutService;
	IMxFrameworkService2 frameworkService;
	/**
	 * waitForSettings waits on this monitor until settingsService is non-null. It has no timeout,
	 * so another thread must set the field and notify this monitor.
	 */
	static Object settingsLock = new Object();
	
	
	
	String registerXml = null;
	/**
	 * Written by every level of processCharacteristic, including recursive calls, so an inner call
	 * overwrites what the outer call had stored before the outer call reads it again.
	 */
	private String result = "";
	private UiMgrHandler uiMgrHandler;
	private InputMethodHandler inputMethodHandler;
	/**
	 * Binds the framework by explicit component; the result only decides which debug line is
	 * logged, and frameworkService stays null until onServiceConnected runs.
	 */
	private void bindFrameworkService() {
        Intent bindServiceIntent = new Intent();
        bindServiceIntent.setComponent(new ComponentName("com.symbol.mxmf", "com.symbol.mxmf.MxFrameworkService"));
        boolean bBind = bindService(bindServiceIntent, frameworkConnection, Context.BIND_AUTO_CREATE);
        if (bBind) {
            if (debugEnabled) {
                Log.d(TAG, "bindAidlMxFrameworkService:  bindServiceIntent=" + bindServiceIntent);
            }
        } else {
            if (debugEnabled) {
                Log.e(TAG, "bindAidlMxFrameworkService: bBind=" + bBind);
            }
        }
    }
	// Only the MX framework itself may call into this CSP
	final boolean isCallerFramework() {
        // Outside a binder transaction this returns the service's own uid, which fails the package
        // check below.
        int callingUid = Binder.getCallingUid();
        // getNameForUid can return null for an unknown uid, which is refused.
        return "com.symbol.mxmf".equals(getPackageManager().getNameForUid(callingUid));
    }
	/**
	 * Created with the service instance, and bound by bindFrameworkService on each start command.
	 */
	ServiceConnection frameworkConnection = new FrameworkServiceConnection(this);
	/**
	 * The object onBind returns for every bind intent.
	 */
	private final MxFrameworkServiceStub binder = new XmlRequestProcessor(this) {
        // Returns null for null params or a caller other than the framework. Otherwise it picks
        // the builder by version: a UiMgr value of 4.3 or a missing value takes buildQuery, and
        // 5.0 takes buildCharacteristicTypesQuery.
        public String getFrameworkCharacteristic(String charName, String params) throws RemoteException {
            String result = null;
            if (debugEnabled) {
                Log.d(TAG, "get char comming:: "+params);
            }
            if (params == null ){
                if (debugEnabled) {
                    Log.d(TAG, "CharName is null "+charName);
                }
            	return null;
            }
            if (!isCallerFramework()) {
                return null;
            }
            XmlDocument query = new XmlDocument(params);
            if (isLegacyVersion(params)) {
                result = buildQuery(query);
            } else {
                result = buildCharacteristicTypesQuery(query);
            }
            if (debugEnabled) {
                Log.d(TAG, "get char final query result: " + result);
            }
            return result;
        }

        public String setFrameworkCharacteristic(String charName, String params) throws RemoteException {
            if (params == null || !isCallerFramework()) {
                return null;
            }
            // The charName argument is ignored, and every set request starts in the UiMgr branch.
            return processCharacteristic("UiMgr", new XmlDocument(params), params);
        }

        public String processFrameworkCharacteristic(String charName, String params) throws RemoteException {
           
            return null;
        }

	};
	
	
/**
 * Builds a full UiMgr document from live device state, with one InputMethodDetails child. It
 * returns null if the addon or lockout service is not connected within the wait.
 */
String buildQuery(XmlDocument charList) throws RemoteException {
        
        
        // The bind result is ignored; waitForServices decides whether the query can go on.
        bindServices();
        // waitForServices may give up after about 3 s (100 tries of 30 ms); the query then
        // answers null.
        if (!waitForServices()) {
            return null;
        }
        // This wait has no time limit, so a settings service that never connects blocks the
        // calling binder thread.
        waitForSettings();
        if(debugEnabled){
        	Log.d(TAG, "inside getCharacteristicType ");
        }
        
        String payload = XmlDocument.documentStart();
        
        if(debugEnabled){
        	 Log.d(TAG, "getCharacteristicType charName UI MANAGER TLC");
        }
        uiMgrHandler = new UiMgrHandler(this, addonManager, appLockoutService, settingsService);
        inputMethodHandler = new InputMethodHandler(this);
        
       
		payload += XmlDocument.charStart("UiMgr");
		
		
		// On API 19 and later the four values are read live. Below that, each parameter carries a
		// fixed text instead of a number.
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){
	
			// true maps to "1" and false to "2".
			payload += XmlDocument.parm("ClipBoardUsage",(addonManager.getClipboardStatus() == true) ? "1" : "2");
	        payload += XmlDocument.parm("AutoCorrectUsage", (addonManager.getAutoCorrectionStatus() == true) ? "1" : "2");
	        // The mapping is inverted here: a disabled home key gives "2" and an enabled one gives
	        // "1".
	        payload += XmlDocument.parm("HomeKeyUsage", appLockoutService.isHomeKeyDisabled() ? "2" : "1");
	       
	        payload += XmlDocument.parm("BluetoothPairingPopUpUsage", (addonManager.getBTPairingPopupStatus() == true) ? "1" : "2");

		}else{

			payload += XmlDocument.parm("ClipBoardUsage","This feature not supported before KitKat");
	        payload += XmlDocument.parm("AutoCorrectUsage", "This feature not supported before KitKat");
	        payload += XmlDocument.parm("HomeKeyUsage", "This feature not supported before KitKat");
	        
	        payload += XmlDocument.parm("BluetoothPairingPopUpUsage", "This feature not supported before KitKat");

		
		
		}
        
		// waitForSettings has guaranteed settingsService is non-null at this point.
		payload += XmlDocument.parm("CurrentLocale", settingsService.getCurrentLocale());
		
		payload += XmlDocument.parm("InputMethodAction", "1"); //set as value for GET
		
		
		// Known keyboards map to options 1 to 3, and the match ignores case; for example
		// "com.android.inputmethod.latin/.LatinIME" gives "1". A null setting matches none of them
		// and stays "4".
		String defInput= Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		String inputMethodOption= "4"; // OTHER
		if("com.android.inputmethod.latin/.LatinIME".equalsIgnoreCase(defInput)){
			inputMethodOption="1";
		}else if("jp.co.omronsoft.openwnn/.OpenWnnJAJP".equalsIgnoreCase(defInput)){
			inputMethodOption="2";
		}else if("com.android.inputmethod.pinyin/.PinyinIME".equalsIgnoreCase(defInput)){
			inputMethodOption="3";
		}
		payload += XmlDocument.charStart("InputMethodDetails");
		payload += XmlDocument.parm("InputMethodOption",inputMethodOption); 
		
		
		
		// Only option 4 reports the package and class, from paramNames[1] and paramNames[2] of the
		// handler.
		if(inputMethodOption.equals("4")){
			payload += XmlDocument.parm("InputMethodPackageName",inputMethodHandler.getDefaultInputMethodPart(InputMethodHandler.paramNames[1]));
			payload += XmlDocument.parm("InputMethodClassName", inputMethodHandler.getDefaultInputMethodPart(InputMethodHandler.paramNames[2]));
		}
		// The first charEnd closes InputMethodDetails and the second closes UiMgr.
		payload += XmlDocument.charEnd();
		payload += XmlDocument.charEnd();
		payload += XmlDocument.documentEnd();
		
		// setting mxmfvalue as 4.3 by default by application on get characteristic requests
		XmlDocument payloadDocument = new XmlDocument(payload);
        // If setElementText returns null, the unstamped payload string is returned as built.
        payloadDocument = XmlUtil.setElementText(payloadDocument, "UiMgr","4.3");
        if(payloadDocument!=null){
        	if(debugEnabled)
        	Log.i(TAG,"final query dresult"+payloadDocument.toString());
        	payload = payloadDocument.toString();
        }
		return payload;
		}
	/**
	 * Attempts every bind in turn and returns true only if all attempted binds succeed. For
	 * example, addon true and lockout false gives false. The settings bind is skipped while
	 * settingsService is set. A SecurityException ends the attempts and returns the value gathered
	 * so far.
	 */
	private boolean bindServices() {

		boolean res= false;
		try{
			res = bindService(new Intent("com.symbol.osx.proxyframework.IMxAddonServiceManager"), addonConnection, Service.BIND_AUTO_CREATE);
			res = bindService(new Intent(IAppLockoutService.class.getName()), lockoutConnection, Service.BIND_AUTO_CREATE)
					& res;
			if(settingsService== null)
				res = bindService(new Intent(ISettingsService.class.getName()), settingsConnection,
					Service.BIND_AUTO_CREATE)
					& res;
		
		}catch(SecurityException e){
			e.printStackTrace();
		}
        
		return res;
	}
	/**
	 * Polls every 30 ms, up to 100 counted tries (about 3 s). An interrupted sleep does not
	 * advance the count. Returns true only when both addonManager and appLockoutService are
	 * non-null.
	 */
	private boolean waitForServices() {
		boolean success = false;

		int loop = 0;

		while ((this.addonManager == null || this.appLockoutService == null) && !(loop >= 100)) {
			try {
				Thread.sleep(30L);
				loop++;
			}
			catch (InterruptedException e) {
			}
		}

		if ((this.addonManager != null) && (this.appLockoutService != null)) {
			success= true;
		}
		return success;
	}
	/**
	 * Swallows interrupts and checks again, so it returns only once settingsService is non-null.
	 */
	void waitForSettings() {
		synchronized (settingsLock) {
			while (settingsService == null) {
				try {
					settingsLock.wait();
				}
				catch (InterruptedException e) {
				}
			}
		}
	}
	/**
	 * Copies the asset in 1 KB chunks, then runs chmod 644 so the file is readable by every uid
	 * and writable only by its owner. Failures are logged, not thrown.
	 */
	public void copyAssetToFile(String filenameInAssets, String outFilePath) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = getAssets().open(filenameInAssets);
            os = new FileOutputStream(outFilePath);

            byte[] buffer = new byte[1024];
            int length = is.read(buffer);
            // InputStream.read returns -1 at end of stream, which ends the loop.
            while (length > 0) {
                os.write(buffer, 0, length);
                length = is.read(buffer);
            }
            os.flush();
            os.close();
            is.close();
            Runtime runtime = Runtime.getRuntime();
            runtime.exec("chmod 644 " + outFilePath);
        } catch (Exception e) {
            Log.e(TAG, "copyAssetToFile failed for " + outFilePath, e);
        } finally {
            try {
                if (os != null) os.close();
            } catch (Exception ignored) {
            }
            try {
                if (is != null) is.close();
            } catch (Exception ignored) {
            }
        }
    }
	/**
	 * Static, so one value is shared across requests and recursion levels. After a recursive
	 * processCharacteristic returns, the caller reads this field to learn the inner outcome.
	 */
	private static int lastResult=0;
	
	private ServiceConnection addonConnection = new AddonServiceConnection(this);

	private ServiceConnection settingsConnection = new ProxyFrameworkConnection(this);
	/**
	 * Compares the UiMgr value from the request as a float. "4.3" and a missing value count as
	 * legacy, and "4.4" does not. A non-numeric value throws NumberFormatException out of this
	 * method.
	 */
	boolean isLegacyVersion(String query){
        
        XmlDocument inputPayloadDocument = new XmlDocument(query);
        String mxvalue = XmlUtil.getText(inputPayloadDocument, "UiMgr");
        return mxvalue == null || Float.valueOf(mxvalue) <= Float.valueOf("4.3");
	}
	private ServiceConnection lockoutConnection = new ProxyServiceConnection(this);
	
	/**
	 * Gates all logging here, and is also read by StartUiMgrCSPService.
	 */
	public static Boolean debugEnabled = false ;
	private final static String TAG = "MxUiMgrCSPService";
	static String encodedPayload; // CSP Content (ENCODED)

	/*
	 * Function:Util function to read the XML for the CSP from the assets
	 */
	private String readAsset(String filename) {


		// Trims each line and joins the lines with no separator, so "<a>" and "  <b/>" become
		// "<a><b/>". Returns null if reading fails.
		String strLine, content = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(getAssets().open(filename)));
			StringBuilder sb = new StringBuilder();


			// do reading, usually loop until end of file reading
			while ((strLine = reader.readLine()) != null) {
				sb.append(strLine.trim());
			}
			reader.close();

			content = sb.toString();
			if (debugEnabled) {
				Log.d(TAG,"getXml: >> sb.toString() = "+content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return content;
	}
	/**
	 * Answers only requested child types found by getCharacteristicQueries. Only
	 * "InputMethodDetails", matched without regard to case, adds output, and each match adds its
	 * own UiMgr block. Unknown or empty names add nothing. This path binds no services.
	 */
	String buildCharacteristicTypesQuery(XmlDocument doc)
	{

		if(debugEnabled)
			Log.d(TAG, "inside getCharacteristicTypes ");

		String payload = XmlDocument.documentStart();
		String[] innerCharQueryType = XmlUtil.getCharacteristicQueries(doc, "UiMgr");
		if(debugEnabled)
			Log.d(TAG, "getCharacteristicTypes innerCharQueryType "+ (innerCharQueryType == null ? "null" : String.valueOf(innerCharQueryType.length)));
		// The debug log above reports a null array as null; a null or empty array adds no
		// children.
		if (innerCharQueryType != null && !(innerCharQueryType.length == 0)) {

			for (String charName : innerCharQueryType) {

				if(debugEnabled)
					Log.d(TAG, "getCharacteristicTypes charName "+ charName);

				if ((charName != null && !charName.isEmpty())) {

					if (charName.equalsIgnoreCase("InputMethodDetails")) {
						if(debugEnabled)
							Log.d(TAG, "getCharacteristicTypes charName INPUT METHOD DETAILS TLC");
						
						inputMethodHandler = new InputMethodHandler(this);
						
						payload += XmlDocument.charStart("UiMgr");
						
						payload += XmlDocument.parm("InputMethodAction", "1"); //set as value for GET
						
						
						String defInput= Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
						String inputMethodOption= "4"; // OTHER
						if("com.android.inputmethod.latin/.LatinIME".equalsIgnoreCase(defInput)){
							inputMethodOption="1";
						}else if("jp.co.omronsoft.openwnn/.OpenWnnJAJP".equalsIgnoreCase(defInput)){
							inputMethodOption="2";
						}else if("com.android.inputmethod.pinyin/.PinyinIME".equalsIgnoreCase(defInput)){
							inputMethodOption="3";
						}
						payload += XmlDocument.charStart("InputMethodDetails");
						payload += XmlDocument.parm("InputMethodOption",inputMethodOption); 
						
						
						
						
						
						if(inputMethodOption.equals("4")){
							payload += XmlDocument.parm("InputMethodPackageName",inputMethodHandler.getDefaultInputMethodPart(InputMethodHandler.paramNames[1]));
							payload += XmlDocument.parm("InputMethodClassName", inputMethodHandler.getDefaultInputMethodPart(InputMethodHandler.paramNames[2]));
						}
						payload += XmlDocument.charEnd();
						payload += XmlDocument.charEnd();
					} 
				}
			}
		}
		payload += XmlDocument.documentEnd();

		// setting mxmfvalue as 4.3 by application on get characteristic requests
		String dnPayload = payload;
		XmlDocument dnPayloadDocument = new XmlDocument(dnPayload);
		// Same 4.3 stamping as buildQuery; a null return keeps the unstamped payload.
		dnPayloadDocument = XmlUtil.setElementText(dnPayloadDocument, "UiMgr","4.3");
		if(dnPayloadDocument!=null){
			if(debugEnabled)
				Log.i(TAG,"final query dresult"+dnPayloadDocument.toString());
			dnPayload = dnPayloadDocument.toString();
		}
		return dnPayload;

	}


	/**
	 * Chooses a branch by the trimmed type, ignoring case: UiMgr, InputMethodDetails, or anything
	 * else as unsupported. It returns the XML result, and leaves the outcome code in lastResult
	 * for a recursive caller.
	 */
	final String processCharacteristic(String type, XmlDocument query, String parentXML) {		
		// Every call, including each recursive one, binds and waits again.
		bindServices();
		waitForServices();
		waitForSettings();
		if(debugEnabled)
		Log.d(TAG,"Type is "+type);
		if(type.trim().equalsIgnoreCase("UiMgr")){
			uiMgrHandler = new UiMgrHandler(this, addonManager, appLockoutService, settingsService);
			// Starts from the request XML, so the request comes back as it was when no step
			// changes it.
			result = parentXML;

			// Each parameter's value goes to resolveParamWithValue. RESULT_UPDATED replaces result
			// with the handler's message and reparses it as query. For example, if A updates, B's
			// value is then read from that new document. RESULT_ERROR returns the message at once.
			String[] paramType =XmlUtil.getParameters(query,"UiMgr");
			for(int i =0 ; i< paramType.length;i++){
				
				if(debugEnabled)
				Log.d(TAG,"param Type is "+paramType[i]);
				// Reset for each parameter, so a RemoteException leaves the outcome at OK.
				lastResult = CharacteristicResult.RESULT_OK;
				//check for the settings and process the sub TLC's
				try {
					
				
					try {
						// A missing attribute makes trim throw; the outer catch logs it and moves
						// on to the next parameter.
						lastResult = uiMgrHandler.resolveParamWithValue(paramType[i].trim(), XmlUtil.getAttribute(query,"UiMgr",paramType[i]).trim(), query);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					if(CharacteristicResult.RESULT_UPDATED == lastResult)
					{
						// Faced exception so replace it with the error msg
						result = uiMgrHandler.getErrorMessage();
						
						query = new XmlDocument(result);
						
					}
					else if(CharacteristicResult.RESULT_ERROR == lastResult)
					{
						result = uiMgrHandler.getErrorMessage();
						return result;
					}
				
				} catch (Exception e) {
					if(debugEnabled)
					Log.d(TAG,"param Type Exception "+e.getMessage());
					e.printStackTrace();
				}
			}
			//innerCharactersticTLC Result for new TLC method
				String[] innerCharQueryType = XmlUtil.getChildNames(query, "UiMgr");
				// Reset before the children, so an UPDATED outcome from the parameter loop does
				// not decide the first child.
				lastResult = CharacteristicResult.RESULT_OK;
				if (!(innerCharQueryType == null || innerCharQueryType.equals(""))) {
	                String[] innerCharQueryXML = XmlUtil.getChildXml(query, "UiMgr");
	                // in case of error name of element get replaced with ERROR
	                //pass the parent node to treat as result
				XmlDocument dresult = query;
				//TLCResults
				for(int k=0; k<innerCharQueryType.length ; k++){
					String innerResultXml = processCharacteristic(innerCharQueryType[k], new XmlDocument(innerCharQueryXML[k]), innerCharQueryXML[k]);
					if(debugEnabled){
						Log.i(TAG,"result from inner char::"+innerResultXml);
					}
					// A child that ends with RESULT_UPDATED matches neither branch, so dresult
					// keeps that child's request XML.
					if (lastResult == CharacteristicResult.RESULT_OK) {
						XmlDocument innerResult = new XmlDocument(innerResultXml);
						dresult = XmlUtil.replaceElement(dresult,innerCharQueryType[k], innerResult);
						result = dresult.toString();

					} else if (lastResult == CharacteristicResult.RESULT_ERROR) {
						XmlDocument innerResult = new XmlDocument(innerResultXml);
						dresult = XmlUtil.replaceElement(dresult,innerCharQueryType[k], innerResult);
						// When UiMgrHandler.errorRaised is set, the merged document is returned as
						// it is; otherwise UiMgr is marked with ERROR_FAILED.
						if(UiMgrHandler.errorRaised == true)
			                    result = dresult.toString();
			                else{
			                	result = XmlUtil.applyReplacement(dresult, "UiMgr", XmlDocument.ERROR_FAILED).toString();
			                }
						return result;
					}
				}
				// The query phase below reads the document that has the child results merged in.
				query = dresult;
			}
				
				// Each UiMgr attribute is a query. resolveParam runs for each one, and the answer
				// is taken from getErrorMessage afterwards, so the handler must leave the answer
				// text there. RESULT_ERROR returns that message at once.
				String[] paramQuery = XmlUtil.getAttributeNames(query, "UiMgr");
				if(debugEnabled)
				Log.d(TAG,"param Query length"+paramQuery.length);
				String[] queryValues = null;
				// An empty attribute list leaves queryValues null, and the token replacement below is
				// skipped.
				if (paramQuery.length > 0){
	                queryValues = new String[paramQuery.length];
				}
				
				if (paramQuery != null) {
					for (int j = 0; j < paramQuery.length;
	                        j++) {
						lastResult = CharacteristicResult.RESULT_OK;
						if(debugEnabled)
						Log.d(TAG,"param Query is "+paramQuery[j]);
						try {
							
							lastResult = uiMgrHandler.resolveParam(paramQuery[j].trim(), query);
							if(CharacteristicResult.RESULT_ERROR == lastResult)
							{
								result = uiMgrHandler.getErrorMessage();
								return result;
							}
							
							queryValues[j] = uiMgrHandler.getErrorMessage();
						} catch (Exception e) {
							if(debugEnabled)
							Log.d(TAG,"param query Exception "+e.getMessage());
						}
	
					}
					// replacing tokens and returning with the result.
					XmlDocument resultDocument = new XmlDocument(result);
					if (queryValues != null){
					    if(queryValues.length > 0){
					        // While errorRaised is set, the tokens stay as they are, and result
					        // keeps its earlier text.
					        if((UiMgrHandler.errorRaised == false))
					            result = XmlUtil.replaceTokens(resultDocument, paramQuery, queryValues);
					    }
				}

			}
		}
		else if(type.trim().equalsIgnoreCase("InputMethodDetails")){
			 
		        result = parentXML;
		        lastResult = CharacteristicResult.RESULT_OK;
		        // When UiMgrHandler.inputMethodOption is false, the request XML comes back
		        // unchanged and lastResult is OK.
		        if (UiMgrHandler.inputMethodOption == true) {
		        String[] paramType =XmlUtil.getParameters(query,"InputMethodDetails");
		        if (paramType != null){
		        if(debugEnabled)
		            Log.i(TAG,"log1");
		            inputMethodHandler=new InputMethodHandler(this);
		        for(int i =0 ; i< paramType.length;i++){
		            if(debugEnabled)
		                Log.i(TAG,"log2");
		            lastResult = CharacteristicResult.RESULT_OK;
		            
		        //check for the settings and process the sub TLC's
		        try {
		            if(debugEnabled)
		                Log.i(TAG,"came for input method details :::looping..");
		            
		                
		                // Works like the UiMgr parameter loop: UPDATED reparses the message as
		                // query, and ERROR returns it.
		                lastResult = inputMethodHandler.resolveParamWithValue(paramType[i].trim(), XmlUtil.getAttribute(query,"InputMethodDetails",paramType[i]).trim(), query);
		                if(debugEnabled)
		                Log.i(TAG,"result for each parms of inputmethoddetails :;"+lastResult);
		             
		            if(CharacteristicResult.RESULT_UPDATED == lastResult)
		            {
		                // Faced exception so replace it with the error msg
		                result = inputMethodHandler.getErrorMessage();
		                
		                query = new XmlDocument(result);
		               
		            }
		            else if(CharacteristicResult.RESULT_ERROR == lastResult)
		            {
		                result = inputMethodHandler.getErrorMessage();
		                if(debugEnabled)
		                Log.i(TAG,"result in case of error in input method details::"+result);
		                return result;
		            }
		        
		        } catch (Exception e) {
		            if(debugEnabled)
		            Log.d(TAG,"param Type Exception "+e.getMessage());
		            e.printStackTrace();
		        }
		    }
		    // check mandatory params available in case of userdefiend inputmethod
		        if(InputMethodHandler.inputMethodOverride==true){
		        	int resultForcheckParms=inputMethodHandler.validateParams(query);
		        	if(debugEnabled)
		        	Log.i(TAG, "RESULT FOR "+"areAllParmAvaliable in userdefined input method characteristic ::"+resultForcheckParms);
		        	if(CharacteristicResult.RESULT_ERROR==resultForcheckParms){
		        		lastResult =CharacteristicResult.RESULT_ERROR;
		        		result=inputMethodHandler.getErrorMessage();
		        		return result;
		        	}
		        	int restoreDefaultResult=inputMethodHandler.restoreDefaults(query);
		        	if(CharacteristicResult.RESULT_ERROR == restoreDefaultResult ){
		        		lastResult=CharacteristicResult.RESULT_ERROR;
		        		result=inputMethodHandler.getErrorMessage();
		        	}
		        }
		        }
		        }
		        
		    }else{
				if(debugEnabled)
					Log.i(TAG,"unsupported char::");
				// lastResult is left untouched in this branch, so a parent call reads whatever
				// value it held before this call.
				XmlDocument errorDocument = XmlUtil.applyReplacement(query, "UiMgr", XmlDocument.ERROR_UNSUPPORTED);
                result = XmlUtil.applyReplacement(errorDocument, "UiMgr", XmlDocument.ERROR_UNSUPPORTED).toString();
			}
		return result;
	}
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets the same binder, and each entry point checks the caller's uid itself.
		return binder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		/*
		 * This CSP Uses a preencoded payload
		 */
		encodedPayload="EC5ED862DEDDDCECD1DAD5F65A945A2BD1DDDDDDD9DCD85ED874EC5ED878DEDDDCDE5EDDDDDC70D8958BC230DCD67FBD746825CB2D7C353EDA7D95EE644285A988142153C4F253879EB8C8FD4DCD97618058E39817168CC60912EB632257C8038AABBEE95A975CDECC948EA238E0647F8389F5B7A9791B2A3C006B1EE92E82C1DF5BE9897A953E47E634A61F4D541730D526E97FE5CB98FCA246EB36CC0D6BF78EE3AFB1A589230C59EEAD5183C871C1B829681EC9875BB17D15D8115C8B1D31EACE63F33AEB7921855C0D3C7FFD9B801C8FD39F0F6428C70D8A7B20C28F32EF69B6C1EA4C54DE5A22FA1BC4D3D6228BDD825BBAFA54C3FC0F4C25B83275745782E1CFD279B3771B3A2DB31458A160383796F83DE8D5A63C9F7C5AEC45C059A97261C5C6456BDEDFDDDCDDDE5EDDDCF0DD48657FDD5DF5EB52228B21256CF5C4B0B45D12AAC5BC259905DC3691EB985ED0E46501784C6AE6D4FD7427A27CC0D712ED6CB92A16F5124BF0956EB4E7D5D57CA1593FD833BE0DBD56E0DDEE764C881119102DA113179BB8B41474928BCE9F08725B8BCC61F8432A706218DACF12312C06EE413B894EEDFB2AD07DA026EFF4A9131C3824440B3BB868B5390FA12DB3428345E27C534E567233368A67DB04560F86B5CD1A49702429DCB3058C299940984534CDAB7791C5A56A6910D964FC9245C6DBA102D1263A5DF219C77A1D0660683EAE4012998CB56A65B67157B337D17E124BBBDAF01C67E57954597B78B371E416E7A9F093291EF353A7D5AB52EDDE5D5DDC3C777CA529A51F4C7887D5A047AB7C9FEEA7306E5C7453721FAC273EF627A91ED08C92225AC49397ACAC267C71547B592B06C71742D22C3D473322E740E8DBF19B41550ADEE4CA4539BD760C94325155E6997A4E7FA4861066BCDDF27B892891DC684C949FC839E2D2132E4B733ECA96A688008774A9CE3234044DA8724AAA79DE5D5DDC18DDDED253B6EB8CC16E2C9A5AEE0639DDD3F4B3531CB362D36BAAE1D3FD9C705BF8CA22C4C2CAFB1FB4844E8EC98B79BF9ECE70A014709E894877E3735A0FF6CEAD824CE65F7CE7198C9E1FE44F91463BB18B2CDA88FD912B8303FCA8E1BF9D5056F4574A0F037F65D6D21108068DDB7CB3ED0E3CA0D86EF0179FF73DD2E0F7DE5D5CA91BDFC9B0F2F0379EA11A2B83640EAA3B40EBA990F9CD9144A3E29092F8D04FAD95C4BCF15F1431139CF63E04493200E4CA961F338F2117DB7498F64F68BE421ACCE0C91450DA71C27A4445C33E5274D96499428D673EE1643ABFE4990469A1E459B3716EC002FCF2E77020233FCD68ADA80FC335774AD98CBF8B619B842D8DDE5D5DDC56DDF76D48142875E89CD5B142536CCCD132029572714CDCDE4C36B34FAB4A8D3F099987FFFCD725AF8019DC9D97997631A484F146726C47D8FA35B07136DC9883EB2F41C54ACF20DD6D1D8CEF9958C2118F330A0C413709E544DB9E4E497A519C7BDAB99E51B775478365506F4EDF2746666CC6D6A99B05F0EC2D066F874E5DDE5D5DDC5A5D35AA7F284CCC7F9472659BFCE9CB5F342CFB2B78324850BD05B1C7E3998683D727AD53AFB8AC4BCA9B9329C5416A47E568975AD7DF7E3EEB7DD7DC6B1B34A0E353EA03DF0C95FD4BBF0D594922FC4C0B74222F261DB828223977A61B3F38A007C3B2CC1B358F1AD21E5849655674D70D690D22BCFDAB0F97527E73566D63";
		
		registerXml = readAsset("RegisterCSP.xml");	
		// Takes the first CspMgr child as the DSD characteristic. An empty array throws
		// ArrayIndexOutOfBoundsException here.
		String[] result = XmlUtil.getChildXml(new XmlDocument(registerXml), "CspMgr");
		//First Charcteristic will the CSP DSD file
		String DsdFilePath = XmlUtil.getAttributeValue(new XmlDocument(result[0]),"DsdFile");
		// Writes the bundled UiMgr.dsd to the path read from that attribute, with mode 644.
		copyAssetToFile("UiMgr.dsd",DsdFilePath);
		
		if(debugEnabled) {
			Log.d(TAG,"onCreate = "+registerXml);	
		}
		
		
		
						
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(debugEnabled) {
			Log.d(TAG,"onStartCommand: flags="+flags+" startId="+startId+ " intent=" +  intent);
			}
        // Binds again on every start command; frameworkService stays null until the connection
        // callback runs.
        bindFrameworkService();

		// After the process is killed, the service is recreated only by a new start request.
		return START_NOT_STICKY;
	}

} // MxUiMgrCSPService
