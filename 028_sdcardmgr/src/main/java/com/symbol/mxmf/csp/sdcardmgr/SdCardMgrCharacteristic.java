/*
 * Applies and reports SD card settings for a configuration request. handleParameter accepts an SD
 * card usage setting and a wipe action, and handleQuery reports either the app version or the
 * current usage state. Each method returns a status code and leaves the detail in lastError:
 * either an error string built into responseDoc, or the answer to a query. Both methods rely on
 * the add-on service passed to the constructor, and the wipe action also needs the secure storage
 * service. The value codes are shared by both methods: "1" means enabled or do the wipe, "2" means
 * disabled, and "0" leaves things unchanged.
 */
package com.symbol.mxmf.csp.sdcardmgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.symbol.mxmf.csp.touchmgr.Characteristic;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.securestorage.ISecureStorageService;
import com.symbol.tool.xmlparser.XmlDoc;
import com.symbol.tool.xmlparser.XmlHelper;

public class SdCardMgrCharacteristic extends Characteristic {
    private static String TAG = "SdCardMgrCharacteristic";
    /**
     * Reset to SUCCESS at the start of every handleParameter and handleQuery call, so a status
     * from an earlier call never carries into the next one.
     */
    private int returnVal = SUCCESS;


    /**
     * Incoming names are upper-cased before they are looked up in the list built from these
     * entries, so a name such as "sdcardusage" still matches.
     */
    private String[] validParmNames = {"SDCARDUSAGE", "WIPESDCARDACTION"};
    private static final String ZERO = "0";
    private static final String ONE = "1";
    private static final String TWO = "2";
    private Context context;

    /**
     * Static, so all instances share the service handles, and each new constructor call replaces
     * them for every instance.
     */
    private static IMxAddonServiceManager mIMxAddonServiceManager ;
    private static ISecureStorageService mISecureStorageService;

    /**
     * Query names accepted by handleQuery, matched after upper-casing in the same way as the
     * parameter names.
     */
    private String[] validQueryNames = {"VERSION", "SDCARDUSAGE"};


    /**
     * Registers the accepted names with the base class, then stores the context and services.
     * Either service may be null; the handlers report that as a binding error only when a request
     * needs the missing service.
     */
    public SdCardMgrCharacteristic(Context context, IMxAddonServiceManager addonService , ISecureStorageService secureStorage) {
        super();
        initializeParameterNames(validParmNames);
        initializeQueryNames(validQueryNames);
        this.context = context;
        mIMxAddonServiceManager = addonService;
        mISecureStorageService = secureStorage;

    }

