/*
 * Gathers the values for a custom APN (the CUSTOMACCESSPOINT, CUSTOMUSERNAME and CUSTOMPASSWORD
 * parameters) and then adds or replaces one APN built from them. handleParameter fills the fields
 * call by call and writes an XML error document to lastError on failure. commitAPN turns the
 * fields into an ApnValues entry, deletes any entry with the same name if replacement is allowed,
 * adds the new one and, if requested, makes it preferred. The parameters must therefore be handled
 * before commitAPN.
 */
package com.symbol.mxmf.csp.gprsmgr;

import android.content.Context;

import com.symbol.mxmf.csp.touchmgr.Characteristic;
import com.symbol.mxmf.csp.apnmngr.ApnMngrService;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

public class CUSTOMDetailsCharacteristic extends Characteristic {
    public static String GPRS = "GprsMgr";
    /**
     * Reset to SUCCESS at the start of each public method and returned at its end.
     */
    private int returnVal = SUCCESS;
    /**
     * These fields are package-private and keep their values across calls; ACCESS_POINT is null
     * until a non-empty CUSTOMACCESSPOINT arrives.
     */
    String ACCESS_POINT = null;
	/**
	 * An empty or null user name or password is accepted and stored as an empty string.
	 */
	String USER_NAME = null;
	String PASSWORD = null;
    ApnOperation mApnOperation;
	private String[] validParmNames = { "CUSTOMACCESSPOINT",
                                        "CUSTOMUSERNAME",
                                        "CUSTOMPASSWORD"};
    public CUSTOMDetailsCharacteristic(Context appContext){
        initializeParameterNames(validParmNames);
        // One ApnOperation serves every later commitAPN call.
        mApnOperation = new ApnOperation(appContext);
    }


	/**
	 * Names are compared upper-cased, so the case of parmName does not matter.
	 */
	public int handleParameter(String parmName, String parmValue, XmlDoc doc)throws Exception {
        lastError = "ERR_SUCCESS";
        returnVal = SUCCESS;
        String[] returnKeyNameArray = new String[1];
        String[] returnValueArray = new String[1];
        String[] returnerror = new String[1];
		// Names outside the list return ERROR with an ERR_UNKNOWN document naming the parameter;
		// no field changes.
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
                    // A null or empty access point is an error, and the earlier ACCESS_POINT value
                    // is kept.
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
        // If the name exists and replacing is off, the commit stops with ERROR and the store is
        // untouched.
        if(ID != -1 && !GPRSDetailsCharacteristic.REPLACE_IF_EXISTING) {
            returnKeyNameArray[0] = newApn.NAME;
            returnValueArray[0] = newApn.APN;
            returnerror[0] = "APN Name Already exist";
            lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID, returnKeyNameArray,
                    returnValueArray, returnerror).toXmlWholeDoc(false);
            returnVal = ERROR;
            return returnVal;
        }
        // The old entry goes first so the add does not create a second APN with the same name.
        if (ID != -1) {
            mApnOperation.deleteAPN(ID);
        }

        // On failure addAPN returns -1, which also keeps the make-default step below from running.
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

        // When MAKE_DEFAULT is set and the add succeeded, the status follows setPreferredApn, e.g.
        // a false result turns the earlier SUCCESS into ERROR.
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
