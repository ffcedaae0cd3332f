package com.symbol.mxmf.csp.accessmgr;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.SystemProperties;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkActivity;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.osx.multiuser.MultiUserManagerService;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;
import com.symbol.osx.proxyframework.AppLockoutService;
import com.symbol.osx.proxyframework.SystemInformationReportingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AccessMgr, a built-in CSP that CspMgr registers, takes requests through MxFrameworkService and tells it who may call. */
@RunWith(RobolectricTestRunner.class)
public class AccessMgrTest {
    static final String PKG = "com.symbol.mxmf.csp.accessmgr";
    static final String MDM = "com.example.mdm";
    static final String VERSION = doc(query("Version"));
    static AppLockoutService lockout;
    static MxAddonServiceManagerService addon;
    static MultiUserManagerService users;

    /** The device boots with AccessMgr and the device services it binds; a client binds MxFrameworkService. */
    static IMxFrameworkService2 boot() {
        FrameworkHost.start(PKG, MxAccessMngrCSPService.class);
        lockout = AppLockoutService.install();
        addon = MxAddonServiceManagerService.install();
        users = MultiUserManagerService.install();
        SystemInformationReportingService.install("MXMF_OSX_4.4.2");
        return FrameworkHost.client();
    }

    static String doc(String body) {
        return "<wap-provisioningdoc><characteristic type=\"AccessMgr\">" + body + "</characteristic></wap-provisioningdoc>";
    }

    static String answer(String body) {
        return doc(body).replace("\"AccessMgr\">", "\"AccessMgr\" version=\"4.4\">");
    }

