package com.symbol.mxmf.csp.powerkeymgr;

import android.provider.Settings;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** PowerKeyMgr through the MX framework: the device boots, the CSP registers itself, a client sends requests. */
@RunWith(RobolectricTestRunner.class)
public class PowerKeyMgrTest {
	private static final String OPTIONS = "<parm-query name=\"AirPlaneMode\"/><parm-query name=\"SafeMode\"/>"
			+ "<parm-query name=\"AutoScreenLockOption\"/><parm-query name=\"AutoScreenLockState\"/>";
	private IMxFrameworkService2 mx;

	/** The device boots (PowerKeyMgr's process starts afresh) with the add-on service or without it; PowerKeyMgr registers itself. */
	private MxAddonServiceManagerService boot(boolean addon) throws Exception {
		ReflectionHelpers.setStaticField(MxPowerKeyMgrCSPService.class, "mIMxAddonServiceManager", null);
		FrameworkHost.start("com.symbol.mxmf.csp.powerkeymgr", MxPowerKeyMgrCSPService.class);
		MxAddonServiceManagerService service = addon ? MxAddonServiceManagerService.install() : null;
		mx = FrameworkHost.client();
		FrameworkHost.runStartedServices();
		return service;
	}

	private String powerKey(String body) throws Exception {
		return mx.processXml("<wap-provisioningdoc><characteristic type=\"PowerKeyMgr\">" + body + "</characteristic></wap-provisioningdoc>");
	}

	private static String options(String value) {
		return "<parm name=\"AirPlaneMode\" value=\"" + value + "\"/><parm name=\"SafeMode\" value=\"" + value + "\"/>"
				+ "<parm name=\"AutoScreenLockOption\" value=\"" + value + "\"/><parm name=\"AutoScreenLockState\" value=\"" + value + "\"/>";
	}

	private static String answers(String value) {
		return "<wap-provisioningdoc><characteristic type=\"PowerKeyMgr\" version=\"4.3\"><parm name=\"AirPlaneMode\" value=\"" + value
				+ "\"/><parm name=\"SafeMode\" value=\"" + value + "\"/><parm name=\"AutoScreenLockOption\" value=\"" + value
				+ "\"/><parm name=\"AutoScreenLockState\" value=\"" + value + "\"/></characteristic></wap-provisioningdoc>";
	}

	@Test
	public void registersItselfThenAnswersVersion() throws Exception {
		boot(true);
		assertEquals("<wap-provisioningdoc><characteristic type=\"PowerKeyMgr\" version=\"4.3\"><parm name=\"Version\" value=\"4.3\"/></characteristic></wap-provisioningdoc>",
				powerKey("<parm-query name=\"Version\"/>"));
	}

	@Test
	public void eachOptionIsSetThenQueried() throws Exception {
		MxAddonServiceManagerService addon = boot(true);
		powerKey(options("1"));
		assertEquals(1, Settings.Global.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON));
		assertTrue(addon.safeMode && addon.screenLockOption && addon.screenLock);
		assertEquals(answers("1"), powerKey(OPTIONS));
		powerKey(options("2"));
		assertEquals(answers("2"), powerKey(OPTIONS));
		powerKey(options("0") + "<parm name=\"TouchPanel\" value=\"1\"/>");
		assertEquals(answers("2"), powerKey(OPTIONS));
	}

	@Test
	public void unknownParmsAndValuesAreRefused() throws Exception {
		MxAddonServiceManagerService addon = boot(true);
		assertTrue(powerKey("<parm name=\"PowerMode\" value=\"1\"/>").contains("desc=\"Param type is not supported\""));
		assertTrue(powerKey("<parm name=\"SafeMode\" value=\"3\"/>").contains("desc=\"Wrong value of parm\""));
		assertTrue(powerKey("<parm name=\"SafeMode\" value=\"\"/>").contains("desc=\"Param value is null or empty\""));
		assertTrue(powerKey("<parm-query name=\"PowerMode\"/>").contains("desc=\"Param query is not supported\""));
		assertFalse(addon.safeMode);
	}

	@Test
	public void withoutTheAddonServiceNothingIsSet() throws Exception {
		boot(false);
		String answer = powerKey(options("1"));
		assertTrue(answer, answer.contains("desc=\"Binding Error\""));
		answer = powerKey(OPTIONS);
		assertTrue(answer, answer.contains("desc=\"Binding Error\""));
	}

	@Test
	public void onlyTheFrameworkAndKnownDsdVersionsAreServed() throws Exception {
		MxAddonServiceManagerService addon = boot(true);
		String newer = mx.processXml("<wap-provisioningdoc><characteristic type=\"PowerKeyMgr\" version=\"4.4\"><parm name=\"SafeMode\" value=\"1\"/></characteristic></wap-provisioningdoc>");
		assertTrue(newer, newer.contains("desc=\"The DSD version is higher than current supported DSD 4.3\""));
		for (String caller : new String[] {"com.example.app", "com.symbol.MXMF"}) {
			ServiceHost.callerIs(caller);
			String direct = FrameworkHost.bind(ServiceHost.component("com.symbol.mxmf.csp.powerkeymgr", MxPowerKeyMgrCSPService.class.getName()))
					.processXml("<wap-provisioningdoc><characteristic type=\"PowerKeyMgr\"><parm name=\"SafeMode\" value=\"1\"/></characteristic></wap-provisioningdoc>");
			assertTrue(direct, direct.contains("desc=\"Caller is Unauthorized\""));
		}
		assertFalse(addon.safeMode);
	}
}
