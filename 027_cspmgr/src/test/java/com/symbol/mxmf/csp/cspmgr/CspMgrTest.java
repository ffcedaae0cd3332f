package com.symbol.mxmf.csp.cspmgr;

import android.util.Base64;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.mx.MxVersionCSPService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The CSP manager (027), reached through the framework as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class CspMgrTest {
    static final String DOC = "<wap-provisioningdoc>%s</wap-provisioningdoc>";
    static final String LIST = String.format(DOC, "<characteristic-query type=\"CspMgr\"/>");
    static final String DSD = String.format(DOC, "<characteristic type=\"Foo\"><parm name=\"Secret\"/></characteristic>");
    IMxFrameworkService2 mx;

    @Before
    public void boot() {
        FrameworkHost.start("com.symbol.mxmf.csp.mx", MxVersionCSPService.class, "com.example.foo", null);
        mx = FrameworkHost.client();
    }

    static String cspMgr(String action, String details, String auth) {
        return String.format(DOC, "<characteristic type=\"CspMgr\"><parm name=\"CspAction\" value=\"" + action + "\"/>"
                + "<characteristic type=\"csp-details\">" + details + "</characteristic>" + auth + "</characteristic>");
    }

    static String foo(String pkg, String dsd) {
        return "<parm name=\"Characteristic\" value=\"Foo\"/><parm name=\"Package\" value=\"" + pkg + "\"/>"
                + "<parm name=\"Class\" value=\"" + pkg + ".FooService\"/><parm name=\"DsdMethod\" value=\"1\"/>"
                + "<parm name=\"DsdData\" value=\"" + Base64.encodeToString(dsd.getBytes(), Base64.NO_WRAP) + "\"/>";
    }

    @Test
    public void builtInCspsAreRegisteredFromTheAssetsAndListed() throws Exception {
        assertEquals(String.format(DOC, "<characteristic type=\"CspMgr\"><characteristic type=\"csp-details\">"
                + "<parm name=\"characteristic\" value=\"MX\"/><parm name=\"package\" value=\"com.symbol.mxmf.csp.mx\"/>"
                + "<parm name=\"class\" value=\"com.symbol.mxmf.csp.mx.MxVersionCSPService\"/></characteristic></characteristic>"), mx.processXml(LIST));
        assertTrue(new File(FrameworkHost.DEVICE, "enterprise/usr/persist/cspmgr/dsd/MX.dsd").isFile());
    }

    @Test
    public void addRegistersASystemAppWithItsEmbeddedDsd() throws Exception {
        String add = cspMgr("Add", foo("com.example.foo", DSD), "");
        assertEquals(add, mx.processXml(add));
        assertTrue(mx.processXml(LIST).contains("<parm name=\"characteristic\" value=\"Foo\"/>"));
        assertEquals(DSD, new String(Files.readAllBytes(new File(FrameworkHost.DEVICE, "enterprise/usr/persist/cspmgr/dsd/Foo.dsd").toPath())));
        // The framework now routes Foo to the registered package, which is not served here.
        assertTrue(mx.processXml(String.format(DOC, "<characteristic type=\"Foo\"><parm name=\"a\" value=\"1\"/></characteristic>"))
                .contains("CSP service connection is not available"));
    }

    @Test
    public void addOfAnAppOutsideTheSystemFoldersIsRefused() throws Exception {
        assertTrue(mx.processXml(cspMgr("Add", foo("com.example.bar", DSD), "")).contains("desc=\"The apk is not system application\""));
        assertFalse(mx.processXml(LIST).contains("com.example.bar"));
    }

    @Test
    public void versionIsTheCspManagersAndANewerDsdIsRefused() throws Exception {
        assertEquals(String.format(DOC, "<characteristic type=\"CspMgr\" version=\"4.2\"><parm name=\"Version\" value=\"4.2\"/></characteristic>"),
                mx.processXml(String.format(DOC, "<characteristic type=\"CspMgr\"><parm-query name=\"Version\"/></characteristic>")));
        assertTrue(mx.processXml(String.format(DOC, "<characteristic type=\"CspMgr\" version=\"9.0\"><parm-query name=\"Version\"/></characteristic>"))
                .contains("DSD Version is not correct"));
    }

    @Test
    public void getValueAnswersTheFrameworkOnly() throws Exception {
        mx.processXml(cspMgr("Add", foo("com.example.foo", DSD.replace("/>", " encrypt=\"1\"/>")), ""));
        IMxFrameworkService2 cspMgr = FrameworkHost.bind(ServiceHost.component("com.symbol.mxmf.csp.cspmgr", MxCSPManagerService.class.getName()));
        assertEquals("Foo,Secret#", cspMgr.getValue("AllEncryptParms"));
        String builtIn = cspMgr.getValue("AllBuiltInCsps");
        assertEquals(2, builtIn.split(",").length);
        assertTrue(builtIn.contains("com.symbol.mxmf.csp.mx,") && builtIn.contains("com.symbol.mxmf.csp.cspmgr,"));
        ServiceHost.callerIs("com.example.mdm");
        assertEquals("AllBuiltInCsps", cspMgr.getValue("AllBuiltInCsps"));
        assertTrue(cspMgr.executeWithParams(LIST, new HashMap()).contains("desc=\"Caller is Unauthorized\""));
        ServiceHost.callerIs("com.symbol.MXMF");
        assertTrue(cspMgr.executeWithParams(LIST, new HashMap()).contains("desc=\"Caller is Unauthorized\""));
    }

    @Test
    public void removeWithoutAVerifiableEtvIsRefused() throws Exception {
        String remove = cspMgr("Remove", "<parm name=\"Characteristic\" value=\"MX\"/>",
                "<characteristic type=\"csp-auth\"><parm name=\"Alias\" value=\"MxFrameworkBuildin\"/><parm name=\"ETV\" value=\"00ff\"/></characteristic>");
        assertTrue(mx.processXml(remove).contains("<parm-error name=\"ETV\" value=\"00ff\" desc=\"ETV verification fail\"/>"));
        String thirdParty = remove.replace("MxFrameworkBuildin", "com.example.foo");
        assertTrue(mx.processXml(thirdParty).contains("ETV verification fail"));
        assertTrue(mx.processXml(LIST).contains("<parm name=\"characteristic\" value=\"MX\"/>"));
    }

    @Test
    public void waitForRegisterStartsTheCspAndFindsItRegistered() throws Exception {
        String details = "<parm name=\"Characteristic\" value=\"MX\"/><parm name=\"Package\" value=\"com.symbol.mxmf.csp.mx\"/>"
                + "<parm name=\"Class\" value=\"com.symbol.mxmf.csp.mx.MxVersionCSPService\"/>";
        String wait = cspMgr("Wait for register", details, "");
        assertEquals(wait, mx.processXml(wait));
    }
}
