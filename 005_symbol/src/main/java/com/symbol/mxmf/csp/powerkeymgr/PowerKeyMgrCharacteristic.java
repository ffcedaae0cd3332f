/*
 * Applies and reports power-key-related device settings for a PowerKeyMgr characteristic by
 * delegating to an IMxAddonServiceManager. The constructor registers the accepted parameter and
 * query names with the base class and stores the context and the service handle. handleParameter
 * validates a name and a "0"/"1"/"2" value, then changes a setting only when its current status
 * differs. handleQuery returns the current state as "1" or "2" in lastError. Failures build an XML
 * error string into lastError and return ERROR or EXCEPTION.
 */
package com.symbol.mxmf.csp.powerkeymgr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.symbol.mxmf.csp.touchmgr.Characteristic;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

public class PowerKeyMgrCharacteristic extends Characteristic {
	
	private static String TAG = "PowerKeyMgrCharacteristic";
	/**
	 * Result code of the current call. Both handlers reset it to SUCCESS on entry, so a value from
	 * an earlier call does not carry into the next.
	 */
	private int returnVal = SUCCESS;
	// Parameter values: "0" leaves the setting unchanged, "1" turns it on, "2" turns it off
	private static final String ZERO = "0";
	private static final String ONE = "1";
	private static final String TWO = "2";
	
	/**
	 * Static, so every instance shares it and each constructor call replaces the handle used by
	 * all of them. Both handlers refuse work that needs the service while it is null.
	 */
	private static IMxAddonServiceManager mIMxAddonServiceManager = null;

	/**
	 * Order matters: handleParameter switches on the index into this list, from AIRPLANEMODE as
	 * case 0 to AUTOSCREENLOCKSTATE as case 4. Reordering or inserting names changes which branch
	 * runs.
	 */
	private String[] validParmNames = { "AIRPLANEMODE", "TOUCHPANEL", "SAFEMODE", "AUTOSCREENLOCKOPTION", "AUTOSCREENLOCKSTATE" };

	/**
	 * VERSION sits at index 0, so each setting's query index is one higher than its parameter
	 * index. For example, SAFEMODE is 2 in validParmNames but 3 here.
	 */
	private String[] validQueryNames = { "VERSION", "AIRPLANEMODE", "TOUCHPANEL", "SAFEMODE", "AUTOSCREENLOCKOPTION", "AUTOSCREENLOCKSTATE" };

	private Context context;

	/**
	 * Registers the two name lists through the base class, then stores the context used by the
	 * VERSION query and the shared service handle.
	 */
	public PowerKeyMgrCharacteristic(Context appContext,IMxAddonServiceManager addonServiceManager) {
		initializeParameterNames(validParmNames);
		initializeQueryNames(validQueryNames);
		context = appContext;
		mIMxAddonServiceManager=addonServiceManager;
	}
	
	@Override
	public int handleParameter(String parmName, String parmValue, XmlDoc doc)
			throws Exception {

		// Reset here because returnVal and lastError are instance fields that outlive a call. The
		// success paths below set only returnVal, so a successful call leaves lastError as
		// ERR_SUCCESS.
		returnVal = SUCCESS;
		lastError = "ERR_SUCCESS";
		
		if (StartPowerKeyMgrCSPService.DEBUG) 
		Log.d(TAG, "param Type is in handleParameter:: " + parmName);
		
		// Names are matched case-insensitively because the lookup uses the upper-cased name. A
		// null parmName throws before any check runs.
		if (!validParmNamesList.contains(parmName.toUpperCase())) {
			lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(doc,
							"PowerKeyMgr", XmlDoc.ERR_UNSUPPORTED),
					"PowerKeyMgr", parmName, parmValue, "Param type is not supported");
			return ERROR;
		}
		
		
		else
		{
			if (StartPowerKeyMgrCSPService.DEBUG) 
				Log.d(TAG, "param Type is in handleParameter:: "+parmName+"  value is ::" + parmValue);
		}
		
