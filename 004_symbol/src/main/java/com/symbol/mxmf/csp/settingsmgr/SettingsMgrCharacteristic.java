/*
 * Applies and reports five device settings for the SettingsMgr CSP: Wi-Fi settings UI user mode,
 * enterprise reset UI, unknown sources, airplane mode and the apps section. handleParameter checks
 * the name case-insensitively, then the value, then that an add-on service manager is bound. It
 * then picks a branch by the name's position in the parameter list, where "0" makes no change, "1"
 * enables and "2" disables. The Wi-Fi branch goes through FusionManager: start, init, getInstance,
 * read or write the "UserType" advanced option, switch Wi-Fi back off if it started off, then
 * deinitWrapper. handleQuery uses a list that starts with VERSION, so each status query sits one
 * index higher than the matching parameter, and it hands back the answer in lastError. Instances
 * share the static fusionManager and add-on manager fields, and each call overwrites returnVal,
 * lastError and wifiManager.
 */
package com.symbol.mxmf.csp.settingsmgr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.symbol.fusionwrapper.FusionManager;
import com.symbol.mxmf.csp.touchmgr.Characteristic;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

/**
 * Handles the parameters and queries of the SettingsMgr CSP.
 */
 
@SuppressWarnings("deprecation")
public class SettingsMgrCharacteristic extends Characteristic {
	
	private static String TAG = "SettingsMgrCharacteristic";
	/**
	 * Local flag for the verbose Wi-Fi logs only; the entry logs in both handlers are gated by
	 * MxSettingsMgrCSPService.DEBUG instead.
	 */
	private static boolean DEBUG = false;
	/**
	 * The three accepted parameter values, compared with equalsIgnoreCase: "0" leaves the setting
	 * as it is, "1" turns it on and "2" turns it off; anything else is rejected.
	 */
	private static final String ZERO = "0";
	private static final String ONE = "1";
	private static final String TWO = "2";
	/**
	 * Threshold compared with Build.VERSION.SDK_INT in the enterprise reset branch; TC55 devices
	 * below it get ERROR.
	 */
	private static int KK_API_LEVEL = 19;
	/**
	 * Static and public, so it is shared by every instance; it is assigned only when
	 * FusionManager.init succeeds, so after a failed init it still holds whatever a previous call
	 * left, possibly null.
	 */
	public static com.symbol.fusionwrapper.FusionManager fusionManager=null;
	/**
	 * Reset to SUCCESS at the start of each handler and returned at the end by every path that
	 * breaks out of a switch.
	 */
	private int returnVal = SUCCESS;	
	/**
	 * Static, yet the constructor assigns it through this, so the manager passed to the most
	 * recently constructed instance is the one all instances use.
	 */
	private static IMxAddonServiceManager mIMxAddonServiceManager;
	/**
	 * Set in both Wi-Fi branches and then read by releaseFusion, which therefore relies on one of
	 * those branches having run first in the same call.
	 */
	public WifiManager wifiManager=null;
	/**
	 * Needed for system services, for starting and initialising FusionManager and for the version
	 * lookup in handleQuery.
	 */
	private Context context; 
	
