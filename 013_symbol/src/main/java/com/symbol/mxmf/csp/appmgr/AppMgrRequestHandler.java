package com.symbol.mxmf.csp.appmgr;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.symbol.mxmf.MxFrameworkServiceStub;
import com.symbol.xml.LicenseSigner;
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
        // Stays empty only if a branch below fails to assign it; every branch shown does assign
        // it.
        String finalXml = "";
        LicenseSigner signer = new LicenseSigner(xml);
        // The caller check runs before the version check, so an unauthorized caller gets that
        // error whatever the DSD version.
        if (!mService.isCallerMxmf()) {
            finalXml = (XmlUtils.addChild(signer, "AppMgr", "Caller is Unauthorized").toString());
        } else if (!mService.isOldVersion(signer)) {
            finalXml = (XmlUtils.addChild(signer, "AppMgr", "The DSD version is higher than current supported DSD 4.4").toString());
        } else {
            // A request with no values is treated as a set request and dispatched; one that has
            // values is answered with a query response built from the installed apps.
            String[] values = XmlUtils.getAllValues(signer);

            if (values == null || values.length <= 0) {
                String[] actions = XmlUtils.listCharacteristics(signer);
                // This is stored in a static field on the service, so concurrent requests share
                // and overwrite the same array.
                MxAppMngrCSPService.packageNames = XmlUtils.findValue(signer, "AppMgr");
                for (int count = 0; count < MxAppMngrCSPService.packageNames.length; count++) {
                    try {
                        // The static flags set here are never reset in this method, so a true left
                        // by an earlier request still counts in later ones.
                        String[] values1 = XmlUtils.findValue(signer, "PackageDetails");
                        if (values1 != null) {
                            for (int i = 0; i < values1.length; i++) {
                                if (values1[i].equalsIgnoreCase("Package-Detail")) {
                                    MxAppMngrCSPService.servicesBound = true;
                                } else if (values1[i].equalsIgnoreCase("APK-Detail")) {
                                    MxAppMngrCSPService.servicesStarted = true;
                                }
                            }
                        }

                        // An entry is matched after trimming and ignoring case, so " package "
                        // matches "Package".
                        if (MxAppMngrCSPService.packageNames[count].trim()
                                .equalsIgnoreCase("Package") && MxAppMngrCSPService.servicesBound) {
                            // The Package attribute is removed only when a Package-Detail param is
                            // also present, which keeps the two forms of the same value from both
                            // reaching the handler.
                            signer = XmlUtils.removeAttribute(signer, "Package",
                                    XmlUtils.getAttributeValue(signer, "AppMgr", "Package"));
                        }

                        if (MxAppMngrCSPService.packageNames[count].trim()
                                .equalsIgnoreCase("APK") && MxAppMngrCSPService.servicesStarted) {
                            signer = XmlUtils.removeAttribute(signer, "APK",
                                    XmlUtils.getAttributeValue(signer, "AppMgr", "APK"));
                        }

                        String[] protectedListParam = XmlUtils.findValue(signer, "ProtectedListDetails");
                        if(protectedListParam != null) {
                            for (int i = 0; i < protectedListParam.length; i++) {
                                if (protectedListParam[i].equalsIgnoreCase("ProtectedListPackage-detail")) {
                                    MxAppMngrCSPService.servicesReady = true;
                                }
                            }
                        }

                        if (MxAppMngrCSPService.packageNames[count].trim()
                                .equalsIgnoreCase("ProtectedListPackage") && MxAppMngrCSPService.servicesReady) {
                            signer = XmlUtils.removeAttribute(signer, "ProtectedListPackage",
                                    XmlUtils.getAttributeValue(signer, "AppMgr", "ProtectedListPackage"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only the first characteristic is dispatched; an empty actions array throws here.
                String result = mService.handleRequest(actions[0], signer, xml);
                // The response is stamped with version 4.4, the highest DSD this handler accepts.
                finalXml = XmlUtils.setElementValue(new LicenseSigner(result), "AppMgr", "4.4").toString();
            } else {
                finalXml = buildResponse(signer);
                return finalXml;
            }
        }

        return finalXml;
    }

    /**
     * Builds up to two characteristics, EnableApplication and DisableApplication, each listing the
     * packages in that state. On any exception it returns whatever was built so far, which may be
     * an empty string.
     */
    private String buildResponse(LicenseSigner signer) {
        boolean enablePackage = false;
        boolean disablePackage = false;
        String xmlForQuery = "";
        PackageManager packageManager = mService.getPackageManager();
        // appFlags is filled in the same order as appInfos, so index i in each refers to the same
        // app.
        mService.appFlags = new ArrayList<>();
        try {
            mService.appInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            int index = 0;
            for (ApplicationInfo app : mService.appInfos) {
                try {
                    mService.appFlags.add(index++, packageManager.getApplicationEnabledSetting(app.packageName));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // Stop scanning once both enabled and disabled applications were found.
            for (int i = 0; i < mService.appFlags.size(); i++) {
                try {
                    // DEFAULT counts as enabled, because an app with no explicit setting runs in
                    // its manifest state.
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

            xmlForQuery = LicenseSigner.docStart();

            if (enablePackage) {
                xmlForQuery += LicenseSigner.openTag("AppMgr");
                xmlForQuery += LicenseSigner.paramTag("Action", "EnableApplication");
                xmlForQuery += LicenseSigner.openTag("PackageDetails");
                // The 1 passed here selects the enabled packages; the 0 in the disable block
                // selects the disabled ones.
                xmlForQuery += LicenseSigner.paramTag("Package-Detail", mService.joinPackageNames(1));
                xmlForQuery += LicenseSigner.closeTag();
                xmlForQuery += LicenseSigner.closeTag();
            }
            if (disablePackage) {
                xmlForQuery += LicenseSigner.openTag("AppMgr");
                xmlForQuery += LicenseSigner.paramTag("Action", "DisableApplication");
                xmlForQuery += LicenseSigner.openTag("PackageDetails");
                xmlForQuery += LicenseSigner.paramTag("Package-Detail", mService.joinPackageNames(0));
                xmlForQuery += LicenseSigner.closeTag();
                xmlForQuery += LicenseSigner.closeTag();
            }
            xmlForQuery += LicenseSigner.docEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlForQuery;
    }

    @Override
    public String executeWithParams(String xml, Map params) {
        // The params map is ignored; this behaves exactly like processXml.
        return processXml(xml);
    }
}
