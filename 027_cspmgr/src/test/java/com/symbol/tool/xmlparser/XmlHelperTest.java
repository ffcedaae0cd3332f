package com.symbol.tool.xmlparser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The provisioning-document rules that the CSPs rest on, through XmlHelper as they call it. */
@RunWith(RobolectricTestRunner.class)
public class XmlHelperTest {
	private static final String DOC = "<wap-provisioningdoc>\n"
			+ " <characteristic type=\"Clock\" version=\"4.2\">\n"
			+ "  <parm name=\"TimeZone\" value=\"GMT+1\"/>\n"
			+ "  <characteristic type=\"Details\"><parm name=\"Date\" value=\"2026-12-19\"/></characteristic>\n"
			+ "  <parm name=\"AutoTime\" value=\"false\"/>\n"
			+ " </characteristic>\n"
			+ " <characteristic type=\"CspMgr\"><parm-query name=\"Version\"/></characteristic>\n"
			+ " <characteristic-query type=\"Battery\" recursive=\"1\"/>\n"
			+ "</wap-provisioningdoc>";

	private static XmlDoc doc(String xml) {
		return XmlHelper.getXmlDocByInputString(xml);
	}

	@Test
	public void parsesCharacteristicsParmsAndInnerCharacteristics() {
		XmlDoc doc = doc(DOC);
		assertArrayEquals(new String[] { "Clock", "CspMgr", "Battery" }, XmlHelper.getCharacteristicTypes(doc));
		assertArrayEquals(new String[] { "Clock", "CspMgr" }, XmlHelper.getNormalCharacteristicTypes(doc));
		assertEquals("GMT+1", XmlHelper.getParmValue(doc, "clock", "timezone"));
		assertEquals("false", XmlHelper.getParmValue(doc, "AutoTime"));
		assertEquals("4.2", XmlHelper.getDSDVersion(doc, "Clock"));
		assertArrayEquals(new String[] { "TimeZone", "AutoTime" }, XmlHelper.getNormalParmNamesByCharacteristic(doc, "Clock"));

		String[] inner = XmlHelper.getXmlStringForInnerCharacteristics(doc, "Clock");
		assertEquals(1, inner.length);
		assertEquals("2026-12-19", XmlHelper.getParmValue(new XmlDoc(inner[0]), "Details", "Date"));

		assertNull(XmlHelper.getXmlDocByInputString("<wap-provisioningdoc><characteristic type=\"X\">"));
		assertNull(XmlHelper.createCharErrorDoc(new XmlDoc("not xml"), "X", "error"));
	}

	@Test
	public void rebuildsTheDocumentInItsOrderWithChangedValues() {
		XmlDoc doc = XmlHelper.changeParmValue(doc(DOC), "Clock", "AutoTime", "true");
		doc = XmlHelper.addOrChangeDSDVersion(doc, "Clock", "5.0");
		assertEquals("true", XmlHelper.getParmValue(doc, "Clock", "AutoTime"));
		assertEquals("5.0", XmlHelper.getDSDVersion(doc, "Clock"));
		String xml = XmlHelper.getXmlStringForCharacteristics(doc, "Clock");
		assertTrue(xml, xml.indexOf("TimeZone") < xml.indexOf("Details") && xml.indexOf("Details") < xml.indexOf("AutoTime"));
		assertEquals("<wap-provisioningdoc><characteristic type=\"CspMgr\"><parm-query name=\"Version\"/></characteristic>"
				+ "<characteristic-query type=\"Battery\" recursive=\"1\"/></wap-provisioningdoc>",
				XmlHelper.getXmlStringAndRemoveChar(doc(DOC), "Clock")[0]);
	}

	@Test
	public void answersCharacteristicAndParmQueries() {
		XmlDoc doc = doc(DOC);
		assertArrayEquals(new String[] { "Battery" }, XmlHelper.getCharacteristicQueryTypes(doc));
		assertEquals("1", XmlHelper.getQueryRecursiveValue(doc, "Battery"));
		assertTrue(XmlHelper.getCharStatusQuery(doc, "Battery"));
		assertFalse(XmlHelper.getCharStatusQuery(doc, "Clock"));
		assertArrayEquals(new String[] { "Version" }, XmlHelper.getParmQueryTypes(doc, "CspMgr"));
		assertTrue(XmlHelper.getParmStatusQuery(doc, "CspMgr", "Version"));

		XmlDoc answered = XmlHelper.convertParmQueriesDoc(doc, new String[] { "Version" }, new String[] { "7.0" });
		assertEquals("7.0", XmlHelper.getParmValue(answered, "CspMgr", "Version"));
		assertEquals(0, XmlHelper.getParmQueryTypes(answered, "CspMgr").length);

		XmlDoc refused = new XmlDoc(XmlHelper.createParmQueryErrorString(doc, "CspMgr", "Version", "Not found"));
		assertTrue(XmlHelper.getParmStatusQueryError(refused, "CspMgr", "Version"));
		assertArrayEquals(new String[] { "Version" }, XmlHelper.getParmQueryErrorTypes(refused, "CspMgr"));
	}

