package com.symbol.mxmf.csp.persistmgr;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.symbol.host.ServiceHost;

import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.mxmf.csp.mx.MxVersionCSPService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PersistMgr requests from a client through MxFrameworkService, the CSP manager and the CSP's binder. */
@RunWith(RobolectricTestRunner.class)
public class PersistMgrTest {
    static final String PKG = "com.symbol.mxmf.csp.persistmgr";
    static final String MX_QUERY = "<wap-provisioningdoc><characteristic-query type=\"MX\"/></wap-provisioningdoc>";
    /** The enterprise partition, which keeps its files over an enterprise reset (FrameworkHost's device folder does not). */
    static final File ENTERPRISE;

    static {
        try {
            ENTERPRISE = new File(Files.createTempDirectory("persistmgr").toFile(), "enterprise");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("persistmgr.dir", ENTERPRISE + "/usr/persist/persistmgr");
        System.setProperty("persistmgr.timeout", ENTERPRISE + "/persistmgrtimeout");
    }

    final File dir = new File(MxPersistCSPService.persistDir);
    IMxFrameworkService2 mx;

    /**
     * The device boots with PersistMgr and MX as system apps (the CSP's process starts afresh); when the framework is up,
     * the system starts PersistMgr as its start receiver's timer asks.
     */
    static IMxFrameworkService2 boot() {
        MxPersistCSPService.serviceRunning = false;
        MxPersistCSPService.allowTimer = true;
        FrameworkHost.start(PKG, MxPersistCSPService.class, "com.symbol.mxmf.csp.mx", MxVersionCSPService.class);
        IMxFrameworkService2 mx = FrameworkHost.client();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FrameworkHost.runStartedServices();
        return mx;
    }

    @Before
    public void setUp() {
        delete(dir);
        new File(ENTERPRISE, "usr/persist").mkdirs();
        mx = boot();
    }

    static String doc(String body) {
        return "<wap-provisioningdoc>" + body + "</wap-provisioningdoc>";
    }

    static String parm(String name, String value) {
        return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    /** A PersistMgr characteristic with PersistAction (none if null) and persist-details with the given parms. */
    static String persist(String action, String... details) {
        StringBuilder b = new StringBuilder("<characteristic type=\"PersistMgr\">");
        if (action != null) b.append(parm("PersistAction", action));
        b.append("<characteristic type=\"persist-details\">");
        for (int i = 0; i < details.length; i += 2) b.append(parm(details[i], details[i + 1]));
        return b.append("</characteristic></characteristic>").toString();
    }

    static String addMx(String name, String ifError) {
        return persist("1", "PersistAsName", name, "PersistAsVersion", "1", "PersistAsOrder", "5", "PersistIfError", ifError,
                "ProfileMethod", "1", "ProfileData", Base64.encodeToString(MX_QUERY.getBytes(), Base64.NO_WRAP));
    }

    String list() throws Exception {
        return mx.processXml(doc("<characteristic-query type=\"PersistMgr\"/>"));
    }

    String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    @Test
    public void persistsProfileDataAndListsTheRecords() throws Exception {
        assertEquals(doc(addMx("Mx", "true").replace("\"PersistMgr\"", "\"PersistMgr\" version=\"4.4\"")), mx.processXml(doc(addMx("Mx", "true"))));
        assertTrue(read("05-Mx-01.xml").contains("<characteristic-query type=\"MX\"/>"));
        assertEquals(doc(persist("1", "PersistAsName", "Mx", "PersistAsVersion", "01", "PersistAsOrder", "5", "PersistIfError", "true",
                "ProfileMethod", "1", "ProfileData", Base64.encodeToString(MX_QUERY.getBytes(), Base64.NO_WRAP))), list());
        assertTrue(mx.processXml(doc(persist("1", "PersistAsName", "Bad", "PersistAsVersion", "1", "PersistIfError", "1", "ProfileMethod", "1",
                "ProfileData", "x"))).contains("desc=\"Error in decoding the XML.\""));
    }

    @Test
    public void persistsProfileFileAndTheRequestItself() throws Exception {
        File file = new File(ENTERPRISE, "profile.xml");
        Files.write(file.toPath(), MX_QUERY.getBytes());
        String answer = mx.processXml(doc(persist("1", "PersistAsName", "File", "PersistAsVersion", "2", "PersistIfError", "1",
                "ProfileMethod", "2", "ProfileFile", file.getPath())));
        assertFalse(answer, answer.contains("error"));
        assertTrue(read("99-File-02.xml").contains("<characteristic-query type=\"MX\"/>"));
        // ProfileMethod 3 (the default): the whole request that the framework was given
        String request = doc("<characteristic-query type=\"MX\"/>" + persist("1", "PersistAsName", "Req", "PersistAsVersion", "1", "PersistIfError", "1"));
        answer = mx.processXml(request);
        assertFalse(answer, answer.contains("error"));
        assertTrue(read("99-Req-01.xml").contains("<parm name=\"PersistAsName\" value=\"Req\"/>"));
        assertTrue(mx.processXml(doc(persist("1", "PersistAsName", "Gone", "PersistAsVersion", "1", "PersistIfError", "1", "ProfileMethod", "2",
                "ProfileFile", file.getPath() + ".none"))).contains("desc=\"XML file to persist was not found.\""));
    }

    @Test
    public void persistIfErrorDecidesWhenAnEarlierCharacteristicFailed() throws Exception {
        String failing = "<characteristic type=\"MX\"><parm name=\"a\" value=\"1\"/></characteristic>";
        assertTrue(mx.processXml(doc(failing + addMx("No", "false"))).contains(
                "<parm-error name=\"PersistAction\" value=\"1\" desc=\"Errors found and PersistIfError is false. XML was not added.\"/>"));
        assertFalse(new File(dir, "05-No-01.xml").exists());
        assertFalse(mx.processXml(doc(failing + addMx("Yes", "true"))).contains("PersistMgr\" version=\"4.4\" desc"));
        assertTrue(new File(dir, "05-Yes-01.xml").exists());
    }

    @Test
    public void removesAPersistedXml() throws Exception {
        mx.processXml(doc(addMx("Mx", "true")));
        String remove = doc(persist("2", "PersistAsName", "Mx", "PersistAsVersion", "1"));
        assertFalse(mx.processXml(remove).contains("error"));
        assertFalse(new File(dir, "05-Mx-01.xml").exists());
        assertEquals(doc("<characteristic-error type=\"PersistMgr\" desc=\"No persistent XMLs exist.\"></characteristic-error>"), list());
        assertTrue(mx.processXml(remove).contains("desc=\"Error removing XML. The requested XML was not found in the database.\""));
    }

    @Test
    public void disablesAndEnablesTheReapplyOfARecord() throws Exception {
        mx.processXml(doc(addMx("Mx", "true")));
        assertFalse(mx.processXml(doc(persist("4", "PersistAsName", "Mx", "PersistAsVersion", "1", "PersistAsOrder", "5"))).contains("error"));
        assertTrue(list().endsWith(persist("4", "PersistAsName", "Mx", "PersistAsVersion", "01", "PersistAsOrder", "5") + "</wap-provisioningdoc>"));
        mx.processXml(doc(persist("3", "PersistAsName", "Mx", "PersistAsVersion", "1", "PersistAsOrder", "5")));
        assertFalse(list().contains("value=\"4\""));
        assertTrue(mx.processXml(doc(persist("3", "PersistAsName", "None", "PersistAsVersion", "1"))).contains("desc=\"The XML was not found\""));
    }

    @Test
    public void queriesOneRecord() throws Exception {
        mx.processXml(doc(addMx("Mx", "true")));
        String record = mx.processXml(doc("<characteristic type=\"PersistMgr\"><characteristic-query type=\"persist-details\">"
                + parm("PersistAsName", "Mx") + "</characteristic-query></characteristic>"));
        assertTrue(record, record.contains(parm("PersistAsOrder", "5") + parm("PersistIfError", "true") + parm("ProfileMethod", "1")));
        String details = "<characteristic type=\"PersistMgr\"><characteristic type=\"persist-details\">" + parm("PersistAsName", "%s")
                + "<parm-query name=\"%s\"/></characteristic></characteristic>";
        assertEquals(doc(String.format(details, "Mx", "PersistAsOrder").replace("\"PersistMgr\"", "\"PersistMgr\" version=\"4.4\"")
                .replace("<parm-query name=\"PersistAsOrder\"/>", parm("PersistAsOrder", "5"))),
                mx.processXml(doc(String.format(details, "Mx", "PersistAsOrder"))));
        assertTrue(mx.processXml(doc(String.format(details, "Other", "PersistAsOrder"))).contains("desc=\"An XML with the specified name was not found.\""));
        assertTrue(mx.processXml(doc(String.format(details, "Mx", "PersistAsName"))).contains("desc=\"PersistAsName cannot be a parm query\""));
    }

    @Test
    public void answersItsVersion() throws Exception {
        assertEquals(doc("<characteristic type=\"PersistMgr\" version=\"4.4\"><parm name=\"Version\" value=\"4.4\"/></characteristic>"),
                mx.processXml(doc("<characteristic type=\"PersistMgr\"><parm-query name=\"Version\"/></characteristic>")));
    }

    @Test
    public void reappliesThePersistedXmlsThroughTheFrameworkAfterAnEnterpriseReset() throws Exception {
        mx.processXml(doc(addMx("Mx", "true")));
        mx.processXml(doc(addMx("Off", "true")));
        mx.processXml(doc(persist("4", "PersistAsName", "Off", "PersistAsVersion", "1", "PersistAsOrder", "5")));
        // An enterprise reset clears the apps' data (PersistMgr's and the framework's) but keeps the enterprise partition.
        Application app = RuntimeEnvironment.getApplication();
        for (String prefs : new String[] {"Persist_Prefs", "MMFW_Prefs"}) {
            app.getSharedPreferences(prefs, 0).edit().clear().commit();
        }
        boot();
        File results = new File(dir, "MxFrameworkResults.xml");
        String merged = new String(Files.readAllBytes(results.toPath()));
        assertTrue(merged, merged.contains("<characteristic type=\"MX\" version=\"4.4\"><parm name=\"MXMFVersion\""));
        assertEquals(merged, merged.indexOf("MXMFVersion"), merged.lastIndexOf("MXMFVersion"));
        // Started again without a reset, it reapplies nothing.
        results.delete();
        app.startService(new Intent().setClassName(PKG, MxPersistCSPService.class.getName()));
        FrameworkHost.runStartedServices();
        assertFalse(results.exists());
    }

    @Test
    public void theCspManagersAnnouncementAfterAResetMakesPersistMgrReapplyAndEndTheStartUp() throws Exception {
        mx.processXml(doc(addMx("Mx", "true")));
        // The reset clears the CSP manager's database too: it registers the built-in CSPs again and announces it.
        Application app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("cspdata.db");
        app.getSharedPreferences("Persist_Prefs", 0).edit().clear().commit();
        shadowOf(app).clearBroadcastIntents();
        MxPersistCSPService.serviceRunning = false;
        FrameworkHost.start(PKG, MxPersistCSPService.class, "com.symbol.mxmf.csp.mx", MxVersionCSPService.class);
        assertTrue(read("MxFrameworkResults.xml").contains("<parm name=\"MXMFVersion\""));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.symbol.mxmf.intent.MX_FRAMEWORK_SERVICE_IS_READY".equals(i.getAction())));
    }

    @Test
    public void requestsBreakingTheRulesAreAnsweredWithErrors() throws Exception {
        String[][] cases = {
                {doc(addMx("Mx", "true").replace("\"PersistMgr\"", "\"PersistMgr\" version=\"5.0\"")), "The DSD version is higher than current supported DSD"},
                {doc(persist("1", "PersistAsVersion", "1")), "PersistAsName value is null"},
                {doc(persist("1", "PersistAsName", "A", "PersistAsVersion", "1", "PersistAsOrder", "x")), "PersistAsOrder value was not valid."},
                {doc(persist("1", "PersistAsName", "A", "PersistAsVersion", "1")), "PersistIfError value was null."},
                {doc(persist("1", "PersistAsName", "A", "PersistAsVersion", "1", "PersistIfError", "1", "ProfileMethod", "4")), "ProfileMethod must be 1, 2, or 3."},
                {doc(persist("1", "PersistAsName", "A", "PersistAsVersion", "1", "PersistIfError", "1", "ProfileMethod", "1")), "ProfileData value is null"},
                {doc(persist("7", "PersistAsName", "A", "PersistAsVersion", "1", "PersistIfError", "1")), "Incorrect action"},
                {doc(persist("2", "PersistAsName", "A", "PersistAsVersion", "1").replace("</characteristic></characteristic>",
                        "</characteristic><characteristic type=\"x\">" + parm("a", "1") + "</characteristic></characteristic>")), "Only one inner characteristic can be supported"},
                {doc("<characteristic type=\"PersistMgr\">" + parm("PersistAction", "1") + "</characteristic>"), "persist-details is missing"},
        };
        for (String[] c : cases) {
            assertTrue(c[1], mx.processXml(c[0]).contains("desc=\"" + c[1] + "\""));
        }
        // The CSP answers the framework alone.
        for (String caller : new String[] {"com.example.mdm", "com.symbol.MXMF"}) {
            ServiceHost.callerIs(caller);
            assertTrue(FrameworkHost.bind(ServiceHost.component(PKG, MxPersistCSPService.class.getName())).processXml(doc(addMx("Mx", "true")))
                    .contains("desc=\"Caller is Unauthorized\""));
        }
    }

    @Test
    public void startReceiverStartsTheCspWhenTheTimeoutOfItsFileRunsOut() throws Exception {
        Files.write(new File(ENTERPRISE, "persistmgrtimeout").toPath(), "3000\n".getBytes());
        MxPersistCSPService.serviceRunning = false;
        MxPersistCSPService.allowTimer = true;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.symbol.mxmf.intent.READY_FOR_CSP_REGISTRATION"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MxPersistCSPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
