package com.symbol.mxmf.csp.appmgr;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.mxmf.csp.xmlmgr.MxXmlMgrCSPService;
import com.symbol.osx.multiuser.MultiUserManagerService;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;
import com.symbol.osx.proxyframework.AppInstallerService;
import com.symbol.osx.proxyframework.HomeScreenDefaultService;
import com.symbol.osx.proxyframework.SettingsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AppMgr (a built-in CSP that CspMgr registers from its assets) takes a client's requests through MxFrameworkService
 * and hands the package work to the device's installer, home screen, multi-user, add-on and settings services
 * (stand-ins) and the package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMgrTest {
    static final String APP = "com.example.app";

    private IMxFrameworkService2 mx;
    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    private MultiUserManagerService users;
    private MxAddonServiceManagerService addon;
    private SettingsService settings;

    /** The device boots with AppMgr and XmlMgr as system apps; AppMgr's process starts afresh. */
    static IMxFrameworkService2 boot() {
        MxAppMngrCSPService.appInstallerService = null;
        MxAppMngrCSPService.homeScreenService = null;
        MxAppMngrCSPService.multiUserService = null;
        MxAppMngrCSPService.addonService = null;
        MxAppMngrCSPService.settingsService = null;
        AppMgrAction.packageNames = AppMgrAction.apkPath = AppMgrAction.protectedPackageNames = null;
        MxAppMngrCSPService.hasPackageDetail = MxAppMngrCSPService.hasApkDetail = MxAppMngrCSPService.hasProtectedListDetail = false;
        FrameworkHost.start("com.symbol.mxmf.csp.appmgr", MxAppMngrCSPService.class,
                "com.symbol.mxmf.csp.xmlmgr", MxXmlMgrCSPService.class);
        return FrameworkHost.client();
    }

    private void device(boolean installer) {
        mx = boot();
        if (installer) {
            AppInstallerService.install();
        }
        HomeScreenDefaultService.install();
        users = MultiUserManagerService.install();
        addon = MxAddonServiceManagerService.install();
        settings = SettingsService.install();
    }

    static String doc(String body) {
        return "<wap-provisioningdoc><characteristic type=\"AppMgr\" version=\"4.4\">" + body
                + "</characteristic></wap-provisioningdoc>";
    }

    static String parm(String name, String value) {
        return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    static String action(String action, String name, String value) {
        return doc(parm(name.startsWith("Protected") ? "ProtectedListAction" : "Action", action) + parm(name, value));
    }

    static String apk() {
        return AppMgrTest.class.getResource("/app.apk").getPath();
    }

    private boolean installed(String name) {
        try {
            pm.getPackageInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void assertOk(String request) throws Exception {
        assertEquals(request, mx.processXml(request));
    }

    private void assertError(String desc, String request) throws Exception {
        String answer = mx.processXml(request);
        assertTrue(answer, answer.contains("desc=\"" + desc + "\""));
    }

    private void appInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        shadowOf(pm).installPackage(info);
    }

    @Test
    public void installsApk() throws Exception {
        device(true);

        assertOk(action("Install", "APK", apk()));
        assertTrue(installed(APP));
    }

    @Test
    public void upgradesWhatInstallRefusesToReplace() throws Exception {
        device(true);
        assertOk(doc(parm("Action", "Install") + "<characteristic type=\"PackageDetails\">" + parm("APK-Detail", apk())
                + "</characteristic>"));

        assertError("error in installing apk", action("Install", "APK", apk()));
        assertOk(action("Upgrade", "APK", apk()));
        assertTrue(installed(APP));
    }

    @Test
    public void refusesMissingOrInvalidApk() throws Exception {
        device(true);

        assertError("apk doesnot exist in the path", action("Install", "APK", "/none.apk"));
        assertError("apk doesnot exist in the path", action("Upgrade", "APK", "/none.apk"));
        assertError("error in installing apk", action("Install", "APK", getClass().getResource("/robolectric.properties").getPath()));
    }

    @Test
    public void uninstallsInstalledPackageOnly() throws Exception {
        device(true);
        appInstalled();

        assertOk(action("Uninstall", "Package", APP));
        assertFalse(installed(APP));
        assertError("Error in uninstalling apk", action("Uninstall", "Package", APP));
    }

    @Test
    public void disablesAndEnablesApplicationsAndAnswersTheirStates() throws Exception {
        device(true);
        appInstalled();

        assertOk(action("DisableApplication", "Package", APP));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting(APP));
        assertEquals(List.of(APP), new DisabledAppList(RuntimeEnvironment.getApplication()).loadList());
        String states = mx.processXml("<wap-provisioningdoc><characteristic-query type=\"AppMgr\"/></wap-provisioningdoc>");
        assertTrue(states, states.contains(parm("Action", "DisableApplication") + "<characteristic type=\"PackageDetails\">"
                + parm("Package-Detail", APP)));

        assertOk(doc(parm("Action", "EnableApplication") + "<characteristic type=\"PackageDetails\">" + parm("Package-Detail", APP)
                + "</characteristic>"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getApplicationEnabledSetting(APP));
        assertEquals(List.of(), new DisabledAppList(RuntimeEnvironment.getApplication()).loadList());
        assertError("Package doesn't exist: com.example.none", action("DisableApplication", "Package", "com.example.none"));
    }

    @Test
    public void keepsProtectedList() throws Exception {
        device(true);

        assertOk(doc(parm("ProtectedListAction", "AddAppToProtectedList") + "<characteristic type=\"ProtectedListDetails\">"
                + parm("ProtectedListPackage-detail", "a.b,c.d") + "</characteristic>"));
        assertOk(action("AddAppToProtectedList", "ProtectedListPackage", "c.d,e.f"));
        assertEquals(List.of("a.b", "c.d", "e.f"), users.protectedProcesses);
        assertOk(action("RemoveAppFromProtectedList", "ProtectedListPackage", "a.b,x.y"));
        assertEquals(List.of("c.d", "e.f"), users.protectedProcesses);
        assertOk(doc(parm("ProtectedListAction", "ClearProtectedList")));
        assertEquals(List.of(), users.protectedProcesses);
        assertError("Pacakage name missing", doc(parm("ProtectedListAction", "AddAppToProtectedList")));
    }

    @Test
    public void setsDefaultLauncher() throws Exception {
        device(true);
        // The APK's manifest declares a home screen activity.
        assertOk(action("Install", "APK", apk()));

        assertOk(action("SetDefaultLauncher", "Package", APP));
        List<ComponentName> preferred = new ArrayList<>();
        pm.getPreferredActivities(new ArrayList<>(), preferred, APP);
        assertEquals(List.of(new ComponentName(APP, APP + ".Home")), preferred);
        assertError("failed to set the default launcher", action("SetDefaultLauncher", "Package", "com.example.none"));
    }

    @Test
    public void blocksAndOpensAppInfo() throws Exception {
        device(true);

        assertOk(doc(parm("AccessAppInfoAction", "DisableAccessAllInfo")));
        assertFalse(addon.appInfo);
        assertOk(doc(parm("AccessAppInfoAction", "EnableAccessAllInfo")));
        assertTrue(addon.appInfo);
    }

    @Test
    public void stopsAppAndClosesSettings() throws Exception {
        device(true);

        assertOk(action("ForceAppStop", "Package", APP));
        assertOk(doc(parm("Action", "CloseSettingsActivity")));
        assertEquals(List.of(APP), settings.stopped);
        assertEquals(1, settings.settingsClosed);
    }

    @Test
    public void stopsEachAppOfAListWithSpacesAfterTheCommas() throws Exception {
        device(true);

        assertOk(action("ForceAppStop", "Package", "a.b, " + APP));
        assertEquals(List.of("a.b", APP), settings.stopped);
    }

    @Test
    public void answersVersionAndRefusesWhatItDoesNotKnow() throws Exception {
        device(true);

        assertEquals(doc(parm("Version", "4.4")), mx.processXml(doc("<parm-query name=\"Version\"/>")));
        assertError("Not supported", doc(parm("Action", "Reboot")));
        assertError("Param type is not supported", doc(parm("Other", "1")));
        assertError("Param value is null", doc(parm("Package", "")));
    }

    @Test
    public void refusesNewerDsdOtherCallersAndMissingServices() throws Exception {
        device(false);

        String answer = mx.processXml(doc("<parm-query name=\"Version\"/>").replace("4.4", "4.5"));
        assertTrue(answer, answer.contains("The DSD version is higher than current supported DSD 4.4"));
        assertTrue(mx.processXml(doc("<parm-query name=\"Version\"/>")).contains("Binding Error"));

        IMxFrameworkService2 csp = FrameworkHost.bind(ServiceHost.component("com.symbol.mxmf.csp.appmgr",
                MxAppMngrCSPService.class.getName()));
        for (String caller : new String[] {"com.example.other", "com.symbol.MXMF"}) {
            ServiceHost.callerIs(caller);
            assertTrue(csp.processXml(action("Uninstall", "Package", APP)).contains("Caller is Unauthorized"));
        }
    }
}
