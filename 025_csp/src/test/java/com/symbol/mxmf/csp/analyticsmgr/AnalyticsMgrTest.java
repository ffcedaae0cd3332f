package com.symbol.mxmf.csp.analyticsmgr;

import android.app.Application;
import android.content.Intent;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AnalyticsMgr registers itself when the framework asks, then takes a client's requests through MxFrameworkService;
 * the launcher screen stages a profile file.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsMgrTest {
    static final String CONFIG_CHANGE = "com.symbol.mxmf.csp.analyticsmgr.CONFIG_CHANGE";
    static final File CONFIG = new File(FrameworkHost.DEVICE, "enterprise/usr/AnalyticsConfig");

    static {
        System.setProperty("analyticsmgr.dir", CONFIG + File.separator);
    }

    private IMxFrameworkService2 mx;

    /**
     * The device boots with AnalyticsMgr as a system app; the framework's registration broadcast starts its service,
     * which registers the CSP through the framework.
     */
    static IMxFrameworkService2 boot() {
        FrameworkHost.start();
        CONFIG.getParentFile().mkdirs();
        AnalyticsMgrService csp = FrameworkHost.serve("com.symbol.mxmf.csp.analyticsmgr", AnalyticsMgrService.class);
        IMxFrameworkService2 mx = FrameworkHost.client();
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(AnalyticsMgrService.class.getName())) {
                csp.onStartCommand(i, 0, 1);
            }
        }
        shadowOf(app).clearBroadcastIntents();
        return mx;
    }

    @Before
    public void setUp() {
        mx = boot();
    }

    static String doc(String body) {
        return "<wap-provisioningdoc><characteristic type=\"AnalyticsMgr\" version=\"1.1\">" + body
                + "</characteristic></wap-provisioningdoc>";
    }

    static String levels(String header, String modules) {
        return doc(header + "<parm name=\"GroupAction\" value=\"1\"/><characteristic type=\"ModuleLevels\">" + modules
                + "</characteristic>");
    }

    /** The last configuration change broadcast, or null. */
    static Intent configChange() {
        Intent last = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            last = CONFIG_CHANGE.equals(i.getAction()) ? i : last;
        }
        return last;
    }

    @Test
    public void enablesGroupLevelsPerModule() throws Exception {
        String request = levels("<parm name=\"AnalyticsAction\" value=\"1\"/><parm name=\"TransportMethod\" value=\"1\"/>",
                "<parm name=\"BatteryStatus\" value=\"3\"/><parm name=\"WLANPerf\" value=\"4\"/><parm name=\"CPUUsage\" value=\"1\"/>");

        assertEquals(request, mx.processXml(request));

        Intent change = configChange();
        assertEquals("ENABLE_ANALYTICS", change.getStringExtra("ENABLE_ANALYTICS"));
        String config = change.getStringExtra("CONFIGURATION_FILE");
        assertTrue(config, config.contains("Group 30\nDSDVersion 1.1\nTransportType Cloud\n"));
        assertTrue(config, config.contains("SampleMinutes 30\nSampleElement CommonTools MediumCollectionLevel=MediumCollectionLevel{}\n"));
        assertTrue(config, config.contains("SampleMinutes 10\nSampleElement WlanStats HighCollectionLevel=HighCollectionLevel{}\n"));
        assertFalse(config, config.contains("CPUUsage"));
    }

    @Test
    public void disablesAnalytics() throws Exception {
        mx.processXml(doc("<parm name=\"AnalyticsAction\" value=\"2\"/>"));

        Intent change = configChange();
        assertEquals("DISABLE_ANALYTICS", change.getStringExtra("DISABLE_ANALYTICS"));
        assertNull(change.getStringExtra("CONFIGURATION_FILE"));
    }

    @Test
    public void writesPerMetricConfiguration() throws Exception {
        mx.processXml(doc("<parm name=\"TransportMethod\" value=\"2\"/><parm name=\"GroupAction\" value=\"2\"/>"
                + "<characteristic type=\"CPUUsage\"><characteristic type=\"CPUUsagePercent\">"
                + "<parm name=\"CPUUsagePercent_SelectMetricType\" value=\"1\"/><parm name=\"CPUUsagePercent_SelectInterval\" value=\"2\"/>"
                + "</characteristic><characteristic type=\"CPULoadHigh\"><parm name=\"CPULoadHigh_SelectMetricType\" value=\"2\"/>"
                + "<parm name=\"CPULoadHigh_SelectCondition\" value=\"3\"/><parm name=\"CPULoadHigh_ThresholdValue\" value=\"90\"/>"
                + "</characteristic></characteristic>"));

        String config = new String(Files.readAllBytes(new File(CONFIG, "AnalyticsConfig.txt").toPath()));
        assertTrue(config, config.startsWith("Group 1\nDSDVersion 1.1\nTransportType FileBased\n"));
        assertTrue(config, config.contains("SampleMinutes 10\nSampleElement CommonTools GetCPUUsagePercent=CPUUsagePercent {Group=$GROUP} {}\n"));
        assertTrue(config, config.endsWith("SampleEvent CommonTools{\"event\":[{\"Condition\":\"GT\",\"Threshold\":\"90\","
                + "\"Alias\":\"CPULoadHigh\",\"Name\":\"CPULoadHigh\"}]}\n"));
        assertNull(configChange());
    }

    @Test
    public void keepsSettingsThatARequestLeavesOut() throws Exception {
        mx.processXml(levels("<parm name=\"TransportMethod\" value=\"1\"/>", "<parm name=\"BatteryStatus\" value=\"3\"/>"));
        mx.processXml(doc("<parm name=\"GroupAction\" value=\"2\"/><characteristic type=\"CPUUsage\"><characteristic type=\"CPUUsagePercent\">"
                + "<parm name=\"CPUUsagePercent_SelectMetricType\" value=\"1\"/><parm name=\"CPUUsagePercent_SelectInterval\" value=\"7\"/>"
                + "<parm name=\"CPUUsagePercent_IntervalInMins\" value=\"15\"/></characteristic></characteristic>"));
        String perMetric = new String(Files.readAllBytes(new File(CONFIG, "AnalyticsConfig.txt").toPath()));
        assertTrue(perMetric, perMetric.contains("TransportType Cloud\n") && perMetric.contains("SampleMinutes 15\n"));

        mx.processXml(levels("", "<parm name=\"GPSInfo\" value=\"2\"/>"));

        String config = configChange().getStringExtra("CONFIGURATION_FILE");
        assertTrue(config, config.contains("TransportType Cloud\nMaxLogFileSize"));
        assertTrue(config, config.contains("SampleElement GPSInfo LowCollectionLevel=LowCollectionLevel{}"));
        assertTrue(config, config.contains("SampleElement CommonTools MediumCollectionLevel=MediumCollectionLevel{}"));
    }

    @Test
    public void answersVersionQueryOnly() throws Exception {
        String answer = mx.processXml(doc("<parm-query name=\"Version\"/><parm-query name=\"TransportMethod\"/>"));

        assertEquals(doc("<parm name=\"Version\" value=\"1.1\"/><parm name=\"TransportMethod\" value=\"Query Not Supported\"/>"), answer);
        assertNull(configChange());
    }

    @Test
    public void refusesNewerDsdVersion() throws Exception {
        String answer = mx.processXml(doc("<parm name=\"AnalyticsAction\" value=\"2\"/>").replace("1.1", "2.0"));

        assertTrue(answer, answer.contains("Version 2.0 of Characteristic is not supported with this CSP version"));
        assertNull(configChange());
    }

    @Test
    public void stageButtonAppliesProfileFile() throws Exception {
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        launcher.findViewById(R.id.Stage).performClick();
        assertNull(configChange());

        CONFIG.mkdirs();
        Files.write(new File(CONFIG, "ASCProfile.xml").toPath(), levels("<parm name=\"AnalyticsAction\" value=\"1\"/>",
                "<parm name=\"SystemInfo\" value=\"4\"/>").getBytes());
        launcher.findViewById(R.id.Stage).performClick();

        String config = configChange().getStringExtra("CONFIGURATION_FILE");
        assertTrue(config, config.contains("SampleElement SystemManager HighCollectionLevel=HighCollectionLevel{}"));
    }
}