    @Override
    public int handleParameter(String parmName, String parmValue, XmlDoc responseDoc) throws Exception {
        returnVal = SUCCESS;

        // lastError keeps this success text unless a failure path overwrites it.
        this.lastError = "ERR_SUCCESS";
        if (StartSdCardMgrCSPService.DEBUG) Log.d(TAG, "param Type is in handleParameter:: " + parmName);
        // Checks run in this order: supported name, then non-empty value, then service binding.
        // The first failing check decides which error is reported.
        if (!validParmNamesList.contains(parmName.toUpperCase())) {
            this.lastError =
                    XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(
                            responseDoc, "SdCardMgr", XmlDoc.ERR_UNSUPPORTED),
                            "SdCardMgr", parmName, parmValue,
                            "Param type is not supported");
            return ERROR;
        } else {
            if(StartSdCardMgrCSPService.DEBUG) Log.d(TAG, "param Type is in handleParameter:: "+ parmName +"  value is ::"+parmValue);
            // This check comes before the binding check, so an empty value reports ERR_INVALID
            // even when no service is bound.
            if (parmValue == null || parmValue.isEmpty()) {
                this.lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(
                        responseDoc, "SdCardMgr", XmlDoc.ERR_INVALID),
                        "SdCardMgr", parmName, parmValue,
                        "Param value is null or empty");

                return ERROR;
            } else if (mIMxAddonServiceManager == null) {
                // Both parameters use the add-on service, because the wipe also reads the usage
                // status, so the binding is checked once here for both.
                this.lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(
                        responseDoc, "SdCardMgr", "Binding Error"),
                        "SdCardMgr", "Reason", "Not Bind", "Not bind with Mx service");
                return ERROR;
            } else {

                // Selects the handler by the name's position in validParmNamesList.
                switch (validParmNamesList.indexOf(parmName.toUpperCase())) {

                    case 0: {
                        // For SDCARDUSAGE, "0" leaves the current state untouched and returns
                        // SUCCESS.
                        if (parmValue.equalsIgnoreCase(ZERO)) {
                            returnVal = SUCCESS;
                        } else if (parmValue.equalsIgnoreCase(ONE)) {
                            // Enable is called only when usage is currently off. For example,
                            // value "1" with usage already on makes no service call and returns
                            // SUCCESS.
                            if (!mIMxAddonServiceManager.getSDcardUsageStatus()) {
                                if (mIMxAddonServiceManager.enableSDcardUsage()) {
                                    //return success if SDcardUsage is enabled.
                                    returnVal = SUCCESS;
                                } else {
                                    this.lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(
                                            responseDoc, "SdCardMgr", XmlDoc.ERR_EXCEPTION),
                                            "SdCardMgr", parmName, parmValue,
                                            "Error in enabling SdCardUsage");
                                    // When the service call itself reports false, the result is
                                    // EXCEPTION, whereas bad input gives ERROR.
                                    return EXCEPTION;
                                }
                            }
                        } else if (parmValue.equalsIgnoreCase(TWO)) {
                            // Mirrors the enable path: disable is called only when usage is
                            // currently on, so value "2" with usage already off returns SUCCESS.
                            if (mIMxAddonServiceManager.getSDcardUsageStatus()) {
                                if (mIMxAddonServiceManager.disableSDcardUsage()) {
                                    //return success if SDcardUsage is disabled.
                                    returnVal = SUCCESS;
                                } else {
                                    this.lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(
                                            responseDoc, "SdCardMgr", XmlDoc.ERR_EXCEPTION),
                                            "SdCardMgr", parmName, parmValue,
                                            "Error in disabling SdCardUsage");
                                    return EXCEPTION;
                                }
                            }

                        } else {
                            // Any value other than 0, 1 or 2, such as "3" or "on", is rejected
                            // with ERR_UNSUPPORTED.
                            this.lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(
                                    responseDoc, "SdCardMgr", XmlDoc.ERR_UNSUPPORTED),
                                    "SdCardMgr", parmName, parmValue,
                                    "Wrong value of parm");

                            return ERROR;
                        }

                        break;
                    }
                    case 1: {
                        // For WIPESDCARDACTION, "0" means no wipe and returns SUCCESS without any
                        // service call.
                        if (parmValue.equalsIgnoreCase(ZERO)) {
                            returnVal = SUCCESS;
                        } else if (parmValue.equalsIgnoreCase(ONE)) {
                            // The format runs only if three checks pass in order: secure storage
                            // is bound, a card is mounted, and usage is enabled. The first check
                            // that fails sets the message.
                            if(mISecureStorageService!=null) {
                                if (mISecureStorageService.isSdcardMounted()) {
                                    if (mIMxAddonServiceManager.getSDcardUsageStatus()) {
                                        // A format that reports false is returned as EXCEPTION,
                                        // with the wipe error text.
                                        if (mISecureStorageService.formatSdcard()) {
                                            returnVal = SUCCESS;
                                        } else {
                                            this.lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(
                                                    responseDoc, "SdCardMgr", XmlDoc.ERR_EXCEPTION),
                                                    "SdCardMgr", parmName, parmValue,
                                                    "Error in WIPE SD card action");
                                            return EXCEPTION;
                                        }
                                    } else {
                                        this.lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(
                                                responseDoc, "SdCardMgr", XmlDoc.ERR_EXCEPTION),
                                                "SdCardMgr", parmName, parmValue,
                                                "SD card usage is disabled for a WIPE SD card action");
                                        return EXCEPTION;
                                    }
                                } else {
                                    this.lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(
                                            responseDoc, "SdCardMgr", XmlDoc.ERR_EXCEPTION),
                                            "SdCardMgr", parmName, parmValue,
                                            "No SD card is inserted for a WIPE SD card action");
                                    return EXCEPTION;
                                }
                            } else {
                                // A missing secure storage service is treated like a missing
                                // add-on binding, so it returns ERROR rather than EXCEPTION.
                                this.lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(
                                        responseDoc, "SdCardMgr", "Binding Error"),
                                        "SdCardMgr", "Reason", "Not Bind",
                                        "Not bind with Mx service");
                                return ERROR;
                            }
                        } else {
                            this.lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(
                                    responseDoc, "SdCardMgr", XmlDoc.ERR_UNSUPPORTED),
                                    "SdCardMgr", parmName, parmValue, "Wrong value of parm");

                            return ERROR;
                        }
                        break;
                    }

                    default: {
                        this.lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(
                                responseDoc, "SdCardMgr", XmlDoc.ERR_UNKNOWN),
                                "SdCardMgr", parmName, parmValue, "Wrong value of parm-name");
                        return ERROR;

                    }

                }
            }
        }
        // Only the paths that break out of the switch reach this line, and each of them leaves
        // returnVal as SUCCESS.
        return returnVal;
    }

    /**
     * Answers a query by writing the value into lastError and returning SUCCESS. Unsupported names
     * and a missing binding return ERROR instead.
     */
    @Override
    public int handleQuery(String queryName, XmlDoc responseDoc) throws PackageManager.NameNotFoundException, Exception {
        if (StartSdCardMgrCSPService.DEBUG) Log.d(TAG, "handleQuery method::" + queryName);
        returnVal = SUCCESS;
        // queryName is passed as both the name and the value of the error entry, because a query
        // has no value of its own.
        if (!validQueryNamesList.contains(queryName.toUpperCase())) {
            this.lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(
                    responseDoc, "SdCardMgr", XmlDoc.ERR_UNSUPPORTED),
                    "SdCardMgr", queryName, queryName, "Param query is not supported");
            return ERROR;
        } else {
            switch (validQueryNamesList.indexOf(queryName.toUpperCase())) {
                case 0: {
                    // Reads this app's own version name. A NameNotFoundException from the package
                    // manager is passed on to the caller.
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    this.lastError = pInfo.versionName;
                    //If everything is good then set returnVal to SUCCESS
                    returnVal = SUCCESS;
                    break;
                }
                case 1: {

                    // Unlike handleParameter, the binding is checked only for SDCARDUSAGE, so
                    // VERSION still answers without the add-on service.
                    if (mIMxAddonServiceManager == null) {
                        this.lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(
                                responseDoc, "SdCardMgr", "Binding Error"),
                                "SdCardMgr", "Reason", "Not Bind", "Not bind with Mx service");
                        return ERROR;
                    }
                    // Reports with the same codes the parameter accepts, "1" for enabled and "2"
                    // for disabled, so the answer can be sent back unchanged as a setting.
                    if (mIMxAddonServiceManager.getSDcardUsageStatus())
                        this.lastError = ONE;
                    else
                        this.lastError = TWO;
                    returnVal = SUCCESS;

                    break;
                }
                default: {
                    this.lastError = XmlHelper.createParmErrorString(XmlHelper.createCharErrorDoc(
                            responseDoc, "SdCardMgr", XmlDoc.ERR_INVALID),
                            "SdCardMgr", queryName, queryName, "Wrong value of param - query");
                    // This path sets returnVal instead of returning, so it leaves through the
                    // shared return below.
                    returnVal = ERROR;
                    break;
                }
            }
            return returnVal;
        }
    }
}
