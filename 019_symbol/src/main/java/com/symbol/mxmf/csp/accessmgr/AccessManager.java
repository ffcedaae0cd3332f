/*
 * Applies and answers AccessMgr parameters. checkParamValue takes one name and value per call and
 * finds the name's position among paramNames. It then acts through the app-lock service, the
 * multi-user manager, the addon service manager, a SystemPropertySetter or an AppAccessManager
 * built from the first two, while checkParam answers the names in queryNames. Each call returns
 * RESULT_OK, RESULT_RETRY or RESULT_ABORT and leaves text in the inherited errorCode: the answer
 * for a successful query, and for most failures an element built by XmlUtil.formatElement. Many
 * parameters only record an action value, a flag or a comma list in instance fields that later
 * parameters read. So on one instance an action has to come before its name list, a user or group
 * name before its packages, password or type, and the package and signature lists before
 * APPVERIFYSIGNMODE, which hands them to updateAppSignatures.
 */
package com.symbol.mxmf.csp.accessmgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.osx.multiuser.IMultiUserManager;
import com.symbol.osx.mxaddonservice.IMxAddonServiceManager;
import com.symbol.osx.proxyframework.IAppLockoutService;
import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.osx.proxyframework.ISystemInformationReporting;
import com.symbol.xmlutil.XmlDocument;
import com.symbol.xmlutil.XmlUtil;

import java.util.Map;

/**
 * Handle AccessMgr characteristics
 */
public class AccessManager extends AccessMgrHandler {

    /**
     * Shared by every instance because it is static, so each constructor call overwrites it, and
     * the same object is handed to the AppAccessManager. It switches app lock on and off, lists
     * groups and holds the package-to-signature key map that updateAppSignatures edits.
     */
    private static IAppLockoutService appLockoutService = null;
    /**
     * Static like the other service handles; drives multi-user enabling in operation modes 3 and 4
     * and the ADDUSER1 name, password and type steps.
     */
    private static IMultiUserManager multiUserManager = null;
    /**
     * Read by the SYSTEMSETTINGS query and written by the SYSTEMSETTINGS parameter when
     * getMxVersion reports at least 4.3; its reduced-settings flag true is reported as "2" and
     * false as "1".
     */
    private static IMxAddonServiceManager addonServiceManager = null;
    /**
     * Used only to build the SystemPropertySetter in the SYSTEMSETTINGS branch taken when
     * getMxVersion is below 4.3.
     */
    private static IPrivilegedCommandRunner privilegedCommandRunner = null;
    /**
     * Source of the version string parsed by getMxVersion; while it is null that method returns
     * 0.0, which sends SYSTEMSETTINGS down the system property branch.
     */
    private static ISystemInformationReporting systemInfoReporting = null;
    private static String logTag = "AccessMgrCharacteristic";

    /**
     * Both type strings are compared with the trimmed ADDUSER1TYPE value, ignoring case; trim
     * removes only outer blanks, so the non-admin value must keep its inner space, e.g. " non
     * admin " matches but "NONADMIN" ends with RESULT_ABORT.
     */
    private static String adminUserType = "ADMIN";
    private static String nonAdminUserType = "NON ADMIN";
    /**
     * API level gate for ADDPACKAGESACTIONALLOWXML, ADDPACKAGENAMESALLOWXML, ALLOWSUBMITXMLACTION,
     * ALLOWSUBMITXMLPACKAGENAMES and DISALLOWSUBMITXMLPACKAGENAMES: below 19 each aborts with
     * ERROR_NOT_SUPPORTED. ADDPACKAGESIGNALLOWXML has no such check.
     */
    private static int minApiLevelForFeatures = 19;

    // Operation mode
    private int operationMode = 1;
    /**
     * Built once in the constructor from the two service handles; carries out the group, package,
     * user and allow-submit-XML list changes and the comma-list trimming applied before values are
     * split.
     */
    private AppAccessManager whitelistManager;
    /**
     * Used for the VERSION query, which reads this package's own versionName, and passed to
     * SystemPropertySetter.
     */
    private Context context;

    // whitelist packages
    private int addPackageAction = -1;
    /**
     * Stays -1 until DELETEPACKAGESACTION accepts 0, 1 or 2; DELETEPACKAGENAMES aborts while it is
     * -1 and removes names only when it is 1. Action 3 leaves this field untouched and sets
     * deleteSignaturesRequested instead.
     */
    private int deletePackageAction = -1;
    /**
     * Set to 0 or 1 by ADDPACKAGESACTIONALLOWXML; ADDPACKAGENAMESALLOWXML aborts while it is -1
     * and acts only on 1.
     */
    private int allowSubmitXmlAction = -1;
    /**
     * Set to 0, 1 or 2 by ALLOWSUBMITXMLACTION; ALLOWSUBMITXMLPACKAGENAMES acts only on 1,
     * DISALLOWSUBMITXMLPACKAGENAMES on 1 or 2, and both abort while it is -1.
     */
    private int allowSubmitXmlPackageAction = -1;

    /**
     * Comma lists are split after trimCommaList and kept for updateAppSignatures and the
     * ADDPACKAGESIGNALLOWXML step. Names and signatures pair by index: names "a,b" with signatures
     * "s1,s2" give a with s1 and b with s2, and differing lengths abort the add.
     */
    String addPackageNames[];
    /**
     * Filled by ADDPACKAGESIGN with no action check; it takes effect only once ADDPACKAGENAMES
     * with action 1 has set addPackagesRequested and APPVERIFYSIGNMODE 2 or 3 arrives.
     */
    String addPackageSignatures[];
    /**
     * Filled by DELETEPACKAGENAMES with action 1; each name is looked up as a key in the app key
     * map and deleted by name.
     */
    String deletePackageNames[];
    /**
     * Filled by DELETEPACKAGESIGN after action 3; each entry is matched against the values of the
     * app key map and deleted by signature.
     */
    String deletePackageSignatures[];
    /**
     * Filled by ADDPACKAGENAMESALLOWXML with action 1 and paired by index with the list that
     * ADDPACKAGESIGNALLOWXML splits into allowSubmitPackageSignatures.
     */
    String allowSubmitPackageNames[];
    String allowSubmitPackageSignatures[];

    /**
     * The group and user flags below are only ever set to true in this class, so once an action
     * value turns one on it stays on for later parameters handled by the same instance. Any valid
     * DELETEGROUPACTION sets this one; DELETEGROUPNAMES aborts without it.
     */
    private Boolean deleteGroupsEnabled = false;
    /**
     * Set only by DELETEGROUPACTION 1; DELETEGROUPNAMES deletes the listed groups only when it is
     * true, and otherwise accepts the value without effect.
     */
    private Boolean deleteSpecificGroups = false;
    /**
     * Set by ADDGROUPACTION 0 or 1; ADDGROUPNAME and ADDGROUPPACKAGES abort without it.
     */
    private Boolean addGroupEnabled = false;
    /**
     * Set only by ADDGROUPACTION 1; the name and packages steps do their work only when it is
     * true.
     */
    private Boolean addGroupNameEnabled = false;

