package com.symbol.mxmf.csp.gprsmgr;

import com.symbol.mxmf.IMxFrameworkService2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Start (not a test): the device (operator 310260) boots with the GprsMgr CSP, which registers itself with the MX
 * framework; the request in -Din=<file> goes to the framework as a client's, and its answer and the APN table are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GprsMgrStart {
	@Test
	public void start() throws Exception {
		IMxFrameworkService2 mx = GprsMgrApp.boot();
		System.out.println(mx.processXml(new String(Files.readAllBytes(Paths.get(System.getProperty("in"))))));
		System.out.println("APNs (name apn user password operator): " + GprsMgrTest.carriers());
	}
}
