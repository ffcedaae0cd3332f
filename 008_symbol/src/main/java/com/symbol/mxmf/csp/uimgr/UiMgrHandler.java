/*
 * Answers UiMgr parameter queries and applies UiMgr parameter settings. Each outcome is an integer
 * result code plus the inherited errorMessage text. resolveParam reads state from the MX add-on,
 * app-lockout and settings services, or from the platform, and returns the value itself in
 * errorMessage. resolveParamWithValue checks a name and value, then calls the matching service to
 * change state, leaving "ERR_SUCCESS" in errorMessage on success. The services sit in static
 * fields set by the constructor, so every instance uses whichever ones were passed last, and some
 * outcomes are also published through the public static flags errorRaised, localeApplied and
 * inputMethodOption.
 */
package com.symbol.mxmf.csp.uimgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.proxyframework.IAppLockoutService;
import com.symbol.osx.proxyframework.ISettingsService;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

import java.util.Arrays;

/**
 * Handles UiMgr queries and sets. Both switches dispatch on list position, so the order of
 * setParamNames and queryParamNames fixes which case runs for each name.
 */
public class UiMgrHandler extends CharacteristicResult{
	
	/**
	 * Used only by resolveParam, to read this package's version and the default input method
	 * setting.
	 */
	private Context context;
	
	public UiMgrHandler(Context context, IMxAddonServiceManager addonManager, 
			IAppLockoutService appLockService,ISettingsService settings) {
		
		// setParamNames feeds typeNames, used by resolveParamWithValue; queryParamNames feeds queryNames,
		// used by resolveParam. Field initializers have already run here, so both arrays are
		// filled.
		addTypeNames(setParamNames);
		addQueryNames(queryParamNames);
		this.context = context;
		// These fields are static, so building another handler replaces the services seen by every
		// existing instance.
		addonServiceManager = addonManager;
		appLockoutService = appLockService;
		settingsService = settings;
	}
	
	private static String logTag = "UiMgrCharacteristic";
	/**
	 * Set to true by resolveParamWithValue whenever a set falls back to RESULT_UPDATED, either
	 * because a service call returned false or because the feature is gated to KitKat; nothing in
	 * this class sets it back to false.
	 */
	public static boolean errorRaised = false;	
	private static IMxAddonServiceManager addonServiceManager;
	private static IAppLockoutService appLockoutService;
	private static ISettingsService settingsService;
	/**
	 * Held false while the locale change is being polled for, and set true once getCurrentLocale
	 * reports the requested locale.
	 */
	public static boolean localeApplied=false;
	/**
	 * Holds the last accepted INPUTMETHODACTION value ("1" gives true, "0" false); an invalid
	 * value also clears it. It is only stored here and does not itself switch the input method.
	 */
	public static boolean inputMethodOption=false;

	/**
	 * Reset to RESULT_OK at the start of each resolve call, then overwritten by the chosen case
	 * and copied into the return value. Cases that find the state already in place leave it at
	 * RESULT_OK.
	 */
	private int resultCode = CharacteristicResult.RESULT_OK;
	
	//lists the various tags
	private String[] setParamNames = {
			"CLIPBOARDUSAGE",
			"CLIPBOARDCLEAR",
			"AUTOCORRECTUSAGE",
			"HOMEKEYUSAGE",
			"BLUETOOTHPAIRINGPOPUPUSAGE",
			"CURRENTLOCALE",
			"INPUTMETHODACTION"
	};
		
		private String[] queryParamNames = {
				"VERSION",
				"CLIPBOARDUSAGE",
				"AUTOCORRECTUSAGE",
				"CURRENTLOCALE",
				"INPUTMETHODOPTION",
				"HOMEKEYUSAGE",
				"BLUETOOTHPAIRINGPOPUPUSAGE"
		};
		
		//To add the supported Value for the Current Locale
		String[] supportedLocales={"en_CA","fr_CA","zh_CN","zh","en","fr_FR","fr","de","de_DE",
				"it","it_IT","ja_JP","ja","ko_KR","ko","zh_CN","zh_CN","zh_TW","zh_TW","en_GB","en_US"};
	
