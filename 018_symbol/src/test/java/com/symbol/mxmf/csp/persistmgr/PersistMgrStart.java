package com.symbol.mxmf.csp.persistmgr;

import com.symbol.mxmf.IMxFrameworkService2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Start (not a test): the device boots with PersistMgr and MX registered, a client sends the request of -Din=<file>
 * through the framework; prints the answer, then the persisted records and the files of the persist folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistMgrStart {
    @Test
    public void start() throws Exception {
        new File(PersistMgrTest.ENTERPRISE, "usr/persist").mkdirs();
        IMxFrameworkService2 mx = PersistMgrTest.boot();
        System.out.println(mx.processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
        System.out.println(mx.processXml("<wap-provisioningdoc><characteristic-query type=\"PersistMgr\"/></wap-provisioningdoc>"));
        System.out.println(MxPersistCSPService.persistDir + ": " + String.join(", ", new File(MxPersistCSPService.persistDir).list()));
    }
}
