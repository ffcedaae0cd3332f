package com.symbol.mxmf.csp.powermgr;

import android.content.ComponentName;
import android.content.Intent;
import android.os.PowerManager;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.osx.multiuser.MultiUserManagerService;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PowerMgr registers itself when the framework asks, then takes a client's requests through MxFrameworkService and
 * hands them to the device's multi-user and add-on services (stand-ins), PowerManager or the update broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerMgrTest {
    static final String PKG = "com.symbol.mxmf.csp.powermgr";
    static final String VERSION = doc("<parm-query name=\"Version\"/>");

    private IMxFrameworkService2 mx;
    private MxAddonServiceManagerService addon;
    private MultiUserManagerService users;

    /** The device boots with PowerMgr as a system app; the framework's registration broadcast starts its service. */
    static IMxFrameworkService2 boot() {
        FrameworkHost.start();
        FrameworkHost.serve(PKG, MxPowerMgrCSPService.class);
        IMxFrameworkService2 mx = FrameworkHost.client();
        FrameworkHost.runStartedServices();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        return mx;
    }

    private void device() {
        mx = boot();
        addon = MxAddonServiceManagerService.install();
        users = MultiUserManagerService.install();
    }

    static String doc(String body) {
        return "<wap-provisioningdoc><characteristic type=\"PowerMgr\" version=\"4.2\">" + body
                + "</characteristic></wap-provisioningdoc>";
    }

    static String reset(String action) {
        return doc("<parm name=\"ResetAction\" value=\"" + action + "\"/>");
    }

    static String update(String zip) {
        return doc("<parm name=\"ResetAction\" value=\"8\"/><characteristic type=\"file-details\"><parm name=\"ZipFile\" value=\""
                + zip + "\"/></characteristic>");
    }

    static Map reapply() {
        return new HashMap<>(Map.of("ReapplyByPersistMgr", "1"));
    }

    static File file(String path) throws Exception {
        File file = new File(FrameworkHost.DEVICE, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /** The files of the update broadcasts sent. */
    static List<String> updates() {
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.zalvidor.intent.action.UPDATE_PACKAGE".equals(i.getAction())) {
                sent.add(i.getStringExtra("file"));
            }
        }
        return sent;
    }

    @Test
    public void registersItselfAndAnswersVersion() throws Exception {
        FrameworkHost.start();
        FrameworkHost.serve(PKG, MxPowerMgrCSPService.class);
        IMxFrameworkService2 mx = FrameworkHost.client();
        assertTrue(mx.processXml(VERSION).contains("has not registered with MX Framework yet"));

        FrameworkHost.runStartedServices();

        assertEquals(doc("<parm name=\"Version\" value=\"4.2\"/>"), mx.processXml(VERSION));
    }

    @Test
    public void suspends() throws Exception {
        device();

        assertEquals(reset("1"), mx.processXml(reset("1")));
        assertTrue(users.suspended);
    }

    @Test
    public void reboots() throws Exception {
        device();

        assertTrue(mx.processXml(reset("4")).contains("Failed to reboot"));
        PowerManager pm = RuntimeEnvironment.getApplication().getSystemService(PowerManager.class);
        assertEquals(List.of("null"), shadowOf(pm).getRebootReasons());
    }

    @Test
    public void resetsThroughAddonService() throws Exception {
        device();
        for (String[] r : new String[][] {{"5", "enterpriseReset"}, {"6", "factoryReset"}, {"7", "fullDeviceWipe"}}) {
            // The answer only counts if the device is still up: the reset has failed.
            assertTrue(mx.processXml(reset(r[0])).contains("desc=\"Failure\""));
            assertEquals(r[1], addon.reset);
        }
    }

    @Test
    public void updatesOsFromSdcardZip() throws Exception {
        device();
        File zip = file("mnt/sdcard/u.zip");

        assertEquals(update(zip.getPath()), mx.processXml(update(zip.getPath())));
        assertEquals(List.of("/sdcard/u.zip"), updates());
    }

    @Test
    public void refusesUpdateWithoutZip() throws Exception {
        device();
        file("u.txt");

        for (String zip : new String[] {"missing.zip", "u.txt"}) {
            assertTrue(mx.processXml(update(FrameworkHost.DEVICE + "/" + zip)).contains("zip file not found"));
        }
        assertEquals(List.of(), updates());
    }

    @Test
    public void reapplyByPersistMgrIgnoresEnterpriseResetAndUpdateOnly() throws Exception {
        device();
        String zip = file("u.zip").getPath();

        assertTrue(mx.executeWithParams(reset("5"), reapply()).contains("desc=\"Ignored - ReapplyByPersistMgr\""));
        assertNull(addon.reset);
        assertTrue(mx.executeWithParams(update(zip), reapply()).contains("desc=\"Ignored - ReapplyByPersistMgr\""));
        assertEquals(List.of(), updates());
        mx.executeWithParams(reset("6"), reapply());
        assertEquals("factoryReset", addon.reset);
    }

    @Test
    public void refusesUnsupportedAndInvalidActions() throws Exception {
        device();

        assertTrue(mx.processXml(reset("2")).contains("<parm-error name=\"ResetAction\" value=\"2\" desc=\"Not supported\"/>"));
        assertTrue(mx.processXml(reset("3")).contains("<parm-error name=\"ResetAction\" value=\"3\" desc=\"Not supported\"/>"));
        assertTrue(mx.processXml(reset("9")).contains("<parm-error name=\"ResetAction\" value=\"9\" desc=\"Invalid value\"/>"));
        assertTrue(mx.processXml(doc("<parm name=\"Other\" value=\"1\"/>")).contains("Param type is not supported"));
    }

    @Test
    public void answersBindingErrorWithoutMultiUserService() throws Exception {
        device();
        ServiceHost.serve(null, new ComponentName("com.symbol.osx.proxyframework", "none"),
                new Intent("com.symbol.osx.proxyframework.IMultiUserManager"));

        assertTrue(mx.processXml(reset("1")).contains("desc=\"Binding Error\""));
    }

    @Test
    public void refusesNewerDsdAndOtherCallers() throws Exception {
        device();

        String answer = mx.processXml(reset("1").replace("4.2", "4.3"));
        assertTrue(answer, answer.contains("The DSD version is higher than current supported DSD 4.2"));

        IMxFrameworkService2 csp = FrameworkHost.bind(ServiceHost.component(PKG, MxPowerMgrCSPService.class.getName()));
        for (String caller : new String[] {"com.example.other", "com.symbol.MXMF"}) {
            ServiceHost.callerIs(caller);
            answer = csp.processXml(reset("1"));
            assertTrue(answer, answer.contains("Caller is Unauthorized"));
        }
        assertFalse(users.suspended);
    }
}
