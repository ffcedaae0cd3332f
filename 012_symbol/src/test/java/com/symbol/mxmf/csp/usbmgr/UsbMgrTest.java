package com.symbol.mxmf.csp.usbmgr;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.osx.multiuser.MultiUserManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** UsbMgr requests from a client through MxFrameworkService, the CSP manager and the CSP's binder to the multi-user service. */
@RunWith(RobolectricTestRunner.class)
public class UsbMgrTest {
    static final String PKG = "com.symbol.mxmf.csp.usbmgr";
    static final String SELECTED = "SelectedAccessDeviceStorageUsage";

    /**
     * The device boots with UsbMgr as a system app (its process starts afresh); the framework's registration broadcast
     * starts its service, which registers itself.
     */
    static IMxFrameworkService2 boot() {
        FrameworkHelper.manager = null;
        FrameworkHost.start();
        FrameworkHost.serve(PKG, MxUsbMgrCSPService.class);
        IMxFrameworkService2 mx = FrameworkHost.client();
        FrameworkHost.runStartedServices();
        return mx;
    }

    static String doc(String body) {
        return "<wap-provisioningdoc><characteristic type=\"UsbMgr\">" + body + "</characteristic></wap-provisioningdoc>";
    }

    /** The answer: the request with the CSP's version. */
    static String answer(String body) {
        return doc(body).replace("\"UsbMgr\">", "\"UsbMgr\" version=\"4.4\">");
    }

    static String parm(String name, String value) {
        return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    static String query(String name) {
        return "<parm-query name=\"" + name + "\"/>";
    }

    static String selected(String ums, String mtp, String ptp) {
        return "<characteristic type=\"" + SELECTED + "\">" + parm("UsbUMSAccessDeviceStorageUsage", ums)
                + parm("UsbMTPAccessDeviceStorageUsage", mtp) + parm("UsbPTPAccessDeviceStorageUsage", ptp) + "</characteristic>";
    }

    @Test
    public void usbModuleUsageSwitchesEachModeOfTheModule() throws Exception {
        MultiUserManagerService users = MultiUserManagerService.install();
        IMxFrameworkService2 mx = boot();
        assertEquals(answer(parm("UsbModuleUsage", "1")), mx.processXml(doc(parm("UsbModuleUsage", "1"))));
        assertEquals(Map.of(84, true, 78, true, 57, true), users.usbModes);
        mx.processXml(doc(parm("UsbModuleUsage", "2")));
        assertEquals(Map.of(84, false, 78, false, 57, false), users.usbModes);
        assertEquals(answer(parm("UsbModuleUsage", "2")), mx.processXml(doc(query("UsbModuleUsage"))));
    }

    @Test
    public void externalStorageAdbAndAllAccessUsageAreSetAndQueried() throws Exception {
        MultiUserManagerService users = MultiUserManagerService.install();
        IMxFrameworkService2 mx = boot();
        String set = parm("UsbExternalStorageUsage", "1") + parm("UsbADBUsage", "2") + parm("UsbAllAccessDeviceStorageUsage", "1");
        assertEquals(answer(set), mx.processXml(doc(set)));
        assertEquals(Map.of(84, true, 57, false, 78, true), users.usbModes);
        assertEquals(answer(set), mx.processXml(doc(query("UsbExternalStorageUsage") + query("UsbADBUsage") + query("UsbAllAccessDeviceStorageUsage"))));
        assertEquals(answer(parm("Version", "4.4")), mx.processXml(doc(query("Version"))));
    }

    @Test
    public void selectedAccessDeviceStorageUsageSetsUmsMtpAndPtpAndIsQueried() throws Exception {
        MultiUserManagerService users = MultiUserManagerService.install();
        IMxFrameworkService2 mx = boot();
        String set = parm("UsbAllAccessDeviceStorageUsage", "0") + selected("1", "2", "1");
        assertEquals(answer(set), mx.processXml(doc(set)));
        assertEquals(Map.of(55, true, 82, false, 80, true), users.usbModes);
        assertEquals(answer(selected("1", "2", "1").toLowerCase().replace("selectedaccessdevicestorageusage", SELECTED)),
                mx.processXml(doc("<characteristic-query type=\"" + SELECTED + "\"/>")));
        // Any of them conflicts with an all-access usage other than 0.
        assertTrue(mx.processXml(doc(parm("UsbAllAccessDeviceStorageUsage", "1") + "<characteristic type=\"" + SELECTED + "\">"
                + parm("UsbMTPAccessDeviceStorageUsage", "1") + "</characteristic>")).contains("<parm-error name=\"UsbMTPAccessDeviceStorageUsage\" value=\"1\" "
                + "desc=\"UsbMTPAccessDeviceStorageUsage cannot be present if UsbAllAccessDeviceStorageUsage is not set to 0.\"/>"));
        assertEquals(Map.of(55, true, 82, false, 80, true), users.usbModes);
    }

    @Test
    public void requestsBreakingTheRulesAreAnsweredWithErrors() throws Exception {
        MultiUserManagerService.install();
        IMxFrameworkService2 mx = boot();
        String[][] cases = {
                {doc(parm("UsbADBUsage", "7")), "<parm-error name=\"UsbADBUsage\" value=\"7\" desc=\"UsbADBUsage is not valid.\"/>"},
                {doc(query("Other")), "<parm-error name=\"Other\" value=\"Other\" desc=\"Param query is not supported\"/>"},
                {doc("<characteristic-query type=\"Other\"/>" + selected("1", "2", "1")), "desc=\"Invalid - Characteristic query not supported\""},
                {doc(parm("UsbADBUsage", "1")).replace("\"UsbMgr\"", "\"UsbMgr\" version=\"5.0\""), "desc=\"The DSD version is higher than current supported DSD\""},
        };
        for (String[] c : cases) {
            String answer = mx.processXml(c[0]);
            assertTrue(answer, answer.contains(c[1]));
        }
        // The CSP answers the framework alone.
        for (String caller : new String[] {"com.example.app", "com.symbol.MXMF"}) {
            ServiceHost.callerIs(caller);
            assertTrue(FrameworkHost.bind(ServiceHost.component(PKG, MxUsbMgrCSPService.class.getName())).processXml(doc(parm("UsbADBUsage", "1")))
                    .contains("desc=\"Caller is Unauthorized\""));
        }
    }

    @Test
    public void withoutTheMultiUserServiceTheCspIsNotReady() throws Exception {
        String answer = boot().processXml(doc(parm("UsbADBUsage", "1")));
        assertTrue(answer, answer.contains("desc=\"Connect Proxy service is not ready\""));
    }
}
