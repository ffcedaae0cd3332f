package com.symbol.mxmf.csp.batterymgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.mxmf.csp.persistmgr.MxPersistCSPService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BatteryMgr's jobs from a client of the MX framework, once the CSP has registered itself. */
@RunWith(RobolectricTestRunner.class)
public class BatteryMgrTest {
	static final String PKG = "com.symbol.mxmf.csp.batterymgr";
	static final String USAGE = "SetBatteryUsageDecommissionThreshold", PERCENT = "SetPercentDecommissionThreshold";
	/** The device's battery sysfs folder. */
	static final File SYSFS = new File(FrameworkHost.DEVICE, "sys/power/batt_extras");

	/** PersistMgr's folder of persisted XMLs. */
	static final File PERSISTED = new File(FrameworkHost.DEVICE, "enterprise/usr/persist/persistmgr");

	static {
		System.setProperty("batterymgr.sysfs", SYSFS + "/");
		System.setProperty("persistmgr.dir", PERSISTED.getPath());
	}

	/** The sysfs nodes that the device has. */
	static String[] nodes;

	IMxFrameworkService2 mx;

	static String doc(String attributes, String body) {
		return "<wap-provisioningdoc><characteristic type=\"BatteryMgr\"" + attributes + ">" + body + "</characteristic></wap-provisioningdoc>";
	}

	static String parm(String name, String value) {
		return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
	}

	/** The sysfs node's content, null where the device has none. */
	static String node(String name) throws Exception {
		File file = new File(SYSFS, name);
		return file.exists() ? new String(Files.readAllBytes(file.toPath())).trim() : null;
	}

	/**
	 * The device (with the battery sysfs nodes given, holding 0) boots with the BatteryMgr CSP, whose process starts
	 * afresh; the framework's registration broadcast starts the CSP, which registers BatteryMgr; a client binds the
	 * framework.
	 */
	static IMxFrameworkService2 boot(String... nodes) throws Exception {
		MxBatteryMgrCSPService.runner = null;
		MxBatteryMgrCSPService.usageSupported = MxBatteryMgrCSPService.percentSupported = false;
		BatteryCspCharacteristic.usageThreshold = BatteryCspCharacteristic.percentThreshold = -1;
		FrameworkHost.start(PKG, MxBatteryMgrCSPService.class, PKG, PersistAcrossBootService.class,
				"com.symbol.mxmf.csp.persistmgr", MxPersistCSPService.class);
		SYSFS.mkdirs();
		PERSISTED.mkdirs();
		BatteryMgrTest.nodes = nodes;
		for (String name : nodes) {
			Files.write(new File(SYSFS, name).toPath(), "0\n".getBytes());
		}
		IMxFrameworkService2 mx = FrameworkHost.client();
		FrameworkHost.runStartedServices();
		return mx;
	}

	@Before
	public void setUp() throws Exception {
		mx = boot("batteryusage_decommission_threshold", "percent_decommission_threshold");
	}

	/** The CSP's persist check, 200 ms after each request that it handled, runs out before the next boot. */
	@After
	public void tearDown() throws Exception {
		Thread.sleep(300);
	}

	/** The XML that the CSP has PersistMgr keep, once the CSP's persist check (200 ms after a request that set a value) has run. */
	static String persisted() throws Exception {
		File file = new File(PERSISTED, "50-BatteryMgr-01.xml");
		String xml = "";
		for (int i = 0; i < 50 && !xml.endsWith("</wap-provisioningdoc>"); i++) {
			Thread.sleep(100);
			xml = file.exists() ? new String(Files.readAllBytes(file.toPath())).trim() : "";
		}
		return xml;
	}

	/**
	 * The request through the framework. A sysfs node, unlike a file in the device folder, outlasts the CSP's delete of
	 * it (each request deletes the nodes): the ones the device has are back, holding 0, before each request.
	 */
	String ask(String body) throws Exception {
		for (String name : nodes) {
			if (node(name) == null) {
				Files.write(new File(SYSFS, name).toPath(), "0\n".getBytes());
			}
		}
		return mx.processXml(doc("", body));
	}

