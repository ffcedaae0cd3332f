/*
 * Static entry points that check a document is loaded, wrap it in a new XmlEditor and delegate the
 * walk or rewrite to it. Some methods work without the editor: buildCharacteristic and
 * buildElementString assemble new element markup as text, createDocument parses that text, and
 * listCharacteristics walks the nodes itself.
 */
package com.symbol.xml;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * Static helpers over XmlDocument documents. Every method catches all exceptions and returns
 * null instead, so a null result can mean bad input, a document that is not loaded, or a failure
 * inside the editor.
 */
public class XmlUtils {
	/**
	 * Runs the token replacements over doc's text and parses the result. The same doc object is
	 * what the editor wraps.
	 */
	public static XmlDocument replaceValues(XmlDocument doc, String[] tokens, String[] replacements) {
		XmlDocument doc2 = null;
		try {
			if(doc != null && doc.isLoaded()) {
				XmlEditor editor = new XmlEditor(doc);
				doc2 = editor.buildReplaced(tokens, replacements);
			}
		} catch (Exception ex) {
		}
		return doc2;
	}
	
	/**
	 * Returns the whole re-rendered document, in which elements named tagType carry attributeName
	 * as their text.
	 */
	public static String getAttributeValue(XmlDocument doc, String tagType, String attributeName) {
		String item = null;
		try {
			if(doc != null && doc.isLoaded()) {
				XmlEditor editor = new XmlEditor(doc);
				item = editor.findAttributeValue(doc, tagType, attributeName);
			}
		} catch (Exception ex) {
		}
		return item;
	}
	
	/**
	 * The arguments shift by one slot: attributeName becomes renderElementWith's token, and token
	 * and replacement become attr and newValue.
	 */
	public static String renderElement(XmlDocument doc, String tagType, String attributeName, String token, String replacement) {
		String values = null;
		try {
			values = (doc == null || !doc.isLoaded())? 
					null : new XmlEditor(doc).renderElementWith(doc, tagType, attributeName, token, replacement);
		} catch (Exception ex) {
		}
		return values;
	}
	
	/**
	 * With no doc, the new element is wrapped in the header and footer. With a loaded doc, its
	 * text is cut at the last '<' and the element and footer are appended, so "<root><a/></root>"
	 * becomes "<root><a/>", then the element, then the footer. An unloaded doc yields null.
	 */
	public static String buildCharacteristic(XmlDocument doc, String tagType, String token, String[] properties, String[] attributes, String[] values) {
		String item = null;
		try {
			if(doc == null) {
				item = XmlDocument.documentHeader() + buildElementString(tagType, token, properties, attributes, values) + XmlDocument.documentFooter();
			} else if(doc == null || doc.isLoaded()) {
				// insert the new element just before the document's closing tag
				String text = doc.toText(false);
				String amendment = buildElementString(tagType, token, properties, attributes, values);
				item = text.substring(0, text.lastIndexOf("<")) + amendment + XmlDocument.documentFooter();
			}
		} catch (Exception ex) {
		}
		return item;
	}
	
	/**
	 * Array lengths that differ give an empty string rather than null. A non-null token opens the
	 * element with selfClosingTagReplacing and closes it with closeValueTag; otherwise openTag and
	 * closeTag are used. A property whose value is null becomes valueTag(property, attribute), and
	 * any other becomes closeTagReplacing.
	 */
	private static String buildElementString(String tagType, String token, String[] properties, String[] attributes, String[] values) {
		String item = null;
		try {
			StringBuilder sb = new StringBuilder();
			if(properties.length != values.length || values.length != properties.length || values.length != attributes.length) {
				item = "";
			} else {
				if(token != null) {
					sb.append(XmlDocument.selfClosingTagReplacing(tagType, null, token));
				} else {
					sb.append(XmlDocument.openTag(tagType));
				}
				for(int i = 0; i < properties.length; i++) {
					if(values[i] == null) {
						sb.append(XmlDocument.valueTag(properties[i], attributes[i]));
					} else {
						sb.append(XmlDocument.closeTagReplacing(properties[i], attributes[i], values[i]));
					}
				}
				if(token != null) {
					sb.append(XmlDocument.closeValueTag());
				} else {
					sb.append(XmlDocument.closeTag());
				}
				item = sb.toString();
			}
		} catch (Exception ex) {
		}
		return item;
	}
	
	/**
	 * Collects nodeName for every node whose DOM local name is characteristic-query, ignoring
	 * case. Returns null instead of an empty array when none is found.
	 */
	public static String[] listCharacteristics(XmlDocument doc) {
		String[] characteristics = null;
		try {
			ArrayList<String> list = new ArrayList<String>();
			if(doc == null || doc.isLoaded() == false) {
				characteristics = null;
			} else {
				boolean found = false;
				Node node = doc.firstNode(null);
				while(node != null) {
					if(node.getLocalName().equalsIgnoreCase("characteristic-query")) {
						found = true;
						list.add(doc.nodeName(node));
					}
					node = doc.nextNode(node);
				}
				if(found) {
					characteristics = list.toArray(new String[list.size()]);
				}
			}
		} catch (Exception ex) {
		}
		return characteristics;
	}
	
	/**
	 * Gives the labelled parameter names of the first node named tag.
	 */
	public static String[] getValues(XmlDocument doc, String tag) {
		String[] values = null;
		try {
			values = (doc == null || !doc.isLoaded())? 
					null : new XmlEditor(doc).getChildValues(doc, tag);
		} catch (Exception ex) {
		}
		return values;
	}
	
	/**
	 * tag and value become buildDocument's attr and type arguments.
	 */
	public static XmlDocument renderChildren(XmlDocument doc, String tag, String value) {
		XmlDocument root = null;
		try {
			root = (doc == null || !doc.isLoaded())? 
					null : new XmlEditor(doc).buildDocument(doc, tag, value);
		} catch (Exception ex) {
		}
		return root;
	}
	
	/**
	 * rootElement becomes buildCharacteristic's tagType, and tagType becomes its token. The result
	 * is returned only if the built text parses into a loaded document.
	 */
	public static XmlDocument createDocument(XmlDocument doc, String rootElement, String tagType, String[] properties, String[] attributes, String[] values) {
		XmlDocument root = null;
		try {
			if(doc == null || doc.isLoaded()) {
				String body = buildCharacteristic(doc, rootElement, tagType, properties, attributes, values);
				XmlDocument temp = new XmlDocument(body);
				if(temp != null && temp.isLoaded()) {
					root = temp;
				}
			}
		} catch (Exception ex) {
		}
		return root;
	}
	
	/**
	 * Returns the value of the first node whose name matches key, ignoring case.
	 */
	public static String findValue(XmlDocument doc, String key) {
		String value = null;
		try {
			value = (doc == null || !doc.isLoaded())? 
					null : new XmlEditor(doc).getCharacteristicValue(key);
		} catch (Exception ex) {
		}
		return value;
	}
	
	/**
	 * Sets the value of every node named tagType, ignoring case, and returns the reparsed text. No
	 * new node is inserted.
	 */
	public static XmlDocument addChild(XmlDocument doc, String tagType, String values) {
		XmlDocument root = null;
		try {
			root = (doc == null || !doc.isLoaded())? 
					null : new XmlEditor(doc).setChildValue(tagType, values);
		} catch (Exception ex) {
		}
		return root;
	}
}
