package com.symbol.mxmf.csp.dhcpoptionmgr;

import com.symbol.mxmf.IMxFrameworkService2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Start (not a test): the device boots (Robolectric's connected mobile network) and DhcpOptionMgr registers itself,
 * a client sends the request XML of -Din=<file> through MxFrameworkService, and the answer and the broadcasts the
 * CSP sent (action, State, Value) are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class DhcpOptionMgrStart {
    @Test
    public void start() throws Exception {
        IMxFrameworkService2 mx = DhcpOptionMgrTest.boot();
        System.out.println(mx.processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
        for (String broadcast : DhcpOptionMgrTest.broadcasts()) {
            System.out.println(broadcast);
        }
    }
}
