package com.symbol.mxmf.csp.touchmgr;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TouchMgr through the MX framework: the device boots, the CSP registers itself, a client sends requests. */
@RunWith(RobolectricTestRunner.class)
public class TouchMgrTest {
	private File panel;
	private IMxFrameworkService2 mx;

	@Before
	public void boot() throws Exception {
		panel = File.createTempFile("touch_mode", "");
		System.setProperty("touchmgr.mode.file", panel.getPath());
		FrameworkHost.start("com.symbol.mxmf.csp.touchmgr", TouchMngrCSPService.class);
		mx = FrameworkHost.client();
	}

	/** The system starts the service that StartTouchMngrCSPService asked for when the framework broadcast. */
	static void runStartedService() {
		Robolectric.buildService(TouchMngrCSPService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
	}

	private String touch(String body) throws Exception {
		return mx.processXml("<wap-provisioningdoc><characteristic type=\"TouchMgr\">" + body + "</characteristic></wap-provisioningdoc>");
	}

	private String mode() throws Exception {
		return new String(Files.readAllBytes(panel.toPath()));
	}

	@Test
	public void registersItselfThenAnswersVersion() throws Exception {
		assertTrue(touch("<parm-query name=\"Version\"/>").contains("has not registered"));
		runStartedService();
		assertEquals("<wap-provisioningdoc><characteristic type=\"TouchMgr\" version=\"4.2\"><parm name=\"Version\" value=\"4.2\"/></characteristic></wap-provisioningdoc>",
				touch("<parm-query name=\"Version\"/>"));
	}

	@Test
	public void touchActionSetsThePanelMode() throws Exception {
		runStartedService();
		String answer = touch("<parm name=\"TouchAction\" value=\"Glove and Finger\"/>");
		assertEquals("Glove and Finger", mode());
		assertTrue(answer, answer.contains("<characteristic type=\"TouchMgr\" version=\"4.2\"><parm name=\"TouchAction\""));
		touch("<parm name=\"TouchAction\" value=\"stylus and finger\"/>");
		assertEquals("stylus and finger", mode());
	}

	@Test
	public void otherValuesAndParmsAreRefused() throws Exception {
		runStartedService();
		assertTrue(touch("<parm name=\"TouchAction\" value=\"Finger\"/>").contains("desc=\"Wrong value of param-value\""));
		assertTrue(touch("<parm name=\"TouchAction\" value=\"\"/>").contains("desc=\"Param value is null\""));
		assertTrue(touch("<parm name=\"TouchMode\" value=\"Glove and Finger\"/>").contains("desc=\"Param type is not supported\""));
		assertTrue(touch("<parm-query name=\"TouchAction\"/>").contains("desc=\"Param query is not supported\""));
		assertEquals("", mode());
	}

	@Test
	public void aPanelThatCannotBeSetIsAnError() throws Exception {
		runStartedService();
		System.setProperty("touchmgr.mode.file", new File(panel, "mode").getPath());
		assertTrue(touch("<parm name=\"TouchAction\" value=\"Glove and Finger\"/>").contains("desc=\"Can't Set Touch Mode\""));
	}

	/** The rules of Characteristic.processRequest that every CSP built on it keeps. */
	@Test
	public void onlyTheFrameworkAndKnownDsdVersionsAreServed() throws Exception {
		runStartedService();
		String newer = mx.processXml("<wap-provisioningdoc><characteristic type=\"TouchMgr\" version=\"4.3\"><parm name=\"TouchAction\" value=\"Glove and Finger\"/></characteristic></wap-provisioningdoc>");
		assertTrue(newer.contains("desc=\"The DSD version is higher than current supported DSD 4.2\""));
		assertEquals("", mode());
		for (String caller : new String[] {"com.example.app", "com.symbol.MXMF"}) {
			ServiceHost.callerIs(caller);
			String direct = FrameworkHost.bind(ServiceHost.component("com.symbol.mxmf.csp.touchmgr", TouchMngrCSPService.class.getName()))
					.processXml("<wap-provisioningdoc><characteristic type=\"TouchMgr\"><parm name=\"TouchAction\" value=\"Glove and Finger\"/></characteristic></wap-provisioningdoc>");
			assertTrue(direct.contains("desc=\"Caller is Unauthorized\""));
		}
		assertEquals("", mode());
	}
}