		// Checked after the name and before the binding, so an empty value is reported as
		// ERR_INVALID even when the service is not bound.
		if (parmValue == null || parmValue.isEmpty()) {
			lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(doc,
							"PowerKeyMgr", XmlDoc.ERR_INVALID),
					"PowerKeyMgr", parmName, parmValue, "Param value is null or empty");
			return ERROR;
		}
		
		if (mIMxAddonServiceManager == null) {
			lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(doc,
							"PowerKeyMgr", "Binding Error"),"PowerKeyMgr", "Reason", "Not Bind", "Not bind with Mx service");
			return ERROR;
		}
			
		// The index is never -1 here, because the unsupported-name check above already returned for unknown names.
		switch (validParmNamesList.indexOf(parmName.toUpperCase())) {

		
		// AIRPLANEMODE reads the current status first so the setter runs only on a change. For
		// example, "1" with airplane mode already on calls nothing and returns SUCCESS, while a
		// false return from setAirplaneMode yields EXCEPTION.
		case 0:
			
			if (parmValue.equalsIgnoreCase(ZERO))
				returnVal = SUCCESS;
			
			else if (parmValue.equalsIgnoreCase(ONE))
			{
				if (!mIMxAddonServiceManager.getAirplaneModeStatus())
				{
					if(mIMxAddonServiceManager.setAirplaneMode(true))
						returnVal = SUCCESS;
						
					else
					{
						lastError = XmlHelper.createParmErrorString(XmlHelper
								.createCharErrorDoc(doc, "PowerKeyMgr",
										XmlDoc.ERR_EXCEPTION), "PowerKeyMgr", parmName, parmValue, "Error in Enable Airplane Mode");
						return EXCEPTION;
					}	
				}
			}
			
			else if (parmValue.equalsIgnoreCase(TWO))
			{
				if (mIMxAddonServiceManager.getAirplaneModeStatus())
				{
					if(mIMxAddonServiceManager.setAirplaneMode(false))
						returnVal = SUCCESS;
						
					else
					{
						lastError = XmlHelper.createParmErrorString(XmlHelper
								.createCharErrorDoc(doc, "PowerKeyMgr",
										XmlDoc.ERR_EXCEPTION), "PowerKeyMgr", parmName, parmValue, "Error in Disable Airplane Mode");
						return EXCEPTION;
					}	
				}	
			}
			
			else
			{
				// Any value other than the three digits is rejected, such as "3" or " 1" with a
				// space. equalsIgnoreCase changes nothing for digits, so matching is exact.
				lastError = XmlHelper.createParmErrorString(XmlHelper
						.createCharErrorDoc(doc, "PowerKeyMgr",
								XmlDoc.ERR_UNSUPPORTED), "PowerKeyMgr", parmName, parmValue, "Wrong value of parm");
				return ERROR;
			}
			break;

		// TOUCHPANEL accepts all three values, but "1" and "2" make no service call and fall
		// through to return SUCCESS.
		case 1:
			
			if (parmValue.equalsIgnoreCase(ZERO))
				
				returnVal = SUCCESS;
			
			else if (parmValue.equalsIgnoreCase(ONE) || parmValue.equalsIgnoreCase(TWO))
			{	
			}
			
			else
			{
				lastError = XmlHelper.createParmErrorString(XmlHelper
						.createCharErrorDoc(doc, "PowerKeyMgr",
								XmlDoc.ERR_UNSUPPORTED), "PowerKeyMgr", parmName, parmValue, "Wrong value of parm");
				return ERROR;
			}	
			break;

		// SAFEMODE follows the same read-then-set pattern as AIRPLANEMODE, using getSafeModeStatus
		// and setSafeMode.
		case 2:
			if (parmValue.equalsIgnoreCase(ZERO))
			{	
				returnVal = SUCCESS;
			}
			
			else if (parmValue.equalsIgnoreCase(ONE))
			{
				if (!mIMxAddonServiceManager.getSafeModeStatus())
				{
					if(mIMxAddonServiceManager.setSafeMode(true))
						returnVal = SUCCESS;
						
					else
					{
						lastError = XmlHelper.createParmErrorString(XmlHelper
								.createCharErrorDoc(doc, "PowerKeyMgr",
										XmlDoc.ERR_EXCEPTION), "PowerKeyMgr", parmName, parmValue, "Error in Enable Safe Mode");
						return EXCEPTION;
					}	
				}
			}
			
			else if (parmValue.equalsIgnoreCase(TWO))
			{
				if (mIMxAddonServiceManager.getSafeModeStatus())
				{
					if(mIMxAddonServiceManager.setSafeMode(false))
						returnVal = SUCCESS;
						
					else
					{
						lastError = XmlHelper.createParmErrorString(XmlHelper
								.createCharErrorDoc(doc, "PowerKeyMgr",
										XmlDoc.ERR_EXCEPTION), "PowerKeyMgr", parmName, parmValue, "Error in Disable Safe Mode");
						return EXCEPTION;
					}	
				}
			}
			
			else
			{
				lastError = XmlHelper.createParmErrorString(XmlHelper
						.createCharErrorDoc(doc, "PowerKeyMgr",
								XmlDoc.ERR_UNSUPPORTED), "PowerKeyMgr", parmName, parmValue, "Wrong value of parm");
				return ERROR;
			}	
			break;
			
		// AUTOSCREENLOCKOPTION uses separate enable and disable calls instead of a boolean setter,
		// each guarded by getPowerButtonInstantlyLockStatus.
		case 3:
			
			if (parmValue.equalsIgnoreCase(ZERO))	
			{	
				returnVal = SUCCESS;
			}	
			
			else if (parmValue.equalsIgnoreCase(ONE))
			{
				if (!mIMxAddonServiceManager.getPowerButtonInstantlyLockStatus())
				{
					if(mIMxAddonServiceManager.enablePowerButtonInstantlyLock())
						returnVal = SUCCESS;
						
					else
					{
						lastError = XmlHelper.createParmErrorString(XmlHelper
								.createCharErrorDoc(doc, "PowerKeyMgr",
										XmlDoc.ERR_EXCEPTION), "PowerKeyMgr", parmName, parmValue, "Error in Enabling Auto Screen Lock");
						return EXCEPTION;
					}	
				}
			}
			
			else if (parmValue.equalsIgnoreCase(TWO))
			{
				if (mIMxAddonServiceManager.getPowerButtonInstantlyLockStatus())
				{
					if(mIMxAddonServiceManager.disablePowerButtonInstantlyLock())
						returnVal = SUCCESS;
						
					else
					{
						lastError = XmlHelper.createParmErrorString(XmlHelper
								.createCharErrorDoc(doc, "PowerKeyMgr",
										XmlDoc.ERR_EXCEPTION), "PowerKeyMgr", parmName, parmValue, "Error in Disabling Auto SCreen Lock");
						return EXCEPTION;
					}	
				}	
			}
			
			else
			{
				lastError = XmlHelper.createParmErrorString(XmlHelper
						.createCharErrorDoc(doc, "PowerKeyMgr",
								XmlDoc.ERR_UNSUPPORTED), "PowerKeyMgr", parmName, parmValue, "Wrong value of parm");
				return ERROR;
			}	
			break;
			
		// AUTOSCREENLOCKSTATE pairs getTurnOnPwrBtnInstantLockStatus with turnOnPwrBtnInstantLock
		// and turnOffPwrBtnInstantLock in the same way.
		case 4:
			
			if (parmValue.equalsIgnoreCase(ZERO))	
			{	
				returnVal = SUCCESS;
			}	
			
			else if (parmValue.equalsIgnoreCase(ONE))
			{
				if (!mIMxAddonServiceManager.getTurnOnPwrBtnInstantLockStatus())
				{
					if(mIMxAddonServiceManager.turnOnPwrBtnInstantLock())
						returnVal = SUCCESS;
						
					else
					{
						lastError = XmlHelper.createParmErrorString(XmlHelper
								.createCharErrorDoc(doc, "PowerKeyMgr",
										XmlDoc.ERR_EXCEPTION), "PowerKeyMgr", parmName, parmValue, "Error in Turning on Auto Screen Lock");
						return EXCEPTION;
					}	
				}
			}
			
			else if (parmValue.equalsIgnoreCase(TWO))
			{
				if (mIMxAddonServiceManager.getTurnOnPwrBtnInstantLockStatus())
				{
					if(mIMxAddonServiceManager.turnOffPwrBtnInstantLock())
						returnVal = SUCCESS;
						
					else
					{
						lastError = XmlHelper.createParmErrorString(XmlHelper
								.createCharErrorDoc(doc, "PowerKeyMgr",
										XmlDoc.ERR_EXCEPTION), "PowerKeyMgr", parmName, parmValue, "Error in Turning off Auto SCreen Lock");
						return EXCEPTION;
					}	
				}	
			}
			
			else
			{
				lastError = XmlHelper.createParmErrorString(XmlHelper
						.createCharErrorDoc(doc, "PowerKeyMgr",
								XmlDoc.ERR_UNSUPPORTED), "PowerKeyMgr", parmName, parmValue, "Wrong value of parm");
				return ERROR;
			}	
			break;
			
		// Unreachable while validParmNames has five entries, since the unsupported-name check above rejects all other
		// names.
		default:
			lastError = XmlHelper.createParmErrorString(XmlHelper
					.createCharErrorDoc(doc, "PowerKeyMgr",
							XmlDoc.ERR_UNKNOWN), "PowerKeyMgr", parmName, parmValue,
					"Wrong value of parm-name");
			return ERROR;
		}
		// Reached only through a break, where returnVal is SUCCESS. Every failure returns earlier
		// with its own code.
		return returnVal;
	}
			
	
	/**
	 * Answers through lastError rather than the return value. The caller reads "1" for on, "2" for
	 * off, or the version name, while the int reports SUCCESS or ERROR.
	 */
	@Override
	public int handleQuery(String parmName, XmlDoc doc)
			throws PackageManager.NameNotFoundException, Exception {

		if (StartPowerKeyMgrCSPService.DEBUG) 
		Log.d(TAG, "handleQuery method::" +parmName);
		
		returnVal = SUCCESS;
		lastError = "ERR_SUCCESS";

		// Like handleParameter, this path checks mIMxAddonServiceManager for null before any
		// setting query. VERSION does not need the service.
		if (!validQueryNamesList.contains(parmName.toUpperCase())) {
			lastError = XmlHelper.createParmErrorString(XmlHelper
					.createCharErrorDoc(doc, "PowerKeyMgr",
							XmlDoc.ERR_UNSUPPORTED), "PowerKeyMgr", parmName, parmName,
					"Param query is not supported");
			return ERROR;
		}

		// The name check above guarantees an index from 0 to 5, so > 0 covers every setting query.
		if (mIMxAddonServiceManager == null && validQueryNamesList.indexOf(parmName.toUpperCase()) > 0) {
			lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(doc,
							"PowerKeyMgr", "Binding Error"),"PowerKeyMgr", "Reason", "Not Bind", "Not bind with Mx service");
			return ERROR;
		}

		switch (validQueryNamesList.indexOf(parmName.toUpperCase())) {

		case 0:
			// Reads versionName of this app's own package. A NameNotFoundException from
			// getPackageInfo is not caught and propagates to the caller.
			lastError = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			returnVal = SUCCESS;
			break;

		case 1:
				// Maps the boolean status to the same digits handleParameter accepts, so a query
				// result can be sent back as a parameter value.
				lastError = mIMxAddonServiceManager.getAirplaneModeStatus() ? ONE : TWO;
				returnVal = SUCCESS;
				break;
				
		// Index 2 is TOUCHPANEL. It leaves lastError at its reset value and returns SUCCESS.
		case 2:
			break;
			
		case 3:
				
			lastError = mIMxAddonServiceManager.getSafeModeStatus() ? ONE : TWO;
			returnVal = SUCCESS;
			break;
		
		case 4:
			
			lastError = mIMxAddonServiceManager.getPowerButtonInstantlyLockStatus() ? ONE : TWO;
			returnVal = SUCCESS;
			break;
			
		case 5:
			
			lastError = mIMxAddonServiceManager.getTurnOnPwrBtnInstantLockStatus()? ONE : TWO;
			returnVal = SUCCESS;
			break;
			
		// Cannot be reached with six query names, since the name check returns for anything not in
		// the list.
		default:
			lastError = XmlHelper.createParmErrorString(XmlHelper
					.createCharErrorDoc(doc, "PowerKeyMgr",
							XmlDoc.ERR_INVALID), "PowerKeyMgr", parmName, parmName,
					"Wrong value of param - query");
			returnVal = ERROR;
			break;
		}

		return returnVal;
	}
}
