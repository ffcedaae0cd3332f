package com.symbol.mxmf.csp.accessmgr;

import com.symbol.mxmf.IMxFrameworkService2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Start (not a test): the device boots with AccessMgr (registered by CspMgr) and its device services, a client sends
 * the request XML of -Din=<file> through MxFrameworkService, and the answer is printed, then the device's users and
 * groups, then whether the framework now lets the app com.example.mdm use it (MxFrameworkActivity's answer to that app).
 */
@RunWith(RobolectricTestRunner.class)
public class AccessMgrStart {
    @Test
    public void start() throws Exception {
        IMxFrameworkService2 mx = AccessMgrTest.boot();
        System.out.println(mx.processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
        System.out.println("users: " + AccessMgrTest.users.passwords.keySet() + ", enabled: " + AccessMgrTest.users.enabled
                + ", admins: " + AccessMgrTest.users.admins + ", group users: " + AccessMgrTest.lockout.groupUsers);
        System.out.println(AccessMgrTest.viaActivity(AccessMgrTest.MDM, AccessMgrTest.VERSION));
    }
}
