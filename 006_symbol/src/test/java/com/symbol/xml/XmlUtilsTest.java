package com.symbol.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CSPs' XML rules: reading a request, answering with parm and characteristic errors, building answers. */
@RunWith(RobolectricTestRunner.class)
public class XmlUtilsTest {
    static final String START = "<wap-provisioningdoc>", END = "</wap-provisioningdoc>";
    static final String CLOCK = "<characteristic type=\"Clock\"><parm name=\"TimeZone\" value=\"GMT\"/>"
            + "<parm name=\"Date\" value=\"2024-01-01\"/><characteristic type=\"Ntp\"><parm name=\"Server\" value=\"pool\"/>"
            + "</characteristic></characteristic>";
    static final XmlDocument REQUEST = new XmlDocument(START + CLOCK + "<characteristic-query type=\"MX\"/>" + END);

    @Test
    public void requestIsRead() {
        assertArrayEquals(new String[] {"Clock", "MX"}, XmlUtils.listCharacteristics(REQUEST));
        assertArrayEquals(new String[] {"MX"}, XmlUtils.getAllValues(REQUEST));
        assertArrayEquals(new String[] {"TimeZone", "Date"}, XmlUtils.findValue(REQUEST, "clock"));
        assertEquals("GMT", XmlUtils.getAttributeValue(REQUEST, "Clock", "timezone"));
        assertEquals("", XmlUtils.getAttributeValue(REQUEST, "Clock", "Missing"));
        assertNull(XmlUtils.getAttributeValue(REQUEST, "Audio", "TimeZone"));
        assertArrayEquals(new String[] {"Ntp"}, XmlUtils.getChildNames(REQUEST, "Clock"));
        assertArrayEquals(new String[] {START + "<characteristic type=\"Ntp\"><parm name=\"Server\" value=\"pool\"/></characteristic>"
                + END}, XmlUtils.getChildTexts(REQUEST, "Clock"));
        assertNull(XmlUtils.listCharacteristics(new XmlDocument("<wap-provisioningdoc")));
    }

    @Test
    public void parmAndCharacteristicErrors() {
        String parmError = XmlUtils.renderElement(REQUEST, "Clock", "TimeZone", "XYZ", "Invalid TimeZone");
        assertEquals(START + CLOCK.replace("<parm name=\"TimeZone\" value=\"GMT\"/>",
                "<parm-error name=\"TimeZone\" value=\"XYZ\" desc=\"Invalid TimeZone\"/>") + "<characteristic-query type=\"MX\"/>" + END,
                parmError);
        assertArrayEquals(new String[] {"q"}, XmlUtils.getValues(new XmlDocument(START
                + "<characteristic type=\"A\"><parm-query name=\"q\"/><parm-error name=\"p\" value=\"v\" desc=\"e\"/></characteristic>" + END), "A"));
        assertArrayEquals(new String[0], XmlUtils.getValues(REQUEST, "Clock"));

        String charError = XmlUtils.renderChildren(REQUEST, "Clock", "Clock failed");
        assertEquals(START + CLOCK.replaceFirst("<characteristic type=\"Clock\">", "<characteristic-error type=\"Clock\" desc=\"Clock failed\">")
                .replaceFirst("</characteristic>$", "</characteristic-error>") + "<characteristic-query type=\"MX\"/>" + END, charError);
        assertEquals(charError, XmlUtils.addChild(REQUEST, "Clock", "Clock failed").toString());
        // an empty characteristic beside the one answered is written closed
        XmlDocument empty = new XmlDocument(START + "<characteristic type=\"A\"/>" + CLOCK + END);
        assertEquals(charError.replace(START, START + "<characteristic type=\"A\"></characteristic>").replace("<characteristic-query type=\"MX\"/>", ""),
                XmlUtils.renderChildren(empty, "Clock", "Clock failed"));
        assertEquals(parmError.replace(START, START + "<characteristic type=\"A\"></characteristic>").replace("<characteristic-query type=\"MX\"/>", ""),
                XmlUtils.renderElement(empty, "Clock", "TimeZone", "XYZ", "Invalid TimeZone"));
        // an answer is rendered again unchanged
        assertEquals(charError, XmlUtils.renderChildren(new XmlDocument(charError), "None", "x"));
        String query = START + "<characteristic type=\"A\"><parm-query name=\"q\"/><parm-error name=\"p\" desc=\"e\"/></characteristic>"
                + "<characteristic-query type=\"B\"><parm-query name=\"r\"/></characteristic-query>" + END;
        assertEquals(query, XmlUtils.renderChildren(new XmlDocument(query), "None", "x"));
    }

    @Test
    public void answersAreBuiltAndEdited() {
        XmlDocument built = XmlUtils.createDocument(null, "Clock", null, new String[] {"TimeZone", "Date"},
                new String[] {"GMT", "bad"}, new String[] {null, "Invalid Date"});
        assertEquals(START + "<characteristic type=\"Clock\"><parm name=\"TimeZone\" value=\"GMT\"/>"
                + "<parm-error name=\"Date\" value=\"bad\" desc=\"Invalid Date\"/></characteristic>" + END, built.toString());
        assertNull(XmlUtils.createDocument(null, "Clock", null, new String[] {"TimeZone"}, new String[] {"GMT"}, null));
        String twice = XmlUtils.buildCharacteristic(built, "MX", "not found", new String[0], new String[0], new String[0]);
        assertEquals(built.toString().replace(END, "<characteristic-error type=\"MX\" desc=\"not found\"></characteristic-error>" + END), twice);

        // the parm-queries and parms named get the values
        assertEquals(START + "<characteristic type=\"A\"><parm name=\"q\" value=\"1\"/><parm name=\"p\" value=\"x\"/></characteristic>" + END,
                XmlUtils.replaceValues(new XmlDocument(START + "<characteristic type=\"A\"><parm-query name=\"q\" /><parm name=\"p\" value=\"v\"/>"
                        + "</characteristic>" + END), new String[] {"q", "p"}, new String[] {"1", "x"}));
        assertNull(XmlUtils.replaceValues(REQUEST, new String[] {"TimeZone"}, new String[0]));
        assertEquals(REQUEST.toString().replace("<parm name=\"Date\" value=\"2024-01-01\"/>", ""),
                XmlUtils.removeAttribute(REQUEST, "Date", "2024-01-01").toString());

        XmlDocument mx = new XmlDocument(START + "<characteristic type=\"MX\"><parm name=\"Version\" value=\"9\"/></characteristic>" + END);
        assertEquals(START + CLOCK + "<characteristic type=\"MX\"><parm name=\"Version\" value=\"9\"/></characteristic>" + END,
                XmlUtils.replaceChild(REQUEST, "MX", mx).toString());
    }

    @Test
    public void replacedValueKeepsDollarAndBackslash() {
        assertEquals(START + "<characteristic type=\"A\"><parm name=\"q\" value=\"C:\\a$1\"/></characteristic>" + END,
                XmlUtils.replaceValues(new XmlDocument(START + "<characteristic type=\"A\"><parm-query name=\"q\"/></characteristic>" + END),
                        new String[] {"q"}, new String[] {"C:\\a$1"}));
    }
}