    /**
     * Any valid DELETEUSERACTION sets this; DELETEUSERNAMES aborts without it.
     */
    private Boolean deleteUsersEnabled = false;
    /**
     * Set only by DELETEUSERACTION 1, which is what lets DELETEUSERNAMES delete the listed users.
     */
    private Boolean deleteSpecificUsers = false;
    /**
     * Set by ADDUSER1ACTION 0 or 1; the name, password, type and group steps abort without it.
     */
    private Boolean addUserEnabled = false;
    /**
     * Set only by ADDUSER1ACTION 1; the name, password and group steps act only when it is true,
     * while the type step does not test it.
     */
    private Boolean addUserPasswordEnabled = false;

    /**
     * Holds the trimmed ADDUSER1NAME value, recorded only after multiUserManager.addUser
     * succeeded; the password, type and group steps report RESULT_RETRY while it is empty.
     */
    private String userName = "";
    /**
     * Holds the trimmed ADDGROUPNAME value whether or not the group had to be added.
     * ADDGROUPPACKAGES adds into it and empties it after a successful add, so a second package
     * list without a new name aborts.
     */
    private String groupName = "";

    String lastErrorMessage = "";
    /**
     * Result slot written by the switch branches; applyOperationMode, checkParam and
     * checkParamValue reset it to RESULT_OK first, and the last write before a method ends is what
     * that method returns.
     */
    private int resultCode = AccessMgrHandler.RESULT_OK;
    /**
     * Set by ADDPACKAGENAMES with action 1 even if adding to COMMON failed; updateAppSignatures
     * adds keys only when this and addSignaturesRequested are both true.
     */
    boolean addPackagesRequested = false;
    boolean addSignaturesRequested = false;
    /**
     * Set by DELETEPACKAGESACTION 3; DELETEPACKAGESIGN aborts without it, and the signature delete
     * pass also needs deleteSignatureListSet.
     */
    boolean deleteSignaturesRequested = false;
    boolean deleteSignatureListSet = false;
    boolean deletePackagesRequested = false;
    /**
     * Set by DELETEPACKAGENAMES with action 1 before the COMMON removal is tried, so the name
     * delete pass in updateAppSignatures runs even if that removal failed.
     */
    boolean deletePackageListSet = false;
    boolean addSubmitSignaturesRequested = false;
    /**
     * Set by ADDPACKAGENAMESALLOWXML with action 1 once allowSubmitPackageNames is filled;
     * ADDPACKAGESIGNALLOWXML adds signature keys only when it is true.
     */
    boolean allowSubmitRequested = false;

    /**
     * The order gives the case numbers in checkParamValue: index 0 is OPERATIONMODE, 74
     * SYSTEMSETTINGS and 84 APPVERIFYSIGNMODE, so inserting or removing a name shifts every later
     * case. Of the group and user blocks, only ADDGROUP (7 to 9) and ADDUSER1 (24 to 28) are
     * handled. ADDGROUP2 to ADDGROUP5 (10 to 21) and ADDUSER2 to ADDUSER10 (29 to 73) put
     * ERROR_NOT_SUPPORTED in errorCode and return RESULT_OK.
     */
    private String paramNames[] = { "OPERATIONMODE", "DELETEPACKAGESACTION", "DELETEPACKAGENAMES",
        "ADDPACKAGESACTION", "ADDPACKAGENAMES", "DELETEGROUPACTION", "DELETEGROUPNAMES",
        "ADDGROUPACTION", "ADDGROUPNAME", "ADDGROUPPACKAGES", "ADDGROUP2ACTION", "ADDGROUP2NAME",
        "ADDGROUP2PACKAGES", "ADDGROUP3ACTION", "ADDGROUP3NAME", "ADDGROUP3PACKAGES",
        "ADDGROUP4ACTION", "ADDGROUP4NAME", "ADDGROUP4PACKAGES", "ADDGROUP5ACTION", "ADDGROUP5NAME",
        "ADDGROUP5PACKAGES", "DELETEUSERACTION", "DELETEUSERNAMES", "ADDUSER1ACTION", "ADDUSER1NAME",
        "ADDUSER1PASSWORD", "ADDUSER1TYPE", "ADDUSER1GROUPNAMES", "ADDUSER2ACTION", "ADDUSER2NAME",
        "ADDUSER2PASSWORD", "ADDUSER2TYPE", "ADDUSER2GROUPNAMES", "ADDUSER3ACTION", "ADDUSER3NAME",
        "ADDUSER3PASSWORD", "ADDUSER3TYPE", "ADDUSER3GROUPNAMES", "ADDUSER4ACTION", "ADDUSER4NAME",
        "ADDUSER4PASSWORD", "ADDUSER4TYPE", "ADDUSER4GROUPNAMES", "ADDUSER5ACTION", "ADDUSER5NAME",
        "ADDUSER5PASSWORD", "ADDUSER5TYPE", "ADDUSER5GROUPNAMES", "ADDUSER6ACTION", "ADDUSER6NAME",
        "ADDUSER6PASSWORD", "ADDUSER6TYPE", "ADDUSER6GROUPNAMES", "ADDUSER7ACTION", "ADDUSER7NAME",
        "ADDUSER7PASSWORD", "ADDUSER7TYPE", "ADDUSER7GROUPNAMES", "ADDUSER8ACTION", "ADDUSER8NAME",
        "ADDUSER8PASSWORD", "ADDUSER8TYPE", "ADDUSER8GROUPNAMES", "ADDUSER9ACTION", "ADDUSER9NAME",
        "ADDUSER9PASSWORD", "ADDUSER9TYPE", "ADDUSER9GROUPNAMES", "ADDUSER10ACTION", "ADDUSER10NAME",
        "ADDUSER10PASSWORD", "ADDUSER10TYPE", "ADDUSER10GROUPNAMES", "SYSTEMSETTINGS", "VERSION",
        "ADDPACKAGESACTIONALLOWXML",
        "ADDPACKAGENAMESALLOWXML", "ADDPACKAGESIGNALLOWXML",
        "ALLOWSUBMITXMLACTION", "ALLOWSUBMITXMLPACKAGENAMES", "DISALLOWSUBMITXMLPACKAGENAMES",
        "ADDPACKAGESIGN", "DELETEPACKAGESIGN", "APPVERIFYSIGNMODE"
    };

    /**
     * Positions give the case numbers in checkParam, from 0 for PACKAGENAMES to 5 for
     * COMMONWHITELISTAPP.
     */
    private String queryNames[] = {
        "PACKAGENAMES",
        "VERSION",
        "OPERATIONMODE",
        "APPVERIFYSIGNMODE",
        "SYSTEMSETTINGS",
        "COMMONWHITELISTAPP"
    };

    /**
     * Registers the settable and queryable names with the base class, stores the service handles
     * and then builds the AppAccessManager, which reads the handles just stored.
     */
    public AccessManager(Context context, IAppLockoutService appLockoutService,
        IMultiUserManager multiUserManager, IPrivilegedCommandRunner privilegedCommandRunner,
        ISystemInformationReporting systemInfoReporting,
        IMxAddonServiceManager addonServiceManager) {
        this.addParamValues(paramNames);
        this.addQueryValues(queryNames);

        this.context = context;
        this.appLockoutService = appLockoutService;
        this.multiUserManager = multiUserManager;
        this.privilegedCommandRunner = privilegedCommandRunner;
        this.systemInfoReporting = systemInfoReporting;
        this.addonServiceManager = addonServiceManager;

        // Has to follow the assignments above, since it is built from the static fields rather
        // than from the parameters.
        whitelistManager = new AppAccessManager(this.appLockoutService, this.multiUserManager);
    }

