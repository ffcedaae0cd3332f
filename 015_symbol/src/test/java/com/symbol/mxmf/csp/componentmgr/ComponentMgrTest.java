package com.symbol.mxmf.csp.componentmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;
import com.symbol.osx.proxyframework.SystemInformationReportingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ComponentMgr's jobs from a client of the MX framework, once the CSP has registered itself. */
@RunWith(RobolectricTestRunner.class)
public class ComponentMgrTest {
	static final String PKG = "com.symbol.mxmf.csp.componentmgr";

	IMxFrameworkService2 mx;
	MxAddonServiceManagerService addon;
	SystemInformationReportingService info;

	static String doc(String attributes, String body) {
		return "<wap-provisioningdoc><characteristic type=\"ComponentMgr\"" + attributes + ">" + body + "</characteristic></wap-provisioningdoc>";
	}

	static String parm(String name, String value) {
		return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
	}

	static String query(String name) {
		return "<parm-query name=\"" + name + "\"/>";
	}

	/**
	 * The device (MX version info given) boots with the ComponentMgr CSP, whose process starts afresh; the
	 * framework's registration broadcast starts the CSP, which registers ComponentMgr; a client binds the framework.
	 */
	static IMxFrameworkService2 boot(String mxVersionInfo) {
		MxComponentMgrCSPService.reportingService = null;
		MxComponentMgrCSPService.addonService = null;
		FrameworkHost.start(PKG, MxComponentMgrCSPService.class);
		SystemInformationReportingService.install(mxVersionInfo);
		IMxFrameworkService2 mx = FrameworkHost.client();
		FrameworkHost.runStartedServices();
		return mx;
	}

	@Before
	public void setUp() {
		addon = MxAddonServiceManagerService.install();
		mx = boot("MXMF_OSX_4.4.2");
	}

	String ask(String body) throws Exception {
		return mx.processXml(doc("", body));
	}

	@Test
	public void registersItselfAndAnswersItsVersion() throws Exception {
		assertEquals(doc(" version=\"4.4\"", parm("Version", "4.4")), ask(query("Version")));
	}

	@Test
	public void ethernetUsageIsSetAndQueried() throws Exception {
		assertEquals(doc(" version=\"4.4\"", parm("EthernetUsage", "2")), ask(parm("EthernetUsage", "2")));
		assertFalse(addon.ethernetUI);
		assertEquals(doc(" version=\"4.4\"", parm("EthernetUsage", "2")), ask(query("EthernetUsage")));
		ask(parm("EthernetUsage", "0"));
		assertFalse(addon.ethernetUI);
		ask(parm("EthernetUsage", "1"));
		assertTrue(addon.ethernetUI);
		assertEquals(doc(" version=\"4.4\"", parm("EthernetUsage", "1")), ask(query("EthernetUsage")));
	}

	@Test
	public void ethernetStateIsSetAndQueried() throws Exception {
		ask(parm("EthernetState", "2"));
		assertEquals(0, addon.ethernetState);
		assertEquals(doc(" version=\"4.4\"", parm("EthernetState", "2")), ask(query("EthernetState")));
		ask(parm("EthernetState", "1"));
		assertEquals(doc(" version=\"4.4\"", parm("EthernetState", "1")), ask(query("EthernetState")));
	}

	@Test
	public void ethernetStateIsRefusedWhileTheUiIsOffOrWithoutEthernet() throws Exception {
		ask(parm("EthernetUsage", "2"));
		assertEquals(doc(" version=\"4.4\" desc=\"Operation failed\"", "<parm-error name=\"EthernetState\" value=\"2\" desc=\"Failed to Turn Off.Ethernet is disabled by admin\"/>")
				.replace("characteristic", "characteristic-error"), ask(parm("EthernetState", "2")));
		assertEquals(1, addon.ethernetState);
		ask(parm("EthernetUsage", "1"));
		addon.ethernetState = -1;
		assertTrue(ask(parm("EthernetState", "1")).contains("desc=\"Ethernet feature is not Supported\""));
		assertEquals(doc(" version=\"4.4\"", parm("EthernetState", "Ethernet feature is not supported")), ask(query("EthernetState")));
	}

	@Test
	public void requestsTheCspRefuses() throws Exception {
		assertTrue(ask(parm("EthernetUsage", "7")).contains("<parm-error name=\"EthernetUsage\" value=\"7\" desc=\"Wrong value of parm\"/>"));
		assertTrue(ask(parm("Speed", "1")).contains("<parm-error name=\"Speed\" value=\"1\" desc=\"Param type is not supported\"/>"));
		assertTrue(ask(query("Speed")).contains("desc=\"Param query is not supported\""));
		assertTrue(mx.processXml(doc(" version=\"5.0\"", query("Version"))).contains("desc=\"The DSD version is higher than current supported DSD 4.4\""));
		for (String caller : new String[] {"com.other.app", "com.symbol.MXMF"}) {
			ServiceHost.callerIs(caller);
			String answer = FrameworkHost.bind(ServiceHost.component(PKG, MxComponentMgrCSPService.class.getName())).processXml(doc("", query("Version")));
			assertTrue(answer, answer.contains("desc=\"Caller is Unauthorized\""));
		}
	}

	@Test
	public void refusedBelowMx44() throws Exception {
		mx = boot("MXMF_OSX_4.3.1");
		assertEquals(doc(" desc=\"ComponentMgr Characteristic is unsupported\"", query("Version")).replace("characteristic", "characteristic-error"),
				ask(query("Version")));
	}
}
