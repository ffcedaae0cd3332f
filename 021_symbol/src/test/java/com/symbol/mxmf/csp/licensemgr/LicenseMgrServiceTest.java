package com.symbol.mxmf.csp.licensemgr;

import static com.symbol.mxmf.csp.licensemgr.LicenseMgrFrameworkTest.doc;
import static org.junit.Assert.assertTrue;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.MxFrameworkServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LicenseMgr's binder serves the framework alone, and requests of a DSD it supports. */
@RunWith(RobolectricTestRunner.class)
public class LicenseMgrServiceTest {

	@Test
	public void onlyTheFrameworkWithASupportedDsdIsServed() throws Exception {
		IMxFrameworkService2 csp = MxFrameworkServiceStub.asInterface(ServiceHost.serve(LicenseMgrService.class).onBind(null));
		ServiceHost.callerIs("com.symbol.mxmf");
		assertTrue(csp.processXml(doc(" version=\"5.0\"", "")).contains("The DSD version is higher than current supported DSD 4.3"));
		assertTrue(csp.processXml(doc(" version=\"4.2\"", "<parm-query name=\"Version\"/>")).contains("<parm name=\"Version\" value=\"4.3\"/>"));
		ServiceHost.callerIs("com.example.other");
		assertTrue(csp.processXml(doc("", "")).contains("Caller is Unauthorized"));
	}
}
