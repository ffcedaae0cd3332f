/*
 * Turns app-manager request parameters into deferred device operations and then runs them.
 * setParam upper-cases a parameter name, finds its index in the list built by the constructor, and
 * either stores the value in a static field (APK path, package names, protected package names) or
 * queues an internal operation code in pendingActions. executePendingActions later walks that
 * queue in order, reads the stored values, and drives the installer, the remover, the package
 * manager and the bound services, writing failures into the response document through
 * reportResult. Values must therefore be set before executePendingActions runs, and most actions
 * null the value they consumed. queryParam answers its one supported query, the version, by
 * putting this app's version name in status.
 */
package com.symbol.mxmf.csp.appmgr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;

import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.proxyframework.IAppInstallerService;
import com.symbol.osx.proxyframework.IHomeScreenDefaultService;
import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class declares all of the actions supported and all of the 
 * parameters supported on the query and set node.
 *
 */
public class AppMgrAction extends ActionBase {

    /**
     * Comma-separated names for the protected-list actions. Being static, the value is shared by
     * every instance and is kept between requests until action 8 or 9 clears it.
     */
    public static String protectedPackageNames = null;
    /**
     * Comma-separated names from the PACKAGE parameter. Enable, disable and force-stop split the
     * string on commas, but uninstall and the launcher action pass the whole string unsplit.
     */
    public static String packageNames = null;
    /**
     * Path from the APK parameter. Install and upgrade check that the file exists and null the
     * path after the installer call returns, whatever the result.
     */
    public static String apkPath = null;
    
    /**
     * RESULT_ERROR marks a parameter name, value or query that is rejected outright. RESULT_FAILED
     * marks an unknown action value or an operation that failed.
     */
    public static int RESULT_OK = 0;
    public static int RESULT_ERROR = -1; 
    public static int RESULT_FAILED = 1; 
    /**
     * Reset at the start of each public entry point, so it reflects only the most recent call.
     */
    private int resultCode = RESULT_OK;
  
    /**
     *  Setting App Mgr actions
     */
    private String[] actionNames = {
        "ACTION", 
        "APK",
        "PACKAGE",
        "CLASS",
        "PROTECTEDLISTACTION",
        "PROTECTEDLISTPACKAGE",
        "ACCESSAPPINFOACTION",
        "VERSION",
        "APK-DETAIL",
        "PACKAGE-DETAIL",
        "ProtectedListPackage-DETAIL"
    };
    
    /**
     *  Getting App Mgr params
     */
    private String[] paramNames = {
        "VERSION"
    };
    
    /**
     * Supplies the PackageManager used for the enable, disable and version paths, and backs
     * DisabledAppList.
     */
    private Context context;
    
    // pending actions that correspond to XML nodes that have been detected and
    // recorded, but not executed
    private List pendingActions;
    
    /**
     * These are static, so each new instance replaces the services for all instances. In the code
     * shown, only addonServiceManager is tested for null before use.
     */
    private static IAppInstallerService appInstallerService;
    private static IHomeScreenDefaultService homeScreenDefaultService; 
    private static IMultiUserManager multiUserManager;
    private static IMxAddonServiceManager addonServiceManager;
    
    
    /**
     * Each name's position in the arrays becomes the switch case in setParam and queryParam, so
     * reordering the arrays changes which branch runs.
     */
    public AppMgrAction(Context context, IAppInstallerService appInstallerService,
    		IHomeScreenDefaultService homeScreenDefaultService, IMultiUserManager multiUserManager, IMxAddonServiceManager addonServiceManager) {
        
    	// With the order shown, ACTION is 0, APK 1, PACKAGE 2, CLASS 3, PROTECTEDLISTACTION 4,
    	// PROTECTEDLISTPACKAGE 5, ACCESSAPPINFOACTION 6 and VERSION 7.
    	addSetParams(actionNames);
        addQueryParams(paramNames);
        
        this.context = context;
        
        // Whichever instance was constructed last supplies the services that every instance uses.
        AppMgrAction.appInstallerService = appInstallerService;
        AppMgrAction.homeScreenDefaultService = homeScreenDefaultService;
        AppMgrAction.multiUserManager = multiUserManager;
        AppMgrAction.addonServiceManager = addonServiceManager;
        // Holds Integer operation codes in the order setParam queued them.
        pendingActions = new ArrayList();
    }
    