	  //valid name & queries
    private String [] validParmNames = { 
       	"WIFISETTINGSUI",
       	"INVOKEENTERPRISERESET",
       	"UNKNOWNSOURCES",
        "AIRPLANEMODE",
        "ACCESSAPPSSECTION"
    };   
    /**
     * The order of both arrays is a contract: the handlers switch on the index of the upper-cased
     * name, so the parameter list maps WIFISETTINGSUI to 0 through ACCESSAPPSSECTION to 4, while
     * this list maps VERSION to 0 and WIFISETTINGSUI to 1 through ACCESSAPPSSECTION to 5;
     * reordering either array means renumbering the matching cases.
     */
    private String [] validQueryNames = { "VERSION",
    	"WIFISETTINGSUI",
    	"INVOKEENTERPRISERESET",
    	"UNKNOWNSOURCES",
    	"AIRPLANEMODE",
    	"ACCESSAPPSSECTION"
    };
    //Constructor init the parent class
    public SettingsMgrCharacteristic(Context context, IMxAddonServiceManager mIMxAddonServiceManager) {
        super();       
        // Both lists are handed to the parent before anything else, since the handlers look names
        // up only in the inherited validParmNamesList and validQueryNamesList.
        initializeParameterNames(validParmNames);
        initializeQueryNames(validQueryNames); //For Query
        this.context = context;
        // This writes the static field, replacing the manager for every existing instance as well.
        this.mIMxAddonServiceManager = mIMxAddonServiceManager;
    }

    
    @Override
    public int handleParameter(String parmName, String parmValue, XmlDoc doc) throws Exception {
    	// lastError is reset together with returnVal so that a failure from an earlier call is not
    	// reported for this one.
    	returnVal = SUCCESS;
    	lastError = "ERR_SUCCESS";
		
    	if(MxSettingsMgrCSPService.DEBUG){
            Log.d(TAG, "param Type is in handleParameter:: " + parmName);
        }
        // The name is upper-cased before the lookup, so "airplanemode" matches AIRPLANEMODE. A
        // null parmName throws here before any check runs.
        if (!validParmNamesList.contains(parmName.toUpperCase())){
        	//If the param type is invalid
        	XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr",XmlDoc.ERR_UNSUPPORTED);
        	// For example, parmName "wifi" is not in the list, so the caller gets ERROR and an
        	// unsupported-parameter error string that carries the given name and value.
        	String detailsStr =  "Param type is not supported";
        	lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
        	return ERROR;
        } else {
        	if(MxSettingsMgrCSPService.DEBUG){
                Log.d(TAG, "param Type is in handleParameter:: " + parmName + "  value is ::"+ parmValue);
            }
        	
        	if (parmValue == null || parmValue.isEmpty()){
                XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_INVALID);
                String detailsStr =  "Param value is null or empty";
			    lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
			    return ERROR;
            }  else {
            	// The binding is required for every parameter, including WIFISETTINGSUI, which
            	// does not call the add-on manager.
            	if(mIMxAddonServiceManager == null){
            		XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", "Binding Error");
                    String detailsStr =  "Not bind with Mx service";
    			    // Unlike the other errors, this one records the fixed pair "Reason"/"Not Bind"
    			    // rather than the caller's name and value.
    			    lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", "Reason", "Not Bind", detailsStr);
    			    return ERROR;
            	} else{
	            	/** Based on the param handle the logic 
	                *  If there are set with any exceptions, mark the doc as EXCEPTION and
	                *  update the lastError string
	                */
            		switch(validParmNamesList.indexOf(parmName.toUpperCase())){
		            	case 0: 
		            		// Starts at -1, which matches neither disabled state, so if
		            		// getSystemService or getWifiState throws, releaseFusion in the catch
		            		// leaves the radio alone.
		            		int InitialWifiState = -1;
		            		try
		            		{
		            			// The state is captured before Fusion is started, so the end of
		            			// the branch can switch a radio that started off back off.
		            			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		            			InitialWifiState = wifiManager.getWifiState();

		            			/**StartFusion Service*/	

		            			FusionManager.startFusion(context);  
		            			// The short sleeps around startFusion and init allow time for the
		            			// service to come up. If init does not succeed, fusionManager keeps its
		            			// previous value and may be null.
		            			Thread.sleep(30); 

		            			/*Initialize the Fusion manager*/

		            			if (FusionManager.init(context) == FusionManager.FUSION_SUCCESS)
		            			{
		            				fusionManager = FusionManager.getInstance(context);
		            			}

		            			Thread.sleep(30);
		            			// This check only writes debug output; the actual restore happens
		            			// after the user mode is set.
		            			if(InitialWifiState==WifiManager.WIFI_STATE_DISABLING || InitialWifiState==WifiManager.WIFI_STATE_DISABLED)
		            			{ if(DEBUG)
		            				Log.v(TAG, "initial wifi state is disable");
		            			  else if(DEBUG)
		            				Log.v(TAG, "initial wifi state is enable");
		            			}

		            			/** Set Basic or Advanced User Mode for Wifi UI */

		            			if(parmValue.equalsIgnoreCase(ZERO)){
		            				returnVal = SUCCESS;
		            			}else if(parmValue.equalsIgnoreCase(ONE)){
		            				if(!fusionManager.getAdvancedOption("UserType").equalsIgnoreCase("0")){
		            					boolean flag = fusionManager.setAdvancedOption ("UserType","0");
		            					if(flag == false){
		            						XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_EXCEPTION);
		            						String detailsStr =  "Error in enabling Wifi UI Status";
		            						lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
		            						// Each early exit calls releaseFusion first, so the
		            						// Wi-Fi state is put back and the wrapper
		            						// deinitialised, just as on the normal path.
		            						releaseFusion(InitialWifiState);
		            						return EXCEPTION;
		            					}
		            					returnVal = SUCCESS;
		            				}
		            			}else if(parmValue.equalsIgnoreCase(TWO)){
		            				if(!fusionManager.getAdvancedOption("UserType").equalsIgnoreCase("1")){
		            					boolean flag = fusionManager.setAdvancedOption ("UserType","1");
		            					if(flag == false){
		            						XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_EXCEPTION);
		            						String detailsStr =  "Error in disabling Wifi UI Status";
		            						lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
		            						releaseFusion(InitialWifiState);
		            						return EXCEPTION;
		            					}
		            					returnVal = SUCCESS;
		            				}
		            			}else{
		            				// A value such as "3" gets EXCEPTION here rather than ERROR,
		            				// even though it is a validation failure.
		            				XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_UNSUPPORTED);
		            				String detailsStr =  "Wrong value of parm";
		            				lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
		            				releaseFusion(InitialWifiState);
		            				return EXCEPTION;
		            			}   	

		            			Thread.sleep(30);
		            			// If Wi-Fi was disabling or disabled on entry, it is switched off
		            			// again; a failed setWifiEnabled is only logged and does not
		            			// change the result.
		            			if(InitialWifiState==WifiManager.WIFI_STATE_DISABLING || InitialWifiState==WifiManager.WIFI_STATE_DISABLED)
		            			{ 
		            				if (wifiManager.setWifiEnabled(false)==false) {
		            					if(DEBUG){

		            						Log.v(TAG,"failure in restoring initial disable state");
		            					}
		            				}
		            				else{
		            					if(DEBUG)
		            						Log.v(TAG,"success in restoring initial disable state");
		            				}
		            			}
		            			// Any exception in this block, including a null fusionManager, is caught; the
		            			// Wi-Fi state is restored, the wrapper released and EXCEPTION
		            			// returned.
		            			FusionManager.deinitWrapper();
		            		}catch (Exception e){
		            			e.printStackTrace();
		            			releaseFusion(InitialWifiState);
		            			XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_EXCEPTION);
		            			String detailsStr =  "Error in setting Wifi UI Status";
		            			lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
		            			return EXCEPTION;
		            		}
		            		
