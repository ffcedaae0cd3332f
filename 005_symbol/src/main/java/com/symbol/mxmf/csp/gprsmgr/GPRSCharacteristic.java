/*
 * Handles two top-level settings, an action and a carrier, and answers one query, VERSION.
 * handleParameter maps each accepted value onto static fields that hold the latest choice. The
 * delete-all action is carried out at once through a fresh ApnOperation. Failures leave an XML
 * error document in lastError and return ERROR or EXCEPTION. A successful VERSION query leaves the
 * package version string in lastError instead.
 */
package com.symbol.mxmf.csp.gprsmgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.symbol.mxmf.csp.touchmgr.Characteristic;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

public class GPRSCharacteristic extends Characteristic { 
	
	public static String GPRS = "GprsMgr";
    /**
     * GPRS_ACTION and GPRS_CARRIER are static, so the last accepted value is shared by all
     * instances. Both start at 0, which matches none of the action or carrier codes.
     */
    public static int GPRS_ACTION = 0;
    public static int ADD_REPLACE_APN = 1;
    public static int DELETE_APN = 2;
    public static int DELETE_ALL_APN = 3;
	public static int GPRS_CARRIER = 0;
	public static int CUSTOM = 1;
	public static int ATT = 2;
	public static int T_MOBILE = 3;
    public static int NetworkAction;
    /**
     * Assigned only when GPRSACTION 3 is handled.
     */
    ApnOperation mApnOperation;
    private int returnVal = SUCCESS;
	private String[] validParmNames = { "GPRSACTION",
                                        "GPRSCARRIER"};
	private String[] validQueryNames = { "VERSION" };
    private Context context;
	public GPRSCharacteristic(Context appContext) {
        initializeParameterNames(validParmNames);
        initializeQueryNames(validQueryNames);
        // Kept for creating ApnOperation and for reading package info in handleQuery.
        context = appContext;
	}

