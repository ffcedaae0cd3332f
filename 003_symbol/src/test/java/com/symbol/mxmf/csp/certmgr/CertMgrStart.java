package com.symbol.mxmf.csp.certmgr;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.osx.proxyframework.ICertInstallerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Start (not a test): the device boots with the CertMgr CSP, a client sends the request XML of -Din=<file> through
 * MxFrameworkService, and the answer and the aliases in the device's certificate store are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class CertMgrStart {
    @Test
    public void start() throws Exception {
        IMxFrameworkService2 mx = CertMgrTest.boot();
        System.out.println(mx.processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
        ICertInstallerService store = CertServiceHelper.certInstaller;
        System.out.println("KeyStore: " + store.listCertificateAliases("KeyStore") + ", TrustedStore: "
                + store.listCertificateAliases("TrustedStore") + ", client: " + store.listAllCertificates());
    }
}