	/**
	 * Returns RESULT_OK, RESULT_ERROR or RESULT_UPDATED, with errorMessage holding either the
	 * queried value or an XML-formatted error. Matching ignores case because the query is
	 * upper-cased and the listed names are upper case; a null query throws NullPointerException
	 * from toUpperCase. NameNotFoundException and RemoteException from the lookups propagate to
	 * the caller.
	 */
	@Override
	public int resolveParam(String query, XmlDocument xmlDoc) throws PackageManager.NameNotFoundException, RemoteException {
		
		if (MxUiMgrCSPService.debugEnabled) {
			Log.d(logTag, "handleQuery method::" + query);
		}
		int errorCode_ = RESULT_OK;
		resultCode = RESULT_OK;
		
		// Unknown names return RESULT_ERROR here, so the default branch below runs only for a name
		// held in queryNames past index 6.
		if (!queryNames.contains(query.toUpperCase())) {
			errorCode_ = RESULT_ERROR;
			errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.INVALID_PARAM), "UiMgr",
					query, query,
					"Param query is not supported");
		} else {
			// Index follows queryParamNames: 0 VERSION through 6 BLUETOOTHPAIRINGPOPUPUSAGE.
			switch (queryNames.indexOf(query.toUpperCase())) {
			case 0:// For Version
				// Reports the versionName of this service's own package.
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);																					
				errorMessage = pInfo.versionName;
				resultCode=RESULT_OK;
				break;
				
			case 1:// For ClipboardUsage query
				// Below KitKat the query returns RESULT_UPDATED with a plain-text message instead
				// of an XML element.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					resultCode = RESULT_OK;
					if(addonServiceManager == null){
						errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.BINDING_ERROR), "UiMgr",
								query, query, "Binding error: Not bind with MX service");
						resultCode = RESULT_ERROR;
					} else if(addonServiceManager.getClipboardStatus()){
						errorMessage = "1";
					} else {
						errorMessage = "2";					
					}
				} else {
					errorMessage = "This feature not supported before KitKat";	
					resultCode=RESULT_UPDATED;
				}
				break;
			case 2:// For AutocorrectionUsage query				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					resultCode = RESULT_OK;				
					if(addonServiceManager == null){
						errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.BINDING_ERROR), "UiMgr",
								query, query, "Binding error: Not bind with MX service");
						resultCode = RESULT_ERROR;
					} else if(addonServiceManager.getAutoCorrectionStatus()){		
						errorMessage = "1";					
					} else {
						errorMessage = "2";
					}
				} else {
					errorMessage = "This feature not supported before KitKat";	
					resultCode=RESULT_UPDATED;
				}
				break;
				
			case 3:// For currentLocale query
				// The locale query needs only the settings service and has no SDK check; the
				// string from getCurrentLocale is returned unchanged.
				if(settingsService==null){
					errorCode_ = RESULT_ERROR;
					errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.BINDING_ERROR), "UiMgr",
							query, query,
							"Binding error: Not bind with MX service");
					resultCode=RESULT_ERROR;
				}else {
					resultCode=RESULT_OK;
					errorMessage=settingsService.getCurrentLocale();
				}
				break;
				
			case 4://For InputMethodOption query
				{					
					resultCode=RESULT_OK;
					// getString can return null when no default is stored; equalsIgnoreCase(null)
					// is false, so that case reports "4". For example,
					// "com.android.inputmethod.latin/.LatinIME" yields "1".
					String inputMode = Settings.Secure.getString(context.getContentResolver(), 
							Settings.Secure.DEFAULT_INPUT_METHOD);
					if("com.android.inputmethod.latin/.LatinIME".equalsIgnoreCase(inputMode)){
						errorMessage = "1";
					} else if("jp.co.omronsoft.openwnn/.OpenWnnJAJP".equalsIgnoreCase(inputMode)){
						errorMessage = "2";
					} else if ("com.android.inputmethod.pinyin/.PinyinIME".equalsIgnoreCase(inputMode)){
						errorMessage = "3";
					} else {
						errorMessage = "4";
					}
				}
				break;
				
			case 5:// For HomeKey query
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					if (appLockoutService == null) {
						errorCode_ = RESULT_ERROR;
						errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.BINDING_ERROR), "UiMgr",
								query, query, "Binding error: Not bind with MX service");
						resultCode = RESULT_ERROR;
					} else {
						resultCode = RESULT_OK;
						// The test is inverted: a disabled home key reports "2" and an enabled one
						// "1", keeping the 1-enabled, 2-disabled convention of the other usage
						// queries.
						if (appLockoutService.isHomeKeyDisabled()) {
							errorMessage = "2";
						} else {
							errorMessage = "1";
						}
					}
				} else {
					errorMessage = "This feature not supported before KitKat";					
					resultCode = RESULT_UPDATED;
				}
				break;
			case 6: // FOR BLUETOOTHPAIRINGPOPUPUSAGE query
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					if (addonServiceManager == null) {
						errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.BINDING_ERROR), "UiMgr",
								query, query, "Binding error: Not bind with MX service");
						resultCode = RESULT_ERROR;
					} else if (addonServiceManager.getBTPairingPopupStatus()) {
						errorMessage = "1";
					} else
						errorMessage = "2";

				} else {
					errorMessage = "This feature not supported before KitKat";					
					resultCode = RESULT_UPDATED;
				}
				break;
			
			default:
				resultCode = RESULT_ERROR;
				errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.INVALID_VALUE), "UiMgr",
						query, query, "Wrong value of param - query");
				break;
			}
			// Every case, including the binding failures, returns through this copy of resultCode.
			errorCode_ = resultCode;
		}
		return errorCode_;
	}
	
	/**
	 * Returns RESULT_OK when the setting is in place, RESULT_ERROR for an unknown name, empty
	 * value, unbound service or out-of-range value, and RESULT_UPDATED when a service call returns
	 * false or the feature needs KitKat. Values are compared ignoring case, except locale names.
	 */
	@Override
	public int resolveParamWithValue(String parameter, String value, XmlDocument xmlDoc) throws RemoteException{
		
		int errorCode = RESULT_OK;
		resultCode = RESULT_OK;
		errorMessage="ERR_SUCCESS";
		if (MxUiMgrCSPService.debugEnabled) {
			Log.d(logTag,"param Type is in handleParameter:: " + parameter);
		}
		if (!typeNames.contains(parameter.toUpperCase())) {
			errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.INVALID_PARAM),
					"UiMgr", parameter, value,
					"Param type is not supported");
			errorCode = RESULT_ERROR;

		} else {
			if (MxUiMgrCSPService.debugEnabled) {			
				Log.d(logTag,"param Type is in handleParameter:: " + parameter + "  value is ::" + value);
			}
			// A null or empty value is rejected before the binding check, whatever the parameter
			// name.
			if (value == null || value.isEmpty()) {
				errorCode = RESULT_ERROR;
			    errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.INVALID_VALUE),
						"UiMgr", parameter, value,
						"Param value is null or empty");
			} else if (addonServiceManager == null || appLockoutService==null || settingsService==null) {
				// All three services must be bound for any set, including INPUTMETHODACTION, which
				// calls none of them. This error element uses fixed "Reason"/"Not Bind" fields
				// instead of the parameter and value.
				errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", "Binding Error"),
						"UiMgr", "Reason", "Not Bind", "Not bind with Mx service");
				errorCode = RESULT_ERROR;
			} else {
				// Index follows setParamNames: 0 CLIPBOARDUSAGE through 6 INPUTMETHODACTION.
				switch (typeNames.indexOf(parameter.toUpperCase())) {
				
				case 0: //For clipboardUsage
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						// "0" leaves the clipboard as it is and succeeds. "1" and "2" call the
						// service only when the current status differs, so repeating a request
						// succeeds without a call.
						if (value.equalsIgnoreCase("0")) {
							resultCode = RESULT_OK; 
						} else if (value.equalsIgnoreCase("1")) {
							if (addonServiceManager.getClipboardStatus()) {
								// Already enabled: nothing to do, and resultCode keeps the
								// RESULT_OK set at method entry.
								;
							} else {
								if(addonServiceManager.enableClipboard()){
									resultCode=RESULT_OK;
								} else {
									// A service failure returns RESULT_UPDATED rather than
									// RESULT_ERROR, and the element is formatted on xmlDoc
									// directly, without an applyReplacement code.
									errorMessage = XmlUtil.formatElement(xmlDoc,
											"UiMgr", parameter, value,
											"Error in enabling clipboard");
									resultCode = RESULT_UPDATED;
									errorRaised = true;
								}
							}
						} else if (value.equalsIgnoreCase("2")) {
							if (addonServiceManager.getClipboardStatus()) {
								if (addonServiceManager.disableClipboard()) {
									resultCode = RESULT_OK;
								} else {
									errorMessage = XmlUtil.formatElement(xmlDoc,
											"UiMgr", parameter, value,
											"Error in disabling clipboard");
									resultCode = RESULT_UPDATED;
									errorRaised = true;
								}
							}
						} else {
							resultCode = RESULT_ERROR;
							errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.INVALID_PARAM),
										"UiMgr", parameter, value,
										"Wrong value of parm");
						}
					} else {
						resultCode = RESULT_UPDATED;
						errorRaised=true;
						errorMessage = XmlUtil.formatElement(xmlDoc,
								"UiMgr", parameter, value,
								"This feature not supported before KitKat");	
					}
					errorCode=resultCode;
					break;
					
				case 1://For clipboardClear
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						// "true"/"1" clears the clipboard now and "false"/"0" does nothing. There
						// is no status check, so every "true" calls clearClipboard.
						if (value.equalsIgnoreCase("true")||value.equalsIgnoreCase("1")) {
							if(addonServiceManager.clearClipboard()){
								resultCode=RESULT_OK;
							} else {
								resultCode=RESULT_UPDATED;	
								errorRaised=true;
								errorMessage = XmlUtil.formatElement(xmlDoc,
										"UiMgr", parameter, value,
										"Error in clearing clipboard");
							}
						
						} else if (value.equalsIgnoreCase("false")||value.equalsIgnoreCase("0")) {
							resultCode=RESULT_OK;
						}
						else
						{
							resultCode = RESULT_ERROR;
							errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.INVALID_PARAM),
										"UiMgr", parameter, value,
										"Wrong value of parm");
						}
					} else {
						errorMessage = XmlUtil.formatElement(xmlDoc, "UiMgr", parameter,
								value, "This feature not supported before KitKat");
						resultCode = RESULT_UPDATED;
						errorRaised=true;
					}
					errorCode=resultCode;    
					break;
					
				case 2: //For Autocorrection
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{     
						// Same 0/1/2 scheme as clipboard usage, applied to the add-on's
						// auto-correction state.
						if (value.equalsIgnoreCase("0")) {
							resultCode = RESULT_OK;
						} else if (value.equalsIgnoreCase("1")) {
							if (addonServiceManager.getAutoCorrectionStatus()) {
								;
							} else {
								if(addonServiceManager.enableAutoCorrection()){
									resultCode=RESULT_OK;
								} else {
									errorRaised=true;
									errorMessage = XmlUtil.formatElement(xmlDoc,
											"UiMgr", parameter, value,
											"Error in enabling auto correction");
									resultCode = RESULT_UPDATED;
								}
							}
						} else if (value.equalsIgnoreCase("2")) {
							if (addonServiceManager.getAutoCorrectionStatus()) {
								if (addonServiceManager.disableAutoCorrection()) {
									resultCode = RESULT_OK;
								} else {
									errorRaised = true;
									errorMessage = XmlUtil.formatElement(xmlDoc,
											"UiMgr", parameter, value,
											"Error in disabling auto correction");
									resultCode = RESULT_UPDATED;
								}
							}
						} else {
							resultCode = RESULT_ERROR;
							errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.INVALID_PARAM),
										"UiMgr", parameter, value,
										"Wrong value of parm");
						}
					} else {
						resultCode=RESULT_UPDATED;
						errorRaised=true;
						errorMessage = XmlUtil.formatElement(xmlDoc,
								"UiMgr", parameter, value,
								"This feature not supported before KitKat");	
					}
					errorCode=resultCode;    
					break;
					
				case 3: //HOMEKEY 
					// The home key has no KitKat check and no status read, so "1" and "2" always
					// call enableHomeKey or disableHomeKey, whatever the current state.
					if (value.equalsIgnoreCase("0")) {
						resultCode = RESULT_OK;					
					} else if (value.equalsIgnoreCase("1")) {
						if(appLockoutService.enableHomeKey()){
							resultCode=RESULT_OK;
						} else {
							errorRaised=true;
							errorMessage = XmlUtil.formatElement(xmlDoc,
									"UiMgr", parameter, value,
									"Error in enabling home key");
							resultCode = RESULT_UPDATED;
							errorRaised=true;
						}
					} else if (value.equalsIgnoreCase("2")) {
						if(appLockoutService.disableHomeKey()){
							resultCode=RESULT_OK;
						} else {
							errorRaised=true;
							errorMessage = XmlUtil.formatElement(xmlDoc,
									"UiMgr", parameter, value,
									"Error in disabling home key");
							errorRaised=true;
							resultCode = RESULT_UPDATED;
						}
					} else {
						resultCode = RESULT_ERROR;

						errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.INVALID_PARAM),
									"UiMgr", parameter, value,
									"Wrong value of parm");
					}
					errorCode=resultCode;
					break;
					
				case 4: //BLUETOOTHPAIRINGPOPUPUSAGE
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						// Same 0/1/2 scheme again, here for the Bluetooth pairing popup, with the
						// status read before each change.
						if (value.equalsIgnoreCase("0")) {
							resultCode = RESULT_OK;
						} else if (value.equalsIgnoreCase("1")) {
							if (addonServiceManager.getBTPairingPopupStatus()) {
								;
							} else {
								if(addonServiceManager.enableBTPairingPopup()){
									resultCode=RESULT_OK;
								} else {
									errorRaised=true;
									errorMessage = XmlUtil.formatElement(xmlDoc,
											"UiMgr", parameter, value,
											"Error in enabling BTPairing Popup");
									resultCode = RESULT_UPDATED;
								}
							}
						} else if (value.equalsIgnoreCase("2")) {
							if (addonServiceManager.getBTPairingPopupStatus()) {
								if (addonServiceManager.disableBTPairingPopup()) {
									resultCode = RESULT_OK;
								} else {
									errorRaised = true;
									errorMessage = XmlUtil.formatElement(xmlDoc,
											"UiMgr", parameter, value,
											"Error in disabling BTPairing Popup");
									resultCode = RESULT_UPDATED;
								}
							}
						} else {
							resultCode = RESULT_ERROR;
							errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.INVALID_PARAM),
										"UiMgr", parameter, value,
										"Wrong value of parm");
						}
					} else {
						resultCode=RESULT_UPDATED;
						errorRaised=true;
						errorMessage = XmlUtil.formatElement(xmlDoc,
								"UiMgr", parameter, value,
								"This feature not supported before KitKat");	
					}
					errorCode=resultCode;    
					break;
					
				case 5: //For Locale Change
				// Preset to OK because the success path copies it into errorCode. Each branch of
				// this case ends with its own break, so control never falls into case 6.
				resultCode=RESULT_OK;
				    if (value.equalsIgnoreCase("0")) {
					errorCode = RESULT_OK;
					resultCode = errorCode;
					break;
					} else if (Arrays.asList(supportedLocales).contains(value)) {
						if (MxUiMgrCSPService.debugEnabled) {
							Log.i(logTag,"array list value is true");
						}

						if (settingsService.setCurrentLocale(value)) {
							// waits until the service reports the new locale
							 try{ Thread.sleep(40); }catch(Exception ex){}
							 while (!(settingsService.getCurrentLocale().equalsIgnoreCase(value.trim()))){
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									localeApplied=false;
								}
									localeApplied=true;
							errorCode = resultCode;
							break;

						} else {
							// setCurrentLocale returned false, so the result is RESULT_UPDATED
							// with errorRaised set and localeApplied left as it was.
							errorRaised=true;
							errorMessage = XmlUtil.formatElement(xmlDoc,
									"UiMgr", parameter, value,
									"Error in setting current locale");
							resultCode = RESULT_UPDATED;
							errorCode = resultCode;
							break;
						}

					} else {
						resultCode = RESULT_ERROR;
						errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.INVALID_PARAM),
								"UiMgr", parameter, value,
								"Wrong value of parm");
						errorCode = resultCode;
						break;
					}
				

				case 6://For InputMethodAction
					// Only records the choice in inputMethodOption; no service or setting is
					// changed here.
					if (value.equalsIgnoreCase("0")) {
						inputMethodOption=false;
						resultCode = RESULT_OK;
					} else if (value.equalsIgnoreCase("1")) {
						inputMethodOption=true;
						resultCode = RESULT_OK;
					} else {
						inputMethodOption=false;
						resultCode = RESULT_ERROR;

						errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.INVALID_PARAM),
								"UiMgr", parameter, value,
								"Wrong value of parm");
					}
					errorCode = resultCode;
					break;
					
				// Reached only if typeNames holds a name beyond index 6.
				default:
					resultCode = RESULT_ERROR;

					errorMessage = XmlUtil.formatElement(XmlUtil.applyReplacement(xmlDoc, "UiMgr", XmlDocument.INVALID_PARAM_NAME),
							    "UiMgr", parameter, value,
							    "Wrong value of parm-name");
					errorCode = resultCode;
					break;
				}
			}
		}
		// errorCode mirrors resultCode after every case; only the name, value and binding checks
		// above return without entering the switch.
		return errorCode;
	}	
}