	public int handleParameter(String parmName, String parmValue, XmlDoc doc)throws Exception {
        lastError = "ERR_SUCCESS";
        String[] returnKeyNameArray = new String[1];
        String[] returnValueArray = new String[1];
        String[] returnerror = new String[1];
		// An unknown name returns ERROR and leaves both static settings unchanged.
		if (!validParmNamesList.contains(parmName.toUpperCase())) {
            returnKeyNameArray[0]=parmName;
            returnValueArray[0]=parmName;
            returnerror[0] = "Param type is not supported";
            lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_UNKNOWN, returnKeyNameArray,
                    returnValueArray, returnerror).toXmlWholeDoc(false);
			return ERROR; // unknown parm name
		} else {
            // For both names, a null or empty value is rejected before the switch is reached.
            if(parmValue != null && !parmValue.isEmpty()){
                switch (validParmNamesList.indexOf(parmName.toUpperCase())) {
                    case 0:
                        // Values are compared as whole strings, so "1" selects ADD_REPLACE_APN
                        // while "01" or " 1" falls through to the unsupported-value error.
                        if(parmValue.equalsIgnoreCase("1")) {
                            GPRS_ACTION = ADD_REPLACE_APN;
                        returnVal = SUCCESS;
                        }
                        else if(parmValue.equalsIgnoreCase("2")) {
                            GPRS_ACTION = DELETE_APN;
                            returnVal = SUCCESS;
                        }
                        else if(parmValue.equalsIgnoreCase("3")) {
                            GPRS_ACTION = DELETE_ALL_APN;
                            // Action 3 takes effect immediately: all APNs are deleted while this
                            // parameter is handled.
                            mApnOperation = new ApnOperation(context);
                            mApnOperation.deleteAllAPN();
                            returnVal = SUCCESS;
                        }
                        else{
                            lastError = XmlHelper
                                    .createParmErrorString(
                                            XmlHelper.createCharErrorDoc(
                                                    doc,
                                                    GPRS,
                                                    XmlDoc.ERR_UNSUPPORTED),
                                            GPRS, parmName, parmValue,
                                            "Wrong value of param-value");
                            return ERROR;
                        }

                        break;
                    case 1:
                        // The input is offset by one from the stored code, and case is ignored.
                        // "0" or "Custom" stores CUSTOM (1), "1" or "ATT" stores ATT (2), and "2"
                        // or "T-Mobile" stores T_MOBILE (3).
                        if(parmValue.equalsIgnoreCase("0") || parmValue.equalsIgnoreCase("Custom")) {
                            GPRS_CARRIER = CUSTOM;
                            returnVal = SUCCESS;
                        }
                        else if(parmValue.equalsIgnoreCase("1") || parmValue.equalsIgnoreCase("ATT")) {
                            GPRS_CARRIER = ATT;
                            returnVal = SUCCESS;
                        }
                        else if(parmValue.equalsIgnoreCase("2") || parmValue.equalsIgnoreCase("T-Mobile")) {
                            GPRS_CARRIER = T_MOBILE;
                            returnVal = SUCCESS;
                        }
                        else{
                            // This error document is built from the caller's doc; it reports the
                            // name, the value and the message.
                            lastError = XmlHelper
                                    .createParmErrorString(
                                            XmlHelper.createCharErrorDoc(
                                                    doc,
                                                    GPRS,
                                                    XmlDoc.ERR_UNSUPPORTED),
                                            GPRS, parmName, parmValue,
                                            "Wrong value of param-value");
                            return ERROR;
                        }

                        break;
                    default:
                        lastError = XmlHelper.createParmErrorString(
                                XmlHelper.createCharErrorDoc(doc, GPRS,
                                        XmlDoc.ERR_UNKNOWN), GPRS, parmName,
                                parmValue, XmlDoc.ERR_UNKNOWN);
                        // Reached only if the index is outside 0 and 1; the status is EXCEPTION
                        // rather than ERROR.
                        returnVal = EXCEPTION; // exception occured
                        break;
                    }

            }
            else{
                returnKeyNameArray[0]=parmName;
                returnValueArray[0]=parmValue;
                returnerror[0] = "Param value is null";
                lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID, returnKeyNameArray,
                        returnValueArray, returnerror).toXmlWholeDoc(false);
                return ERROR; // missing parm value
            }
			// returnVal is not reset on entry, but every branch that reaches this line has just
			// assigned it.
			return returnVal;
		}

	}

    @Override
    public int handleQuery(String parmName, XmlDoc doc) throws PackageManager.NameNotFoundException{
        lastError = "ERR_SUCCESS";
        String[] returnKeyNameArray = new String[1];
        String[] returnValueArray = new String[1];
        String[] returnerror = new String[1];
        // Query names are upper-cased before the lookup, so "version" matches VERSION.
        if(!validQueryNamesList.contains(parmName.toUpperCase())){
            returnKeyNameArray[0]=parmName;
            returnValueArray[0]=parmName;
            returnerror[0] = "Param query is not supported";
            lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_UNKNOWN, returnKeyNameArray,
                    returnValueArray, returnerror).toXmlWholeDoc(false);
            return ERROR; // unknown parm name
        }
        else {
            switch (validQueryNamesList.indexOf(parmName.toUpperCase())) {
                case 0:
                    // lastError receives the versionName rather than an error document. If the
                    // package is not found, getPackageInfo throws NameNotFoundException, which
                    // passes to the caller.
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    lastError = pInfo.versionName;
                    returnVal = SUCCESS;
                    break;
                default:
                    lastError = XmlHelper.createParmErrorString(
                            XmlHelper.createCharErrorDoc(doc, GPRS,
                                    XmlDoc.ERR_INVALID), GPRS, parmName, parmName,
                            "Wrong value of param - query");
                    returnVal = ERROR;
            }
        }
        // Both branches of the switch set returnVal, so the value from an earlier call is never
        // returned.
        return returnVal;
    }

    }
