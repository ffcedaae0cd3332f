/*
 * Collects an access point, user name and password for the ATTACCESSPOINT group one parameter at a
 * time, then writes them as a single APN entry. handleParameter stores each accepted value in
 * instance fields, and on rejection puts an XML error document in lastError. commitAPN reads those
 * fields later, so every handleParameter call for a profile must come before commitAPN. The APN
 * name and the replace and make-default switches come from static fields of
 * GPRSDetailsCharacteristic. The APN store is reached through ApnOperation.
 */
package com.symbol.mxmf.csp.gprsmgr;

import android.content.Context;

import com.symbol.mxmf.csp.touchmgr.Characteristic;
import com.symbol.mxmf.csp.apnmngr.ApnMngrService;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

public class ATTDetailsCharacteristic extends Characteristic {
    public static String GPRS = "GprsMgr";
    /**
     * Both public methods reset this to SUCCESS on entry and return it, so a status never carries
     * over from one call into the next.
     */
    private int returnVal = SUCCESS;
    /**
     * Stays null until handleParameter accepts a non-empty ATTACCESSPOINT; commitAPN copies
     * whatever it holds, null included.
     */
    private String ACCESS_POINT = null;
	/**
	 * Null until ATTUSERNAME is handled; PASSWORD follows the same rule. A null or empty value is
	 * stored as an empty string rather than rejected.
	 */
	private String USER_NAME = null;
	private String PASSWORD = null;
    private ApnOperation mApnOperation;
	private String[] validParmNames = { "ATTACCESSPOINT",
                                        "ATTUSERNAME",
                                        "ATTPASSWORD"};
    public ATTDetailsCharacteristic(Context appContext){
        initializeParameterNames(validParmNames);
        // Created once and reused by every commitAPN call on this instance.
        mApnOperation = new ApnOperation(appContext);
    }


	/**
	 * Parameter names match without regard to case because both the check and the index lookup
	 * upper-case parmName against the upper-case names in validParmNames.
	 */
	public int handleParameter(String parmName, String parmValue, XmlDoc doc)throws Exception {
        lastError = "ERR_SUCCESS";
        returnVal = SUCCESS;
        String[] returnKeyNameArray = new String[1];
        String[] returnValueArray = new String[1];
        String[] returnerror = new String[1];
		// A rejected name is reported as both key and value in the error document, and the stored
		// fields are left unchanged.
		if (!validParmNamesList.contains(parmName.toUpperCase())) {
            returnKeyNameArray[0]=parmName;
            returnValueArray[0]=parmName;
            returnerror[0] = "Param type is not supported";
            lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_UNKNOWN, returnKeyNameArray,
                    returnValueArray, returnerror).toXmlWholeDoc(false);
			return ERROR; // unknown parm name
		} else {
			switch (validParmNamesList.indexOf(parmName.toUpperCase())) {
				case 0:
                    // The access point is the only required value: null or empty returns ERROR and
                    // keeps whatever ACCESS_POINT held before.
                    if(parmValue != null && !parmValue.isEmpty()){
                        ACCESS_POINT = parmValue;
                    }
                    else{
                        returnKeyNameArray[0]=parmName;
                        returnValueArray[0]=parmValue;
                        returnerror[0] = "Param value is null";
                        lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID, returnKeyNameArray,
                                returnValueArray, returnerror).toXmlWholeDoc(false);
                        return ERROR; // missing parm value
                    }
					break;
				case 1:
                    if(parmValue != null && !parmValue.isEmpty()){
                        USER_NAME = parmValue;
                    }
                    else{
                        USER_NAME = "";
                    }
					break;
                case 2:
                    if(parmValue != null && !parmValue.isEmpty()){
                        PASSWORD = parmValue;
                    }
                    else{
                        PASSWORD = "";
                    }
					break;

				default:
                    returnKeyNameArray[0]=parmName;
                    returnValueArray[0]=parmValue;
                    returnerror[0] = "Param value is unknown";
                    lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_UNKNOWN, returnKeyNameArray,
                            returnValueArray, returnerror).toXmlWholeDoc(false);
                    returnVal = ERROR;
                    break;
			}
			
			return returnVal;
		}

	}

    public int commitAPN(XmlDoc doc){
        returnVal = SUCCESS;
        String[] returnKeyNameArray = new String[1];
        String[] returnValueArray = new String[1];
        String[] returnerror = new String[1];
        ApnMngrService.ApnValues newApn = new ApnMngrService.ApnValues();
        newApn.NAME = GPRSDetailsCharacteristic.APN_NAME;
        newApn.APN = ACCESS_POINT;
        newApn.USER = USER_NAME;
        newApn.PASSWORD = PASSWORD;
        //check if APN name is already exist
        int ID = mApnOperation.getApnID(newApn.NAME);
        // With REPLACE_IF_EXISTING false, an existing name ends the commit with ERROR before
        // anything is deleted or added.
        if(ID != -1 && !GPRSDetailsCharacteristic.REPLACE_IF_EXISTING) {
            returnKeyNameArray[0] = newApn.NAME;
            returnValueArray[0] = newApn.APN;
            returnerror[0] = "APN Name Already exist";
            lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID, returnKeyNameArray,
                    returnValueArray, returnerror).toXmlWholeDoc(false);
            returnVal = ERROR;
            return returnVal;
        }
        // Deleting first keeps one entry per name; if addAPN then fails, the old entry has already
        // been removed.
        if (ID != -1) {
            mApnOperation.deleteAPN(ID);
        }

        // ID is reused for the new entry, with -1 again meaning failure. For example, old ID 5 is
        // deleted, addAPN returns 7, and 7 is what setPreferredApn receives.
        ID = mApnOperation.addAPN(newApn);
        if(ID == -1){
            returnKeyNameArray[0]=newApn.NAME;
            returnValueArray[0]=newApn.APN;
            returnerror[0] = "Error in Adding APN";
            lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID, returnKeyNameArray,
                    returnValueArray, returnerror).toXmlWholeDoc(false);
            returnVal = ERROR;
        }
        else{
            returnVal = SUCCESS;
        }

        // Only a successful add is made preferred. With MAKE_DEFAULT set, the result of
        // setPreferredApn decides the final status and overwrites the SUCCESS set just above.
        if (GPRSDetailsCharacteristic.MAKE_DEFAULT && ID != -1) {
            if(!mApnOperation.setPreferredApn(ID)){
                returnKeyNameArray[0]=newApn.NAME;
                returnValueArray[0]=newApn.APN;
                returnerror[0] = "Error in making default APN";
                lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID, returnKeyNameArray,
                        returnValueArray, returnerror).toXmlWholeDoc(false);
                returnVal = ERROR;
            }
            else{
                returnVal = SUCCESS;
            }
        }
        return returnVal;
    }

}
