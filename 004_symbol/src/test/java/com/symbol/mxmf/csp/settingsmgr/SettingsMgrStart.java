package com.symbol.mxmf.csp.settingsmgr;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Start (not a test): the device boots with the SettingsMgr CSP, which registers itself with the MX framework,
 * and the add-on service; the request in -Din=<file> goes to the framework as a client's, and its answer and
 * the add-on service's settings are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMgrStart {
	@Test
	public void start() throws Exception {
		MxAddonServiceManagerService addon = MxAddonServiceManagerService.install();
		IMxFrameworkService2 mx = SettingsMgrTest.device();
		System.out.println(mx.processXml(new String(Files.readAllBytes(Paths.get(System.getProperty("in"))))));
		System.out.println("enterprise reset UI: " + addon.enterpriseResetUI + ", unknown sources: " + addon.installApps
				+ ", access-apps section: " + addon.appSection);
	}
}
