package com.symbol.xmlutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CSPs' document rules on an XmlDocument: version check, answers with errors, registration. */
@RunWith(RobolectricTestRunner.class)
public class XmlUtilTest {
    static final String START = "<wap-provisioningdoc>", END = "</wap-provisioningdoc>";

    @Test
    public void versionIsReadAndSet() {
        XmlDocument request = new XmlDocument(START + "<characteristic type=\"UsbMgr\" version=\"4.3\">"
                + "<parm name=\"Mode\" value=\"1\"/></characteristic>" + END);
        assertEquals("4.3", XmlUtil.getText(request, "usbmgr"));
        XmlDocument answer = XmlUtil.findChildNode(request, "UsbMgr", "4.4");
        assertEquals(START + "<characteristic type=\"UsbMgr\" version=\"4.4\"><parm name=\"Mode\" value=\"1\"/></characteristic>" + END,
                answer.toString());
        assertNull(XmlUtil.getText(new XmlDocument(START + "<characteristic type=\"UsbMgr\"/>" + END), "UsbMgr"));
    }

    @Test
    public void errorsAreAnswered() {
        XmlDocument request = new XmlDocument(START + "<characteristic type=\"PowerMgr\"><parm name=\"ResetAction\" value=\"9\"/>"
                + "</characteristic>" + END);
        XmlDocument failed = XmlUtil.applyReplacement(request, "PowerMgr", XmlDocument.ERROR_INVALID_VALUE);
        String answer = XmlUtil.formatElement(failed, "PowerMgr", "ResetAction", "9", "Unknown action");
        assertEquals(START + "<characteristic-error type=\"PowerMgr\" desc=\"Invalid value\">"
                + "<parm-error name=\"ResetAction\" value=\"9\" desc=\"Unknown action\"/></characteristic-error>" + END, answer);
        assertArrayEquals(new String[] {"ResetAction"}, XmlUtil.getAttributeNames(new XmlDocument(START
                + "<characteristic type=\"PowerMgr\"><parm-query name=\"ResetAction\"/></characteristic>" + END), "PowerMgr"));
        assertArrayEquals(new String[] {"PowerMgr"}, XmlEditor.getErrors(new XmlDocument(answer)));
    }

    @Test
    public void registrationCarriesTheEtvOfCspMgrOnly() {
        XmlDocument register = new XmlDocument(START + "<characteristic type=\"CspMgr\"><parm name=\"ETV\" value=\"\"/>"
                + "<characteristic type=\"AccessMgr\"><parm name=\"DsdFile\" value=\"/data/AccessMgr.dsd\"/></characteristic>"
                + "</characteristic><characteristic type=\"Other\"><parm name=\"ETV\" value=\"\"/></characteristic>" + END);
        XmlDocument signed = XmlUtil.queryNode(register, "CspMgr", "ETV", "0A1B");
        assertEquals(register.toString().replaceFirst("value=\"\"", "value=\"0A1B\""), signed.toString());
        String[] csps = XmlUtil.getChildXml(signed, "CspMgr");
        assertEquals("/data/AccessMgr.dsd", XmlUtil.getAttributeValue(new XmlDocument(csps[0]), "DsdFile"));
        assertArrayEquals(new String[] {"AccessMgr"}, XmlUtil.getChildNames(signed, "CspMgr"));
    }
}