	@Test
	public void registersItselfAndAnswersItsVersion() throws Exception {
		assertEquals(doc(" version=\"4.4\"", parm("Version", "4.4")), ask("<parm-query name=\"Version\"/>"));
	}

	@Test
	public void thresholdsGoToSysfsAndToPersistMgr() throws Exception {
		assertEquals(doc(" version=\"4.4\"", parm(USAGE, "500") + parm(PERCENT, "20")), ask(parm(USAGE, "500") + parm(PERCENT, "20")));
		assertEquals("500", node("batteryusage_decommission_threshold"));
		assertEquals("20", node("percent_decommission_threshold"));
		String persisted = persisted();
		assertTrue(persisted, persisted.contains(parm(USAGE, "500") + parm(PERCENT, "20")));
	}

	@Test
	public void thresholdsAreKeptAcrossBoot() throws Exception {
		ask(parm(USAGE, "300") + parm(PERCENT, "40"));
		persisted();
		// The device boots again: its sysfs nodes hold 0; the boot broadcast starts the persist service.
		mx = boot("batteryusage_decommission_threshold", "percent_decommission_threshold");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		FrameworkHost.runStartedServices();
		for (int i = 0; i < 50 && !"40".equals(node("percent_decommission_threshold")); i++) {
			Thread.sleep(100);
		}
		assertEquals("300", node("batteryusage_decommission_threshold"));
		assertEquals("40", node("percent_decommission_threshold"));
	}

	@Test
	public void outOfRangeValuesGiveTheirParmError() throws Exception {
		// The refused requests go first: once a value is set, the CSP's persist round trip through the framework
		// runs beside any later request.
		assertTrue(ask(parm(PERCENT, "101")).contains("<parm-error name=\"" + PERCENT + "\" value=\"" + PERCENT + "\" desc=\"Parm value is unsupported\"/>"));
		assertTrue(ask(parm(USAGE, "-1")).contains("desc=\"Parm value is unsupported\""));
		String answer = ask(parm(USAGE, "65536") + parm(PERCENT, "20"));
		assertTrue(answer, answer.contains("<parm-error name=\"" + USAGE + "\" value=\"" + USAGE + "\" desc=\"Parm value is unsupported\"/>"));
		assertNotEquals("65536", node("batteryusage_decommission_threshold"));
		assertEquals("20", node("percent_decommission_threshold"));
		assertTrue(persisted().contains(parm(USAGE, "0") + parm(PERCENT, "20")));
	}

	@Test
	public void requestsTheCspRefuses() throws Exception {
		assertTrue(ask(parm(USAGE, "")).contains("<parm-error name=\"" + USAGE + "\" value=\"\" desc=\"Parm value is null\"/>"));
		assertTrue(ask(parm("SetCapacity", "1")).contains("<parm-error name=\"SetCapacity\" value=\"1\" desc=\"Parm type is not supported\"/>"));
		assertTrue(ask("<parm-query name=\"Capacity\"/>").contains("desc=\"Parm query is not supported\""));
		assertTrue(mx.processXml(doc(" version=\"5.0\"", parm(USAGE, "1"))).contains("desc=\"The DSD version is higher than current supported DSD 4.4\""));
		for (String caller : new String[] {"com.other.app", "com.symbol.MXMF"}) {
			ServiceHost.callerIs(caller);
			String answer = FrameworkHost.bind(ServiceHost.component(PKG, MxBatteryMgrCSPService.class.getName())).processXml(doc("", parm(USAGE, "1")));
			assertTrue(answer, answer.contains("desc=\"Caller is Unauthorized\""));
		}
	}

	@Test
	public void refusedOnADeviceWithoutTheNodes() throws Exception {
		mx = boot();
		assertTrue(ask(parm(USAGE, "5")).contains("not supported in this device\"><parm name=\"" + USAGE + "\" value=\"5\"/>"));
	}

	@Test
	public void percentIsRefusedOnADeviceWithOnlyTheUsageNode() throws Exception {
		mx = boot("batteryusage_decommission_threshold");
		String answer = ask(parm(PERCENT, "20"));
		assertTrue(answer, answer.contains("desc=\"The requested System Property is not supported in this device\""));
	}
}
