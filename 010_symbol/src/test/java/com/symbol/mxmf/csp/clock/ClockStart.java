package com.symbol.mxmf.csp.clock;

import com.symbol.mxmf.IMxFrameworkService2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TimeZone;

/**
 * Start (not a test): the device boots with the Clock CSP (a built-in CSP) and the add-on and system information
 * services (MX 4.4); the request in -Din=<file> goes to the framework as a client's, and its answer, the time
 * zone, the time the system was asked to set and the NTP syncs asked of the add-on service are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockStart {
    @Test
    public void start() throws Exception {
        IMxFrameworkService2 mx = ClockTest.boot("MXMF_OSX_4.4.2");
        System.out.println(mx.processXml(new String(Files.readAllBytes(Paths.get(System.getProperty("in"))))));
        System.out.println("Time zone: " + TimeZone.getDefault().getID() + ", time set: " + new java.util.Date(ClockTest.timeSet)
                + ", NTP syncs: " + ClockTest.addon.ntpSyncs);
    }
}
