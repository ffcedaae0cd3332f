package com.symbol.mxmf.csp.powerkeymgr;

import android.provider.Settings;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Start (not a test): the device boots with the add-on service and the PowerKeyMgr CSP, which registers itself with
 * the MX framework; the request in -Din=<file> goes to the framework as a client's, and its answer and the power key
 * menu's options are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerKeyMgrStart {
	@Test
	public void start() throws Exception {
		FrameworkHost.start("com.symbol.mxmf.csp.powerkeymgr", MxPowerKeyMgrCSPService.class);
		MxAddonServiceManagerService addon = MxAddonServiceManagerService.install();
		IMxFrameworkService2 mx = FrameworkHost.client();
		FrameworkHost.runStartedServices();
		System.out.println(mx.processXml(new String(Files.readAllBytes(Paths.get(System.getProperty("in"))))));
		System.out.println("airplane mode " + Settings.Global.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0) + ", safe mode " + addon.safeMode + ", screen-lock option "
				+ addon.screenLockOption + ", screen lock " + addon.screenLock);
	}
}
