package com.symbol.mxmf.csp.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The Intent CSP's jobs from a client of the MX framework, which has Intent among its built-in CSPs. */
@RunWith(RobolectricTestRunner.class)
public class IntentTest {
	static final String PKG = "com.symbol.mxmf.csp.intent";

	IMxFrameworkService2 mx;
	ShadowApplication app;

	static String intent(String attributes, String body) {
		return "<wap-provisioningdoc><characteristic type=\"Intent\"" + attributes + ">" + body + "</characteristic></wap-provisioningdoc>";
	}

	static String parm(String name, String value) {
		return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
	}

	/** Extra EXTRA<n> with its name, type and value. */
	static String extra(String n, String name, String type, String value) {
		return "<characteristic type=\"EXTRA" + n + "\">" + parm("Extra" + n + "Name", name) + parm("Extra" + n + "Type", type)
				+ parm("Extra" + n + "Value", value) + "</characteristic>";
	}

	/** The device boots (the framework, CspMgr and the Intent CSP), a client binds the framework. */
	static IMxFrameworkService2 boot() {
		FrameworkHost.start(PKG, MxIntentCSPService.class);
		return FrameworkHost.client();
	}

	@Before
	public void setUp() {
		mx = boot();
		app = shadowOf(RuntimeEnvironment.getApplication());
		app.clearStartedServices();
	}

