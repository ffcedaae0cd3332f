package com.symbol.mxmf.csp.touchmgr;

import android.content.Context;
import android.content.pm.PackageManager;

import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

public class TouchCharacteristic extends Characteristic {
	
	//touch manager context object
	private Context context;

	/**
	 * Characteristic type written into every error document built below.
	 */
	private static String TOUCH = "TouchMgr";//Characteristic type.
	/**
	 * A field, not a local: a branch that never assigns it returns whatever the previous call
	 * left, so each success path sets it explicitly.
	 */
	private int returnVal = Characteristic.SUCCESS;
	
	// TOUCH charac params
	private String validParmNames[] = { "TOUCHACTION" };
	private String validQueryNames[] = { "VERSION" };
	
	TouchOperation mToucOperation;


	/**
	 * Constructor.
	 * @param appContext
	 */
	public TouchCharacteristic(Context appContext) {
		super();
		initializeParameterNames(validParmNames);
		initializeQueryNames(validQueryNames);
		
		this.context = appContext;
		// One TouchOperation per characteristic, built with the application context.
		mToucOperation = new TouchOperation(appContext);
	}
	
	/**
	 * Set the params handle by present CSP.
	 * @param parmName Name of the param handle.
	 * @param parmValue value of the param
	 * @param parmDoc XmlDoc 
	 * @return SUCCESS if parmName is handled otherwise ERROR 
	 */
	@Override
	public int handleParameter( String parmName, String parmValue, XmlDoc parmDoc ) throws Exception {
		lastError = "ERR_SUCCESS";
		
		String[] returnKeyNameArray = new String[1];
		String[] returnValueArray = new String[1];
		String[] returnerror = new String[1];

		// check param
		if (validParmNamesList.contains(parmName.toUpperCase()) == false) {
			returnKeyNameArray[0] = parmName;
			returnValueArray[0] = parmName;
			returnerror[0] = "Param type is not supported";
			XmlDoc returnDoc = XmlHelper.genReturnXMLDoc(null, TOUCH,
					XmlDoc.ERR_UNKNOWN, returnKeyNameArray, returnValueArray,
					returnerror);
			lastError = returnDoc.toXmlWholeDoc(false);
			return ERROR;
		}

		// check the validation of the params value
		if ((null == parmValue) || parmValue.isEmpty()) {
			returnKeyNameArray[0] = parmName;
			returnValueArray[0] = parmValue;
			returnerror[0] = "Param value is null";
			XmlDoc returnDoc = XmlHelper.genReturnXMLDoc(null, TOUCH,
					XmlDoc.ERR_INVALID, returnKeyNameArray, returnValueArray,
					returnerror);
			lastError = returnDoc.toXmlWholeDoc(false);
			return ERROR;
		}

		// The index into validParmNamesList selects the branch, so case 0 only means TOUCHACTION
		// while that name stays first in validParmNames.
		switch (validParmNamesList.indexOf(parmName.toUpperCase())) {

			case 0: 
				boolean isTouchSet;
				// Only these two labels are accepted, compared without case; the original text is
				// passed on to setToucMode.
				if (parmValue.equalsIgnoreCase("Stylus and Finger")) {
					isTouchSet=mToucOperation.setToucMode(parmValue);
	                if(isTouchSet)
	                        returnVal=Characteristic.SUCCESS;
	                else{
				        returnKeyNameArray[0] = parmName;
				        returnValueArray[0] = parmValue;
				        returnerror[0] = "Can't Set Touch Mode";
				        XmlDoc returnDoc = XmlHelper.genReturnXMLDoc(null, TOUCH,
						XmlDoc.ERR_INVALID, returnKeyNameArray, returnValueArray,
						returnerror);
				         lastError = returnDoc.toXmlWholeDoc(false);			    
				         return ERROR;    
	                }
				} 
				else if (parmValue.equalsIgnoreCase("Glove and Finger")) {
					isTouchSet=mToucOperation.setToucMode(parmValue);
	                if(isTouchSet)
	                        returnVal=Characteristic.SUCCESS;
	                else{
				        returnKeyNameArray[0] = parmName;
				        returnValueArray[0] = parmValue;
				        returnerror[0] = "Can't Set Touch Mode";
				        XmlDoc returnDoc = XmlHelper.genReturnXMLDoc(null, TOUCH,
						XmlDoc.ERR_INVALID, returnKeyNameArray, returnValueArray,
						returnerror);
				         lastError = returnDoc.toXmlWholeDoc(false);			    
				         return ERROR;    
	                }
				}
				else {
					// Any other value gives ERR_UNSUPPORTED built from the incoming document,
					// unlike the failures above which build a fresh return document.
					XmlDoc errorDoc=XmlHelper.createCharErrorDoc(parmDoc, TOUCH,XmlDoc.ERR_UNSUPPORTED);
					lastError = XmlHelper.createParmErrorString(errorDoc, TOUCH,parmName,parmValue, "Wrong value of param-value");
					return ERROR;
				}
				
				break;
			 
			// Reached only if a name is valid yet has no case, which sets EXCEPTION rather than
			// ERROR.
			default:
				XmlDoc errorDoc=XmlHelper.createCharErrorDoc(parmDoc, TOUCH,XmlDoc.ERR_UNKNOWN);
				lastError =XmlHelper.createParmErrorString(errorDoc, TOUCH,parmName,parmValue, XmlDoc.ERR_UNKNOWN);
				returnVal = EXCEPTION;
				break;
		}	
		return returnVal;
	}
	
	/**
	 * Query the handle param by present CSP.
	 * @param parmName Name of the param handle.
	 * @param parmDoc XmlDoc 
	 * @return SUCCESS if parmName is handled otherwise ERROR 
	 */
	@Override
	public int handleQuery( String parmName, XmlDoc parmDoc ) throws PackageManager.NameNotFoundException {
		lastError = "ERR_SUCCESS";
		
		String[] returnKeyNameArray = new String[1];
		String[] returnValueArray = new String[1];
		String[] returnerror = new String[1];
		
		// check param
		if (validQueryNamesList.contains(parmName.toUpperCase()) == false) {
			returnKeyNameArray[0] = parmName;
			returnValueArray[0] = parmName;
			returnerror[0] = "Param query is not supported";
			XmlDoc returnDoc = XmlHelper.genReturnXMLDoc(null, TOUCH,
					XmlDoc.ERR_UNKNOWN, returnKeyNameArray, returnValueArray,
					returnerror);
			lastError = returnDoc.toXmlWholeDoc(false);
			return ERROR;
		}

		// Case 0 corresponds to VERSION, the first entry of validQueryNames.
		switch (validQueryNamesList.indexOf(parmName.toUpperCase())) {

			case 0:
	            // On success lastError carries the app's versionName rather than an error string.
		        // Flags 0 ask for basic package info only; a missing package throws
		        // NameNotFoundException to the caller.
		        lastError=context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		        returnVal = Characteristic.SUCCESS;
		        break;
			default:
				XmlDoc errorDoc=XmlHelper.createCharErrorDoc(parmDoc, TOUCH,XmlDoc.ERR_INVALID);
				lastError = XmlHelper.createParmErrorString(errorDoc, TOUCH,parmName,parmName, "Wrong value of param - query");
				returnVal = ERROR;
				break;
		}
		return returnVal;
	}		
}
