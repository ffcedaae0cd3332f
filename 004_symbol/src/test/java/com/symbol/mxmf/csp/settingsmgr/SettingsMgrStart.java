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
 * and the add-on service; each request in -Din=<file> (one or more wap-provisioningdoc, in turn) goes to the framework
 * as a client's, and its answer is printed, then the add-on service's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMgrStart {
	@Test
	public void start() throws Exception {
		MxAddonServiceManagerService addon = MxAddonServiceManagerService.install();
		IMxFrameworkService2 mx = SettingsMgrTest.device();
		for (String request : new String(Files.readAllBytes(Paths.get(System.getProperty("in")))).split("(?<=</wap-provisioningdoc>)\\s*")) {
			System.out.println(mx.processXml(request));
		}
		System.out.println("enterprise reset UI: " + addon.enterpriseResetUI + ", unknown sources: " + addon.installApps
				+ ", access-apps section: " + addon.appSection);
	}
}
