package com.symbol.mxmf.csp.licensemgr;

import com.symbol.mxmf.IMxFrameworkService2;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start (not a test): the device boots with LicenseMgr registered, a client sends the request of -Din=<file>
 * through the framework; prints the answer, then the installed licences of the folder -Dgll.license.dir.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseMgrStart {
	@Test
	public void start() throws Exception {
		File dir = LicenseMgrFrameworkTest.licenceDir();
		IMxFrameworkService2 mx = LicenseMgrFrameworkTest.boot();
		System.out.println(mx.processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
		System.out.println("installed in " + dir + ": " + mx.processXml("<wap-provisioningdoc><characteristic-query type=\"LicenseMgr\"/></wap-provisioningdoc>"));
	}
}
