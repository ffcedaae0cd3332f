package com.symbol.mxmf.csp.analyticsmgr;

import android.content.Intent;

import com.symbol.mxmf.IMxFrameworkService2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Start (not a test): the device boots and AnalyticsMgr registers itself, a client sends the request XML of
 * -Din=<file> through MxFrameworkService, and the answer, the configuration change broadcast and the per-metric
 * configuration file are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsMgrStart {
    static {
        System.setProperty("analyticsmgr.dir", AnalyticsMgrTest.CONFIG + File.separator);
    }

    @Test
    public void start() throws Exception {
        IMxFrameworkService2 mx = AnalyticsMgrTest.boot();
        System.out.println(mx.processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
        Intent change = AnalyticsMgrTest.configChange();
        if (change != null) {
            System.out.println(change.getAction() + " " + change.getExtras());
        }
        File config = new File(AnalyticsMgrTest.CONFIG, "AnalyticsConfig.txt");
        if (config.exists()) {
            System.out.println(config.getName() + ":\n" + new String(Files.readAllBytes(config.toPath())));
        }
    }
}
