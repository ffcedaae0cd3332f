package com.symbol.mxmf.csp.componentmgr;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start (not a test): the device (MX version info -Dmx.version, default MXMF_OSX_4.4.2) boots with ComponentMgr
 * registered, a client sends the request of -Din=<file> through the framework; prints the answer and the
 * add-on service's Ethernet UI and link state.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentMgrStart {
	@Test
	public void start() throws Exception {
		MxAddonServiceManagerService addon = MxAddonServiceManagerService.install();
		IMxFrameworkService2 mx = ComponentMgrTest.boot(System.getProperty("mx.version", "MXMF_OSX_4.4.2"));
		System.out.println(mx.processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
		System.out.println("Ethernet UI on: " + addon.ethernetUI + ", link state: " + addon.ethernetState);
	}
}
