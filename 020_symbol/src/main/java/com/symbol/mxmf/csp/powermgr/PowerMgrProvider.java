/*
 * Handles PowerMgr requests. handleValue acts on ResetAction codes 0 to 8: it suspends, reboots,
 * asks the addon service for an enterprise reset, factory reset or full wipe, or broadcasts an
 * update package request. handleQuery returns this app's version name. Both handlers first reset
 * the shared result and resultCode fields, and any error then goes through reportResult, which
 * overwrites result. Codes 4 to 7 record a failure right after their call, so that text is the
 * outcome whenever execution carries on past the action.
 */
package com.symbol.mxmf.csp.powermgr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.RemoteException;

import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;
import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;

import java.io.File;

/**
 * Handler for the PowerMgr ResetAction and Version parameters.
 */
public class PowerMgrProvider extends ParamHandler {

    /**
     * Supplies the package manager, the power service and sendBroadcast for the handlers below.
     */
    private Context context;

    /**
     * Needed only for ResetAction 1; if it is null, that value reports a binding error instead of
     * suspending.
     */
    private IMultiUserManager multiUserManager;
    /**
     * Needed for ResetAction 5, 6 and 7; if it is null, each of these reports a binding error with
     * CODE_CONTINUE.
     */
    private IMxAddonServiceManager addonService;
    /**
     * When this equals "1", enterprise reset (5) and the update package (8) are skipped and
     * reported as ignored.
     */
    String reapplyFlag;
    /**
     * Fetched from the context only when ResetAction 4 runs, just before the reboot call.
     */
    private PowerManager powerManager;
    /**
     * Selects the branch in applyUpdatePackage; only the value 2 triggers anything, and any other
     * value returns CODE_OK with no action.
     */
    private int pendingAction;

    /**
     * Holds the update zip path read by applyUpdatePackage.
     */
    FileDetailsHandler updateSource;

    /**
     * API level 19; ResetAction 5, 6 and 7 are reported as not supported on devices below it.
     */
    private static int minSdkLevel = Build.VERSION_CODES.KITKAT;

    /**
     * Outcome of the current handler call, reset to CODE_OK at the start of each one.
     */
    private int resultCode = CODE_OK;

    /**
     * Order matters: handleValue switches on the index, so RESETACTION is case 0 and VERSION is
     * case 1.
     */
    private String[] typeParamNames = {"RESETACTION","VERSION"};
    /**
     * VERSION is the sole query and is handled as case 0 in handleQuery.
     */
    private String[] queryParamNames = {"VERSION"};

    /** constructor for the class
     * @param context
     * @param addonService
     * @param multiUserManager
     */
    public PowerMgrProvider(Context context, IMxAddonServiceManager addonService, IMultiUserManager multiUserManager) {

        //get supported parameter names
        this.addSupportedTypes(typeParamNames);
        this.addSupportedQueries(queryParamNames);

        this.context = context;
        this.addonService = addonService;
        this.multiUserManager = multiUserManager;

        // Starts null and must be assigned before ResetAction 8 arrives, since applyUpdatePackage
        // calls getValue on it without checking.
        this.updateSource = null;
    }

    /**
     * Assigning to requestDoc has no effect outside this method. Only the formatted string kept in
     * result carries the outcome.
     */
    private void reportResult(String param,String value, XmlDocument requestDoc, String errorCode, String message) {
        requestDoc = XmlUtil.applyReplacement(requestDoc, "PowerMgr", errorCode);
        // result is replaced outright, so when a handler calls this more than once only the last
        // message survives.
        result = XmlUtil.formatElement(requestDoc, "PowerMgr", param, value, message);
    }

