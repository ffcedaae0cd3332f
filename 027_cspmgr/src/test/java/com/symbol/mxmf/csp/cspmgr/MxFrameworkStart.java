package com.symbol.mxmf.csp.cspmgr;

import com.symbol.mxmf.csp.mx.MxVersionCSPService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Start of the MX framework (006) with its CSP manager (027) and the MX version CSP (007): a client binds
 * MxFrameworkService and sends the request XML of -Din=<file>; the framework's answer is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class MxFrameworkStart {
    @Test
    public void start() throws Exception {
        String request = new String(Files.readAllBytes(Paths.get(System.getProperty("in"))), "UTF-8");
        FrameworkHost.start("com.symbol.mxmf.csp.mx", MxVersionCSPService.class);
        System.out.println(FrameworkHost.client().processXml(request));
    }
}
