package com.symbol.mxmf.csp.audiovoluimgr;

import android.app.Application;
import android.content.Intent;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.osx.proxyframework.PrivilegedCommandRunnerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AudioVolUIMgr requests from a client through MxFrameworkService, the CSP manager and the CSP's binder. */
@RunWith(RobolectricTestRunner.class)
public class AudioVolUIMgrTest {
    static final String PKG = "com.symbol.mxmf.csp.audiovoluimgr";

    static {
        System.setProperty("audiovoluimgr.dir", FrameworkHost.DEVICE + "/enterprise/usr/persist/audiovoluimgr/");
    }

    private final File folder = new File(MxAudioVolUICSPService.folderPath);
    private IMxFrameworkService2 mx;
    private PrivilegedCommandRunnerService runner;

    /** The device boots with the CSP as a system app and its factory preset in /system/etc. */
    static IMxFrameworkService2 boot() throws Exception {
        FrameworkHost.start(PKG, MxAudioVolUICSPService.class);
        File etc = new File(FrameworkHost.DEVICE, "system/etc");
        etc.mkdirs();
        Files.write(new File(etc, "factoryPreset.xml").toPath(), "<characteristic type=\"UIProfile\"/>".getBytes());
        MxAudioVolUICSPService.factoryPresetPath = etc + File.separator;
        return FrameworkHost.client();
    }

    @Before
    public void setUp() throws Exception {
        mx = boot();
        runner = PrivilegedCommandRunnerService.install();
    }

    static String doc(String body) {
        return "<wap-provisioningdoc><characteristic type=\"AudioVolUIMgr\" version=\"4.4\">" + body
                + "</characteristic></wap-provisioningdoc>";
    }

    static String profile(String action, String name) {
        return doc("<parm name=\"UIProfileAction\" value=\"" + action + "\"/><characteristic type=\"UIProfile\">"
                + "<parm name=\"ProfileName\" value=\"" + name + "\"/></characteristic>");
    }

    @Test
    public void savesProfileAndStartsVolumeControl() throws Exception {
        String answer = mx.processXml(profile("1", "Quiet"));

        assertFalse(answer, answer.contains("error"));
        String saved = new String(Files.readAllBytes(new File(folder, "Quiet.xml").toPath()));
        assertTrue(saved, saved.contains("Quiet"));
        // The first use made the folder, copied the factory preset and had the runner hand both to system.
        assertTrue(new File(folder, "factoryPreset.xml").exists());
        assertEquals("system:system", runner.owners.get(folder + File.separator + "factoryPreset.xml"));
        Intent zvc = startedService("com.symbol.zebravolumecontrol.ZVCService");
        assertEquals(profile("1", "Quiet"), zvc.getStringExtra("data"));
    }

    @Test
    public void aProfileThatCannotBeSavedIsAnErrorAndStartsNothing() throws Exception {
        String answer = mx.processXml(profile("1", "Shifts/Late"));

        assertTrue(answer, answer.contains("Cannot create new audio profile"));
        assertNull(startedServiceOrNull("com.symbol.zebravolumecontrol.ZVCService"));
    }

    @Test
    public void deletesProfileAndRefusesOneThatIsMissingOrOutside() throws Exception {
        mx.processXml(profile("1", "Quiet"));

        String answer = mx.processXml(profile("2", "Quiet"));

        assertFalse(answer, answer.contains("error"));
        assertFalse(new File(folder, "Quiet.xml").exists());
        assertTrue(mx.processXml(profile("2", "Quiet")).contains("Remove Audio Profile Error"));
        new File(folder.getParentFile(), "other.xml").createNewFile();
        assertTrue(mx.processXml(profile("2", "../other")).contains("Remove Audio Profile Error"));
        assertTrue(new File(folder.getParentFile(), "other.xml").exists());
    }

    @Test
    public void answersCurrentProfileQueryOnly() throws Exception {
        folder.mkdirs();
        Files.write(new File(folder, "active").toPath(), "Quiet\n".getBytes());

        String answer = mx.processXml(doc("<characteristic-query type=\"CurrentUIProfile\"/>"));

        assertTrue(answer, answer.contains("name=\"CurrentProfileName\" value=\"Quiet\""));
        // The folder was there before the first request, yet the factory preset is copied into it.
        assertTrue(new File(folder, "factoryPreset.xml").exists());
        assertTrue(mx.processXml(doc("<characteristic-query type=\"Other\"/>")).contains("Query Error"));
    }

    @Test
    public void broadcastsMuteVibrateState() throws Exception {
        String request = doc("<parm name=\"MuteVibrateState\" value=\"2\"/>");

        mx.processXml(request);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent zvc = sent.stream().filter(i -> "com.symbol.zebravolumecontrol".equals(i.getAction())).findFirst().get();
        assertEquals(request, zvc.getStringExtra("xml"));
        assertNull(startedServiceOrNull("com.symbol.zebravolumecontrol.ZVCService"));
    }

    @Test
    public void answersVersion() throws Exception {
        String answer = mx.processXml(doc("<parm-query name=\"Version\"/>"));

        assertTrue(answer, answer.contains("name=\"Version\" value=\"4.4\""));
    }

    @Test
    public void refusesNewerDsdAndOtherCallers() throws Exception {
        String answer = mx.processXml(profile("1", "Quiet").replace("4.4", "4.5"));
        assertTrue(answer, answer.contains("The DSD version is higher than current supported DSD"));
        assertFalse(new File(folder, "Quiet.xml").exists());

        IMxFrameworkService2 csp = FrameworkHost.bind(ServiceHost.component(PKG, MxAudioVolUICSPService.class.getName()));
        for (String caller : new String[] {"com.example.other", "com.symbol.MXMF"}) {
            ServiceHost.callerIs(caller);
            answer = csp.processXml(profile("1", "Quiet"));
            assertTrue(answer, answer.contains("Permission Error"));
        }
        assertFalse(new File(folder, "Quiet.xml").exists());
    }

    static Intent startedService(String cls) {
        Intent intent = startedServiceOrNull(cls);
        assertTrue(cls + " not started", intent != null);
        return intent;
    }

    static Intent startedServiceOrNull(String cls) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && cls.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