							break;
		            	case 1:
		            		// Both conditions must hold: a TC55 on a later API level, or any other
		            		// device, proceeds to set the value.
		            		if (Build.DEVICE.equalsIgnoreCase("TC55") && Build.VERSION.SDK_INT < KK_API_LEVEL){
		            			XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_UNSUPPORTED);
	            				String detailsStr =  Build.DEVICE + "doesn't support this feature";
	            				lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
	            				return ERROR;
		            		}  else { 
		            			/** Set ON or OFF Invoke Enterprise Reset UI */
			            		if(parmValue.equalsIgnoreCase(ZERO)){
				            		returnVal = SUCCESS;
				            	}else if(parmValue.equalsIgnoreCase(ONE)){
				            		// Unlike value "2", enabling does not check the current status
				            		// first; it calls enable directly and tries a second time
				            		// before reporting EXCEPTION.
				            		boolean invoke = mIMxAddonServiceManager.enableEnterpriseResetUI();
			            			if(invoke == false){
			            				//retry once before reporting a failure
			            				invoke = mIMxAddonServiceManager.enableEnterpriseResetUI();
			            				if(invoke == false){
					            			XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_EXCEPTION);
					            			String detailsStr =  "Error in enabling InvokeEnterpriseReset";
					            			lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
					    			    	return EXCEPTION;
			            				}
			            				returnVal = SUCCESS;
			            			}
				            	}else if(parmValue.equalsIgnoreCase(TWO)){
				            		// Disabling happens only when the status reports enabled; if
				            		// it is already disabled, the branch breaks with returnVal
				            		// still SUCCESS.
				            		if(mIMxAddonServiceManager.getEnterpriseResetUIStatus()){
				            			boolean invoke = mIMxAddonServiceManager.disableEnterpriseResetUI();
				            			if(invoke == false){
					            			XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_EXCEPTION);
					            			String detailsStr =  "Error in disabling InvokeEnterpriseReset";
				    			    		lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
					    			    	return EXCEPTION;
				            			}
				            			returnVal = SUCCESS;
				            		}
				            	}else{
				            		XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_UNSUPPORTED);
				            		String detailsStr =  "Wrong value of parm";
				            		lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
				            		return EXCEPTION;
				            	}
		            		}
			            	break;
		            	case 2:
		            		/** Sets ON or OFF Unknown Sources ( Install Apps or Allow non-market Apps ) UI */
		            		if(parmValue.equalsIgnoreCase(ZERO)){
				            	returnVal = SUCCESS;
				            }else if(parmValue.equalsIgnoreCase(ONE)){
			            		if(mIMxAddonServiceManager.getInstallAppsStatus() == false){
			            			boolean invoke = mIMxAddonServiceManager.enableInstallApps();
			            			if(invoke == false){
				            			XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_EXCEPTION);
				            			String detailsStr =  "Error in enabling UnknownSources";
				    			    	lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
				    			    	return EXCEPTION;
			            			}
			            			returnVal = SUCCESS;
			            		}
				            }else if(parmValue.equalsIgnoreCase(TWO)){
			            		if(mIMxAddonServiceManager.getInstallAppsStatus()){
			            			boolean invoke = mIMxAddonServiceManager.disableInstallApps();
			            			if(invoke == false){
				            			XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_EXCEPTION);
				            			String detailsStr =  "Error in disabling UnknownSources";
			    			    		lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
			    			    		return EXCEPTION;
			            			}
			            			returnVal = SUCCESS;
			            		}
				            }else{
			            		XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_UNSUPPORTED);
			            		String detailsStr =  "Wrong value of parm";
			            		lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
			            		return EXCEPTION;
				            }
		            		break;
		            	case 3: 
		            		// Airplane mode goes through a single setter with a boolean; true is
		            		// sent for "1" only when the mode is currently off, and false for "2"
		            		// only when it is currently on.
		            		if(parmValue.equalsIgnoreCase(ZERO)){
			            		returnVal = SUCCESS;
			            	}else if(parmValue.equalsIgnoreCase(ONE)){
			            		if(mIMxAddonServiceManager.getAirplaneModeStatus() == false){
			            			boolean invoke = mIMxAddonServiceManager.setAirplaneMode(true);
			            			if(invoke == false){
				            			XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_EXCEPTION);
				            			String detailsStr =  "Error in enabling Airplane Mode UI Status";
			    			    		lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
			    			    		return EXCEPTION;
			            			}
			            			returnVal = SUCCESS;
			            		}
			            	}else if(parmValue.equalsIgnoreCase(TWO)){
			            		if(mIMxAddonServiceManager.getAirplaneModeStatus()){
			            			boolean invoke = mIMxAddonServiceManager.setAirplaneMode(false);
			            			if(invoke == false){
				            			XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_EXCEPTION);
				            			String detailsStr =  "Error in disabling Airplane Mode UI status";
			    			    		lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
			    			    		return EXCEPTION;
			            			}
			            			returnVal = SUCCESS;
			            	}
			            }else{
		            		XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_UNSUPPORTED);
		            		String detailsStr =  "Wrong value of parm";
		            		lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
		            		return EXCEPTION;
				        }
		            	break;
		            case 4:// Attribute name - ACCESSAPPSSECTION
		            	// Here the setter's result decides the outcome directly: true sets SUCCESS
		            	// and false builds the EXCEPTION error; if the status already matches, the
		            	// setter is never called.
		            	if(parmValue.equalsIgnoreCase(ZERO)){
		            		returnVal = SUCCESS;
			            }else if(parmValue.equalsIgnoreCase(ONE)){
			            	if(!mIMxAddonServiceManager.getAppSectionSettingUIStatus()){
			            		if(mIMxAddonServiceManager.setAppSectionSettingUI(true)){
			            			returnVal = SUCCESS;
			            		}else{
			            			XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_EXCEPTION);
			            			String detailsStr =  "Error in enabling App Mode UI Status";
			    			    	lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
			    			    	return EXCEPTION;
			            		}
			            	}
				        }else if(parmValue.equalsIgnoreCase(TWO)){
			        		if(mIMxAddonServiceManager.getAppSectionSettingUIStatus()){
			        			if(mIMxAddonServiceManager.setAppSectionSettingUI(false)){
			        				returnVal = SUCCESS;
			        			}else{
			        				XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_EXCEPTION);
			        				String detailsStr =  "Error in disabling App Mode UI status";
			    			    	lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
			    			    	return EXCEPTION;
			        			}
			        		}
			        	}else{
		            		XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_UNSUPPORTED);
		            		String detailsStr =  "Wrong value of parm";
		            		lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
		            		return EXCEPTION;
		            	}
		            	break;
		            // Taken only if the name's index is outside 0 to 4, which would mean the list
		            // and the case numbers have drifted apart.
		            default:
		            	XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_UNKNOWN);
	            		String detailsStr =  "Wrong value of parm-name";
	            		lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmValue, detailsStr);
	            		return ERROR;
            	}
            	}
            }
        }
		// Reached only from the paths that break out of the switch, that is cases 0 through 4.
		return returnVal;
    }
  
    /**
     * Handles the query
     * @param parmName The param-query
     * @param doc The xmlDoc for error response
     * @return SUCCESS or ERROR; the query result is placed in lastError
     * @throws PackageManager.NameNotFoundException Throws PackageManager exception when the package is not found.
     * @throws Exception Throws exceptions if there are errors
     * 
     * This method answers the version and the status queries of the SettingsMgr CSP
     */
    @Override
    public int handleQuery (String parmName, XmlDoc doc) throws PackageManager.NameNotFoundException, Exception{
        if(MxSettingsMgrCSPService.DEBUG){
            Log.d(TAG, "handleQuery method::" + parmName);
        }
        // Reset so that an ERROR from an earlier query does not carry over into this one.
        returnVal = SUCCESS;
        // Upper-casing the name lets queries match regardless of case. A null parmName throws here.
        if (validQueryNamesList.contains(parmName.toUpperCase())){
        	// Query indexes are one higher than in handleParameter because VERSION sits at 0; for
        	// example, AIRPLANEMODE is case 4 here but case 3 there.
        	switch(validQueryNamesList.indexOf(parmName.toUpperCase())){
	        	case 0:
	        		/**
	                 * handle Query Version
	                 */
	        		lastError = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	        		returnVal = SUCCESS;
	        		break;
	        	case 1:
	        		try
	            	{
	            		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	            		int InitialWifiState = wifiManager.getWifiState();
	
	            		// Reading the mode needs the same start, init and getInstance sequence as
	            		// setting it, with an extra 20 ms wait before starting Fusion.
	            		Thread.sleep(20);
	            		/**StartFusion Service*/
	            		FusionManager.startFusion(context);  
	            		Thread.sleep(30); 
	            		/*Initialize the Service*/
	            		if (FusionManager.init(context) == FusionManager.FUSION_SUCCESS){
	            			fusionManager =FusionManager.getInstance(context);
	            		}
	
	            		Thread.sleep(30);
	            		if(InitialWifiState==WifiManager.WIFI_STATE_DISABLING || InitialWifiState==WifiManager.WIFI_STATE_DISABLED){ 
	            				if(DEBUG)
	            					Log.v(TAG, "initial wifi state is disable");
	            				// Switches the radio back off when it started disabling or
	            				// disabled, so a status query leaves the Wi-Fi state as it found
	            				// it; the result of the call is not checked.
	            				wifiManager.setWifiEnabled(false); 
	            		}else{
	            			if(DEBUG)
	            				Log.v(TAG, "initial wifi state is enable");
	            		}
	            		// This is the inverse of the set mapping: UserType "0" is reported as "1",
	            		// and any other value, such as "1", is reported as "2".
	            		if(fusionManager.getAdvancedOption("UserType").equalsIgnoreCase("0")){
	            			lastError = "1"; //enable
	            		}else{
	            			lastError = "2";
	            		}
	            		returnVal = SUCCESS;
	            		// If an exception occurs, the wrapper is released, lastError holds the
	            		// error XML, and ERROR is returned.
	            		FusionManager.deinitWrapper();
	            	}catch (Exception e){
	            		e.printStackTrace();
	            		FusionManager.deinitWrapper();
	            		XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_EXCEPTION);
	            		String detailsStr =  "Error in querying Wifi UI Status";
	            		// Queries carry no value, so the name is passed as both the name and the
	            		// value in the error string.
	            		lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmName, detailsStr);
	            		returnVal = ERROR;
	            		
	            	}
	        		break;
	        	case 2:
	        		// Each status query below reports "1" when the add-on manager says the feature
	        		// is on and "2" otherwise; the add-on manager is not checked for null on these
	        		// paths.
	        		if(mIMxAddonServiceManager.getEnterpriseResetUIStatus()){
	        			lastError = "1"; //enable
	        		}else{
	        			lastError = "2";
	        		}
	        		returnVal = SUCCESS;
	        		break;
	        	case 3:
	        		if(mIMxAddonServiceManager.getInstallAppsStatus()){
	        			lastError = "1"; //enable
	        		}else{
	        			lastError = "2";
	        		}
	        		returnVal = SUCCESS;
	        		break;
	        	case 4:
	        		if(mIMxAddonServiceManager.getAirplaneModeStatus()){
	        			lastError = "1"; //enable
	        		}else{
	        			lastError = "2";
	        		}
	        		returnVal = SUCCESS;
	        		break;
	        	case 5:
	        		if(mIMxAddonServiceManager.getAppSectionSettingUIStatus()){
	        			lastError = "1"; //enable
	        		}else{
	        			lastError = "2";
	        		}
	        		returnVal = SUCCESS;
	        		break;
	        	default:
	        		// Taken only if a listed query name has an index outside 0 to 5.
	        		XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_INVALID);
	        		String detailsStr =  "Wrong value of param - query";
	        		lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmName, detailsStr);
	        		returnVal = ERROR;
	        	break;	
        	}
        } else{
        	//Unsupported param and sends the xml doc back
            XmlDoc errDoc =  XmlHelper.createCharErrorDoc(doc, "SettingsMgr", XmlDoc.ERR_UNSUPPORTED);
            // An unknown query returns ERROR at once, so the final return is reached only from the
            // switch.
            String detailsStr =  "Param query is not supported";
            lastError = XmlHelper.createParmErrorString(errDoc, "SettingsMgr", parmName, parmName, detailsStr);
            return ERROR;
        }
        return returnVal;
    }

    /**
     * Shared cleanup for the WIFISETTINGSUI branch: if the radio started disabling or disabled, it
     * is switched off again, and then the Fusion wrapper is always deinitialised. It uses the
     * wifiManager field from the current call, which is fetched before the initial state is known.
     */
    private void releaseFusion(int initialWifiState) {
    	if (initialWifiState == WifiManager.WIFI_STATE_DISABLING || initialWifiState == WifiManager.WIFI_STATE_DISABLED) {
    		wifiManager.setWifiEnabled(false);
    	}
    	FusionManager.deinitWrapper();
    }
}