	Intent lastBroadcast() {
		List<Intent> sent = app.getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void broadcastGoesOutWithItsActionAndExtras() throws Exception {
		String body = parm("Action", "Broadcast") + parm("ActionName", "a.b.GO") + extra("", "i", "int", "5") + extra("1", "l", "long", "6000000000")
				+ extra("2", "f", "float", "1.5") + extra("3", "d", "double", "2.25") + extra("4", "s", "short", "7");
		assertEquals(intent(" version=\"4.3\"", body), mx.processXml(intent("", body)));
		Intent sent = lastBroadcast();
		assertEquals("a.b.GO", sent.getAction());
		assertEquals(5, sent.getIntExtra("i", 0));
		assertEquals(6000000000L, sent.getLongExtra("l", 0));
		assertEquals(1.5f, sent.getFloatExtra("f", 0), 0);
		assertEquals(2.25, sent.getDoubleExtra("d", 0), 0);
		assertEquals(7, sent.getShortExtra("s", (short) 0));
	}

	@Test
	public void startActivityNamesTheClassRelativeToThePackage() throws Exception {
		mx.processXml(intent("", parm("Action", "StartActivity") + parm("Package", "a.b") + parm("Class", ".Main") + extra("", "b", "boolean", "0")
				+ extra("1", "y", "byte", "12") + extra("2", "c", "char", "xyz") + extra("3", "q", "charsequence", "seq") + extra("4", "t", "string", "text")));
		Intent started = app.getNextStartedActivity();
		assertEquals("a.b/a.b.Main", started.getComponent().flattenToString());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
		assertEquals(Boolean.FALSE, started.getExtras().get("b"));
		assertEquals((byte) 12, started.getByteExtra("y", (byte) 0));
		assertEquals('x', started.getCharExtra("c", ' '));
		assertEquals("seq", started.getCharSequenceExtra("q"));
		assertEquals("text", started.getStringExtra("t"));
		String answer = mx.processXml(intent("", parm("Action", "StartActivity") + parm("Class", "a.b.Main")));
		assertTrue(answer, answer.contains("<characteristic-error type=\"Intent\" version=\"4.3\" desc=\"Wrong value\">"));
		assertNull(app.getNextStartedActivity());
	}

	@Test
	public void typeUriAndFileGiveTheData() throws Exception {
		mx.processXml(intent("", parm("Action", "StartActivity") + parm("ActionName", Intent.ACTION_VIEW) + parm("Type", "text/plain") + parm("Uri", "content://a/b")));
		Intent view = app.getNextStartedActivity();
		assertEquals(Uri.parse("content://a/b"), view.getData());
		assertEquals("text/plain", view.getType());
		mx.processXml(intent("", parm("Action", "1") + parm("ActionName", Intent.ACTION_VIEW) + parm("File", "/sdcard/photo.png")));
		Intent file = app.getNextStartedActivity();
		assertEquals(Uri.parse("file:///sdcard/photo.png"), file.getData());
		assertEquals("image/png", file.getType());
	}

	@Test
	public void startServiceStartsTheServiceOrAnswersServiceNotFound() throws Exception {
		mx.processXml(intent("", parm("Action", "StartService") + parm("Package", PKG) + parm("Class", ".MxIntentCSPService")));
		assertEquals(MxIntentCSPService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		app.clearStartedServices();
		String answer = mx.processXml(intent("", parm("Action", "2") + parm("ActionName", "a.b.NO_SUCH_SERVICE")));
		assertTrue(answer, answer.contains("<parm-error name=\"Action\" value=\"StartService\" desc=\"Service not found\"/>"));
		assertNull(app.getNextStartedService());
	}

	@Test
	public void extraValueThatDoesNotParseIsRefusedAndNothingIsSent() throws Exception {
		int before = app.getBroadcastIntents().size();
		String answer = mx.processXml(intent("", parm("Action", "Broadcast") + parm("ActionName", "a.b.GO") + extra("", "i", "int", "five")));
		assertTrue(answer, answer.contains("<characteristic-error type=\"EXTRA\" desc=\"Wrong value\">"));
		assertTrue(answer, answer.contains("<parm-error name=\"ExtraValue\" value=\"five\" desc=\"Wrong extra value\"/>"));
		answer = mx.processXml(intent("", parm("Action", "Broadcast") + parm("ActionName", "a.b.GO") + extra("1", "b", "boolean", "yes")));
		assertTrue(answer, answer.contains("desc=\"Wrong extra value\""));
		assertEquals(before, app.getBroadcastIntents().size());
	}

	@Test
	public void extraOfAnUnknownTypeIsRefused() throws Exception {
		String answer = mx.processXml(intent("", parm("Action", "Broadcast") + parm("ActionName", "a.b.GO") + extra("", "i", "integer", "5")));
		assertTrue(answer, answer.contains("<parm-error name=\"ExtraValue\" value=\"5\" desc=\"Wrong extra value\"/>"));
	}

	@Test
	public void versionIsAnswered() throws Exception {
		assertEquals(intent(" version=\"4.3\"", parm("Version", "4.3")), mx.processXml(intent("", "<parm-query name=\"Version\"/>")));
	}

	@Test
	public void requestsTheCspRefuses() throws Exception {
		String refused = "<wap-provisioningdoc><characteristic-error type=\"Intent\" version=\"4.3\" desc=\"Not supported\">";
		assertEquals(refused + "<parm-error name=\"Action\" value=\"Jump\" desc=\"Not supported\"/></characteristic-error></wap-provisioningdoc>",
				mx.processXml(intent("", parm("Action", "Jump"))));
		assertEquals(refused + "<parm-error name=\"Flavour\" value=\"1\" desc=\"Param type is not supported\"/></characteristic-error></wap-provisioningdoc>",
				mx.processXml(intent("", parm("Flavour", "1"))));
		String newer = mx.processXml(intent(" version=\"4.4\"", parm("Action", "Broadcast")));
		assertTrue(newer, newer.contains("desc=\"The DSD version is higher than current supported DSD 4.3\""));
		for (String caller : new String[] {"com.other.app", "com.symbol.MXMF"}) {
			ServiceHost.callerIs(caller);
			String answer = FrameworkHost.bind(ServiceHost.component(PKG, MxIntentCSPService.class.getName())).processXml(intent("", parm("Action", "Broadcast")));
			assertTrue(answer, answer.contains("<characteristic-error type=\"Intent\" desc=\"Caller is Unauthorized\">"));
		}
	}
}
