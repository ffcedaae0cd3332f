package com.symbol.mxmf.csp.clock;

import android.app.AlarmManager;
import android.app.Application;
import android.provider.Settings;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;
import com.symbol.osx.proxyframework.SystemInformationReportingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Clock CSP through the MX framework: the device boots with it (CspMgr registers it), a client sends requests. */
@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    static MxAddonServiceManagerService addon;
    /** The wall-clock time the system was last asked to set (AlarmManager.setTime): Robolectric's alarm service keeps none. */
    static long timeSet;
    private IMxFrameworkService2 mx;

    /** The device boots with the Clock CSP, the add-on service and the system information service of this MX. */
    static IMxFrameworkService2 boot(String mxVersion) throws Exception {
        MxCSPClockService.addonManager = null;
        MxCSPClockService.systemInfo = null;
        addon = MxAddonServiceManagerService.install();
        if (mxVersion != null) {
            SystemInformationReportingService.install(mxVersion);
        }
        Application app = RuntimeEnvironment.getApplication();
        Class<?> alarms = Class.forName("android.app.IAlarmManager");
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        Object system = ReflectionHelpers.getField(alarmManager, "mService");
        ReflectionHelpers.setField(alarmManager, "mService", Proxy.newProxyInstance(alarms.getClassLoader(),
                new Class<?>[] {alarms}, (proxy, method, args) -> {
                    if (method.getName().equals("setTime")) {
                        timeSet = (Long) args[0];
                    }
                    return method.invoke(system, args);
                }));
        FrameworkHost.start("com.symbol.mxmf.csp.clock", MxCSPClockService.class);
        return FrameworkHost.client();
    }

    private String clock(String body) throws Exception {
        if (mx == null) {
            mx = boot("MXMF_OSX_4.4.2");
        }
        return mx.processXml("<wap-provisioningdoc><characteristic type=\"Clock\">" + body + "</characteristic></wap-provisioningdoc>");
    }

    private static String parm(String name, String value) {
        return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    private static String settings(String name) {
        return Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), name);
    }

    private static int global(String name) {
        return Settings.Global.getInt(RuntimeEnvironment.getApplication().getContentResolver(), name, -1);
    }

    @Test
    public void timeZoneIsSetAndAnInvalidOneRefused() throws Exception {
        assertEquals("<wap-provisioningdoc><characteristic type=\"Clock\" version=\"4.4\">" + parm("TimeZone", "Asia/Tokyo")
                + "</characteristic></wap-provisioningdoc>", clock(parm("TimeZone", "Asia/Tokyo")));
        assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
        String answer = clock(parm("MilitaryTime", "1") + parm("TimeZone", "Mars/Olympus"));
        assertTrue(answer, answer.contains("<parm-error name=\"TimeZone\" value=\"Mars/Olympus\" desc=\"Invalid TimeZone\"/>"));
        assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
        assertEquals(null, settings(Settings.System.TIME_12_24));
    }

    @Test
    public void aTimeZoneOfTwoCharactersIsRefusedAsInvalid() throws Exception {
        String answer = clock(parm("TimeZone", "GM"));
        assertTrue(answer, answer.contains("<parm-error name=\"TimeZone\" value=\"GM\" desc=\"Invalid TimeZone\"/>"));
    }

    @Test
    public void dateAndTimeSetTheClock() throws Exception {
        clock(parm("TimeZone", "Europe/Berlin") + parm("Date", "2024-05-01"));
        assertEquals("2024-05-01", new SimpleDateFormat("yyyy-MM-dd").format(new Date(timeSet)));
        clock(parm("Time", "08:30:00"));
        assertEquals("08:30:00", new SimpleDateFormat("HH:mm:ss").format(new Date(timeSet)));
        assertEquals("Europe/Berlin", TimeZone.getDefault().getID());
        String answer = clock(parm("Date", "1 May 2024"));
        assertTrue(answer, answer.contains("<parm-error name=\"Date\" value=\"1 May 2024\" desc=\"Format Error\"/>"));
    }

    @Test
    public void autoTimeTurnsOnAutoTimeZoneUnlessGiven() throws Exception {
        clock(parm("AutoTime", "true"));
        assertEquals(1, global(Settings.Global.AUTO_TIME));
        assertEquals(1, global(Settings.Global.AUTO_TIME_ZONE));
        clock(parm("AutoTimeZone", "false") + parm("AutoTime", "true"));
        assertEquals(0, global(Settings.Global.AUTO_TIME_ZONE));
        assertTrue(clock("<parm-query name=\"AutoTimeZone\"/>").contains(parm("AutoTimeZone", "0")));
        String answer = clock(parm("AutoTime", "yes"));
        assertTrue(answer, answer.contains("desc=\"Wrong value of Auto time\""));
    }

    @Test
    public void militaryTimeAndDateFormatAreSetAndQueried() throws Exception {
        clock(parm("MilitaryTime", "1") + parm("DateFormat", "4"));
        assertEquals("24", settings(Settings.System.TIME_12_24));
        assertEquals("yyyy-MM-dd", settings(Settings.System.DATE_FORMAT));
        assertEquals("<wap-provisioningdoc><characteristic type=\"Clock\" version=\"4.4\">" + parm("MilitaryTime", "1")
                + parm("DateFormat", "4") + parm("Version", "4.4") + "</characteristic></wap-provisioningdoc>",
                clock("<parm-query name=\"MilitaryTime\"/><parm-query name=\"DateFormat\"/><parm-query name=\"Version\"/>"));
        assertTrue(clock(parm("DateFormat", "5")).contains("desc=\"Wrong value of parm\""));
        assertTrue(clock("<parm-query name=\"Date\"/>").contains("desc=\"Param query is not supported\""));
    }

    @Test
    public void ntpServerAndSyncIntervalAreStored() throws Exception {
        String answer = clock("<characteristic type=\"AutoTimeDetails\">" + parm("NTPServer", "ntp.localdomain")
                + parm("SyncInterval", "06:00:00") + "</characteristic>");
        assertTrue(answer, answer.contains(parm("SyncInterval", "06:00:00")));
        assertEquals("ntp.localdomain", Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), "ntp_server"));
        assertEquals("21600", settings("interval_time"));
        answer = clock("<characteristic type=\"AutoTimeDetails\">" + parm("SyncInterval", "01:00:00") + "</characteristic>");
        assertTrue(answer, answer.contains("<parm-error name=\"SyncInterval\" value=\"01:00:00\" desc=\"Wrong value of param-name\"/>"));
        answer = clock("<characteristic type=\"AutoTimeDetails\">" + parm("NTPServer", "300.1.1.1") + "</characteristic>");
        assertTrue(answer, answer.contains("desc=\"Format Error: Server IP/name format is wrong\""));
        assertEquals("21600", settings("interval_time"));
    }

    @Test
    public void initiateSyncNeedsMx44() throws Exception {
        String sync = "<characteristic type=\"AutoTimeDetails\">" + parm("InitiateSync", "1") + "</characteristic>";
        clock(sync);
        assertEquals(1, addon.ntpSyncs);
        assertTrue(clock("<characteristic type=\"AutoTimeDetails\">" + parm("InitiateSync", "2") + "</characteristic>")
                .contains("desc=\"Wrong value of param-name\""));
        mx = boot("MXMF_OSX_4.3.1");
        String answer = clock(sync);
        assertTrue(answer, answer.contains("desc=\"Parm is Unsupported\""));
        assertEquals(0, addon.ntpSyncs);
    }

    @Test
    public void initiateSyncIsUnsupportedWithoutTheSystemInformationService() throws Exception {
        mx = boot(null);
        String answer = clock("<characteristic type=\"AutoTimeDetails\">" + parm("InitiateSync", "1") + "</characteristic>");
        assertTrue(answer, answer.contains("desc=\"Parm is Unsupported\""));
    }

    @Test
    public void aNewerDsdVersionAndOtherCallersAreRefused() throws Exception {
        clock("");
        String answer = mx.processXml("<wap-provisioningdoc><characteristic type=\"Clock\" version=\"5.0\">" + parm("MilitaryTime", "1")
                + "</characteristic></wap-provisioningdoc>");
        assertTrue(answer, answer.contains("The DSD version is higher than current supported DSD 4.4"));
        for (String caller : new String[] {"com.example.app", "com.symbol.MXMF"}) {
            ServiceHost.callerIs(caller);
            answer = FrameworkHost.bind(ServiceHost.component("com.symbol.mxmf.csp.clock", MxCSPClockService.class.getName()))
                    .processXml("<wap-provisioningdoc><characteristic type=\"Clock\">" + parm("MilitaryTime", "1") + "</characteristic></wap-provisioningdoc>");
            assertTrue(answer, answer.contains("Caller is Unauthorized"));
        }
        assertEquals(null, settings(Settings.System.TIME_12_24));
    }
}
