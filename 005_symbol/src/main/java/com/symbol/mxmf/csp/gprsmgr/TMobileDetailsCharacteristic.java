/*
 * Gathers the access point, user name and password of an APN through handleParameter, keeping them
 * in instance fields. commitAPN then merges them with the name and flags held in
 * GPRSDetailsCharacteristic's statics into an ApnMngrService.ApnValues. It adds that APN through
 * ApnOperation, first removing or refusing an existing APN of the same name, and can make the new
 * APN preferred. Failures leave an XML error document in lastError and return ERROR. For the
 * commit to see current values, both blocks' parameters must be handled first.
 */
package com.symbol.mxmf.csp.gprsmgr;

import android.content.Context;

import com.symbol.mxmf.csp.touchmgr.Characteristic;
import com.symbol.mxmf.csp.apnmngr.ApnMngrService;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

public class TMobileDetailsCharacteristic  extends Characteristic {

	public static String GPRS = "GprsMgr";
	private int returnVal;
	/**
	 * These start as null. If a parameter never arrives before commitAPN, null is what goes into
	 * the ApnValues.
	 */
	String ACCESS_POINT = null; 
	String USER_NAME = null;
	String PASSWORD = null;
	/**
	 * Array of strings that represent the valid parms for this block
	 */
	private String[] validParmNames = {"TMOBILEACCESSPOINT", "TMOBILEUSERNAME", "TMOBILEPASSWORD"};

    ApnOperation mApnOperation;
    
    public TMobileDetailsCharacteristic(Context appContext){
    	this.returnVal = SUCCESS;
    	this.initializeParameterNames(validParmNames);
    	mApnOperation = new ApnOperation(appContext);
    }

	/**
	 * Parm names are not case sensitive
	 */
	@Override
	public int handleParameter(String parmName, String parmValue, XmlDoc thisDoc) throws Exception {
		String returnKeyNameArray[] = new String[1];
		String returnValueArray[] = new String[1];
		String returnerror[] = new String[1];
			
		lastError = "ERR_SUCCESS";
		// Reset on every call, so one failed parameter does not carry over to the next.
		returnVal = SUCCESS;
        if (!validParmNamesList.contains(parmName.toUpperCase())) {
            //We don't recognize this parm
            returnKeyNameArray[0] = parmName;
            returnValueArray[0] = parmName;
            returnerror[0] = "Param type is not supported" ;
            lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_UNKNOWN, returnKeyNameArray, returnValueArray,returnerror).toXmlWholeDoc(false);
            return ERROR;
        }
        
        //All parms are valid from here on
 
        switch(validParmNamesList.indexOf(parmName.toUpperCase())) {

        // The access point is the only value here that must be non-empty.
        case 0: //"TMOBILEACCESSPOINT"
        	if(parmValue == null || parmValue.isEmpty()){
        		 returnKeyNameArray[0] = parmName;
        		 returnValueArray[0] = parmValue;
      		     returnerror[0] = "Param value is null";
      		     lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID, returnKeyNameArray, returnValueArray, returnerror).toXmlWholeDoc(false);
                 return ERROR;
        	}
        	ACCESS_POINT = parmValue;
            break;
        case 1: //"TMOBILEUSERNAME"
        	// A null or empty user name is stored as "" rather than rejected. The password below
        	// follows the same rule.
        	if(parmValue == null || parmValue.isEmpty())
        		USER_NAME = ""; //When the value provided is null or empty string
        	else
        		USER_NAME = parmValue;
            break;
        case 2: //"TMOBILEPASSWORD"
        	if(parmValue == null || parmValue.isEmpty())
        		PASSWORD = ""; //When the value provided is null or empty string
        	else
        		PASSWORD = parmValue;
            break;
        default:
        	returnKeyNameArray[0] = parmName;
			returnValueArray[0] = parmValue;
			returnerror[0] = "Param value is unknown" ;
			lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_UNKNOWN, returnKeyNameArray, returnValueArray, returnerror ).toXmlWholeDoc(false);
			returnVal = ERROR;
        }
        return returnVal;
	}

	/**
	 * Builds the APN from this block's fields plus GPRSDetailsCharacteristic.APN_NAME and its
	 * flags, then applies it. The thisDoc argument is not read.
	 */
	public int commitAPN(XmlDoc thisDoc){
		String returnKeyNameArray[] = new String[1];
		String returnValueArray[] = new String[1];
		String returnerror[] = new String[1];
		
		this.returnVal = SUCCESS;
		
		ApnMngrService.ApnValues newApn = new ApnMngrService.ApnValues();
        newApn.NAME = GPRSDetailsCharacteristic.APN_NAME;
        newApn.APN = ACCESS_POINT;
        newApn.USER = USER_NAME;
        newApn.PASSWORD = PASSWORD;
        
        // A result of -1 is treated as meaning no APN of this name exists.
        int ID = mApnOperation.getApnID(newApn.NAME);
        // An existing APN with REPLACE_IF_EXISTING false is an error, and nothing is changed. An
        // existing APN with the flag true is deleted, then re-added. If no APN exists, it is
        // simply added.
        if(ID != -1 && GPRSDetailsCharacteristic.REPLACE_IF_EXISTING == false)
        {
        	returnKeyNameArray[0] = newApn.NAME;
			returnValueArray[0] = newApn.APN;
			returnerror[0] = "APN Name Already exist";
      		lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID, returnKeyNameArray, returnValueArray, returnerror).toXmlWholeDoc(false);
      		returnVal = ERROR;
      		return returnVal;
        }
        else
        {
        	if(ID != -1)
            	mApnOperation.deleteAPN(ID);
        }
        
        // addAPN returns the new row's ID, with -1 treated as failure. Note that when an existing
        // APN was replaced, its deletion has already happened.
        ID = mApnOperation.addAPN(newApn);
        if(ID == -1)
        {
        	returnKeyNameArray[0] = newApn.NAME;
			returnValueArray[0] = newApn.APN;
			returnerror[0] = "Error in Adding APN";
      		lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID, returnKeyNameArray, returnValueArray, returnerror).toXmlWholeDoc(false);
      		returnVal = ERROR;
        }
        else
        	returnVal = SUCCESS;
        
        // The preferred step runs only after a successful add. Its failure turns the overall
        // result into ERROR even though the APN was added.
        if(GPRSDetailsCharacteristic.MAKE_DEFAULT == true && ID != -1)
        {
        	if(!mApnOperation.setPreferredApn(ID))
        	{
        		returnKeyNameArray[0] = newApn.NAME;
    			returnValueArray[0] = newApn.APN;
    			returnerror[0] = "Error in making default APN";
          		lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID, returnKeyNameArray, returnValueArray, returnerror).toXmlWholeDoc(false);
          		returnVal = ERROR;
        	}
        	else
        		returnVal = SUCCESS;
        }
        if(GPRSDetailsCharacteristic.CONNECT_WAIT_TIME > 0)
        {
        	int i = SUCCESS;
        }
        return returnVal;
	}
}
