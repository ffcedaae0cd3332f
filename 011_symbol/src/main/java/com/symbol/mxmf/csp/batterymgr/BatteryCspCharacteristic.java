package com.symbol.mxmf.csp.batterymgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

/**
 * Handles the BatteryMgr CSP characteristic parameters and queries
 * and provides the return value
 * @see BaseCspCharacteristic
 */

public class BatteryCspCharacteristic extends BaseCspCharacteristic {


    /**
     * Context Field to hold call for package manager. 
     */
     private Context context;

    
    /**
    * Initialize Tag for Android Log
    */
    private static String logTag = "BatteryMgrCSPCharacteristic";    
    
     /**    * OSX Service */    
    private static IPrivilegedCommandRunner runner = null;   
    
    /**
     * Static, so every new handler replaces the writer that earlier instances share.
     */
    private static SysfsWriter sysfsWriter = null;
      
    /**
     * Accepted ranges of the threshold values
     */
    private static int minUsageThreshold = 0;
    private static int minPercentThreshold = 0;
   
    /**
     * Inclusive bounds: usage 0 to 65535, percent 0 to 100.
     */
    private static int maxUsageThreshold = 65535; 
    private static int maxPercentThreshold = 100;
      
    /**
     * Static and never reset by the constructor, so a value set by an earlier request stays here
     * and can be saved again later; -1 means never set.
     */
    public static int usageThreshold = -1;
    public static int percentThreshold = -1;

     String lastValue = "";

    /**
     * Field to hold resultCode of operation.
     */
    private int resultCode =  BatteryCspCharacteristic.RESULT_OK;

    /**
     * The list index decides the switch case in handleParameter: 0 is usage and 1 is percent. The
     * query names are also matched after uppercasing.
     */
    private String[] setParamNames = { "SETBATTERYUSAGEDECOMMISSIONTHRESHOLD" , "SETPERCENTDECOMMISSIONTHRESHOLD" };
    
    private String[] queryParamNames = { "VERSION"};

    /**
     * Constructor initializes the context object. 
     * @param context
     * @param runnerService
     */
    
    public BatteryCspCharacteristic(Context context, IPrivilegedCommandRunner runnerService) {
        addSetParams(setParamNames);
        addQueryParams(queryParamNames);        
    	this.context = context;
    	// Writes the static runner through an instance reference, so the last handler that was
    	// built decides the runner for all of them.
    	this.runner = runnerService;
        sysfsWriter = new SysfsWriter(this.context,this.runner);
    }
    

    /**
     * Handles a query parameter. 
     */
    @Override
    public int handleQuery(String queryType, XmlDocument xdoc) throws PackageManager.NameNotFoundException {
    	int rc = 0;
        if (MxBatteryMgrCSPService.debugEnabled) {
            Log.d(logTag, "handleQuery method::" + queryType);
        }
        resultCode = RESULT_OK;
        if (!queryParams.contains(queryType.toUpperCase())) {
            rc = RESULT_ERROR;
            result = XmlUtil.formatElement(XmlUtil.applyReplacement(xdoc, "BatteryMgr", XmlDocument.ERROR_UNSUPPORTED), "BatteryMgr", queryType, queryType, "Parm query is not supported");
        } else {
            // Only VERSION, at index 0, is answered, with this package's versionName; the check
            // above makes the default case unreachable.
            switch (queryParams.indexOf(queryType.toUpperCase())) {
            case 0:
            	PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
                result = pInfo.versionName;
                resultCode = RESULT_OK;
                break;
            default:
            	resultCode = RESULT_ERROR;
                result = XmlUtil.formatElement(XmlUtil.applyReplacement(xdoc, "BatteryMgr", XmlDocument.ERROR_INVALID_VALUE), "BatteryMgr", queryType, queryType, "Wrong value of parm - query");
            }
            rc = resultCode;            
        }    	
    	return rc;    	
    }
    

