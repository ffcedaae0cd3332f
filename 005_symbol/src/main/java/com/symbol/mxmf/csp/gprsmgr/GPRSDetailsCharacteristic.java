/*
 * Reads the parameters of one APN details block into static fields: the APN name, whether an
 * existing APN of that name may be replaced, whether it becomes the default, and a wait time. A
 * new instance resets those statics to their defaults. Each call to handleParameter then sets one
 * of them, or records an XML error document in lastError and returns ERROR.
 * TMobileDetailsCharacteristic.commitAPN later reads the same statics, so all parameters must be
 * handled before that commit. An APN name that arrives while the delete action is selected is
 * deleted at once.
 */
package com.symbol.mxmf.csp.gprsmgr;

import android.content.Context;

import com.symbol.mxmf.csp.touchmgr.Characteristic;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

public class GPRSDetailsCharacteristic  extends Characteristic {

	/**
	 * Used as the characteristic name in every error document built here.
	 */
	public static String GPRS = "GprsMgr";  
	public static String APN_NAME = ""; 
	public static int NetworkAction ;
	public static boolean MAKE_DEFAULT = false;
	public static boolean REPLACE_IF_EXISTING = true;
	public static int CONNECT_WAIT_TIME = 0;
	private int returnVal;
	/**
	 * handleParameter upper-cases the incoming name, looks it up in validParmNamesList and
	 * switches on its index. These names must therefore stay upper case, and their order fixes the
	 * case labels 0 to 3.
	 */
	private String[] validParmNames = {"APNNAME", "REPLACEIFEXISTING", "CONNECTWAITTIME", "MAKEDEFAULT"};
    ApnOperation mApnOperation;
    
    public GPRSDetailsCharacteristic(Context appContext){
    	this.returnVal = SUCCESS;
    	this.initializeParameterNames(validParmNames);
    	// The statics outlive any instance, so without this reset a later document would inherit
    	// values from an earlier one.
    	APN_NAME = "";
    	MAKE_DEFAULT = false;
    	REPLACE_IF_EXISTING = true;
    	CONNECT_WAIT_TIME = 0;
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
        // Matching ignores case, so "apnName" selects APNNAME. For an unknown name, the name
        // itself is also reported as the value.
        if (!validParmNamesList.contains(parmName.toUpperCase())) {
            //We don't recognize this parm
            returnKeyNameArray[0] = parmName;
            returnValueArray[0] = parmName;
            returnerror[0] = "Param type is not supported" ;
            lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_UNKNOWN, returnKeyNameArray, returnValueArray,returnerror).toXmlWholeDoc(false);
            return ERROR;
        }
        // All four parameters reject a null or empty value here. TMobileDetailsCharacteristic, by
        // contrast, accepts an empty user name or password.
        if (parmValue == null || parmValue.isEmpty()) {
            // value was null or empty
            returnKeyNameArray[0] = parmName;
            returnValueArray[0] = parmValue;
            returnerror[0] = "Param value is null" ;
            lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID, returnKeyNameArray, returnValueArray,returnerror).toXmlWholeDoc(false);
            return ERROR;
        }
 
        //All parms are valid from here on
        switch(validParmNamesList.indexOf(parmName.toUpperCase())) {

        case 0: //"APNNAME"
        	APN_NAME = parmValue;
        	// When GPRSCharacteristic.GPRS_ACTION equals DELETE_APN, the named APN is deleted
        	// right here, while the name is still stored for later use.
        	if(GPRSCharacteristic.DELETE_APN == GPRSCharacteristic.GPRS_ACTION) {
        		mApnOperation.deleteAPN(APN_NAME);
        	}
            break;
        case 1: //"REPLACEIFEXISTING"
        	// Only TRUE, FALSE, 1 or 0 in any letter case are accepted. A value such as "yes"
        	// yields ERR_INVALID and leaves the current setting unchanged.
        	if(parmValue.equalsIgnoreCase("FALSE") || parmValue.equalsIgnoreCase("0") )
        		REPLACE_IF_EXISTING = false;
    		else if(parmValue.equalsIgnoreCase("TRUE") || parmValue.equalsIgnoreCase("1") )
    			REPLACE_IF_EXISTING = true;
    		else
    		{
    			returnKeyNameArray[0] = parmName;
    			returnValueArray[0] = parmValue;
    			returnerror[0] = "Param value is incorrect" ;
    			lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID, returnKeyNameArray, returnValueArray, returnerror ).toXmlWholeDoc(false);
    			return ERROR;
    		}
            break;
        case 2: //"CONNECTWAITTIME"
        	try {
        		// "30" gives 30, and "-5" parses to -5. "30s" makes parseInt throw, which is
        		// reported as ERR_INVALID. commitAPN only tests whether the value is above zero.
        		CONNECT_WAIT_TIME = Integer.parseInt( parmValue );
        	}
        	catch(Exception E) {
        		returnKeyNameArray[0] = parmName;
    			returnValueArray[0] = parmValue;
    			returnerror[0] = "Param value is incorrect" ;
    			lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID, returnKeyNameArray, returnValueArray, returnerror ).toXmlWholeDoc(false);
    			return ERROR;
        	}
             break;
        case 3: //"MAKEDEFAULT"
        	// Same accepted spellings as REPLACEIFEXISTING, mapped to the default flag.
        	if(parmValue.equalsIgnoreCase("TRUE") || parmValue.equalsIgnoreCase("1"))
        		MAKE_DEFAULT = true;
        	else if(parmValue.equalsIgnoreCase("FALSE") || parmValue.equalsIgnoreCase("0"))
        		MAKE_DEFAULT = false;
        	else
        	{
        		returnKeyNameArray[0] = parmName;
    			returnValueArray[0] = parmValue;
    			returnerror[0] = "Param value is incorrect" ;
    			lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID, returnKeyNameArray, returnValueArray, returnerror ).toXmlWholeDoc(false);
    			return ERROR;
        		
        	}
            break;
        default:
        	returnKeyNameArray[0] = parmName;
			returnValueArray[0] = parmValue;
			returnerror[0] = "Param err unknown" ;
			lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_UNKNOWN, returnKeyNameArray, returnValueArray, returnerror ).toXmlWholeDoc(false);
			returnVal = ERROR;
        }
        return returnVal;
	}

	
	
}