    /**
     * Broadcasts an update package request for the pending action.
     * @param requestDoc
     */
    public int applyUpdatePackage(XmlDocument requestDoc) {

        switch (pendingAction) {
            case 2:
                //Trigger for update package
                String updatePath = updateSource.getValue();
                File updFile = new File(updatePath);

                // isEmpty is tested first, so an empty path fails before any file lookup. A path
                // that does not exist or does not end in ".zip" gets the same failure.
                if (updateSource.getValue().isEmpty() || !updFile.exists() || !updateSource.getValue().endsWith(".zip")) {
                    reportResult("ResetAction", "8", requestDoc, XmlDocument.ERROR_FAILURE, "zip file not found");
                    return CODE_ERROR;
                }
                // Checked after the path checks, so a bad zip is still reported as a failure
                // during a reapply.
                if(reapplyFlag!=null && reapplyFlag.equals("1")){
                    reportResult("ResetAction","8",requestDoc,"Ignored - ReapplyByPersistMgr","Ignored - ReapplyByPersistMgr");
                    return CODE_CONTINUE;
                }
                // For example "/mnt/sdcard/upd.zip" contains "/mnt/sdcard", indexOf("/sdcard")
                // gives 4, and the substring from 4 is "/sdcard/upd.zip".
                if (updatePath.contains("/mnt/sdcard")) {
                    int index = updatePath.indexOf("/sdcard");
                    int endindex = updatePath.length();
                    updatePath = updatePath.substring(index, endindex);
                }

                Intent intent = new Intent();
                intent.setAction("com.zalvidor.intent.action.UPDATE_PACKAGE");
                // FLAG_RECEIVER_REPLACE_PENDING lets a newer broadcast replace one still waiting
                // for delivery, so repeated requests do not queue up.
                intent.setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                intent.putExtra("file", updatePath);
                context.sendBroadcast(intent);
                break;
        }
        // Reached after a successful broadcast or when pendingAction is anything but 2.
        return CODE_OK;
    }


    @Override
    public int handleQuery(String param, XmlDocument requestDoc) throws PackageManager.NameNotFoundException {
        // Each call resets result and resultCode, so nothing from an earlier call leaks into this
        // one.
        this.result = "ERR_SUCCESS";
        resultCode = CODE_OK;

        // check if param is supported
        if (!supportedQueries.contains(param.toUpperCase())) {
            reportResult(param, param , requestDoc, XmlDocument.ERROR_NOT_SUPPORTED,"Param query is not supported");
            return CODE_ERROR;
        }

        switch (supportedQueries.indexOf(param.toUpperCase())) {
            //version
            case 0:
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // The raw version name is stored in result without going through reportResult. A
                // lookup failure surfaces as NameNotFoundException thrown to the caller.
                this.result = pkgInfo.versionName;
                resultCode = CODE_OK;
                break;

            // unsupported parameter -> return error
            default:
                // Taken only if a supported query has an index with no case above.
                reportResult(param, param , requestDoc, XmlDocument.ERROR_INVALID_VALUE, "Wrong value of param - query");
                resultCode = CODE_ERROR;
                break;
        }
        return resultCode;
    }

