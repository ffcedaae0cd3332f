/*
 * Handles an AppMgr request document. Callers that are not MXMF, or that send an unsupported
 * version, get the request back with an error child. When getAllValues finds no values, the
 * handler walks the AppMgr parameter names and sets static detail flags on MxAppMngrCSPService.
 * Top-level Package, APK or ProtectedListPackage attributes are removed when a matching detail
 * element is present. The first characteristic then goes to handleRequest, and the reply is
 * stamped "4.4". Otherwise buildResponse reads every installed package into the service's appInfos
 * and appFlags and builds enable and disable blocks from them with joinPackageNames.
 */
package com.symbol.mxmf.csp.appmgr;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * This class executes AppMgr CSP
 */
class AppMgrRequestHandler extends MxFrameworkServiceStub {
    final MxAppMngrCSPService mService;

    AppMgrRequestHandler(MxAppMngrCSPService service) {
        mService = service;
    }

    @Override
    public String processXml(String xml) {
        String finalXml = "";
        XmlDocument doc = new XmlDocument(xml);
        // Authorization is checked before the version and before any parsing of parameters, so an
        // unauthorized caller only ever sees this message.
        if (!mService.isCallerMxmf()) {
            finalXml = (XmlUtils.addChild(doc, "AppMgr", "Caller is Unauthorized").toString());
        } else if (!mService.isOldVersion(doc)) {
            finalXml = (XmlUtils.addChild(doc, "AppMgr", "The DSD version is higher than current supported DSD 4.4").toString());
        } else {
            String[] values = XmlUtils.getAllValues(doc);

            if (values == null || values.length <= 0) {
                String[] actions = XmlUtils.listCharacteristics(doc);
                // paramNames is static, so it stays visible on the service after this call
                // returns. The loop runs once per name, and the two detail scans inside it give
                // the same result on every pass.
                MxAppMngrCSPService.paramNames = XmlUtils.findValue(doc, "AppMgr");
                for (int count = 0; count < MxAppMngrCSPService.paramNames.length; count++) {
                    try {
                        String[] packageDetailParams = XmlUtils.findValue(doc, "PackageDetails");
                        if (packageDetailParams != null) {
                            for (int i = 0; i < packageDetailParams.length; i++) {
                                if (packageDetailParams[i].equalsIgnoreCase("Package-Detail")) {
                                    // These static flags are only set to true here, never cleared,
                                    // so they hold their value into later iterations.
                                    MxAppMngrCSPService.hasPackageDetail = true;
                                } else if (packageDetailParams[i].equalsIgnoreCase("APK-Detail")) {
                                    MxAppMngrCSPService.hasApkDetail = true;
                                }
                            }
                        }

                        // Only one source of the package is kept. For names ["Action","Package"]
                        // with a Package-Detail element present, the Package attribute is dropped
                        // from doc.
                        if (MxAppMngrCSPService.paramNames[count].trim()
                                .equalsIgnoreCase("Package") && MxAppMngrCSPService.hasPackageDetail) {
                            doc = XmlUtils.removeAttribute(doc, "Package",
                                    XmlUtils.getAttributeValue(doc, "AppMgr", "Package"));
                        }

                        if (MxAppMngrCSPService.paramNames[count].trim()
                                .equalsIgnoreCase("APK") && MxAppMngrCSPService.hasApkDetail) {
                            doc = XmlUtils.removeAttribute(doc, "APK",
                                    XmlUtils.getAttributeValue(doc, "AppMgr", "APK"));
                        }

                        String[] protectedListParam = XmlUtils.findValue(doc, "ProtectedListDetails");
                        if(protectedListParam != null) {
                            for (int i = 0; i < protectedListParam.length; i++) {
                                if (protectedListParam[i].equalsIgnoreCase("ProtectedListPackage-detail")) {
                                    MxAppMngrCSPService.hasProtectedListDetail = true;
                                }
                            }
                        }

                        if (MxAppMngrCSPService.paramNames[count].trim()
                                .equalsIgnoreCase("ProtectedListPackage") && MxAppMngrCSPService.hasProtectedListDetail) {
                            doc = XmlUtils.removeAttribute(doc, "ProtectedListPackage",
                                    XmlUtils.getAttributeValue(doc, "AppMgr", "ProtectedListPackage"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only the first characteristic is used as the action. handleRequest receives both
                // the edited doc and the untouched request text.
                String result = mService.handleRequest(actions[0], doc, xml);
                finalXml = XmlUtils.setElementValue(new XmlDocument(result), "AppMgr", "4.4").toString();
            } else {
                finalXml = buildResponse(doc);
                return finalXml;
            }
        }

        return finalXml;
    }

    /**
     * Builds the reply without reading any values from doc. It rebuilds the shared appFlags and
     * appInfos on the service, which joinPackageNames then reads.
     */
    private String buildResponse(XmlDocument doc) {
        boolean enablePackage = false;
        boolean disablePackage = false;
        String xmlForQuery = "";
        PackageManager packageManager = mService.getPackageManager();
        mService.appFlags = new ArrayList<>();
        try {
            mService.appInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            int index = 0;
            for (ApplicationInfo app : mService.appInfos) {
                try {
                    // appFlags is filled in the same order as appInfos, so position i in each list
                    // refers to the same package.
                    mService.appFlags.add(index++, packageManager.getApplicationEnabledSetting(app.packageName));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // Stop scanning once both enabled and disabled applications were found.
            for (int i = 0; i < mService.appFlags.size(); i++) {
                try {
                    // DEFAULT counts as enabled, and DISABLED and DISABLED_USER count as disabled.
                    // Any other state counts as neither. For flags [ENABLED, DEFAULT, DISABLED],
                    // the loop stops at index 2 with both booleans true.
                    if (mService.appFlags.get(i) == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                            || mService.appFlags.get(i) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        enablePackage = true;
                        if (disablePackage) {
                            break;
                        }
                    } else if (mService.appFlags.get(i) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                            || mService.appFlags.get(i) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                        disablePackage = true;
                        if (enablePackage) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each state found adds one AppMgr block. If neither was found, the document holds
            // only its start and end.
            xmlForQuery = XmlDocument.docStart();

            if (enablePackage) {
                xmlForQuery += XmlDocument.openTag("AppMgr");
                xmlForQuery += XmlDocument.paramTag("Action", "EnableApplication");
                xmlForQuery += XmlDocument.openTag("PackageDetails");
                xmlForQuery += XmlDocument.paramTag("Package-Detail", mService.joinPackageNames(1));
                xmlForQuery += XmlDocument.closeTag();
                xmlForQuery += XmlDocument.closeTag();
            }
            if (disablePackage) {
                xmlForQuery += XmlDocument.openTag("AppMgr");
                xmlForQuery += XmlDocument.paramTag("Action", "DisableApplication");
                xmlForQuery += XmlDocument.openTag("PackageDetails");
                xmlForQuery += XmlDocument.paramTag("Package-Detail", mService.joinPackageNames(0));
                xmlForQuery += XmlDocument.closeTag();
                xmlForQuery += XmlDocument.closeTag();
            }
            xmlForQuery += XmlDocument.docEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlForQuery;
    }

    @Override
    public String executeWithParams(String xml, Map params) {
        return processXml(xml);
    }
}
