package com.symbol.mxmf.csp.powermgr;

import android.os.PowerManager;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.osx.multiuser.MultiUserManagerService;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start (not a test): the device boots with the PowerMgr CSP, a client sends the request XML of -Din=<file> through
 * MxFrameworkService, and the answer and what the device was asked to do are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerMgrStart {
    @Test
    public void start() throws Exception {
        IMxFrameworkService2 mx = PowerMgrTest.boot();
        MxAddonServiceManagerService addon = MxAddonServiceManagerService.install();
        MultiUserManagerService users = MultiUserManagerService.install();
        System.out.println(mx.processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
        PowerManager pm = RuntimeEnvironment.getApplication().getSystemService(PowerManager.class);
        System.out.println("suspended: " + users.suspended + ", reboots: " + shadowOf(pm).getRebootReasons()
                + ", reset: " + addon.reset + ", updates: " + PowerMgrTest.updates());
    }
}