    @Override
    public int handleValue(String param, String value, XmlDocument requestDoc) throws RemoteException {

        this.result = "ERR_SUCCESS";
        resultCode = CODE_OK;

        // check if parameter is supported
        if (!supportedTypes.contains(param.toUpperCase())) {
            reportResult(param, value, requestDoc, XmlDocument.ERROR_NOT_SUPPORTED, "Param type is not supported");
            return CODE_ERROR;
        }

        //Check for Param Value
        if (value == null || value.isEmpty()) {
            reportResult(param, value, requestDoc, XmlDocument.ERROR_INVALID_VALUE, "Param value is null");
            return CODE_ERROR;
        }

        switch (supportedTypes.indexOf(param.toUpperCase())) {
            //reset action
            case 0:
                // Value "0" does nothing and leaves resultCode at CODE_OK, as the result stays
                // "ERR_SUCCESS".
                if (value.equalsIgnoreCase("0")) {
                    // no action requested
                } else if (value.equalsIgnoreCase("1")) {
                    if (multiUserManager == null) {
                        reportResult(param, value, requestDoc, XmlDocument.ERROR_FAILURE, "Binding Error");
                        return CODE_CONTINUE;
                    }
                    multiUserManager.suspendDevice();
                    resultCode = CODE_OK;
                } else if (value.equalsIgnoreCase("2")) {
                    reportResult(param, value, requestDoc, XmlDocument.ERROR_NOT_SUPPORTED, XmlDocument.ERROR_NOT_SUPPORTED);
                    resultCode = CODE_CONTINUE;
                } else if (value.equalsIgnoreCase("3")) {
                    reportResult(param, value, requestDoc, XmlDocument.ERROR_NOT_SUPPORTED, XmlDocument.ERROR_NOT_SUPPORTED);
                    resultCode = CODE_CONTINUE;
                } else if (value.equalsIgnoreCase("4")) {
                    powerManager=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
                    // A successful reboot does not return, so the failure message below is
                    // recorded only when control comes back.
                    powerManager.reboot("null");
                    reportResult(param, value, requestDoc, XmlDocument.ERROR_FAILURE, "Failed to reboot");
                    resultCode = CODE_CONTINUE;
                } else if (value.equalsIgnoreCase("5")) {
                    if (Build.VERSION.SDK_INT >= minSdkLevel) {
                        if (addonService == null) {
                            reportResult(param, value, requestDoc, XmlDocument.ERROR_FAILURE, "Binding Error");
                            return CODE_CONTINUE;
                        }
                        // Only the enterprise reset branch checks the reapply flag; an ignored
                        // request returns CODE_CONTINUE before the service is called.
                        if(reapplyFlag!=null && reapplyFlag.equals("1")){
                            reportResult(param,value,requestDoc,"Ignored - ReapplyByPersistMgr","Ignored - ReapplyByPersistMgr");
                            return CODE_CONTINUE;
                        }
                        addonService.enterpriseReset();
                        reportResult(param,value,requestDoc,XmlDocument.ERROR_FAILURE,"EnterpriseReset Failed");
                        resultCode = CODE_CONTINUE;
                    } else {
                        reportResult(param, value, requestDoc, XmlDocument.ERROR_NOT_SUPPORTED, XmlDocument.ERROR_NOT_SUPPORTED);
                        return CODE_CONTINUE;
                    }
                } else if (value.equalsIgnoreCase("6")) {
                    if (Build.VERSION.SDK_INT >= minSdkLevel) {
                        if (addonService == null) {
                            reportResult(param, value, requestDoc, XmlDocument.ERROR_FAILURE, "Binding Error");
                            return CODE_CONTINUE;
                        }
                        addonService.factoryReset();
                        reportResult(param,value,requestDoc,XmlDocument.ERROR_FAILURE,"FactoryReset Failed");
                        resultCode = CODE_CONTINUE;
                    } else {
                        reportResult(param, value, requestDoc, XmlDocument.ERROR_NOT_SUPPORTED, XmlDocument.ERROR_NOT_SUPPORTED);
                        return CODE_CONTINUE;
                    }
                } else if (value.equalsIgnoreCase("7")) {
                    if (Build.VERSION.SDK_INT >= minSdkLevel) {
                        if (addonService == null) {
                            reportResult(param, value, requestDoc, XmlDocument.ERROR_FAILURE, "Binding Error");
                            return CODE_CONTINUE;
                        }
                        addonService.fullDeviceWipe();
                        reportResult(param, value, requestDoc, XmlDocument.ERROR_FAILURE, "Full Device Wipe Failed");
                        resultCode = CODE_CONTINUE;
                    } else {
                        reportResult(param, value, requestDoc, XmlDocument.ERROR_NOT_SUPPORTED, XmlDocument.ERROR_NOT_SUPPORTED);
                        return CODE_CONTINUE;
                    }
                } else if (value.equalsIgnoreCase("8")) {
                    pendingAction = 2;
                    // pendingAction is set to 2 first because applyUpdatePackage acts only on that
                    // value. Its CODE_ERROR, CODE_CONTINUE or CODE_OK becomes this call's result.
                    resultCode = applyUpdatePackage(requestDoc);
                } else {
                    // Any other value, such as "9" or "abc", is rejected as invalid but returns
                    // CODE_CONTINUE rather than CODE_ERROR.
                    reportResult(param, value, requestDoc, XmlDocument.ERROR_INVALID_VALUE, XmlDocument.ERROR_INVALID_VALUE);
                    resultCode = CODE_CONTINUE;
                }
                break;
            //Version
            case 1:
                // VERSION as a value parameter is accepted with no action and returns CODE_OK.
                break;
            // unsupported parameter -> return error
            default:
                // Taken only if a supported type has an index with no case above.
                reportResult(param, value, requestDoc, XmlDocument.ERROR_UNEXPECTED, XmlDocument.ERROR_UNEXPECTED);
                resultCode = CODE_CONTINUE;
                break;
        }
        return resultCode;
    }
}
