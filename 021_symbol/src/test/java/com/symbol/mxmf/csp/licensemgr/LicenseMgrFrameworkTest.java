package com.symbol.mxmf.csp.licensemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LicenseMgr's jobs from a client of the MX framework, once the CSP has registered itself. */
@RunWith(RobolectricTestRunner.class)
public class LicenseMgrFrameworkTest {
	/** The licence directory (setting gll.license.dir), one per test run. */
	static final File DIR = licenceDir();
	/** A licence for another device: its code does not decode to the company's key for this model and serial. */
	static final String LICENCE = b64("<licensemain><feature name=\"SimulScan\"><device_id type=\"serial\"><device_model name=\"TC55\"/></device_id>"
			+ "<company name=\"ACME\"/><licensecode value=\"4A1B2C3D4E5F60718293A4B5C6D7E8F9\"/></feature></licensemain>");
	static final String NOT_LICENSED = "<wap-provisioningdoc><characteristic type=\"LicenseMgr\"><parm name=\"LicenseStatus\" value=\"Not Licensed\"/></characteristic></wap-provisioningdoc>";

	IMxFrameworkService2 mx;

	static File licenceDir() {
		try {
			if (System.getProperty("gll.license.dir") == null) {
				File dir = Files.createTempDirectory("license").toFile();
				dir.deleteOnExit();
				System.setProperty("gll.license.dir", dir + "/");
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return new File(System.getProperty("gll.license.dir"));
	}

	static String b64(String s) {
		return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
	}

	static String doc(String attributes, String body) {
		return "<wap-provisioningdoc><characteristic type=\"LicenseMgr\"" + attributes + ">" + body + "</characteristic></wap-provisioningdoc>";
	}

	static String parm(String name, String value) {
		return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
	}

	@Before
	public void setUp() {
		mx = boot();
	}

	/** The device boots; the framework's registration broadcast has started LicenseMgrService, which registers LicenseMgr. */
	static IMxFrameworkService2 boot() {
		FrameworkHost.start("com.symbol.mxmf.csp.licensemgr", LicenseMgrService.class);
		IMxFrameworkService2 mx = FrameworkHost.client();
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (started.getAction() == null && LicenseMgrService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(LicenseMgrService.class, started).create().startCommand(0, 1);
			}
		}
		return mx;
	}

	@Test
	public void registersItselfAndAnswersItsVersion() throws Exception {
		assertEquals(doc(" version=\"4.3\"", parm("Version", "4.3")), mx.processXml(doc("", "<parm-query name=\"Version\"/>")));
	}

	@Test
	public void invalidLicenceIsRefusedAndNothingWritten() throws Exception {
		File file = new File(DIR, "given.lic");
		Files.write(file.toPath(), LICENCE.getBytes());
		file.deleteOnExit();
		String apply = parm("LicenseAction", "apply") + parm("LicenseMethod", "reference") + parm("LicensePathAndFileName", file.getPath());
		assertEquals(doc(" version=\"4.3\"", apply), mx.processXml(doc("", apply)));
		mx.processXml(doc("", parm("LicenseAction", "apply") + parm("LicenseMethod", "embed") + parm("LicenseBlob", b64(LICENCE))
				+ parm("VerifyMethod", "1") + parm("VerifyStandardFeatureName", "SimulScan") + parm("VerifyCustomFeatureName", "null")));
		assertFalse(new File(DIR, "license.xml").exists());
		assertEquals(NOT_LICENSED, mx.processXml(doc("", parm("SelectCustomFeatureName", "SimulScan") + "<characteristic-query type=\"ExistingLicense\"/>")));
		assertEquals(NOT_LICENSED, mx.processXml("<wap-provisioningdoc><characteristic-query type=\"LicenseMgr\"/></wap-provisioningdoc>"));
	}

	@Test
	public void removingALicenceThatIsNotInstalledWritesNothing() throws Exception {
		String remove = parm("LicenseAction", "remove") + parm("SelectStandardFeatureName", "SimulScan");
		assertEquals(doc(" version=\"4.3\"", remove), mx.processXml(doc("", remove)));
		assertFalse(new File(DIR, "license.xml").exists());
	}
}
