package com.symbol.mxmf.csp.settingsmgr;

import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SettingsMgr through the MX framework: the device boots, the CSP registers itself, a client sends requests. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMgrTest {
	private IMxFrameworkService2 mx;
	private MxAddonServiceManagerService addon;

	@Before
	public void boot() throws Exception {
		addon = MxAddonServiceManagerService.install();
		mx = device();
	}

	/** The device boots with the SettingsMgr CSP and the add-on service; the CSP registers itself, a client binds the framework. */
	static IMxFrameworkService2 device() throws Exception {
		FrameworkHost.start("com.symbol.mxmf.csp.settingsmgr", MxSettingsMgrCSPService.class);
		IMxFrameworkService2 mx = FrameworkHost.client();
		FrameworkHost.runStartedServices();
		return mx;
	}

	private String settings(String body) throws Exception {
		return mx.processXml("<wap-provisioningdoc><characteristic type=\"SettingsMgr\">" + body + "</characteristic></wap-provisioningdoc>");
	}

	private static boolean airplaneMode() {
		return Settings.Global.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
	}

	@Test
	public void registersItselfThenAnswersVersion() throws Exception {
		assertEquals("<wap-provisioningdoc><characteristic type=\"SettingsMgr\" version=\"4.2\"><parm name=\"Version\" value=\"4.2\"/>"
				+ "</characteristic></wap-provisioningdoc>", settings("<parm-query name=\"Version\"/>"));
	}

	/** The wrapper reaches the device's Wi-Fi API (stand-in); Wi-Fi, which the wrapper turns on, is set back off. */
	@Test
	public void wifiSettingsUiIsDisabledAndEnabled() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		settings("<parm name=\"WifiSettingsUI\" value=\"2\"/>");
		assertFalse(wifi.isWifiEnabled());
		assertTrue(settings("<parm-query name=\"WifiSettingsUI\"/>").contains("<parm name=\"WifiSettingsUI\" value=\"2\"/>"));
		settings("<parm name=\"WifiSettingsUI\" value=\"1\"/>");
		assertTrue(settings("<parm-query name=\"WifiSettingsUI\"/>").contains("<parm name=\"WifiSettingsUI\" value=\"1\"/>"));
		assertTrue(settings("<parm name=\"WifiSettingsUI\" value=\"3\"/>").contains("desc=\"Wrong value of parm\""));
	}

	@Test
	public void enterpriseResetUiIsDisabledAndEnabled() throws Exception {
		settings("<parm name=\"InvokeEnterpriseReset\" value=\"2\"/>");
		assertFalse(addon.enterpriseResetUI);
		assertTrue(settings("<parm-query name=\"InvokeEnterpriseReset\"/>").contains("value=\"2\""));
		settings("<parm name=\"InvokeEnterpriseReset\" value=\"1\"/>");
		assertTrue(addon.enterpriseResetUI);
	}

	@Test
	public void unknownSourcesAreAllowed() throws Exception {
		settings("<parm name=\"UnknownSources\" value=\"1\"/>");
		assertTrue(addon.installApps);
		assertTrue(settings("<parm-query name=\"UnknownSources\"/>").contains("<parm name=\"UnknownSources\" value=\"1\"/>"));
	}

	@Test
	public void airplaneModeIsTurnedOnAndOff() throws Exception {
		settings("<parm name=\"airplanemode\" value=\"1\"/>");
		assertTrue(airplaneMode());
		assertTrue(settings("<parm-query name=\"AirplaneMode\"/>").contains("value=\"1\""));
		settings("<parm name=\"AirplaneMode\" value=\"2\"/>");
		assertFalse(airplaneMode());
	}

	@Test
	public void accessAppsSectionIsHiddenAndShown() throws Exception {
		assertEquals("<wap-provisioningdoc><characteristic type=\"SettingsMgr\" version=\"4.2\"><parm name=\"AccessAppsSection\" value=\"2\"/>"
				+ "</characteristic></wap-provisioningdoc>", settings("<parm name=\"AccessAppsSection\" value=\"2\"/>"));
		assertFalse(addon.appSection);
		assertTrue(settings("<parm-query name=\"AccessAppsSection\"/>").contains("value=\"2\""));
		assertFalse(settings("<parm name=\"AccessAppsSection\" value=\"1\"/>").contains("error"));
		assertTrue(addon.appSection);
		assertFalse(settings("<parm name=\"AccessAppsSection\" value=\"0\"/>").contains("error"));
		assertTrue(addon.appSection);
	}

	/** A wrong value is noted and the next parm still runs; an unknown name or an empty value stops the request. */
	@Test
	public void namesAndValuesOutsideTheRules() throws Exception {
		String answer = settings("<parm name=\"UnknownSources\" value=\"3\"/><parm name=\"AirplaneMode\" value=\"1\"/>");
		assertTrue(answer, answer.contains("desc=\"Wrong value of parm\""));
		assertTrue(airplaneMode());
		assertTrue(settings("<parm name=\"Bluetooth\" value=\"1\"/>").contains("desc=\"Param type is not supported\""));
		assertTrue(settings("<parm name=\"UnknownSources\" value=\"\"/><parm name=\"AirplaneMode\" value=\"2\"/>")
				.contains("desc=\"Param value is null or empty\""));
		assertTrue(airplaneMode());
		assertTrue(settings("<parm-query name=\"Bluetooth\"/>").contains("desc=\"Param query is not supported\""));
		assertFalse(addon.installApps);
	}

	@Test
	public void withoutTheAddOnServiceNothingIsDone() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.symbol.osx.proxyframework.IMxAddonServiceManager");
		assertTrue(settings("<parm name=\"UnknownSources\" value=\"1\"/>").contains("desc=\"Binding Error\""));
		assertFalse(addon.installApps);
	}
}