    /**
         * Execute the Set or replace request
         * @param paramType
         * @param paramValue
         */
        @Override
        public int handleParameter(String paramType, String paramValue, XmlDocument xdoc) {
            // The value is read again from the document by its upper-case name, not taken from
            // paramValue, so a request that used a different case could fail to find it.
            resultCode = RESULT_OK;
            result = "ERR_SUCCESS";
            int rc = RESULT_OK;
            if (BaseCspCharacteristic.debugEnabled) {
                Log.d(logTag, "param Type is in handleParameter:: " + paramType);
            }
            if (!setParams.contains(paramType.toUpperCase())) {
                resultCode = RESULT_ERROR;
                result = XmlUtil.formatElement(XmlUtil.applyReplacement(xdoc, "BatteryMgr", XmlDocument.ERROR_UNSUPPORTED), "BatteryMgr", paramType, paramValue, "Parm type is not supported");
                rc = resultCode; 
            } else {
                if (BaseCspCharacteristic.debugEnabled) {
                    Log.d(logTag, "param Type is in handleParameter:: " + paramType +  "  value is ::" + paramValue);
                }
                if (paramValue == null || paramValue.isEmpty()) {
                    resultCode =  RESULT_ERROR;
                    result = XmlUtil.formatElement(XmlUtil.applyReplacement(xdoc, "BatteryMgr", XmlDocument.ERROR_INVALID_VALUE), "BatteryMgr", paramType, paramValue, "Parm value is null");
                    rc  = resultCode; 
                }
                else if (!MxBatteryMgrCSPService.usageSupported && ! MxBatteryMgrCSPService.percentSupported)
                {
                    result = XmlUtil.applyReplacement(xdoc, "BatteryMgr", "The requested System Property is \t\t\t\tnot supported in this device").toString();
                    resultCode = RESULT_ERROR;
                    rc = resultCode; 
                    
                }
                else {
                    switch(setParams.indexOf(paramType.toUpperCase())) {
                        case 0:
                            if (MxBatteryMgrCSPService.usageSupported)
                            {
                                String paramValueTrim = XmlUtil.getAttribute(xdoc, "BatteryMgr", setParamNames[0] ).trim();
                                
                                // Digits only, so a sign or a decimal point is rejected; a long
                                // run of digits that overflows int makes parseInt throw, and the
                                // caller turns that into an exception result.
                                if (paramValueTrim.matches("[0-9]+")) {
                                    if( (minUsageThreshold <= Integer.parseInt(paramValueTrim)) && (maxUsageThreshold >= Integer.parseInt(paramValueTrim))) {
                                        sysfsWriter.writeSetting("batteryusage_decommission_threshold", XmlUtil.getAttribute(xdoc, "BatteryMgr", setParamNames[0]).trim());
                                        usageThreshold = Integer.parseInt(XmlUtil.getAttribute(xdoc, "BatteryMgr", setParamNames[0]).trim());
                                        rc = RESULT_OK;
                                    }
                                    else  {
                                        result = XmlUtil.formatElement(XmlUtil.applyReplacement(xdoc, "BatteryMgr", XmlDocument.ERROR_UNSUPPORTED), "BatteryMgr", paramType, paramType, "Parm value is unsupported");
                                        return RESULT_RETRY;
                                    }
                                }
                                else {
                                    result = XmlUtil.formatElement(XmlUtil.applyReplacement(xdoc, "BatteryMgr", XmlDocument.ERROR_UNSUPPORTED), "BatteryMgr", paramType, paramType, "Parm value is unsupported");
                                    return RESULT_RETRY;
                                }
                            }
                            else {
                                result = XmlUtil.formatElement(XmlUtil.applyReplacement(xdoc, "BatteryMgr", XmlDocument.ERROR_UNSUPPORTED), "BatteryMgr", paramType, paramType, "The requested System Property is not supported in this device");
                                return RESULT_RETRY;
                            }
                            break;
                        case 1:
                            // The percent threshold is gated on percentSupported.
                            if (MxBatteryMgrCSPService.percentSupported)
                            {
                                String paramValueTrim = XmlUtil.getAttribute(xdoc, "BatteryMgr", setParamNames[1] ).trim();
                                
                                if (paramValueTrim.matches("[0-9]+")) {
                                        if( (minPercentThreshold <= Integer.parseInt(paramValueTrim)) && (maxPercentThreshold >= Integer.parseInt(paramValueTrim))) {
                                            sysfsWriter.writeSetting("percent_decommission_threshold", XmlUtil.getAttribute(xdoc, "BatteryMgr", setParamNames[1]).trim());
                                            percentThreshold = Integer.parseInt(XmlUtil.getAttribute(xdoc, "BatteryMgr", setParamNames[1]).trim());
                                            rc = RESULT_OK;
                                         }
                                        else {
                                            result = XmlUtil.formatElement(XmlUtil.applyReplacement(xdoc, "BatteryMgr", XmlDocument.ERROR_UNSUPPORTED), "BatteryMgr", paramType, paramType, "Parm value is unsupported");
                                            return RESULT_RETRY;
                                        }
                                }
                                else {
                                    result = XmlUtil.formatElement(XmlUtil.applyReplacement(xdoc, "BatteryMgr", XmlDocument.ERROR_UNSUPPORTED), "BatteryMgr", paramType, paramType, "Parm value is unsupported");
                                    return RESULT_RETRY;
                                }
                            }
                            else {
                                result = XmlUtil.formatElement(XmlUtil.applyReplacement(xdoc, "BatteryMgr", XmlDocument.ERROR_UNSUPPORTED), "BatteryMgr", paramType, paramType, "The requested System Property is not supported in this device");
                                return RESULT_RETRY;
                            }
                            break;
                        default :
                        {
                            resultCode = RESULT_ERROR; 
                            result = XmlUtil.formatElement(XmlUtil.applyReplacement(xdoc, "BatteryMgr", XmlDocument.ERROR_INVALID_NAME), "BatteryMgr", paramType, paramValue, "Wrong value of parm-name");
                            rc = resultCode; 	
                        }
                    }
    				// rc is reset to resultCode, so a successful write returns RESULT_OK as set on
    				// entry.
    				rc = resultCode; 

                    
                }
            }            
            return rc;
        }
    }
