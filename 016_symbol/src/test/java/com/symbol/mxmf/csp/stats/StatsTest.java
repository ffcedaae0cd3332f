package com.symbol.mxmf.csp.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.mxmf.csp.mx.MxVersionCSPService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The framework hands every request and its answer to Stats, which records them. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
	static final String REQUEST = "<wap-provisioningdoc><characteristic type=\"MX\" version=\"4.2\"><parm-query name=\"Version\"/></characteristic></wap-provisioningdoc>";

	IMxFrameworkService2 mx;

	/** The device boots with Stats and the MX CSP (started by the framework's registration broadcast); a client binds the framework. */
	static IMxFrameworkService2 boot() {
		FrameworkHost.start("com.symbol.mxmf.csp.stats", MxStatsCSPService.class, "com.symbol.mxmf.csp.mx", MxVersionCSPService.class);
		IMxFrameworkService2 mx = FrameworkHost.client();
		FrameworkHost.runStartedServices();
		return mx;
	}

	@Before
	public void setUp() {
		mx = boot();
	}

	@Test
	public void recordsEachRequestWithItsAnswer() throws Exception {
		String answer = mx.processXml(REQUEST);
		FrameworkHost.runStartedServices();
		List<XmlInformation> records = MxStatsCSPService.getRecords(RuntimeEnvironment.getApplication());
		assertEquals(1, records.size());
		XmlInformation record = records.get(0);
		assertEquals("com.symbol.mxmf", record.getName());
		assertEquals("4.2", record.getVersion());
		assertEquals(1, record.getOrder());
		assertEquals(REQUEST + "\n" + answer + "\n", new String(Files.readAllBytes(new File(record.getPath()).toPath()), "UTF-8"));
		mx.processXml(REQUEST);
		FrameworkHost.runStartedServices();
		assertEquals(2, MxStatsCSPService.getRecords(RuntimeEnvironment.getApplication()).get(1).getOrder());
	}

	@Test
	public void recordsNothingAfterABootUntilTheFrameworkAsksForRegistration() throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		FrameworkHost.runStartedServices();
		mx.processXml(REQUEST);
		FrameworkHost.runStartedServices();
		assertTrue(MxStatsCSPService.getRecords(RuntimeEnvironment.getApplication()).isEmpty());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.symbol.mxmf.intent.READY_FOR_CSP_REGISTRATION"));
		FrameworkHost.runStartedServices();
		mx.processXml(REQUEST);
		FrameworkHost.runStartedServices();
		assertEquals(1, MxStatsCSPService.getRecords(RuntimeEnvironment.getApplication()).size());
	}
}
