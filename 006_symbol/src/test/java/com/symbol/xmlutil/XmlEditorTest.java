package com.symbol.xmlutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The framework's XML rules: splitting a request by TLC, CspMgr answers, error documents, merging. */
@RunWith(RobolectricTestRunner.class)
public class XmlEditorTest {
    static final String REQUEST = "<wap-provisioningdoc><characteristic type=\"Clock\"><parm name=\"TimeZone\" value=\"GMT\"/>"
            + "<characteristic type=\"Ntp\"><parm name=\"Server\" value=\"a&amp;b\"/></characteristic></characteristic>"
            + "<characteristic-query type=\"MX\"/></wap-provisioningdoc>";

    @Test
    public void parseRefusesMalformedAndForeignDocuments() {
        assertNull(XmlDocument.parse("<wap-provisioningdoc><characteristic type=\"Clock\">"));
        assertNull(XmlDocument.parse("<other/>"));
        assertNull(XmlDocument.parse("<wap-provisioningdoc><parm name=\"a\" value=\"b\"/></wap-provisioningdoc>"));
        assertNotNull(XmlDocument.parse(REQUEST));
    }

    @Test
    public void requestIsSplitIntoOneDocumentPerTlc() {
        XmlElement e = new XmlElement(XmlDocument.parse(REQUEST));
        String[] tlcs = e.getChildNames();
        assertArrayEquals(new String[] {"Clock", "MX"}, tlcs);
        String[] parts = e.getNamedValues(tlcs);
        assertEquals("<wap-provisioningdoc><characteristic type=\"Clock\"><parm name=\"TimeZone\" value=\"GMT\"/>"
                + "<characteristic type=\"Ntp\"><parm name=\"Server\" value=\"a&amp;b\"/></characteristic></characteristic>"
                + "</wap-provisioningdoc>", parts[0]);
        assertEquals("<wap-provisioningdoc><characteristic-query type=\"MX\"/></wap-provisioningdoc>", parts[1]);
        assertArrayEquals(new String[] {"MX"}, XmlEditor.getQueries(new XmlDocument(REQUEST)));
        assertNull(XmlEditor.getQueries(new XmlDocument(parts[0])));
    }

    @Test
    public void cspMgrAnswerGivesPackageAndClass() {
        XmlDocument answer = new XmlDocument("<wap-provisioningdoc><characteristic type=\"CspMgr\">"
                + "<characteristic type=\"Clock\"><parm name=\"Package\" value=\"com.symbol.mxmf.csp.clock\"/>"
                + "<parm name=\"Class\" value=\"MxCSPClockService\"/></characteristic></characteristic></wap-provisioningdoc>");
        String[] csps = XmlEditor.getValues(answer, "cspmgr");
        assertEquals(1, csps.length);
        XmlDocument csp = new XmlDocument(csps[0]);
        assertEquals("com.symbol.mxmf.csp.clock", XmlEditor.getAttributeNames(csp, "package"));
        assertEquals("MxCSPClockService", XmlEditor.getAttributeNames(csp, "Class"));
        assertNull(XmlEditor.getAttributeNames(csp, "Version"));
    }

    @Test
    public void errorDocuments() {
        String built = XmlEditor.buildDocument(null, "Syntax Error", "received: <x a=\"1\">", new String[] {"Code"},
                new String[] {"1"}, new String[] {null});
        XmlDocument error = XmlDocument.parse(built);
        assertArrayEquals(new String[] {"Syntax Error"}, XmlEditor.getErrors(error));
        assertEquals("1", XmlEditor.getAttributeNames(error, "Code"));
        assertNull(XmlEditor.getErrors(new XmlDocument(REQUEST)));

        String failed = XmlEditor.findParameter(new XmlDocument(REQUEST), "Clock", "Cannot bind to CSP service");
        assertEquals("<wap-provisioningdoc><characteristic-error type=\"Clock\" desc=\"Cannot bind to CSP service\">"
                + "<parm name=\"TimeZone\" value=\"GMT\"/><characteristic type=\"Ntp\"><parm name=\"Server\" value=\"a&amp;b\"/>"
                + "</characteristic></characteristic-error><characteristic-query type=\"MX\"/></wap-provisioningdoc>", failed);
        assertArrayEquals(new String[] {"Clock"}, XmlEditor.getErrors(new XmlDocument(failed)));
    }

    @Test
    public void parmErrorsOfACspAnswerAreFound() {
        XmlDocument answer = new XmlDocument("<wap-provisioningdoc><characteristic type=\"Clock\"><parm name=\"Date\" value=\"1\"/>"
                + "<parm-error name=\"TimeZone\" value=\"XYZ\" desc=\"unknown zone\"/></characteristic></wap-provisioningdoc>");
        assertArrayEquals(new String[] {"TimeZone"}, XmlEditor.getAttributeNamesOf(answer, "Clock"));
        assertNull(XmlEditor.getAttributeNamesOf(new XmlDocument(REQUEST), "Clock"));
    }

    @Test
    public void answersAreMergedAndAppended() {
        XmlDocument[] answers = {new XmlDocument("<wap-provisioningdoc><characteristic type=\"A\"><parm-query name=\"q\"/>"
                + "</characteristic></wap-provisioningdoc>"), null, new XmlDocument("<wap-provisioningdoc>"
                + "<characteristic-error type=\"B\" desc=\"d\"><parm-error name=\"p\" desc=\"e\"/></characteristic-error></wap-provisioningdoc>")};
        String merged = "<wap-provisioningdoc><characteristic type=\"A\"><parm-query name=\"q\"/></characteristic>"
                + "<characteristic-error type=\"B\" desc=\"d\"><parm-error name=\"p\" desc=\"e\"/></characteristic-error></wap-provisioningdoc>";
        assertEquals(merged, XmlEditor.mergeDocuments(answers).toString());
        assertNull(XmlEditor.mergeDocuments(new XmlDocument[] {new XmlDocument("junk")}));

        String appended = XmlEditor.buildDocument(new XmlDocument(merged), "C", null, new String[] {"k"}, new String[] {"v"},
                new String[] {"bad"});
        assertEquals(merged.replace("</wap-provisioningdoc>", "<characteristic type=\"C\"><parm-error name=\"k\" value=\"v\" desc=\"bad\"/>"
                + "</characteristic></wap-provisioningdoc>"), appended);
    }
}
