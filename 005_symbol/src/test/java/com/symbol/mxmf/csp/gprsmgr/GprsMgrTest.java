package com.symbol.mxmf.csp.gprsmgr;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** GprsMgr through the MX framework: the device boots, the CSP registers itself, a client sends requests. */
@RunWith(RobolectricTestRunner.class)
public class GprsMgrTest {
	private IMxFrameworkService2 mx;

	@Before
	public void boot() throws Exception {
		mx = GprsMgrApp.boot();
	}

	private String gprs(String body) throws Exception {
		return mx.processXml("<wap-provisioningdoc><characteristic type=\"GprsMgr\">" + body + "</characteristic></wap-provisioningdoc>");
	}

	/** Adds or replaces (GprsAction 1) the APN name of the given carrier's details. */
	static String apn(String carrier, String name, String replace, String details) {
		return "<parm name=\"GprsAction\" value=\"1\"/><parm name=\"GprsCarrier\" value=\"" + carrier + "\"/>"
				+ "<characteristic type=\"gprs-details\"><parm name=\"ApnName\" value=\"" + name + "\"/>"
				+ "<parm name=\"ReplaceIfExisting\" value=\"" + replace + "\"/><parm name=\"MakeDefault\" value=\"true\"/></characteristic>"
				+ details;
	}

	static String custom(String accessPoint) {
		return "<characteristic type=\"custom-details\"><parm name=\"CustomAccessPoint\" value=\"" + accessPoint + "\"/>"
				+ "<parm name=\"CustomUserName\" value=\"user\"/><parm name=\"CustomPassword\" value=\"secret\"/></characteristic>";
	}

	/** The APN table: name, APN, user, password and operator of each row, then the preferred APN's name. */
	static String carriers() {
		StringBuilder rows = new StringBuilder();
		Context app = RuntimeEnvironment.getApplication();
		Cursor c = app.getContentResolver().query(Uri.parse("content://telephony/carriers"),
				new String[] {"name", "apn", "user", "password", "numeric"}, null, null, "_id");
		while (c.moveToNext()) {
			rows.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append(' ')
					.append(c.getString(3)).append(' ').append(c.getString(4)).append("; ");
		}
		c.close();
		c = app.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), new String[] {"name"}, null, null, null);
		rows.append("preferred ").append(c.moveToFirst() ? c.getString(0) : null);
		c.close();
		return rows.toString();
	}

	@Test
	public void registersItselfThenAnswersVersion() throws Exception {
		assertEquals("<wap-provisioningdoc><characteristic type=\"GprsMgr\" version=\"4.2\"><parm name=\"Version\" value=\"4.2\"/></characteristic></wap-provisioningdoc>",
				gprs("<parm-query name=\"Version\"/>"));
	}

	@Test
	public void addsAnApnAndMakesItPreferred() throws Exception {
		String answer = gprs(apn("0", "Work", "true", custom("internet.example")));
		assertTrue(answer, answer.contains("<parm name=\"CustomAccessPoint\" value=\"internet.example\"/>"));
		assertEquals("Work internet.example user secret 310260; preferred Work", carriers());
	}

	@Test
	public void replacesAnApnOnlyWhenAllowed() throws Exception {
		gprs(apn("0", "Work", "true", custom("internet.example")));
		gprs(apn("0", "Work", "true", custom("fast.example")));
		assertEquals("Work fast.example user secret 310260; preferred Work", carriers());
		assertTrue(gprs(apn("0", "Work", "false", custom("slow.example"))).contains("desc=\"APN Name Already exist\""));
		assertEquals("Work fast.example user secret 310260; preferred Work", carriers());
	}

	@Test
	public void deletesAnApnThenAll() throws Exception {
		gprs(apn("0", "Work", "true", custom("internet.example")));
		gprs(apn("0", "Home", "true", custom("home.example")));
		gprs("<parm name=\"GprsAction\" value=\"2\"/><characteristic type=\"gprs-details\"><parm name=\"ApnName\" value=\"Work\"/></characteristic>");
		assertEquals("Home home.example user secret 310260; preferred Home", carriers());
		gprs(apn("0", "Work", "true", custom("internet.example")));
		gprs("<parm name=\"GprsAction\" value=\"3\"/>");
		assertEquals("preferred null", carriers());
	}

	/** Only the details of the carrier chosen are applied: ATT's, T-Mobile's. */
	@Test
	public void eachCarrierTakesItsOwnDetails() throws Exception {
		gprs(apn("ATT", "Att", "true", custom("ignored.example")
				+ "<characteristic type=\"att-details\"><parm name=\"AttAccessPoint\" value=\"att.example\"/></characteristic>"));
		gprs(apn("2", "TMo", "true", "<characteristic type=\"tmobile-details\"><parm name=\"TMobileAccessPoint\" value=\"tmo.example\"/></characteristic>"));
		assertEquals("Att att.example   310260; TMo tmo.example   310260; preferred TMo", carriers());
	}

	@Test
	public void unknownParmsAndValuesAreRefused() throws Exception {
		assertTrue(gprs("<parm name=\"GprsMode\" value=\"1\"/>").contains("desc=\"Param type is not supported\""));
		assertTrue(gprs("<parm name=\"GprsAction\" value=\"4\"/>").contains("desc=\"Wrong value of param-value\""));
		assertTrue(gprs("<parm name=\"GprsCarrier\" value=\"\"/>").contains("desc=\"Param value is null\""));
		assertTrue(gprs(apn("0", "Work", "maybe", custom("internet.example"))).contains("desc=\"Param value is incorrect\""));
		assertTrue(gprs(apn("0", "Work", "true", "<characteristic type=\"custom-details\"><parm name=\"CustomAccessPoint\" value=\"\"/></characteristic>"))
				.contains("desc=\"Param value is null\""));
		assertEquals("preferred null", carriers());
	}

	@Test
	public void onlyTheFrameworkAndKnownDsdVersionsAreServed() throws Exception {
		String newer = mx.processXml("<wap-provisioningdoc><characteristic type=\"GprsMgr\" version=\"4.3\"><parm name=\"GprsAction\" value=\"3\"/></characteristic></wap-provisioningdoc>");
		assertTrue(newer, newer.contains("desc=\"The DSD version is higher than current supported DSD 4.2\""));
		for (String caller : new String[] {"com.example.app", "com.symbol.MXMF"}) {
			ServiceHost.callerIs(caller);
			String direct = FrameworkHost.bind(ServiceHost.component(GprsMgrApp.PKG, GPRSMngrCSPService.class.getName()))
					.processXml("<wap-provisioningdoc><characteristic type=\"GprsMgr\"><parm name=\"GprsAction\" value=\"3\"/></characteristic></wap-provisioningdoc>");
			assertTrue(direct, direct.contains("desc=\"Caller is Unauthorized\""));
		}
	}
}
