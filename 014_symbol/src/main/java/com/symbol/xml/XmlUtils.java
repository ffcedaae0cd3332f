package com.symbol.xml;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * Static wrappers over XmlEditor and LicenseSigner. Each returns null when the input is null, not
 * valid, or when any exception is thrown, so callers must check for null.
 */
public class XmlUtils {
	public static LicenseSigner replaceChild(LicenseSigner xml,
			String childName, LicenseSigner replaceXml) {
		LicenseSigner newXml = null;
		try {
			// A null or invalid document yields null rather than an exception.
			if (xml != null && xml.isValid()) {
				XmlEditor pge = new XmlEditor(xml);
				newXml = pge.replaceChild(childName, replaceXml);
			}
		} catch (Exception ex) {
		}
		return newXml;
	}

	public static String listCharacteristics(LicenseSigner xml) {
		String xmlStr = null;
		try {
			// Unlike the other wrappers, this one has no null check, so a null argument throws
			// inside the try and yields null.
			if (xml.isValid())
				xmlStr = xml.toString();
		} catch (Exception exx) {
		}
		return xmlStr;
	}

	public static String getAttributeValue(LicenseSigner xml,
			String characteristic, String type) {
		String value = null;
		try {
			if (xml != null && xml.isValid()) {
				XmlEditor pe = new XmlEditor(xml);
				value = pe.findAttributeValue(xml, characteristic, type);
			}
		} catch (Exception e) {
		}
		return value;
	}

	public static String renderElement(LicenseSigner xml, String parmName,
			String type, String value, String errorReason) {
		String newXml = null;
		try {
			if (xml != null && xml.isValid()) {
				XmlEditor pge = new XmlEditor(xml);
				newXml = pge.renderElementWith(xml, parmName, type, value,
						errorReason);
			}
		} catch (Exception e) {
		}

		return newXml;
	}

	/**
	 * The keys and values arrays are paired by index.
	 */
	public static String replaceValues(LicenseSigner xml, String[] keys,
			String[] values) {
		String valueXml = null;
		try {
			if (xml != null && xml.isValid()) {
				XmlEditor pge = new XmlEditor(xml);
				valueXml = pge.replaceAllValues(keys, values);
			}
		} catch (Exception e) {
		}
		return valueXml;
	}

	public static String[] getValues(LicenseSigner xml, String info) {
		String[] values = null;
		try {
			if (xml != null && xml.isValid()) {
				XmlEditor peh = new XmlEditor(xml);
				values = peh.getChildValues(xml, info);
			}
		} catch (Exception e) {
		}

		return values;
	}

	public static LicenseSigner renderChildren(LicenseSigner xml,
			String oldValue, String newValue) {
		LicenseSigner pxml = null;
		try {
			if (xml != null && xml.isValid()) {
				XmlEditor peh = new XmlEditor(xml);
				pxml = peh.buildDocument2(xml, oldValue, newValue);
			}
		} catch (Exception e) {
		}
		return pxml;
	}

	public static String[] getAllValues(LicenseSigner xml) {
		String[] values = null;
		try {
			if (xml != null && xml.isValid()) {
				XmlEditor pge = new XmlEditor(xml);
				values = pge.listRootChildNames();
			}
		} catch (Exception e) {
		}
		return values;
	}

	// Collects the values of the "parm" elements under the first node whose
	// name matches; null when no such node exists.
	public static String[] findValue(LicenseSigner xml, String valueToFind) {
		String[] values = null;
		try {
			// An empty list is still converted, so a matching node with no "parm" children gives
			// an empty array, not null.
			ArrayList foundValues = new ArrayList();

			if (xml != null && xml.isValid()) {
				Node node = xml.getFirstNode(null);
				while (node != null) {
					// The name match ignores case, but the "parm" child name below must match
					// exactly.
					if (xml.getNodeName(node).equalsIgnoreCase(valueToFind)) {
						Node firstChild = xml.getFirstChildNode(node);
						while (firstChild != null) {
							if (xml.isElementNode(firstChild)
									&& firstChild.getLocalName().equals("parm")) {
								foundValues.add(xml.getNodeValue(firstChild));
							}
							firstChild = xml.getNextChildNode(firstChild);
						}
						values = (String[]) foundValues
								.toArray(new String[foundValues.size()]);
						// Only the first matching node is used; later nodes with the same name are
						// ignored.
						break;
					} else {
						node = xml.getNextNode(node);
					}
				}
			}
		} catch (Exception ex) {
		}
		return values;
	}

	public static LicenseSigner addChild(LicenseSigner xml, String key,
			String value) {
		LicenseSigner newXml = null;
		try {
			if (xml != null && xml.isValid()) {
				XmlEditor pge = new XmlEditor(xml);
				newXml = pge.setChildValue(key, value);
			}
		} catch (Exception e) {
		}
		return newXml;
	}

	public static String[] getChildNames(LicenseSigner xml, String childElement) {
		String[] elements = null;
		try {
			if (xml != null && xml.isValid()) {
				XmlEditor peh = new XmlEditor(xml);
				elements = peh.getCharacteristicValue(childElement);
			}
		} catch (Exception e) {
		}
		return elements;
	}

	public static String[] getChildTexts(LicenseSigner xml, String childElement) {
		String[] elements = null;
		try {
			if (xml != null && xml.isValid()) {
				XmlEditor peh = new XmlEditor(xml);
				elements = peh.getChildTexts(childElement);
			}
		} catch (Exception e) {
		}
		return elements;
	}

	public static String getElementText(LicenseSigner xml, String tag) {
		String elementText = null;
		try {
			if (xml != null && xml.isValid()) {
				XmlEditor pge = new XmlEditor(xml);
				elementText = pge.decodeBase64(tag);
			}
		} catch (Exception e) {
		}
		return elementText;
	}
}
