package com.symbol.xmlutil;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.w3c.dom.Node;

/**
 * Builds new documents and strings from the root members of an XmlDocument.
 */
public class XmlEditor {

	XmlDocument document;

	@SuppressWarnings("null")
	public XmlEditor(XmlDocument xml) {

		try {
			document = xml;
		} catch (Exception ex) {
			String message = ex.getMessage();
		}
	}
	
	

	/**
	 * replaces all elements with a given name with the content in a document;
	 * returns the document itself when no replacement is given
	 */
	public XmlDocument replaceElement(String elemName, XmlDocument xml1) {

		XmlDocument out = null;
		try {
			if (document != null) {
				if (xml1 != null) {
					StringBuilder xml = new StringBuilder();
					xml.append(XmlDocument.getHeader());
					Node current = document.getFirstNode(null);
					while (current != null) {

						// Every root member is rendered through XmlElement.render, so elements
						// that don't match elemName are still copied into the output.
						XmlElement elem = new XmlElement(this, current);
						String str = elem.render(elemName, xml1);
						xml.append(str);
						current = document.getNextNode(current);
					}
					xml.append(XmlDocument.getFooter());
					// The output is header, rendered members and footer, reparsed as a new
					// document; the source document is left unchanged.
					out = new XmlDocument(xml.toString());
				} else {
					// With no replacement document given, the original instance is returned as is,
					// not a copy.
					out = document;
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return out;
	}

	/**
	 * replace the text context and root of all elements of that name
	 */
	public XmlDocument setElementText(String element, String content) {
		XmlDocument out = null;
		try {
			if (document != null) {
				StringBuilder buff = new StringBuilder();
				buff.append(XmlDocument.getHeader());
				Node current = document.getFirstNode(null);
				while (current != null) {
					XmlElement elem = new XmlElement(this, current);
					String name = document.getNodeName(current);
					// Names match ignoring case; non-matching members are still rendered unchanged
					// so the rebuilt document keeps every root member in order.
					if (name.equalsIgnoreCase(element)) {
						elem.setText(content);
					}
					String tag = elem.renderWrapped(null, null);
					buff.append(tag);
					current = document.getNextNode(current);
				}
				buff.append(XmlDocument.getFooter());
				out = new XmlDocument(buff.toString());

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return out;
	}

	/**
	 * replaces attribute 2 with value on all elements attribute1 of depth 2,
	 * copies all others
	 */
	public XmlDocument replaceChildContent(String elem, String query, String target) {
		XmlDocument out = null;
		try {
			if (document != null) {
				StringBuilder root = new StringBuilder();
				root.append(XmlDocument.getHeader());
				Node current = document.getFirstNode(null);
				while (current != null) {

					XmlElement elm = new XmlElement(this, current);
					String name = document.getNodeName(current);
					String xml = "";
					if (name.equalsIgnoreCase(elem)) {
						xml = elm.replaceChild(query, target);
						root.append(xml);
					} else {
						xml = elm.renderWrapped(null, null);
						root.append(xml);
					}

					current = document.getNextNode(current);
				}
				root.append(XmlDocument.getFooter());
				out = new XmlDocument(root.toString());
			}
		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * finds the value of the parm named attributeName within the first element
	 * named elementName; returns an empty string if that element has no such parm
	 */
	public String findParameter(XmlDocument doc, String elementName, String attributeName) {
		String ret = null;
		try {
			if (doc != null) {
				Node current = doc.getFirstNode(null);
				// value starts empty, so a matching element lacking the parm gives "" while no
				// matching element at all gives null.
				String value = "";
				while (current != null) {
					String name = doc.getNodeName(current);
					if (name.equalsIgnoreCase(elementName)) {
						Node retest = doc.getFirstChild(current);
						while (retest != null) {
							if (doc.isElement(retest)) {
								String tag = doc.getKey(retest);
								// The loop keeps going after a hit, so when several children share
								// the key the last one wins.
								if (tag.equalsIgnoreCase(attributeName)) {
									value = doc.getValue(retest);
								}
							}
							retest = doc.getNextChild(retest);
						}
						ret = value;
						// The search ends at the first element whose name matches, even when that
						// element has no matching parm.
						return ret;
					}
					current = doc.getNextNode(current);
					ret = null;
				}
				ret = null;
			}
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * replaces an element of depth 2 using the parent, child and attribute to
	 * locate
	 */
	@SuppressWarnings({ "unused" })
	public String renderChild(XmlDocument doc, String elementName, String attributeName, String tag,
			String value) {
		String ret = null;
		try {
			// The result is built by string concatenation with header and footer but is not
			// reparsed, so it is returned as raw text.
			String xml = XmlDocument.getHeader();

			Node current = doc.getFirstNode(null);

			while (current != null) {

				String key = doc.getNodeName(current);

				if (key.equalsIgnoreCase(elementName)) {
					XmlElement elem = new XmlElement(this, current);
					String tempXml = elem.renderChild(attributeName, tag, value);

					xml += tempXml;

				} else {
					XmlElement elem = new XmlElement(this, current);
					String tempXml = elem.renderWrapped(null, null);

					xml += tempXml;

				}

				current = doc.getNextNode(current);
			}

			xml += XmlDocument.getFooter();

			ret = xml;
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * returns Xml used to replace predetermined tokens within the base xml
	 * Document
	 */

	public String replaceTokens(String[] tokens, String[] values) {
		String ret = null;
		try {
			// Unequal array lengths skip all replacement and return null; a null tokens or values
			// array throws and is also turned into null.
			if (document != null && tokens.length == values.length) {

				String doc = document.toString();

				for (int i = 0; i < tokens.length; i++) {
					String token = tokens[i];
					String value = values[i];
					String oPen = XmlDocument.getTokenPattern(token);
					String clOse = XmlDocument.getTokenReplacement(token,value);
					// The pattern is treated as a regular expression and the replacement is quoted,
					// so a $ or backslash in a value is copied literally; each pass runs on the
					// output of the previous one, so earlier values can be matched by later tokens.
					doc = doc.replaceAll(oPen, Matcher.quoteReplacement(clOse));
				}
				ret = doc;
			}
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * gets the names of the root members of the current xml Document
	 */
	public String[] getChildNames() {
		String out[] = null;
		try {
			ArrayList buff = new ArrayList();
			if (document != null) {
				Node current = document.getFirstNode(null);
				// An empty document returns null rather than an empty array.
				if (current != null) {
					while (current != null) {
						String value = document.getNodeName(current);
						buff.add(value);
						current = document.getNextNode(current);

					}
					out = (String[]) buff.toArray(new String[buff.size()]);
				}
			}

		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * gets the names of all attributes of the child of the parent passed in
	 * document
	 */
	public String[] getAttributeNamesOf(XmlDocument doc, String parm) {
		String[] temp = null;
		try {
			Node current = doc.getFirstNode(null);
			while (current != null) {
				String name = doc.getNodeName(current);
				if (name.equalsIgnoreCase(parm)) {
					XmlElement elem = new XmlElement(this, current);
					temp = elem.getAttributeNames();
					// Only the first root member matching parm, ignoring case, is used; null means
					// no member matched.
					break;
				}
				current = doc.getNextNode(current);
			}

		} catch (Exception ex) {
		}
		return temp;
	}

	/**
	 * get the children names of the first member matching the name passed
	 */
	public String[] getChildNames(String value) {
		String out[] = null;
		try {
			if (document != null) {
				Node current = document.getFirstNode(null);
				while (current != null) {
					String key = document.getNodeName(current);
					if (key.equalsIgnoreCase(value)) {
						XmlElement elem = new XmlElement(this, current);
						out = elem.getChildNames();
						break;
					}
					current = document.getNextNode(current);

				}
			}

		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * renders every member of the document passed using the open and close
	 * strings
	 */
	public String applyReplacement(XmlDocument doc, String open, String close) {
		String ret = null;
		try {
			String xml = XmlDocument.getHeader();

			Node current = doc.getFirstNode(null);

			while (current != null) {

				XmlElement elem = new XmlElement(this, current);
				// Every root member is wrapped with the same open and close strings, with no
				// filtering by name.
				String tag = elem.renderWrapped(open, close);
				xml += tag;

				current = doc.getNextNode(current);
			}

			xml += XmlDocument.getFooter();
			ret = xml;

		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * gets the values of all child elements of the parent
	 */
	public String[] getChildValues(String parent) {
		String out[] = null;
		try {
			if (document != null) {

				Node current = document.getFirstNode(null);
				while (current != null) {
					String value = document.getNodeName(current);
					if (value.equalsIgnoreCase(parent)) {
						XmlElement elem = new XmlElement(this, current);
						out = elem.getChildValues();
						break;
					}
					current = document.getNextNode(current);

				}
			}
		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * returns the result of applyReplacement as a document
	 */
	public XmlDocument renderDocument(XmlDocument doc, String args1, String args2) {
		XmlDocument out = null;
		try {
			// A null result from applyReplacement reaches the XmlDocument constructor; any
			// exception there is caught and null returned.
			String tag = (String) applyReplacement(doc, args1, args2);
			out = new XmlDocument(tag);
		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * returns all Xml of children of the first element matching the name passed
	 */
	public String[] getChildDocuments(String element) {
		String[] ret = null;
		try {
			// Unlike most methods here, document is not null-checked; a null document throws and
			// is reported as null.
			Node current = document.getFirstNode(null);
			while (current != null) {
				String tag = document.getNodeName(current);
				if (tag.equalsIgnoreCase(element)) {
					XmlElement elem = new XmlElement(this, current);
					String[] result = elem.getChildDocuments(null, null);
					ret = result;
					break;
				}
				current = document.getNextNode(current);
			}
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * returns the text of an element by name
	 */
	public String getElementText(String element) {
		String ret = null;
		try {

			if (document != null) {
				Node current = document.getFirstNode(null);
				while (current != null) {
					String name = document.getNodeName(current);
					if (name.equalsIgnoreCase(element)) {
						XmlElement elem = new XmlElement(this, current);
						String text = elem.getText();
						ret = text;
						break;
					}
					current = document.getNextNode(current);
				}
			}
		} catch (Exception ex) {
		}
		return ret;
	}
}
