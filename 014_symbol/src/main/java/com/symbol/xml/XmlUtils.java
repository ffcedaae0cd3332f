/*
 * Helpers through which the intent service reads a request (parms, attribute values, child
 * characteristics) and writes error tags and rendered error elements into it. Each helper builds a
 * fresh XmlEditor on the given document. Those that edit hand back a new document or string, so
 * callers must keep the return value.
 */
package com.symbol.xml;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * Static wrappers over XmlEditor and XmlDocument. Each returns null when the input is null, not
 * valid, or when any exception is thrown, so callers must check for null.
 */
public class XmlUtils {
	/**
	 * handleIntent uses this to put a child characteristic's result back in place of the child.
	 */
	public static XmlDocument replaceChild(XmlDocument xml,
			String childName, XmlDocument replaceXml) {
		XmlDocument newXml = null;
		try {
			if (xml != null && xml.isValid()) {
				XmlEditor pge = new XmlEditor(xml);
				newXml = pge.replaceChild(childName, replaceXml);
			}
		} catch (Exception ex) {
		}
		return newXml;
	}

	/**
	 * A null document throws inside the try and so also yields null; otherwise the whole document
	 * text comes back.
	 */
	public static String listCharacteristics(XmlDocument xml) {
		String xmlStr = null;
		try {
			if (xml.isValid())
				xmlStr = xml.toString();
		} catch (Exception exx) {
		}
		return xmlStr;
	}

	/**
	 * Gives the value set for one parm under the characteristic; executeExtras trims it, so a null
	 * here lands in that method's catch.
	 */
	public static String getAttributeValue(XmlDocument xml,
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

	/**
	 * The returned string is what the handlers store in resultMessage; its arguments name the
	 * characteristic, the parm, the offending value and the reason.
	 */
	public static String renderElement(XmlDocument xml, String parmName,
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
	 * keys and values pair by index; executeParams passes its query tokens and their answers.
	 */
	public static String replaceValues(XmlDocument xml, String[] keys,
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

	public static String[] getValues(XmlDocument xml, String info) {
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

	public static XmlDocument renderChildren(XmlDocument xml,
			String oldValue, String newValue) {
		XmlDocument pxml = null;
		try {
			if (xml != null && xml.isValid()) {
				XmlEditor peh = new XmlEditor(xml);
				pxml = peh.buildDocument2(xml, oldValue, newValue);
			}
		} catch (Exception e) {
		}
		return pxml;
	}

	public static String[] getAllValues(XmlDocument xml) {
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
	public static String[] findValue(XmlDocument xml, String valueToFind) {
		String[] values = null;
		try {
			ArrayList foundValues = new ArrayList();

			if (xml != null && xml.isValid()) {
				// Only nodes reached through getNextNode are compared. The node name match ignores
				// case, but "parm" must match exactly. A matching node with no parm children gives
				// an empty array, not null.
				Node node = xml.getFirstNode(null);
				while (node != null) {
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

	public static XmlDocument addChild(XmlDocument xml, String key,
			String value) {
		XmlDocument newXml = null;
		try {
			if (xml != null && xml.isValid()) {
				XmlEditor pge = new XmlEditor(xml);
				newXml = pge.setChildValue(key, value);
			}
		} catch (Exception e) {
		}
		return newXml;
	}

	/**
	 * handleIntent pairs this by index with getChildTexts, so both must list the children in the
	 * same order.
	 */
	public static String[] getChildNames(XmlDocument xml, String childElement) {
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

	public static String[] getChildTexts(XmlDocument xml, String childElement) {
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

	/**
	 * Used for the version check; the element text passes through decodeBase64 before it is
	 * returned.
	 */
	public static String getElementText(XmlDocument xml, String tag) {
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
