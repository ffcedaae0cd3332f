package com.symbol.mxmf.csp.batterymgr;

import com.symbol.mxmf.IMxFrameworkService2;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start (not a test): the device, with both battery sysfs nodes, boots with BatteryMgr registered, a client sends the
 * request of -Din=<file> through the framework; prints the answer, the sysfs nodes and the XML that PersistMgr keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryMgrStart {
	@Test
	public void start() throws Exception {
		IMxFrameworkService2 mx = BatteryMgrTest.boot("batteryusage_decommission_threshold", "percent_decommission_threshold");
		System.out.println(mx.processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
		System.out.println("batteryusage_decommission_threshold: " + BatteryMgrTest.node("batteryusage_decommission_threshold"));
		System.out.println("percent_decommission_threshold: " + BatteryMgrTest.node("percent_decommission_threshold"));
		System.out.println("kept by PersistMgr: " + BatteryMgrTest.persisted());
	}
}
