package com.symbol.mxmf.csp.touchmgr;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Start (not a test): the device boots with the TouchMgr CSP, which registers itself with the MX framework;
 * the request in -Din=<file> goes to the framework as a client's, and its answer and the touch panel's mode
 * are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchMgrStart {
	@Test
	public void start() throws Exception {
		File panel = File.createTempFile("touch_mode", "");
		System.setProperty("touchmgr.mode.file", panel.getPath());
		FrameworkHost.start("com.symbol.mxmf.csp.touchmgr", TouchMngrCSPService.class);
		IMxFrameworkService2 mx = FrameworkHost.client();
		TouchMgrTest.runStartedService();
		System.out.println(mx.processXml(new String(Files.readAllBytes(Paths.get(System.getProperty("in"))))));
		System.out.println("touch panel mode: " + new String(Files.readAllBytes(panel.toPath())));
	}
}