    /**
     * Reports Build.VERSION.SDK_INT, logging it when debug logging is on; the allow-submit-XML
     * cases compare it with minApiLevelForFeatures and call it again to put the level in their
     * error text.
     */
    private int getApiLevel() {
        if (MxAccessMngrCSPService.debugLogging) {
            Log.d(logTag, "getDeviceBuildVersion:  API LEVEL=" + Build.VERSION.SDK_INT);
        }
        return Build.VERSION.SDK_INT;
    }

    /**
     * Applies the gathered signature lists in three independent passes: it adds name and signature
     * pairs, deletes keys by package name, then deletes keys by signature. It returns RESULT_ABORT
     * only when the add lists differ in length, before any pass runs. Otherwise it returns
     * RESULT_RETRY if any single entry failed and RESULT_OK if none did. A RemoteException on one
     * entry is printed and the walk goes on without changing the result. Only APPVERIFYSIGNMODE 2
     * and 3 call it, so the lists must be set by earlier parameters.
     */
    private int updateAppSignatures(String paramName, String paramValue, XmlDocument reply) {
        int replyResult = RESULT_OK;
         // Signatures without names, or names without signatures, add nothing here.
         if (addPackagesRequested && addSignaturesRequested) {
            // For example three names and two signatures return RESULT_ABORT at once, so neither
            // the add pass nor the delete passes run.
            if (addPackageNames.length != addPackageSignatures.length) {
                reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue,
                    "Can not add app signature : Add Package Name and Signature size are not matching");
                replyResult = RESULT_ABORT;
                return replyResult;
            }

            // Walks from the last pair to the first: for names [a, b] it handles b, then a. A
            // failed pair sets RESULT_RETRY, but the remaining pairs are still tried.
            int i = addPackageNames.length;

            while (i > 0) {
                // Built through Signature(String), so each list entry has to be in the text form
                // that constructor takes.
                Signature sign = new Signature(addPackageSignatures[i - 1]);

                try {
                    if (!appLockoutService.addAppKey(addPackageNames[i - 1], sign)) {
                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in adding application signature");
                        replyResult = RESULT_RETRY;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                --i;
            }
        }

        // Set by DELETEPACKAGENAMES with delete action "1".
        if (deletePackageListSet) {
            // String.split drops trailing empty strings, so the array is empty only when the
            // trimmed value held nothing but commas.
            if (deletePackageNames.length != 0) {
                int i = deletePackageNames.length;
                while (i > 0) {
                    Map<String, Signature> signPkgNameMap = null;

                    try {
                        // The key map is fetched again for every name, so a key removed earlier in
                        // the walk is already gone from the next lookup.
                        signPkgNameMap = appLockoutService.getAppKeyData();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    // Map keys are package names; a name with no key sets RESULT_RETRY with that
                    // name in the message, and the walk continues.
                    Signature sign = signPkgNameMap.get(deletePackageNames[i - 1]);
                    if (sign != null) {
                        try {
                            if (!appLockoutService.deleteAppKeyByName(deletePackageNames[i - 1])) {
                                reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in deleting application signature");
                                replyResult = RESULT_RETRY;
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                    } else {
                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue,
                            "Can ot delete app signature - signature is not present for package :" + deletePackageNames[i - 1]);
                        replyResult = RESULT_RETRY;
                    }
                    i--;
                }
            }
        }

        // Runs only after DELETEPACKAGESACTION 3 and DELETEPACKAGESIGN; deletion by name above and
        // by signature here can both happen in one call.
        if (deleteSignaturesRequested && deleteSignatureListSet) {
            if (deletePackageSignatures.length != 0) {
                int i = deletePackageSignatures.length;
                while (i > 0) {
                    Map<String, Signature> signPkgNameMap = null;

                    try {
                        signPkgNameMap = appLockoutService.getAppKeyData();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    Signature sign = new Signature(deletePackageSignatures[i - 1]);
                    // containsValue relies on Signature.equals, which compares the signature
                    // bytes, so the match does not depend on which package the key is stored
                    // under.
                    if (signPkgNameMap.containsValue(sign)) {
                        try {
                            if (!appLockoutService.deleteAppKeyByKey(sign)) {
                                // Both failure kinds in this pass mark the reply with
                                // ERROR_NOT_AVAILABLE, while the name pass uses
                                // ERROR_OPERATION_FAILED.
                                reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                                errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in deleting application signature");
                                replyResult = RESULT_RETRY;
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue,
                            "Can ot delete app signature - " + deletePackageSignatures[i - 1] + " signature is not present");
                        replyResult = RESULT_RETRY;
                    }
                    i--;
                }
            }
        }
        return replyResult;
    }

    /**
     * Parses the number from the third underscore-separated field of the version string and keeps
     * its first three characters: a third field of 4.30.1 gives 4.3f. With no systemInfoReporting
     * the result is 0.0. Fewer than three fields, a third field shorter than three characters or a
     * non-numeric prefix throws an unchecked exception out to the caller.
     */
    private float getMxVersion() throws RemoteException {
        float osxVersion = 0.0f;
        if(systemInfoReporting != null) {
            String versionInfo = systemInfoReporting.getMXVersionInfo();
            versionInfo = versionInfo.split("_")[2];
            osxVersion = Float.parseFloat(versionInfo.substring(0, 3));
        }
        return osxVersion;
    }

    /**
     * Brings app lock and multi-user state in line with operationMode: 1 turns app lock off, 2
     * turns it on, 3 turns app lock off and multi-user on, 4 turns both on. Each change is
     * requested only when the current state differs, so repeating a mode returns RESULT_OK without
     * a change call. A false return or RemoteException gives RESULT_RETRY, and any other mode
     * returns RESULT_OK. checkParamValue calls it with 1 or 2 only.
     */
    public int applyOperationMode(XmlDocument reply) {
        boolean succeeded = false;

        resultCode = RESULT_OK;
        switch (operationMode) {
            case 1:
                try {
                    if (appLockoutService.isAppLockEnabled()) {
                        succeeded = appLockoutService.disableApplicationLock();
                        if (succeeded) {
                            resultCode = RESULT_OK;
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", "Applock error");
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", "OperationMode", "1", "Error in disabling AppLock");
                            resultCode = RESULT_RETRY;
                        }
                    } else {
                        resultCode = RESULT_OK;
                    }
                } catch (RemoteException e1) {
                    // A RemoteException from either the check or the change is reported with the
                    // exception message and RESULT_RETRY.
                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", "RemoteException");
                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", "OperationMode", "1", e1.getMessage());
                    resultCode = RESULT_RETRY;
                }
                break;

            case 2:
                try {
                    if (!appLockoutService.isAppLockEnabled()) {
                        succeeded = appLockoutService.enableApplicationLock();
                        if (succeeded) {
                            resultCode = RESULT_OK;
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", "Applock error");
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", "OperationMode", "2", "Error in enabling AppLock");
                            resultCode = RESULT_RETRY;
                        }
                    } else {
                        resultCode = RESULT_OK;
                    }
                } catch (RemoteException e1) {
                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", "RemoteException");
                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", "OperationMode", "2", e1.getMessage());
                    resultCode = RESULT_RETRY;
                }
                break;

            case 3:
                try {
                    if (appLockoutService.isAppLockEnabled()) {
                        succeeded = appLockoutService.disableApplicationLock();
                        if (!succeeded) {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", "Applock Error");
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", "OperationMode", "3", "Error in disabling Applock");
                            resultCode = RESULT_RETRY;
                        }
                    }
                    // Runs whether or not the app lock step above succeeded; if multi-user is
                    // already on, the result left by the app lock step is what gets returned.
                    if (!multiUserManager.isMultiUserEnabled()) {
                        succeeded = multiUserManager.enableMultiUser();
                        if (succeeded) {
                            resultCode = RESULT_OK;
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", "Multiuser Error");
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", "OperationMode", "3", "Error in enabling Multiuser");
                            resultCode = RESULT_RETRY;
                        }
                    }
                } catch (RemoteException e) {
                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", "RemoteException");
                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", "OperationMode", "3", e.getMessage());
                    resultCode = RESULT_RETRY;
                }
                break;

            case 4:
                try {
                    if (!appLockoutService.isAppLockEnabled()) {
                        succeeded = appLockoutService.enableApplicationLock();
                        if (!succeeded) {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", "Multiuser Error");
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", "OperationMode", "4", "Error in enabling Applock");
                            resultCode = RESULT_RETRY;
                        }
                    }
                    if (!multiUserManager.isMultiUserEnabled()) {
                        succeeded = multiUserManager.enableMultiUser();
                        if (succeeded) {
                            resultCode = RESULT_OK;
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", "Multiuser Error");
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", "OperationMode", "4", "Error in enabling Multiuser");
                            resultCode = RESULT_RETRY;
                        }
                    }
                } catch (RemoteException e) {
                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", "RemoteException");
                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", "OperationMode", "4", e.getMessage());
                    resultCode = RESULT_RETRY;
                }
                break;

            default:
                break;
        }
        return resultCode;
    }

    /**
     * Answers one query by putting the answer text in errorCode and returning RESULT_OK, or by
     * putting an error element there and returning RESULT_ABORT. Names are matched against
     * queryNames ignoring case. The numbers reported for OPERATIONMODE, APPVERIFYSIGNMODE and
     * SYSTEMSETTINGS follow the numbering checkParamValue accepts for those names. VERSION can
     * throw NameNotFoundException, and the service calls can throw RemoteException.
     */
    @Override
    public int checkParam(String paramName, XmlDocument reply)
        throws PackageManager.NameNotFoundException, RemoteException {
        int checkParamQueryResult = RESULT_OK;
        boolean enabled = false;

        resultCode = RESULT_OK;
        if (queryValues.contains(paramName.toUpperCase())) {
            switch (queryValues.indexOf(paramName.toUpperCase())) {
                case 0:
                    // Concatenates the list of the default user group and then that of COMMON,
                    // with nothing put between them.
                    errorCode = whitelistManager.getAppsInGroup("__default__user__group__");
                    errorCode += whitelistManager.getAppsInGroup("COMMON");
                    resultCode = RESULT_OK;
                    break;

                case 1:
                    // Reports this app's own versionName from the package manager, not a value
                    // stored by the VERSION parameter.
                    PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    errorCode = pinfo.versionName;
                    resultCode = RESULT_OK;
                    break;

                case 2:
                    // A null service aborts with "Not bind with Mx service" instead of reporting a
                    // mode.
                    if (appLockoutService != null) {
                        enabled = appLockoutService.isAppLockEnabled();
                        if (enabled) {
                            errorCode = "2";
                        } else {
                            errorCode = "1";
                        }
                        resultCode = RESULT_OK;
                    } else {
                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramName, "Not bind with Mx service");
                        resultCode = RESULT_ABORT;
                    }
                    break;

                case 3:
                    if (appLockoutService != null) {
                        if (appLockoutService.isAppLockEnabled()) {
                            // Maps key mode 0, 1 and 2 to "1", "2" and "3", the reverse of the
                            // mapping APPVERIFYSIGNMODE uses when setting.
                            int packageVerifySettings = appLockoutService.getAppKeyMode();
                            if (packageVerifySettings == 0) {
                                errorCode = "1";
                            } else if (1 == packageVerifySettings) {
                                errorCode = "2";
                            } else if (2 == packageVerifySettings) {
                                errorCode = "3";
                            }
                            resultCode = RESULT_OK;
                        } else {
                            // With app lock off, this text is returned with RESULT_OK, so the
                            // answer is not always a number.
                            errorCode = "values are NA without whitelist";
                            resultCode = RESULT_OK;
                        }
                    } else {
                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramName, "Not bind with Mx service");
                        resultCode = RESULT_ABORT;
                    }
                    break;
                case 4:
                    // Reduced system settings on is reported as "2" and off as "1", the same
                    // numbering SYSTEMSETTINGS uses on its version 4.3 branch.
                    enabled = addonServiceManager.getReducedSysSettings();
                    if (enabled) {
                        errorCode = "2";
                    } else {
                        errorCode = "1";
                    }
                    resultCode = RESULT_OK;
                    break;

                case 5:
                    // Unlike PACKAGENAMES, lists only the COMMON group, and only while app lock is
                    // on.
                    if (appLockoutService.isAppLockEnabled()) {
                        errorCode = whitelistManager.getAppsInGroup("COMMON");
                        resultCode = RESULT_OK;
                    } else {
                        errorCode = "values are NA without whitelist";
                        resultCode = RESULT_OK;
                        break;
                    }
                    break;

                default:
                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_INVALID_VALUE);
                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramName, "Wrong value of param - query");
                    resultCode = RESULT_ABORT;
                    break;
            }
            checkParamQueryResult = resultCode;
        } else {
            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_INVALID_VALUE);
            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramName, "Param query is not supported");
            checkParamQueryResult = RESULT_ABORT;
        }
        return checkParamQueryResult;
    }

    /**
     * Handles one setting per call: unknown names abort with ERROR_NOT_SUPPORTED, null or empty
     * values with ERROR_INVALID_VALUE, and known names are dispatched by their position in
     * paramNames. Action parameters record a mode or flag, and the list parameters after them
     * check it and act; a bad action value or a list without its action returns RESULT_ABORT at
     * once. Other branches write resultCode, returned at the end, so a service failure gives
     * RESULT_RETRY. Example: DELETEPACKAGESACTION 1, then DELETEPACKAGENAMES "a,b" removes a and b
     * from COMMON and keeps them for APPVERIFYSIGNMODE.
     */
    @Override
    public int checkParamValue(String paramName, String paramValue, XmlDocument reply)
        throws RemoteException {
        int checkParamValueResult = RESULT_OK;
        resultCode = RESULT_OK;
        // ERR_SUCCESS stays in errorCode for branches that write no text of their own.
        errorCode = "ERR_SUCCESS";

        if (MxAccessMngrCSPService.debugLogging) {
            Log.d(logTag, "param Type is in handleParameter:: " + paramName);
        }

        // Name matching ignores case because both this check and the index lookup use the
        // upper-cased name.
        if (paramValues.contains(paramName.toUpperCase())) {
            if (MxAccessMngrCSPService.debugLogging) {
                Log.d(logTag, "param Type is in handleParameter:: " + paramName + "  value is ::" + paramValue);
            }
            // Empty values are rejected here, but a value made only of blanks passes and reaches
            // its case.
            if (paramValue != null && !paramValue.isEmpty()) {
                switch (paramValues.indexOf(paramName.toUpperCase())) {
                    case 0:
                        // Only "1" and "2" reach applyOperationMode; "3", "4" and anything else
                        // abort with ERROR_NOT_SUPPORTED and leave operationMode as it was.
                        if (paramValue.equalsIgnoreCase("1")) {
                            operationMode = 1;
                            resultCode = applyOperationMode(reply);
                        } else if (paramValue.equalsIgnoreCase("2")) {
                            operationMode = 2;
                            resultCode = applyOperationMode(reply);
                        } else if (paramValue.equalsIgnoreCase("3")) {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_SUPPORTED);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Wrong value of param-value");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                        else if (paramValue.equalsIgnoreCase("4")) {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_SUPPORTED);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Wrong value of param-value");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_SUPPORTED);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Wrong value of param-value");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                        break;

                    case 1:
                        // 0 and 1 only record the action; 2 empties COMMON right away; 3 enables
                        // signature deletion through DELETEPACKAGESIGN without changing
                        // deletePackageAction.
                        if (paramValue.equalsIgnoreCase("0")) {
                            deletePackageAction = 0;
                        } else if (paramValue.equalsIgnoreCase("1")) {
                            deletePackageAction = 1;
                        } else if (paramValue.equalsIgnoreCase("2")) {
                            deletePackageAction = 2;
                            if (whitelistManager.removeAllAppsFromGroup("COMMON")) {
                                resultCode = RESULT_OK;
                            } else {
                                reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in deleting all packages");
                                resultCode = RESULT_RETRY;
                            }
                        } else if (paramValue.equalsIgnoreCase("3")) {
                            deleteSignaturesRequested = true;
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_SUPPORTED);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Wrong value of delete package action value");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                        break;

                    case 2:
                        // Actions 0 and 2 accept a name list without doing anything with it; only
                        // action 1 removes the names.
                        if (deletePackageAction == 1 || deletePackageAction == 0 || deletePackageAction == 2) {
                            if (deletePackageAction == 1) {
                                // The recorded names come from the trimmed list, while
                                // removeAppsFromGroup receives the value as given.
                                String trimmedValue = whitelistManager.trimCommaList(paramValue);
                                deletePackageNames = trimmedValue.split(",");
                                deletePackageListSet = true;

                                if (whitelistManager.removeAppsFromGroup("COMMON", paramValue)) {
                                    resultCode = RESULT_OK;
                                } else {
                                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Error in deleting packages");
                                    resultCode = RESULT_RETRY;
                                }
                            }
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Delete package action is not available");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                        break;

                    case 3:
                        // ADDPACKAGESACTION only records 0 or 1 for ADDPACKAGENAMES.
                        if (paramValue.equalsIgnoreCase("0")) {
                            addPackageAction = 0;
                        } else if (paramValue.equalsIgnoreCase("1")) {
                            addPackageAction = 1;
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_SUPPORTED);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Wrong value of param-value ");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                        break;

                    case 4:
                        // ADDPACKAGENAMES acts only after action 1; after action 0 the list is
                        // accepted without effect, and with no action it aborts.
                        if (addPackageAction == 1 || addPackageAction == 0) {
                            if (addPackageAction == 1) {
                                String trimmedValue;
                                if (MxAccessMngrCSPService.debugLogging) {
                                    Log.i(logTag, "Come for add package to whitelist and app verify sign list");
                                }
                                trimmedValue = whitelistManager.trimCommaList(paramValue);
                                // The names and addPackagesRequested are recorded before the add
                                // to COMMON, so the signature add in updateAppSignatures still
                                // sees them if this add fails.
                                addPackageNames = trimmedValue.split(",");
                                addPackagesRequested = true;
                                if (whitelistManager.addAppsToGroup("COMMON", paramValue)) {
                                    resultCode = RESULT_OK;
                                } else {
                                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Error in adding packages");
                                    resultCode = RESULT_RETRY;
                                }
                                if (MxAccessMngrCSPService.debugLogging) {
                                    Log.i(logTag, "Come for add package to whitelist and app verify sign list");
                                }
                            }
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Add package action is not available");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                        break;

                    case 5:
                        // 0 and 1 record the action, with 1 also letting DELETEGROUPNAMES delete;
                        // 2 deletes all groups at once.
                        if (paramValue.equalsIgnoreCase("0")) {
                            deleteGroupsEnabled = true;
                        } else if (paramValue.equalsIgnoreCase("1")) {
                            deleteGroupsEnabled = true;
                            deleteSpecificGroups = true;
                        } else if (paramValue.equalsIgnoreCase("2")) {
                            deleteGroupsEnabled = true;
                            if (whitelistManager.deleteAllGroups()) {
                                resultCode = RESULT_OK;
                            } else {
                                reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in deleting all groups");
                                resultCode = RESULT_RETRY;
                            }
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_INVALID_VALUE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Delete group action contains wrong value");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                        break;

                    case 6:
                        // Deletes the trimmed list only once action 1 was seen; after actions 0 or
                        // 2 alone, the names are accepted without effect.
                        if (deleteGroupsEnabled) {
                            if (deleteSpecificGroups) {
                                if (whitelistManager.deleteGroups(paramValue.trim())) {
                                    resultCode = RESULT_OK;
                                } else {
                                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in deleting specific groups");
                                    resultCode = RESULT_RETRY;
                                }
                            }
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Delete group action is not available");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                        break;

                    case 7:
                        // 0 enables the group steps without the name flag, so ADDGROUPNAME and
                        // ADDGROUPPACKAGES then accept values but do nothing.
                        if (paramValue.equalsIgnoreCase("0")) {
                            addGroupEnabled = true;
                        } else if (paramValue.equalsIgnoreCase("1")) {
                            addGroupNameEnabled = true;
                            addGroupEnabled = true;
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_INVALID_VALUE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Add group action contains wrong value ");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                        break;
                    case 8:
                        // Looks up the trimmed name in the current group list and adds the group
                        // only if it is absent. An existing group is not an error, so packages can
                        // be added to it next, and groupName is recorded either way.
                        if (addGroupEnabled) {
                            if (addGroupNameEnabled) {
                                groupName = paramValue.trim();
                                Log.d(logTag, "group in ADDGROUP1NAME" + groupName);
                                boolean groupExists = whitelistManager.isInGroupList(appLockoutService.getGroups(), groupName);
                                Log.d(logTag, "group in ADDGROUP1NAME group::::" + groupExists);
                                Log.d(logTag, "group in ADDGROUP1NAME group list::::" + appLockoutService.getGroups().toString());
                                if (!groupExists) {
                                    if (whitelistManager.addGroupIfAbsent(paramValue)) {
                                        resultCode = RESULT_OK;
                                    } else {
                                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in adding group");
                                        resultCode = RESULT_RETRY;
                                    }
                                }
                            }
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Add group action is not available ");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                        break;

                    case 9:
                        // Adds the listed packages to the group named by the last ADDGROUPNAME.
                        // Example: ADDGROUPACTION 1, ADDGROUPNAME " G1 " and ADDGROUPPACKAGES
                        // "a,b" add a and b to G1 and then clear groupName.
                        if (addGroupEnabled) {
                            if (addGroupNameEnabled) {
                                Log.d(logTag, "group in ADDGROUP1PACKAGES" + groupName);
                                // groupName is empty before any ADDGROUPNAME and after a
                                // successful add, so a package list then aborts.
                                if (groupName.isEmpty() || groupName == null) {
                                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Group name is null, please provide group name ");
                                    checkParamValueResult = RESULT_ABORT;
                                    return checkParamValueResult;
                                } else {
                                    if (whitelistManager.addAppsToGroup(groupName, paramValue)) {
                                        groupName = "";
                                        resultCode = RESULT_OK;
                                    } else {
                                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in adding packages in " + groupName);
                                        resultCode = RESULT_RETRY;
                                    }
                                }
                            }
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Add group action is not available ");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                        break;

                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                        // ADDGROUP2 to ADDGROUP5 are not handled: errorCode is set, but resultCode
                        // stays RESULT_OK and the reply is left alone.
                        errorCode = XmlDocument.ERROR_NOT_SUPPORTED;
                        break;
                    case 22:
                        // 0 and 1 record the action, with 1 also letting DELETEUSERNAMES delete; 2
                        // deletes all users at once.
                        if (paramValue.equalsIgnoreCase("0")) {
                            deleteUsersEnabled = true;
                        } else if (paramValue.equalsIgnoreCase("1")) {
                            deleteUsersEnabled = true;
                            deleteSpecificUsers = true;
                        } else if (paramValue.equalsIgnoreCase("2")) {
                            deleteUsersEnabled = true;
                            if (whitelistManager.deleteAllUsers()) {
                                resultCode = RESULT_OK;
                            } else {
                                reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in deleting all users");
                                resultCode = RESULT_RETRY;
                            }
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_INVALID_VALUE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Wrong value of DeleteUserAction ");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                        break;
                    // For DELETEUSERNAMES this aborts unless a delete-user action was accepted earlier.
                    case 23:
                        if (!deleteUsersEnabled) {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " delete user action is not available ");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        } else {
                            // Deletes the trimmed list only once action 1 was seen; after actions
                            // 0 or 2 alone, the names are accepted without effect.
                            if (deleteSpecificUsers) {
                                if (whitelistManager.deleteUsers(paramValue.trim())) {
                                    resultCode = RESULT_OK;
                                } else {
                                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in deleting specific users");
                                    resultCode = RESULT_RETRY;
                                }
                            }
                        }
                        break;
                    // ADDUSER1ACTION must be "0" or "1", or the call aborts.
                    case 24:
                        if (paramValue.equalsIgnoreCase("0")) {
                            addUserEnabled = true;
                        } else if (paramValue.equalsIgnoreCase("1")) {
                            addUserEnabled = true;
                            addUserPasswordEnabled = true;
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_INVALID_VALUE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Wrong value of AddUserAction ");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                        break;
                    case 25:
                        // Creates the user from the trimmed name only under action 1 and records
                        // userName only when addUser succeeds; under action 0 the name is accepted
                        // and not used.
                        if (!addUserEnabled) {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " add user action is not available ");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        } else {
                            if (addUserPasswordEnabled) {
                                if (multiUserManager.addUser(paramValue.trim())) {
                                    userName = paramValue.trim();
                                    resultCode = RESULT_OK;
                                } else {
                                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in adding user");
                                    resultCode = RESULT_RETRY;
                                }
                            }
                        }
                        break;
                    case 26:
                        if (!addUserEnabled) {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " add user action is not available ");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        } else {
                            if (addUserPasswordEnabled) {
                                // Without a recorded user, this step returns RESULT_RETRY rather
                                // than RESULT_ABORT.
                                if (userName.isEmpty() || userName == null) {
                                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "User name is null or empty");
                                    resultCode = RESULT_RETRY;
                                } else {
                                    // The password value goes to setEncryptedPassword exactly as
                                    // given, without trimming; after it succeeds the user is
                                    // enabled, and only the password call decides the result.
                                    if (multiUserManager.setEncryptedPassword(userName, paramValue)) {
                                        multiUserManager.enableUser(userName);
                                        resultCode = RESULT_OK;
                                    } else {
                                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in adding password");
                                        resultCode = RESULT_RETRY;
                                    }
                                }
                            }
                        }

                        break;
                    case 27:
                        // ADDUSER1TYPE does not test addUserPasswordEnabled; it acts on whatever
                        // user ADDUSER1NAME recorded, and returns RESULT_RETRY when none was
                        // recorded.
                        if (!addUserEnabled) {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " add user action is not available ");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        } else {
                            if (userName.isEmpty() || userName == null) {
                                reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "User name is null or empty");
                                resultCode = RESULT_RETRY;
                            } else {
                                if (paramValue.trim().equalsIgnoreCase(adminUserType)) {
                                    // A failure of enableAdminPermission is reported as
                                    // RESULT_RETRY with the message in errorCode.
                                    if (multiUserManager.enableAdminPermission(userName)) {
                                        resultCode = RESULT_OK;
                                    } else {
                                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in enabling user as admin");
                                        resultCode = RESULT_RETRY;
                                    }
                                } else if (paramValue.trim().equalsIgnoreCase(nonAdminUserType)) {
                                    // A failure of disableAdminPermission is reported as
                                    // RESULT_RETRY with the message in errorCode.
                                    if (multiUserManager.disableAdminPermission(userName)) {
                                        resultCode = RESULT_OK;
                                    } else {
                                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in disabling user as admin");
                                        resultCode = RESULT_RETRY;
                                    }
                                } else {
                                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Wrong valur of AddUserType");
                                    // Unlike most value errors, this one does not return at once;
                                    // RESULT_ABORT reaches the caller through resultCode at the
                                    // end.
                                    resultCode = RESULT_ABORT;
                                }
                            }
                        }
                        break;
                    // Group names are passed trimmed to addUserToGroups together with the user
                    // recorded by the name step. The step runs only in password mode.
                    case 28:
                        if (!addUserEnabled) {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " add user action is not available ");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        } else {
                            if (addUserPasswordEnabled) {
                                if (userName.isEmpty() || userName == null) {
                                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "User name is null or empty");
                                    resultCode = RESULT_RETRY;
                                } else {
                                    if (whitelistManager.addUserToGroups(userName, paramValue.trim())) {
                                        resultCode = RESULT_OK;
                                    } else {
                                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in adding user to groups");
                                        resultCode = RESULT_RETRY;
                                    }
                                }
                            }
                        }
                        break;
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                    case 58:
                    case 59:
                    case 60:
                    case 61:
                    case 62:
                    case 63:
                    case 64:
                    case 65:
                    case 66:
                    case 67:
                    case 68:
                    case 69:
                    case 70:
                    case 71:
                    case 72:
                    case 73:
                        // ADDUSER2 to ADDUSER10 are not handled: errorCode is set but resultCode
                        // stays RESULT_OK.
                        errorCode = XmlDocument.ERROR_NOT_SUPPORTED;
                        break;
                    case 74:
                        if (MxAccessMngrCSPService.debugLogging) {
                            Log.i(logTag, "calling settings parameters");
                        }
                        // getMxVersion runs twice here, once for the log line and once for the
                        // check, so the version service is asked twice.
                        float version = getMxVersion();
                        Log.i(logTag, "OSX version::" + version);
                        // The float is widened for the comparison; 4.3f is slightly above the
                        // double 4.3, so a version of 4.3 takes this branch, while 4.2f takes the
                        // property branch.
                        if (getMxVersion() >= 4.3) {
                            Log.i(logTag, "Enabling / disabling system settings name+++" + paramName + "  Value is ::" + paramValue);
                            // 1 turns reduced system settings off and 2 turns them on, each set
                            // only when the current state differs; a failed set gives
                            // RESULT_RETRY.
                            if (paramValue.equalsIgnoreCase("1")) {
                                if (addonServiceManager.getReducedSysSettings()) {
                                    if (!addonServiceManager.setReducedSysSettings(false)) {
                                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in changing system settings");
                                        resultCode = RESULT_RETRY;
                                    }
                                }
                            } else if (paramValue.equalsIgnoreCase("2")) {
                                if (!addonServiceManager.getReducedSysSettings()) {
                                    if (!addonServiceManager.setReducedSysSettings(true)) {
                                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in changing system settings");
                                        resultCode = RESULT_RETRY;
                                    }
                                }
                            } else {
                                reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_SUPPORTED);
                                errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Wrong value of param-value");
                                checkParamValueResult = RESULT_ABORT;
                                return checkParamValueResult;
                            }
                        } else {
                            // Below 4.3 the same values go to the persist.mx.syssettings.full
                            // property, "1" writing true and "2" false; the setter's outcome is
                            // not checked, so the result is RESULT_OK.
                            SystemPropertySetter systemPropertySetter = new SystemPropertySetter(context, privilegedCommandRunner);
                            String property = "persist.mx.syssettings.full";
                            if (paramValue.equalsIgnoreCase("1")) {
                                systemPropertySetter.setSystemProperty(property, "true");
                                resultCode = RESULT_OK;
                            } else if (paramValue.equalsIgnoreCase("2")) {
                                systemPropertySetter.setSystemProperty(property, "false");
                                resultCode = RESULT_OK;
                            } else {
                                reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_SUPPORTED);
                                errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Wrong value of param-value");
                                checkParamValueResult = RESULT_ABORT;
                                return checkParamValueResult;
                            }
                        }
                        break;

                    case 75:
                        // VERSION can be sent but changes nothing and returns RESULT_OK.
                        break;
                    case 76:
                        // Records 0 or 1 for ADDPACKAGENAMESALLOWXML. The break sits inside the
                        // level check and the else branch returns, so control does not fall into
                        // the next case.
                        if (getApiLevel() >= minApiLevelForFeatures) {
                            if (paramValue.equalsIgnoreCase("0")) {
                                allowSubmitXmlAction = 0;
                            } else if (paramValue.equalsIgnoreCase("1")) {
                                allowSubmitXmlAction = 1;
                            } else {
                                reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_INVALID_VALUE);
                                errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Wrong value of param ");
                                checkParamValueResult = RESULT_ABORT;
                                return checkParamValueResult;
                            }
                            break;
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_SUPPORTED);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "This feature is not supported in API level " + getApiLevel());
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }

                    case 77:
                        if (getApiLevel() >= minApiLevelForFeatures) {
                            // Action 1 adds the packages to COMMON and then to the
                            // allow-submit-XML list. Both calls run, the second one's outcome is
                            // what resultCode holds afterwards, and errorCode keeps the text of
                            // the last failure.
                            if (allowSubmitXmlAction == 1 || allowSubmitXmlAction == 0) {
                                if (allowSubmitXmlAction == 1) {
                                    if (whitelistManager.addAppsToGroup("COMMON", paramValue)) {
                                        resultCode = RESULT_OK;
                                    } else {
                                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Error in adding packages to whitelist");
                                        resultCode = RESULT_RETRY;
                                    }
                                    if (whitelistManager.addSubmitXmlPackages(paramValue)) {
                                        resultCode = RESULT_OK;
                                    } else {
                                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Error in adding packages to allow submit XML");
                                        resultCode = RESULT_RETRY;
                                    }

                                    // Names are recorded and allowSubmitRequested is set even when
                                    // one of the adds failed, so ADDPACKAGESIGNALLOWXML can still
                                    // add their keys.
                                    allowSubmitPackageNames = whitelistManager.trimCommaList(paramValue).split(",");
                                    allowSubmitRequested = true;
                                }
                            } else {
                                reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                                errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Add package action allow xml is not available");
                                checkParamValueResult = RESULT_ABORT;
                                return checkParamValueResult;
                            }
                            break;
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_SUPPORTED);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "This feature is not supported in API level " + getApiLevel());
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }

                    case 78:
                        // The signatures are added only after ADDPACKAGENAMESALLOWXML (action 1)
                        // gave the names.
                        allowSubmitPackageSignatures = whitelistManager.trimCommaList(paramValue).split(",");
                        // addSubmitSignaturesRequested is set just above, so only
                        // allowSubmitRequested decides whether keys are added. Example: names
                        // "a,b" with signatures "s1" differ in length and abort; "a,b" with
                        // "s1,s2" add b with s2, then a with s1.
                        addSubmitSignaturesRequested = true;
                        resultCode = RESULT_OK;
                        if (addSubmitSignaturesRequested) {
                            if (allowSubmitRequested) {
                                if (allowSubmitPackageNames.length != allowSubmitPackageSignatures.length) {
                                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue,
                                        "Can not add app signature : Add Package Name and Signature size are not matching");
                                    checkParamValueResult = RESULT_ABORT;
                                    return checkParamValueResult;
                                }

                                int jlength = allowSubmitPackageNames.length;

                                // A failed add sets RESULT_RETRY without stopping the walk; a
                                // RemoteException is printed and skipped.
                                while (jlength > 0) {
                                    Signature sign = new Signature(allowSubmitPackageSignatures[jlength - 1]);

                                    try {
                                        if (!appLockoutService.addAppKey(allowSubmitPackageNames[jlength - 1], sign)) {
                                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Error in adding application signature");
                                            resultCode = RESULT_RETRY;
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                    --jlength;
                                }
                            }
                        }
                        break;

                    case 79:
                        // 0 and 1 record the action; 2 also calls allowDefaultApps right away and
                        // reports its outcome.
                        if (getApiLevel() >= minApiLevelForFeatures) {
                            if (paramValue.equalsIgnoreCase("0")) {
                                allowSubmitXmlPackageAction = 0;
                            } else if (paramValue.equalsIgnoreCase("1")) {
                                allowSubmitXmlPackageAction = 1;
                            } else if (paramValue.equalsIgnoreCase("2")) {
                                allowSubmitXmlPackageAction = 2;
                                if (whitelistManager.allowDefaultApps()) {
                                    resultCode = RESULT_OK;
                                } else {
                                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Error in adding whitelisted packages to allow submit XML");
                                    resultCode = RESULT_RETRY;
                                }
                            } else {
                                reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_INVALID_VALUE);
                                errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Wrong value of param ");
                                checkParamValueResult = RESULT_ABORT;
                                return checkParamValueResult;
                            }
                            break;
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_SUPPORTED);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "This feature is not supported in API level " + getApiLevel());
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                    case 80:
                        // Adds to the allow-submit-XML list only under action 1; after 0 or 2 the
                        // value is accepted without effect.
                        if (getApiLevel() >= minApiLevelForFeatures) {
                            if (allowSubmitXmlPackageAction == 1 || allowSubmitXmlPackageAction == 0 || allowSubmitXmlPackageAction == 2) {
                                if (allowSubmitXmlPackageAction == 1) {
                                    if (whitelistManager.addSubmitXmlPackages(paramValue)) {
                                        resultCode = RESULT_OK;
                                    } else {
                                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Error in adding packages to allow submit XML");
                                        resultCode = RESULT_RETRY;
                                    }
                                }
                            } else {
                                reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                                errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " allow submit xml action is not available");
                                checkParamValueResult = RESULT_ABORT;
                                return checkParamValueResult;
                            }
                            break;
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_SUPPORTED);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "This feature is not supported in API level " + getApiLevel());
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                    case 81:
                        // Removes from the allow-submit-XML list under action 1 or 2; after 0 the
                        // value is accepted without effect.
                        if (getApiLevel() >= minApiLevelForFeatures) {
                            if (allowSubmitXmlPackageAction == 1 || allowSubmitXmlPackageAction == 0 || allowSubmitXmlPackageAction == 2) {
                                if (allowSubmitXmlPackageAction == 1 || allowSubmitXmlPackageAction == 2) {
                                    if (whitelistManager.deletePackagesFromSubmitXml(paramValue)) {
                                        resultCode = RESULT_OK;
                                    } else {
                                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, " Error in deleting packages from allow submit XML");
                                        resultCode = RESULT_RETRY;
                                    }
                                }
                            } else {
                                reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                                errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Allow submit xml action is not available");
                                checkParamValueResult = RESULT_ABORT;
                                return checkParamValueResult;
                            }
                            break;
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_SUPPORTED);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "This feature is not supported in API level " + getApiLevel());
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                    case 82:
                        // Records the signatures with no action check and no effect of its own;
                        // updateAppSignatures uses them when APPVERIFYSIGNMODE 2 or 3 arrives
                        // after ADDPACKAGENAMES with action 1.
                        addPackageSignatures = whitelistManager.trimCommaList(paramValue).split(",");
                        addSignaturesRequested = true;
                        break;

                    case 83:
                        // Accepted only after DELETEPACKAGESACTION 3; the list is applied by the
                        // next APPVERIFYSIGNMODE 2 or 3.
                        if (deleteSignaturesRequested) {
                            String trimmedValue = whitelistManager.trimCommaList(paramValue);
                            deletePackageSignatures = trimmedValue.split(",");
                            deleteSignatureListSet = true;
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_AVAILABLE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Delete specified Signature action is not available");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                        break;

                    case 84:
                        // Value "1" sets key mode 0, "2" sets mode 1 and "3" sets mode 2, each
                        // only when the mode differs; the APPVERIFYSIGNMODE query reports the
                        // reverse mapping. Mode 0 can be set with app lock off.
                        if (paramValue.equalsIgnoreCase("1")) {
                            if (appLockoutService.getAppKeyMode() != 0) {
                                if (!appLockoutService.setAppKeyMode(0)) {
                                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue,
                                        " Error in setting app verification mode to - Do not verify app signature");
                                    resultCode = RESULT_RETRY;
                                }
                            }
                        } else if (paramValue.equalsIgnoreCase("2")) {
                            // The signature lists are applied before the mode is checked, even
                            // when app lock is off. If a needed mode change fails, or app lock is
                            // off, that result is replaced with RESULT_RETRY.
                            resultCode = updateAppSignatures(paramName, paramValue, reply);
                            if (1 != appLockoutService.getAppKeyMode()) {
                                if (appLockoutService.isAppLockEnabled()) {
                                    if (!appLockoutService.setAppKeyMode(1)) {
                                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue,
                                            " Error in setting app verification mode to - Verify user app signature");
                                        resultCode = RESULT_RETRY;
                                    }
                                } else {
                                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue,
                                        "Can not set app verification mode - Applock is disabled");
                                    resultCode = RESULT_RETRY;
                                }
                            }
                        } else if (paramValue.equalsIgnoreCase("3")) {
                            // Same order as for "2": signatures first, then key mode 2, which also
                            // needs app lock on.
                            resultCode = updateAppSignatures(paramName, paramValue, reply);
                            if (2 != appLockoutService.getAppKeyMode()) {
                                if (appLockoutService.isAppLockEnabled()) {
                                    if (!appLockoutService.setAppKeyMode(2)) {
                                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue,
                                            " Error in setting app verification mode to - Verify all apps signature");
                                        resultCode = RESULT_RETRY;
                                    }
                                } else {
                                    reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_OPERATION_FAILED);
                                    errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue,
                                        "Can not set app verification mode - Applock is disabled");
                                    resultCode = RESULT_RETRY;
                                }
                            }
                        } else if (paramValue.equalsIgnoreCase("0")) {
                            // "0" leaves the verification mode unchanged
                        } else {
                            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_INVALID_VALUE);
                            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Wrong value of param ");
                            checkParamValueResult = RESULT_ABORT;
                            return checkParamValueResult;
                        }
                        break;

                    default:
                        reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_INVALID_NAME);
                        errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Wrong value of param-name");
                        checkParamValueResult = RESULT_ABORT;
                        return checkParamValueResult;
                }
                // Branches that did not return early hand back resultCode: RESULT_OK,
                // RESULT_RETRY, or RESULT_ABORT from ADDUSER1TYPE or updateAppSignatures.
                checkParamValueResult = resultCode;
            } else {
                reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_INVALID_VALUE);
                errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Param value is null");
                checkParamValueResult = RESULT_ABORT;
            }
        } else {
            reply = XmlUtil.applyReplacement(reply, "AccessMgr", XmlDocument.ERROR_NOT_SUPPORTED);
            errorCode = XmlUtil.formatElement(reply, "AccessMgr", paramName, paramValue, "Param type is not supported");
            checkParamValueResult = RESULT_ABORT;
        }
        return checkParamValueResult;
    }
}
