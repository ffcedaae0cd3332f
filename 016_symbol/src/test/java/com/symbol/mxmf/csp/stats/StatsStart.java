package com.symbol.mxmf.csp.stats;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start (not a test): the device boots with Stats and the MX CSP, a client sends the request of -Din=<file> through
 * the framework; prints the answer, then each record Stats keeps (order, caller, version) and its file.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsStart {
	@Test
	public void start() throws Exception {
		IMxFrameworkService2 mx = StatsTest.boot();
		System.out.println(mx.processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
		FrameworkHost.runStartedServices();
		for (XmlInformation record : MxStatsCSPService.getRecords(RuntimeEnvironment.getApplication())) {
			System.out.println(record.getOrder() + " " + record.getName() + " " + record.getVersion() + ":\n"
					+ new String(Files.readAllBytes(new File(record.getPath()).toPath()), "UTF-8"));
		}
	}
}
