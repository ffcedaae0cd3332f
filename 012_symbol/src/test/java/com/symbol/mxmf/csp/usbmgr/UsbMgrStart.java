package com.symbol.mxmf.csp.usbmgr;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.osx.multiuser.MultiUserManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Start (not a test): the device boots with the UsbMgr CSP, a client sends the request XML of -Din=<file> through
 * MxFrameworkService, and the answer and the device's USB modes (by the multi-user service's code that sets each) are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbMgrStart {
    @Test
    public void start() throws Exception {
        MultiUserManagerService users = MultiUserManagerService.install();
        IMxFrameworkService2 mx = UsbMgrTest.boot();
        System.out.println(mx.processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
        System.out.println("USB modes: " + users.usbModes);
    }
}
