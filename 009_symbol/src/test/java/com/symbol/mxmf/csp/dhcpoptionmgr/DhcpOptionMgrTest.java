package com.symbol.mxmf.csp.dhcpoptionmgr;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DhcpOptionMgr registers itself when the framework asks, then takes a client's requests through MxFrameworkService. */
@RunWith(RobolectricTestRunner.class)
public class DhcpOptionMgrTest {
    static final String PKG = "com.symbol.mxmf.csp.dhcpoptionmgr";
    static final String VERSION = doc("<parm-query name=\"Version\"/>");

    /** The device boots with DhcpOptionMgr as a system app; the framework's registration broadcast starts its service. */
    static IMxFrameworkService2 boot() {
        FrameworkHost.start();
        FrameworkHost.serve(PKG, MxDhcpOptionMgrCSPService.class);
        IMxFrameworkService2 mx = FrameworkHost.client();
        FrameworkHost.runStartedServices();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        return mx;
    }

    static String doc(String body) {
        return "<wap-provisioningdoc><characteristic type=\"DhcpOptionMgr\" version=\"4.4\">" + body
                + "</characteristic></wap-provisioningdoc>";
    }

    static String option(String type, String parms) {
        return "<characteristic type=\"" + type + "\">" + parms + "</characteristic>";
    }