    static String parm(String name, String value) {
        return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    static String query(String name) {
        return "<parm-query name=\"" + name + "\"/>";
    }

    /** An app starts MxFrameworkActivity for a result with the request; the answer it gets back. */
    static String viaActivity(String caller, String request) {
        ActivityController<MxFrameworkActivity> controller = Robolectric.buildActivity(MxFrameworkActivity.class,
                new Intent().putExtra("XMLRequest", request)).create();
        shadowOf(controller.get()).setCallingActivity(new ComponentName(caller, caller + ".Main"));
        controller.start();
        return shadowOf(controller.get()).getResultIntent().getStringExtra("XMLResponse");
    }

    @Test
    public void registeredByCspMgrAnswersVersion() throws Exception {
        assertEquals(answer(parm("Version", "4.4")), boot().processXml(VERSION));
    }

    @Test
    public void allowedAppsDecideWhoMayUseTheFramework() throws Exception {
        IMxFrameworkService2 mx = boot();
        String refused = "Permission Error\" desc=\"MxFrameworkActivity" + MDM + " is NOT allowed to access MX Framework!\"";
        // App lock off: every app may use the framework.
        assertEquals(answer(parm("Version", "4.4")), viaActivity(MDM, VERSION));

        mx.processXml(doc(parm("OperationMode", "2")));
        assertTrue(viaActivity(MDM, VERSION).contains(refused));
        ServiceHost.callerIs(MDM);
        assertTrue(mx.processXml(VERSION).contains("MxFrameworkService: [" + MDM + "] is NOT allowed to access MX Framework!"));
        ServiceHost.callerIs(FrameworkHost.MXMF);

        String allow = doc(parm("AllowSubmitXMLAction", "1") + parm("AllowSubmitXMLPackageNames", MDM + ", com.example.b"));
        assertEquals(allow, mx.processXml(allow).replace(" version=\"4.4\"", ""));
        assertEquals(List.of("com.example.b", MDM), lockout.allowedXml);
        assertEquals(answer(parm("Version", "4.4")), viaActivity(MDM, VERSION));
        IMxFrameworkService2 csp = FrameworkHost.bind(ServiceHost.component(PKG, MxAccessMngrCSPService.class.getName()));
        assertEquals("com.example.b," + MDM, csp.getValue("AllowSubmitXMLPackageNames"));

        mx.processXml(doc(parm("AllowSubmitXMLAction", "2") + parm("DisallowSubmitXMLPackageNames", MDM)));
        assertTrue(viaActivity(MDM, VERSION).contains(refused));
        assertEquals(answer(parm("OperationMode", "2")), mx.processXml(doc(query("OperationMode"))));
    }

    @Test
    public void groupsAndWhitelistedPackages() throws Exception {
        IMxFrameworkService2 mx = boot();
        mx.processXml(doc(parm("AddPackagesAction", "1") + parm("AddPackageNames", "com.a, com.b")
                + parm("AddGroupAction", "1") + parm("AddGroupName", "Scanners") + parm("AddGroupPackages", "com.c")));
        assertEquals(List.of(PKG, "com.b", "com.a"), lockout.groupApps.get("COMMON"));
        assertEquals(List.of("com.c"), lockout.groupApps.get("Scanners"));
        assertEquals(answer(parm("PackageNames", PKG + ",com.b,com.a") + parm("CommonWhiteListApp", "values are NA without whitelist")),
                mx.processXml(doc(query("PackageNames") + query("CommonWhiteListApp"))));

        mx.processXml(doc(parm("DeletePackagesAction", "1") + parm("DeletePackageNames", "com.a")
                + parm("DeleteGroupAction", "1") + parm("DeleteGroupNames", "Scanners") + parm("OperationMode", "2")));
        assertEquals(List.of(PKG, "com.b"), lockout.groupApps.get("COMMON"));
        assertFalse(lockout.groupApps.containsKey("Scanners"));
        assertEquals(answer(parm("CommonWhiteListApp", PKG + ",com.b")), mx.processXml(doc(query("CommonWhiteListApp"))));
        mx.processXml(doc(parm("DeletePackagesAction", "2")));
        assertEquals(List.of(), lockout.groupApps.get("COMMON"));
    }

    @Test
    public void signedAppsAreVerifiedAndMayUseTheFramework() throws Exception {
        IMxFrameworkService2 mx = boot();
        Signature key = new Signature("0a0b0c");
        PackageInfo mdm = new PackageInfo();
        mdm.packageName = MDM;
        mdm.signatures = new Signature[] {key};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mdm);
        String sign = parm("AddPackagesAction", "1") + parm("AddPackageNames", MDM) + parm("AddPackageSign", "0a0b0c");
        assertTrue(mx.processXml(doc(sign + parm("AppVerifySignMode", "2"))).contains("Can not set app verification mode - Applock is disabled"));

        mx.processXml(doc(sign + parm("OperationMode", "2") + parm("AppVerifySignMode", "2")));
        assertEquals(Map.of(MDM, key), lockout.keys);
        assertEquals(answer(parm("AppVerifySignMode", "2")), mx.processXml(doc(query("AppVerifySignMode"))));
        assertEquals(answer(parm("Version", "4.4")), viaActivity(MDM, VERSION));

        mx.processXml(doc(parm("DeletePackagesAction", "1") + parm("DeletePackageNames", MDM) + parm("AppVerifySignMode", "2")));
        assertEquals(Map.of(), lockout.keys);
        assertTrue(viaActivity(MDM, VERSION).contains("is NOT allowed to access MX Framework!"));
        mx.processXml(doc(sign + parm("AppVerifySignMode", "3")));
        assertEquals(Map.of(MDM, key), lockout.keys);
        mx.processXml(doc(parm("DeletePackagesAction", "3") + parm("DeletePackageSign", "0a0b0c") + parm("AppVerifySignMode", "3")));
        assertEquals(Map.of(), lockout.keys);
        assertEquals(2, lockout.keyMode);
        mx.processXml(doc(parm("AddPackagesActionAllowXml", "1") + parm("AddPackageNamesAllowXml", MDM)
                + parm("AddPackageSignAllowXml", "0a0b0c")));
        assertEquals(Map.of(MDM, key), lockout.keys);
        assertEquals(List.of(MDM), lockout.allowedXml);
        assertTrue(mx.processXml(doc(parm("AddPackagesAction", "1") + parm("AddPackageNames", "com.a,com.b") + parm("AddPackageSign", "0a")
                + parm("AppVerifySignMode", "3"))).contains("Add Package Name and Signature size are not matching"));
    }