    /**
     * Function to write status messages back in the XML document. If an error occurred during 
     * parsing or execution we report back error status.
     */
    private void reportResult(String hint, String value,  XmlDocument rspElement, String cause, String message) {
        // Adds an AppMgr child carrying the cause to rspElement and renders it into status. Each
        // report overwrites status, so when several steps fail only the last rendering remains.
        status = XmlUtils.renderElement(XmlUtils.addChild(rspElement,  "AppMgr", cause), "AppMgr", hint, value, message);
    }
    
    /**
     * Execute any pending operations.
     */
    public int executePendingActions(XmlDocument rspElement) throws RemoteException {
        // Actions run in queue order. A failure sets RESULT_FAILED, and most failures still let
        // later actions run.
        resultCode = RESULT_OK;
        
        Iterator i = pendingActions.iterator();
        while (i.hasNext()) {
            // The codes are the internal numbers queued by setParam, not the numbers in the
            // request; for example, ForceAppStop sent as "8" arrives here as 13.
            switch ((Integer) i.next()) {
            case 0:
                // No operation selected
                break;
            case 1:
                // Install
                if (apkPath != null) {
                	if(new File(apkPath).exists()){
	                    ApplicationInstaller installer = new ApplicationInstaller(appInstallerService);
	                    // Flag 0 is passed for a plain install. The call blocks until the observer
	                    // reports, and only a return code of 1 counts as success.
	                    if (!installer.install(apkPath, 0)) {
	                    	reportResult("Action", "Install", rspElement, XmlDocument.ERROR, 
	                            "error in installing apk");
	                        resultCode = RESULT_FAILED;
	                    }
	                    // Cleared whether or not the install succeeded, so a second install in the
	                    // same queue needs a fresh APK value.
	                    apkPath = null;
                	}else{
                		reportResult("Action", "Install", rspElement, XmlDocument.MISSING, 
                                "apk doesnot exist in the path");
                        resultCode = RESULT_FAILED;
                	}
                } else {
                	reportResult("Action", "Install", rspElement, XmlDocument.MISSING, 
                            "apk name is missing");
                    resultCode = RESULT_FAILED;
                }
                break;
            case 2:
                // Uninstall
                if (packageNames != null) {
                	ApplicationRemover remover = new ApplicationRemover(appInstallerService);
                    // Blocks until the remove observer reports. The full packageNames string is
                    // passed as one package name.
                    if (!remover.removePackage(packageNames)) {
                    	reportResult("Action", "Uninstall", rspElement, XmlDocument.ERROR, 
                        		"Error in uninstalling apk");
                        resultCode = RESULT_FAILED;
                    }
                    packageNames = null;
                } else {
                	reportResult("Action", "Uninstall", rspElement, XmlDocument.MISSING, 
                            "package name is missing");
                    resultCode = RESULT_FAILED;
                }
            	break;
            case 3:
                // Upgrade
            	if (apkPath != null) {
            		if(new File(apkPath).exists()){
	                    ApplicationInstaller installer = new ApplicationInstaller(appInstallerService);
	                    // Same path as install, except that flag 2 is passed for the upgrade
	                    // action.
	                    if (!installer.install(apkPath, 2)) {
	                    	reportResult("Action", "Upgrade", rspElement, XmlDocument.ERROR, 
	                            "error in upgrade");
	                        resultCode = RESULT_FAILED;
	                    }
	                    apkPath = null;
                	}else{
                		reportResult("Action", "Upgrade", rspElement, XmlDocument.MISSING, 
                                "apk doesnot exist in the path");
                        resultCode = RESULT_FAILED;
                	}
                } else {
                	reportResult("Action", "Upgrade", rspElement, XmlDocument.MISSING, 
                            "apk name is missing");
                    resultCode = RESULT_FAILED;
                }
                break;
            case 4:
            	// SetDefaultLauncher
            	if (packageNames != null) {
            		// Return codes 0 and 1 count as success, -1 as failure and -2 as a missing
            		// package; any other value is reported as INVALID.
            		int launcherResult = homeScreenDefaultService.setDefaultHomeScreen(packageNames);
                	switch(launcherResult){
                	case -1:
                		reportResult("Action", "SetDefaultLauncher", rspElement, XmlDocument.ERROR, 
                        		"failed to set the default launcher");
                        resultCode = RESULT_FAILED;
                		break;
                	case -2:
                		reportResult("Action", "SetDefaultLauncher", rspElement, XmlDocument.MISSING, 
                        		"package name missing");
                        resultCode = RESULT_FAILED;
                		break;
                	case 0:
                		break;
                	case 1:
                		break;
                	default:
                		reportResult("Action", "SetDefaultLauncher", rspElement, XmlDocument.INVALID, XmlDocument.INVALID);
                        resultCode = RESULT_FAILED;
                	}
            		// Cleared after any service result, including failures.
            		packageNames = null;
                }else{
                	reportResult("Action", "SetDefaultLauncher", rspElement, XmlDocument.MISSING, 
                    		"Pacakage name missing");
                    resultCode = RESULT_FAILED;	
                }
            	break;
            case 5:
            	if (packageNames != null) {
            		// Each comma-separated name is trimmed and blank entries are skipped, so "a,
            		// ,b" enables a and then b.
            		String[] appNames = packageNames.split(",");
            		for(String appName : appNames){
            			if (!appName.trim().isEmpty()) {
            				context.getPackageManager().setApplicationEnabledSetting(appName.trim(),
        							PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            				// The name is dropped from the persisted disabled list before its
            				// state is read back.
            				DisabledAppList appList = new DisabledAppList(context);
            				appList.removeDisabledPackage(appName.trim());
            				// Reading the state back confirms the change. On the first mismatch
            				// the method returns at once, so later queued actions do not run in
            				// this call and packageNames stays set.
            				if(context.getPackageManager().getApplicationEnabledSetting(appName.trim())
            						!= PackageManager.COMPONENT_ENABLED_STATE_ENABLED){
                				reportResult("Action", "EnableApplication", rspElement, XmlDocument.ERROR, 
                                		"Error in enable the package - "+appName.trim());
                                resultCode = RESULT_FAILED;
                				return resultCode;
            				}
                		}
            		}
            		packageNames = null;
            	}else{
                	reportResult("Action", "EnableApplication", rspElement, XmlDocument.MISSING, 
                    		"Pacakage name missing");
                    resultCode = RESULT_FAILED;	
                }
            	break;
            case 6:
            	if (packageNames != null) {
            		String[] appNames = packageNames.split(",");
            		for(String appName : appNames){
            			if (!appName.trim().isEmpty()) {
            				context.getPackageManager().setApplicationEnabledSetting(appName.trim(),
        							PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            				DisabledAppList appList = new DisabledAppList(context);
            				// Records the name in the persisted disabled list, which is loaded,
            				// extended and rewritten on each call.
            				appList.addDisabledPackage(appName.trim());
            				// Same check as enable; a package that does not read back as disabled
            				// ends the method immediately.
            				if(context.getPackageManager().getApplicationEnabledSetting(appName.trim())
				    				!= PackageManager.COMPONENT_ENABLED_STATE_DISABLED){
				    			reportResult("Action", "DisableApplication", rspElement, XmlDocument.ERROR, 
				                        "Error in disable the package - "+appName.trim());
				                resultCode = RESULT_FAILED;
 				    			return resultCode;
				    		}
                		}
            		}
            		packageNames = null;
            	}else{
                	reportResult("Action", "DisableApplication", rspElement, XmlDocument.MISSING, 
                    		"Pacakage name missing");
                    resultCode = RESULT_FAILED;	
                }
            	break;
            case 7:
            	// ClearRecentApps
            	List protectedApps = multiUserManager.getProtectedProcesses(3);
            	ActivityManagerHelper activityManagerHelper = new ActivityManagerHelper(context);
            	activityManagerHelper.removeRecentTasks(protectedApps);
            	break;
            case 8:
            	// AddAppToProtectedList
            	if (protectedPackageNames != null) {
            		// Names already in the list are skipped, so repeated names or earlier
            		// additions make no second add call. The first failed add returns from the
            		// method.
            		List protectedPackages = multiUserManager.getProtectedProcesses(3);
            		String[] appNames = protectedPackageNames.split(",");
            		for(String appName : appNames){
            			if(!protectedPackages.contains(appName.trim())){
            				if(!multiUserManager.addProtectedProcess(appName.trim())){
    		        			reportResult("ProtectedListAction", "AddAppToProtectedList", rspElement, XmlDocument.FAILED, 
    		                            "Failed to add package name to protected list");
    		                    resultCode = RESULT_FAILED;
    		                    return resultCode;
    		        		}
            			}
            		}
            		protectedPackageNames = null;
            	}else{
            		reportResult("ProtectedListAction", "AddAppToProtectedList", rspElement, XmlDocument.MISSING, 
                    		"Pacakage name missing");
                    resultCode = RESULT_FAILED;
            	}
        		break;	
            case 9:
            	// RemoveAppFromProtectedList 
            	if (protectedPackageNames != null) {
            		// Only names currently in the list are removed; names that are absent are
            		// ignored without any report.
            		List protectedPackages = multiUserManager.getProtectedProcesses(2);
            		String[] appNames = protectedPackageNames.split(",");
            		for(String appName : appNames){
            			if(protectedPackages.contains(appName.trim())){
            				if(!multiUserManager.removeProtectedProcess(appName.trim())){
    		        			reportResult("ProtectedListAction", "RemoveAppFromProtectedList", rspElement, XmlDocument.FAILED, 
    		                            "Failed to remove package name from protected list");
    		                    resultCode = RESULT_FAILED;
    		                    return resultCode;
    		        		}
            			}
            		}
            		protectedPackageNames = null;
            	}else{
            		reportResult("ProtectedListAction", "RemoveAppFromProtectedList", rspElement, XmlDocument.MISSING, 
                    		"Pacakage name missing");
                    resultCode = RESULT_FAILED;
            	}
        		break;
            case 10:
            	// ClearProtectedList
            	List<String> protectedPackages = (List<String>) multiUserManager.getProtectedProcesses(2);
            	for(String pkg:protectedPackages){
            		if(!multiUserManager.removeProtectedProcess(pkg)){
            			reportResult("ProtectedListAction", "ClearProtectedList", rspElement, XmlDocument.FAILED, 
        		                "Failed to clear protected list");
        		        resultCode = RESULT_FAILED;
        		        break;
            		}
            	}
            	break;
            case 11:
            	// EnableAccessAllInfo
                if(addonServiceManager == null){                    
                	reportResult("AccessAppInfoAction", "EnableAccessAllInfo", rspElement, XmlDocument.ERROR, 
                            "Binding Error");
                    resultCode = RESULT_FAILED; 
                } else {
                    // Enabling calls blockAppInfo(false) only when getAppInfoStatus reports false,
                    // so a repeat request makes no service call.
                    if(!addonServiceManager.getAppInfoStatus()){
                        if(!addonServiceManager.blockAppInfo(false)){
                        	reportResult("AccessAppInfoAction", "EnableAccessAllInfo", rspElement, XmlDocument.FAILED, 
                                    "Failed to EnableAccessAllInfo");
                            resultCode = RESULT_FAILED;   
                        }
                    }
                }
            	break;
            case 12:
            	// DisableAccessAllInfo
                if(addonServiceManager == null){                    
                	reportResult("AccessAppInfoAction", "DisableAccessAllInfo", rspElement, XmlDocument.ERROR, 
                            "Binding Error");
                    resultCode = RESULT_FAILED; 
                } else {
                    // The mirror of enable: blockAppInfo(true) is called only when
                    // getAppInfoStatus reports true.
                    if(addonServiceManager.getAppInfoStatus()){
                        if(!addonServiceManager.blockAppInfo(true)){
                        	reportResult("AccessAppInfoAction", "DisableAccessAllInfo", rspElement, XmlDocument.FAILED, 
                                    "Failed to DisableAccessAllInfo");
                            resultCode = RESULT_FAILED;   
                        }
                    }
                }
            	break;
            case 13:
            	// ForceAppStop
                if (MxAppMngrCSPService.settingsService == null) {                    
                	reportResult("ForceAppStop", packageNames, rspElement, XmlDocument.ERROR, 
                            "Binding Error");
                    resultCode = RESULT_FAILED; 
                } else {
                	if (packageNames != null) {
                		String[] appNames = packageNames.split(",");
                		for(String appName : appNames){
                			// Blank entries are skipped, so a trailing comma as in "a,b," stops
                			// only a and b.
                			if (!appName.trim().isEmpty()) {
                				// The name is trimmed here, as in the enable and disable
                				// paths, and packageNames is not cleared afterwards.
                				MxAppMngrCSPService.settingsService.forceAppStop(appName.trim());
                			}
                		}
                	}else{
                		// A null package value is reported as FAILED rather than MISSING.
                		reportResult("ForceStopPackage", "PackageName", rspElement, XmlDocument.FAILED, 
		                            "The force stop package name is null");
	    		        resultCode = RESULT_FAILED;
                	}
            	}
            	break;
            case 14:
            	// CloseSettingsActivity
                if (MxAppMngrCSPService.settingsService == null) {                    
                	reportResult("CloseSettingsActivity", "CloseSettingsActivity", rspElement, XmlDocument.ERROR, 
                            "Binding Error");
                    resultCode = RESULT_FAILED; 
                } else {
                	// Needs no parameter value.
                	MxAppMngrCSPService.settingsService.closeSettingsActivities();
            	}
            	break;
            default:
                break;
           }
        }
        // Clearing the queue after a full pass keeps the same codes from running again on the next
        // call. An early return skips this step.
        pendingActions.clear();
        return resultCode;
    }

    /**
     * Only VERSION is in the query list, so any other name is reported NOT_SUPPORTED with
     * RESULT_ERROR.
     */
    @Override
    public int queryParam(String paramName, XmlDocument rspElement) throws PackageManager.NameNotFoundException {
    	resultCode = RESULT_OK;
    	status = "ERR_SUCCESS";
    	
    	// Matching is on the upper-cased name, so names in the lists must be stored in upper case.
    	if (!queryParamNames.contains(paramName.toUpperCase())) {
    		reportResult(paramName, paramName, rspElement, XmlDocument.NOT_SUPPORTED, 
                    "Param query is not supported");
            resultCode = RESULT_ERROR;
        } else {
            switch (queryParamNames.indexOf(paramName.toUpperCase())) {
            // For VERSION, status gets this app's raw version name rather than a rendered element,
            // and nothing is added to rspElement.
            case 0:
            	// Version
            	status = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            	resultCode = RESULT_OK;
            	break;
            // Reached only if the query list gains entries that the switch does not handle.
            default:
                reportResult(paramName, paramName, rspElement, XmlDocument.FAILED, 
                        "Wrong value of param - query");
                resultCode = RESULT_ERROR;
            }
        }
        return resultCode;
    }

    /**
     * Validates the name and value, then either stores the value or queues an operation; nothing
     * runs until executePendingActions. For example, ACTION=Install queues 1 and APK=/sdcard/a.apk
     * sets apkPath, and a later execute installs that file.
     */
    @Override
    public int setParam(String paramName, String paramValue, XmlDocument rspElement) {
    	resultCode = RESULT_OK;
    	status = "ERR_SUCCESS";
        // The upper-cased name must match exactly, so "ProtectedListPackage-DETAIL" can never
        // match.
        if (!setParamNames.contains(paramName.toUpperCase())) {
            reportResult(paramName, paramValue, rspElement, XmlDocument.NOT_SUPPORTED, 
                    "Param type is not supported");
            resultCode = RESULT_ERROR;
        } else if (
            paramValue == null ||
            paramValue.isEmpty()) {
            // An empty string is treated like a missing value and rejected before the switch.
            reportResult(paramName, paramValue, rspElement, XmlDocument.MISSING, 
                    "Param value is null");
            resultCode = RESULT_ERROR;
        } else {
            switch (setParamNames.indexOf(paramName.toUpperCase())) {
            // Each action is accepted by its name in any case or by its number as text. The
            // request numbers "8" and "9" queue the internal codes 13 and 14, so for those two the
            // request number and the queue code differ.
            case 0:
            	// Action
            	if(paramValue.equalsIgnoreCase("DoNothing") || paramValue.equals("0")){
            		pendingActions.add(0);
            	}else if(paramValue.equalsIgnoreCase("Install") || paramValue.equalsIgnoreCase("1")){
            		pendingActions.add(1);
            	}else if(paramValue.equalsIgnoreCase("Uninstall") || paramValue.equals("2")){
            		pendingActions.add(2);
            	}else if(paramValue.equalsIgnoreCase("Upgrade") || paramValue.equalsIgnoreCase("3")){
            		pendingActions.add(3);
            	}else if(paramValue.equalsIgnoreCase("SetDefaultLauncher") || paramValue.equalsIgnoreCase("4")){
            		pendingActions.add(4);
            	}else if(paramValue.equalsIgnoreCase("EnableApplication") || paramValue.equalsIgnoreCase("5")){
            		pendingActions.add(5);
            	}else if(paramValue.equalsIgnoreCase("DisableApplication") || paramValue.equalsIgnoreCase("6")){
            		pendingActions.add(6);
            	}else if(paramValue.equalsIgnoreCase("ClearRecentApps") || paramValue.equalsIgnoreCase("7")){
            		pendingActions.add(7);
            	}else if(paramValue.equalsIgnoreCase("ForceAppStop") || paramValue.equalsIgnoreCase("8")){
                    pendingActions.add(13);
                }else if(paramValue.equalsIgnoreCase("CloseSettingsActivity") || paramValue.equalsIgnoreCase("9")){
                    pendingActions.add(14);
                 }else{
	        		reportResult(paramName, paramValue, rspElement, XmlDocument.NOT_SUPPORTED, 
                            XmlDocument.NOT_SUPPORTED);
	                resultCode = RESULT_FAILED;
	        	}
            	break;
            // Only the latest APK value is kept; a second APK before execution replaces the first.
            case 1:
            	// APK
            	apkPath = paramValue;
            	break;
            // Shared by several actions, so one PACKAGE value can feed more than one queued action
            // until one of them clears it.
            case 2:
            	// Package
            	packageNames = paramValue;
                break;
            // CLASS and VERSION pass validation and are ignored here.
            case 3:
            	// Class
            case 7:
            	// Version
            	break;
            // Here the request numbers match the internal codes 8, 9 and 10.
            case 4:
            	// Protected List Action
            	if(paramValue.equalsIgnoreCase("DoNothing") || paramValue.equals("0")){
            		pendingActions.add(0);
            	}else if(paramValue.equalsIgnoreCase("AddAppToProtectedList") || paramValue.equalsIgnoreCase("8")){
            		pendingActions.add(8);
            	}else if(paramValue.equalsIgnoreCase("RemoveAppFromProtectedList") || paramValue.equalsIgnoreCase("9")){
            		pendingActions.add(9);
            	}else if(paramValue.equalsIgnoreCase("ClearProtectedList") || paramValue.equalsIgnoreCase("10")){
            		pendingActions.add(10);
            	}else{
            		reportResult(paramName, paramValue, rspElement, XmlDocument.NOT_SUPPORTED, 
                            XmlDocument.NOT_SUPPORTED);
                    resultCode = RESULT_FAILED;
            	}
            	break;
            // Replaces any earlier value; only actions 8 and 9 read it.
            case 5:
            	// Protected List Package
            	protectedPackageNames = paramValue;
            	break;
            // The access-info actions need KitKat or later; on older versions every value is
            // refused with NOT_SUPPORTED.
            case 6:
            	// Access App Info Action
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            		if(paramValue.equalsIgnoreCase("DoNothing") || paramValue.equals("0")){
                		pendingActions.add(0);
                	}else if(paramValue.equalsIgnoreCase("EnableAccessAllInfo") || paramValue.equalsIgnoreCase("11")){
                		pendingActions.add(11);
                	}else if(paramValue.equalsIgnoreCase("DisableAccessAllInfo") || paramValue.equalsIgnoreCase("12")){
                		pendingActions.add(12);
                	}else{
	            		reportResult(paramName, paramValue, rspElement, XmlDocument.NOT_SUPPORTED, 
	                            XmlDocument.NOT_SUPPORTED);
	                    resultCode = RESULT_FAILED;
	            	}
            	} else {
            		reportResult(paramName, paramValue, rspElement, XmlDocument.NOT_SUPPORTED, 
                            XmlDocument.NOT_SUPPORTED);
                    resultCode = RESULT_FAILED;
            	}
            	break;
            // Reached for APK-DETAIL and PACKAGE-DETAIL at indexes 8 and 9. They pass the name
            // check but are reported INVALID.
            default:
                reportResult(paramName, paramValue, rspElement, XmlDocument.INVALID, 
                        XmlDocument.INVALID);
                resultCode = RESULT_ERROR;
            }
        }
        return resultCode;
    }
}