    static String parm(String name, String value) {
        return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    /** The broadcasts sent since the last call: action State Value each. */
    static List<String> broadcasts() {
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent.add(i.getAction().replace("com.symbol.intent.", "") + (i.getExtras() == null ? ""
                    : " " + i.getStringExtra("State") + " " + i.getStringExtra("Value")));
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        return sent;
    }

    static void network(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void registersItselfAndAnswersVersion() throws Exception {
        FrameworkHost.start();
        FrameworkHost.serve(PKG, MxDhcpOptionMgrCSPService.class);
        IMxFrameworkService2 mx = FrameworkHost.client();
        assertTrue(mx.processXml(VERSION).contains("has not registered with MX Framework yet"));

        FrameworkHost.runStartedServices();

        assertEquals(doc(parm("Version", "4.4")), mx.processXml(VERSION));
    }

    @Test
    public void setsEachOptionAndRestartsDhcp() throws Exception {
        IMxFrameworkService2 mx = boot();
        String request = doc(option("HostName", parm("HostNameState", "1") + parm("HostNameValue", "dev1"))
                + option("UserClass", parm("UserClassState", "2") + parm("UserClassValue", "scanners"))
                + option("BroadcastAddr", parm("BroadcastAddrState", "1")) + option("NTPServer", parm("NTPServerState", "1"))
                + option("TFTPSerName", parm("TFTPSerNameState", "2")) + option("BootFile", parm("BootFileState", "1"))
                + option("DomainSearch", parm("DomainSearchState", "1")) + option("TFTPSerAddr", parm("TFTPSerAddrState", "2")));

        assertEquals(request, mx.processXml(request));

        assertEquals(List.of("HOSTNAME_CHANGE 1 dev1", "DHCP_OPTION_77 2 scanners", "BROADCAST_ADDR 1 null",
                "NTP_SERVER 1 null", "TFTP_SERVER_NAME 2 null", "BOOT_FILE_NAME 1 null", "DOMAIN_SEARCH 1 null",
                "TFTP_SERVER_ADD 2 null", "RESTART_DHCP"), broadcasts());
    }

    @Test
    public void queriesDhcpStateOfTheActiveNetwork() throws Exception {
        IMxFrameworkService2 mx = boot();
        String query = "<wap-provisioningdoc><characteristic-query type=\"DhcpOptionMgr\"/></wap-provisioningdoc>";
        String[] props = {"persist.service.dhcp.enabledopt", "12 119", "net.hostname", "dev1", "dhcp.eth0.mask", "255.255.0.0",
                "dhcp.wlan0.domainsearchlist1", "a.example", "dhcp.wlan0.domainsearchlist2", "b.example",
                "dhcp.wlan0.dns1", "192.0.2.1", "dhcp.wlan0.dns2", "192.0.2.2"};
        for (int i = 0; i < props.length; i += 2) {
            ShadowSystemProperties.override(props[i], props[i + 1]);
        }
        network(ConnectivityManager.TYPE_WIFI);

        String wifi = mx.processXml(query);

        assertTrue(wifi, wifi.contains(option("HostName", parm("HostNameState", "1") + parm("HostNameValue", "dev1"))));
        assertTrue(wifi, wifi.contains(option("DomainSearch", parm("DomainSearchState", "1")
                + parm("DomainSearchValue", "a.example,b.example"))));
        assertTrue(wifi, wifi.contains(option("NTPServer", parm("NTPServerState", "2") + parm("NTPServerValue", ""))));
        assertTrue(wifi, wifi.contains(option("DomainNameServer", parm("DomainNameServerValue", "192.0.2.1,192.0.2.2"))));
        assertFalse(wifi, wifi.contains("SubnetMask"));
        network(ConnectivityManager.TYPE_ETHERNET);
        String ethernet = mx.processXml(query);
        assertTrue(ethernet, ethernet.contains(option("SubnetMask", parm("SubnetMaskValue", "255.255.0.0"))));
        assertFalse(ethernet, ethernet.contains("DomainNameServer"));
        network(ConnectivityManager.TYPE_MOBILE);
        assertFalse(mx.processXml(query).contains("DomainSearch"));
        network(-1);
        assertTrue(mx.processXml(query).contains("desc=\"No active network to query data\""));
        assertEquals(List.of(), broadcasts());
    }

    @Test
    public void refusesBadParmsWithoutSendingAnOption() throws Exception {
        IMxFrameworkService2 mx = boot();
        String tlcParm = mx.processXml(doc(parm("HostNameState", "1")));
        assertTrue(tlcParm, tlcParm.contains("<parm-error name=\"HostNameState\" value=\"1\" desc=\"Not supported\"/>"));
        assertTrue(mx.processXml(doc(option("HostName", parm("HostNameState", "3")))).contains("desc=\"Param value Not supported\""));
        assertTrue(mx.processXml(doc(option("HostName", parm("HostNameValue", "")))).contains("desc=\"Param value is null\""));
        assertTrue(mx.processXml(doc(option("HostName", parm("HostNameSize", "1")))).contains("desc=\"Param type is not supported\""));
        assertTrue(mx.processXml(doc(option("VendorClass", parm("VendorClassState", "1"))))
                .contains("<characteristic-error type=\"VendorClass\" desc=\"Not supported\">"));
        assertEquals(List.of(), broadcasts());
        // State 0 is taken and leaves the option as it is.
        mx.processXml(doc(option("NTPServer", parm("NTPServerState", "0"))));
        assertEquals(List.of("RESTART_DHCP"), broadcasts());
    }

    @Test
    public void refusesOtherCallersAndNewerDsd() throws Exception {
        IMxFrameworkService2 mx = boot();
        assertTrue(mx.processXml(VERSION.replace("4.4", "4.5")).contains("The DSD version is higher than current supported DSD 4.4"));
        assertTrue(mx.processXml(doc("<parm-query name=\"State\"/>")).contains("desc=\"Param query is not supported\""));
        ServiceHost.callerIs("com.example");
        IMxFrameworkService2 csp = FrameworkHost.bind(ServiceHost.component(PKG, MxDhcpOptionMgrCSPService.class.getName()));
        assertTrue(csp.processXml(VERSION).contains("desc=\"Caller is Unauthorized\""));
        ServiceHost.callerIs("com.symbol.MXMF");
        assertTrue(csp.processXml(VERSION).contains("desc=\"Caller is Unauthorized\""));
    }
}
