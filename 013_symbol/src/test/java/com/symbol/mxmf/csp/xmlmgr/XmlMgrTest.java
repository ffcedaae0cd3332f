package com.symbol.mxmf.csp.xmlmgr;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * XmlMgr (a built-in CSP) takes the processing mode of a request through MxFrameworkService; the framework asks it
 * for the mode (getValue) and goes on after an error in a later characteristic as the mode says.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlMgrTest {
    static final String FAILS = "<characteristic type=\"Unknown\"><parm name=\"A\" value=\"1\"/></characteristic>";
    static final String WORKS = "<characteristic type=\"CspMgr\"><parm-query name=\"Version\"/></characteristic>";
    static final String ANSWERED = "<characteristic type=\"CspMgr\" version=\"4.2\"><parm name=\"Version\" value=\"4.4\"/></characteristic>";
    static final String FAILED = "<characteristic-error type=\"Unknown\" desc=\" has not registered with MX Framework yet\">"
            + "<parm name=\"A\" value=\"1\"/></characteristic-error>";

    private IMxFrameworkService2 mx;

    @Before
    public void device() {
        FrameworkHost.start("com.symbol.mxmf.csp.xmlmgr", MxXmlMgrCSPService.class);
        mx = FrameworkHost.client();
    }

    static String mode(int mode) {
        return "<characteristic type=\"XmlMgr\"><parm name=\"ProcessingMode\" value=\"" + mode + "\"/></characteristic>";
    }

    static String doc(String... characteristics) {
        return "<wap-provisioningdoc>" + String.join("", characteristics) + "</wap-provisioningdoc>";
    }

    @Test
    public void goesOnAfterAnErrorUnlessTheModeBreaks() throws Exception {
        assertEquals(doc(FAILED, ANSWERED), mx.processXml(doc(FAILS, WORKS)));
        assertEquals(doc(mode(1), FAILED, ANSWERED), mx.processXml(doc(mode(1), FAILS, WORKS)));
        assertEquals(doc(mode(2), FAILED), mx.processXml(doc(mode(2), FAILS, WORKS)));
    }

    @Test
    public void skipsAfterAnErrorToTheXmlMgrThatPrintsResults() throws Exception {
        assertEquals(doc(mode(3), FAILED), mx.processXml(doc(mode(3), FAILS, WORKS, mode(1), WORKS)));
        assertEquals(doc(mode(3), FAILED, mode(4), ANSWERED), mx.processXml(doc(mode(3), FAILS, WORKS, mode(4), WORKS)));
        assertEquals(doc(mode(4)), mx.processXml(doc(mode(4), WORKS)));
    }

    @Test
    public void answersItsQueriesAndRefusesTheRest() throws Exception {
        String xmlMgr = "<characteristic type=\"XmlMgr\" version=\"4.2\">";
        assertEquals(doc(xmlMgr + "<parm name=\"ProcessingMode\" value=\"0\"/></characteristic>"),
                mx.processXml(doc("<characteristic-query type=\"XmlMgr\"/>")));
        assertEquals(doc(xmlMgr + "<parm name=\"Version\" value=\"4.4\"/></characteristic>"),
                mx.processXml(doc(xmlMgr + "<parm-query name=\"Version\"/></characteristic>")));
        assertTrue(mx.processXml(doc(xmlMgr.replace("4.2", "4.3") + "<parm-query name=\"Version\"/></characteristic>"))
                .contains("desc=\"The DSD version is higher than current supported DSD\""));
        assertTrue(mx.processXml(doc(xmlMgr + "<parm name=\"Other\" value=\"2\"/></characteristic>"))
                .contains("desc=\"Un supported parm\""));

        IMxFrameworkService2 csp = FrameworkHost.bind(ServiceHost.component("com.symbol.mxmf.csp.xmlmgr",
                MxXmlMgrCSPService.class.getName()));
        csp.processXml(doc(mode(2)));
        assertEquals("2", csp.getValue("ProcessingMode"));
        ServiceHost.callerIs("com.example.other");
        assertEquals("0", csp.getValue("ProcessingMode"));
        assertTrue(csp.processXml(doc(mode(2))).contains("com.example.other is Unauthorized!"));
        ServiceHost.callerIs("com.symbol.MXMF");
        assertTrue(csp.processXml(doc(mode(2))).contains("com.symbol.MXMF is Unauthorized!"));
    }
}