	@Test
	public void tellsQueryErrorsFromQueriesAndErrors() {
		XmlDoc doc = doc("<wap-provisioningdoc><characteristic type=\"X\">"
				+ "<characteristic-query-error type=\"Y\" desc=\"gone\"/><characteristic-query type=\"W\"/></characteristic>"
				+ "<characteristic-query-error type=\"Z\" desc=\"none\"/></wap-provisioningdoc>");
		assertArrayEquals(new String[] { "Y" }, XmlHelper.getInnerCharQueryErrors(doc, "X"));
		assertArrayEquals(new String[] { "Y", "W" }, XmlHelper.getInnerCharTypesOneLvl(doc, "X"));
		assertArrayEquals(new String[] { "Z" }, XmlHelper.getCharacteristicQueryErrorTypes(doc));
		assertNull(XmlHelper.getCharacteristicQueryTypes(doc));
		assertTrue(XmlHelper.getCharStatusQueryError(doc, "Z"));
		assertFalse(XmlHelper.getCharStatusQueryError(doc, "X"));
		assertEquals("none", XmlHelper.getCharErrorDesc(doc, "Z"));
	}

	@Test
	public void writesErrorDocuments() {
		XmlDoc doc = doc(DOC);
		String desc = "Bad <value> & \"quote\"";
		XmlDoc charError = new XmlDoc(XmlHelper.createCharErrorString(doc, "Clock", desc));
		assertTrue(XmlHelper.getCharStatusError(charError, "Clock"));
		assertFalse(XmlHelper.getCharStatusError(charError, "CspMgr"));
		assertEquals(desc, XmlHelper.getCharErrorDesc(charError, "Clock"));
		assertArrayEquals(new String[] { "Clock" }, XmlHelper.getCharacteristicErrorTypes(charError));
		assertEquals("GMT+1", XmlHelper.getParmValue(charError, "Clock", "TimeZone"));

		XmlDoc parmError = XmlHelper.createParmErrorDoc(doc, "Clock", "TimeZone", "GMT+99", XmlDoc.ERR_INVALID);
		assertTrue(XmlHelper.getParmStatusError(parmError, "Clock", "TimeZone"));
		assertFalse(XmlHelper.getParmStatusError(parmError, "Clock", "AutoTime"));
		assertEquals(XmlDoc.ERR_INVALID, XmlHelper.getParmErrorDesc(parmError, "Clock", "TimeZone"));
		assertEquals("GMT+99", XmlHelper.getParmValue(parmError, "Clock", "TimeZone"));
		assertArrayEquals(new String[] { "TimeZone" }, XmlHelper.getParmErrorTypes(parmError, "Clock"));

		XmlDoc returned = XmlHelper.genReturnXMLDoc(null, "CspMgr", "CSP Error", new String[] { "Reason", "Package" },
				new String[] { "No action", "p" }, new String[] { null, "Not found" });
		assertEquals("CSP Error", XmlHelper.getCharErrorDesc(returned, "CspMgr"));
		assertEquals("No action", XmlHelper.getParmValue(returned, "CspMgr", "Reason"));
		assertArrayEquals(new String[] { "Package" }, XmlHelper.getParmErrorTypes(returned, "CspMgr"));

		XmlDoc appended = new XmlDoc(XmlHelper.genCharErrorXMLString(doc, "Power", XmlDoc.ERR_UNSUPPORTED));
		assertArrayEquals(new String[] { "Clock", "CspMgr", "Battery", "Power" }, XmlHelper.getCharacteristicTypes(appended));
		assertEquals(XmlDoc.ERR_UNSUPPORTED, XmlHelper.getCharErrorDesc(appended, "Power"));
	}

	@Test
	public void decodesBase64Values() {
		assertEquals("<dsd version=\"1\"/>", XmlHelper.decodeValue("PGRzZCB2ZXJzaW9uPSIxIi8+"));
		assertNull(XmlHelper.decodeValue("a"));
	}
}
