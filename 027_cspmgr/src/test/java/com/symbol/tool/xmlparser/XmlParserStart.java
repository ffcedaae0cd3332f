package com.symbol.tool.xmlparser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example (not a test): reads the provisioning document named by -Din=<file> and prints what the
 * CSPs ask of it through XmlHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlParserStart {
	@Test
	public void start() {
		XmlDoc doc = XmlHelper.getXmlDocByFilepath(System.getProperty("in"));
		if (doc == null) {
			System.out.println("not a valid document: " + System.getProperty("in"));
			return;
		}
		for (String type : XmlHelper.getCharacteristicTypes(doc)) {
			System.out.println(type + " version=" + XmlHelper.getDSDVersion(doc, type)
					+ " parms=" + Arrays.toString(XmlHelper.getNormalParmNamesByCharacteristic(doc, type))
					+ " values=" + Arrays.toString(XmlHelper.getParmValueByCharacteristic(doc, type))
					+ " parm-queries=" + Arrays.toString(XmlHelper.getParmQueryTypes(doc, type))
					+ " inner=" + Arrays.toString(XmlHelper.getInnerCharTypesOneLvl(doc, type))
					+ " error=" + XmlHelper.getCharErrorDesc(doc, type));
		}
		System.out.println("characteristic-queries=" + Arrays.toString(XmlHelper.getCharacteristicQueryTypes(doc)));
	}
}