    @Test
    public void usersAreAddedWithPasswordTypeAndGroupsThenDeleted() throws Exception {
        IMxFrameworkService2 mx = boot();
        String add = doc(parm("AddGroupAction", "1") + parm("AddGroupName", "Scanners") + parm("AddUser1Action", "1")
                + parm("AddUser1Name", "bob") + parm("AddUser1Password", "x1") + parm("AddUser1Type", "ADMIN")
                + parm("AddUser1GroupNames", "Scanners"));
        assertEquals(add, mx.processXml(add).replace(" version=\"4.4\"", ""));
        assertEquals(Map.of("bob", "x1"), users.passwords);
        assertEquals(Set.of("bob"), users.enabled);
        assertEquals(Set.of("bob"), users.admins);
        assertEquals(List.of("bob"), lockout.groupUsers.get("Scanners"));

        mx.processXml(doc(parm("DeleteUserAction", "1") + parm("DeleteUserNames", "bob")));
        assertEquals(Map.of(), users.passwords);
        assertTrue(mx.processXml(doc(parm("AddUser1Name", "ann"))).contains("add user action is not available"));
        assertTrue(mx.processXml(doc(parm("DeleteUserAction", "3"))).contains("Wrong value of DeleteUserAction"));
        assertEquals(Map.of(), users.passwords);
    }

    @Test
    public void addGroup2ActionDeletesNoUsers() throws Exception {
        IMxFrameworkService2 mx = boot();
        mx.processXml(doc(parm("AddUser1Action", "1") + parm("AddUser1Name", "bob") + parm("AddUser1Password", "x1")));
        mx.processXml(doc(parm("AddGroup2Action", "2")));
        assertEquals(Map.of("bob", "x1"), users.passwords);
    }

    @Test
    public void systemSettingsGoToTheAddOnServiceOrBeforeMx43ToASystemProperty() throws Exception {
        IMxFrameworkService2 mx = boot();
        mx.processXml(doc(parm("SystemSettings", "2")));
        assertTrue(addon.reducedSysSettings);
        assertEquals(answer(parm("SystemSettings", "2")), mx.processXml(doc(query("SystemSettings"))));

        SystemInformationReportingService.install("MXMF_OSX_4.2.1");
        mx.processXml(doc(parm("SystemSettings", "2")));
        assertEquals("false", SystemProperties.get("persist.mx.syssettings.full"));
        mx.processXml(doc(parm("SystemSettings", "1")));
        assertEquals("true", SystemProperties.get("persist.mx.syssettings.full"));
        assertTrue(addon.reducedSysSettings);
    }

    @Test
    public void refusesBadParmsQueriesNewerDsdsAndOtherCallers() throws Exception {
        IMxFrameworkService2 mx = boot();
        assertEquals(answer("").replace("<characteristic type=\"AccessMgr\" version=\"4.4\">",
                "<characteristic-error type=\"AccessMgr\" version=\"4.4\" desc=\"Not supported\">")
                .replace("</characteristic>", "<parm-error name=\"Foo\" value=\"1\" desc=\"Param type is not supported\"/></characteristic-error>"),
                mx.processXml(doc(parm("Foo", "1"))));
        assertTrue(mx.processXml(doc(parm("OperationMode", "3"))).contains("desc=\"Wrong value of param-value\""));
        assertTrue(mx.processXml(doc(parm("DeletePackageNames", "com.a"))).contains("Delete package action is not available"));
        assertTrue(mx.processXml(doc(parm("AddGroupAction", "1") + parm("AddGroupPackages", "com.a"))).contains("Group name is null"));
        assertTrue(mx.processXml(doc(parm("AllowSubmitXMLPackageNames", "com.a"))).contains("allow submit xml action is not available"));
        assertTrue(mx.processXml(doc(query("Foo"))).contains("desc=\"Param query is not supported\""));
        assertTrue(mx.processXml(VERSION.replace("\"AccessMgr\"", "\"AccessMgr\" version=\"4.5\""))
                .contains("The DSD version is higher than current supported DSD 4.4"));
        assertTrue(lockout.allowedXml.isEmpty() && !lockout.appLock);
        ServiceHost.callerIs(MDM);
        IMxFrameworkService2 csp = FrameworkHost.bind(ServiceHost.component(PKG, MxAccessMngrCSPService.class.getName()));
        assertTrue(csp.processXml(VERSION).contains("desc=\"Caller is Unauthorized\""));
        ServiceHost.callerIs("com.symbol.MXMF");
        assertTrue(csp.processXml(VERSION).contains("desc=\"Caller is Unauthorized\""));
    }
}
