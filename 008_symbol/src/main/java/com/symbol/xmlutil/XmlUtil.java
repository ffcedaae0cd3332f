package com.symbol.xmlutil;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * XmlUtil
 * Static helpers that run XmlEditor operations on a valid XmlDocument and
 * return null on any failure.
 */
public class XmlUtil {

	/**
	 * replaces all elements that match name with target (replacement) attributes
	 */
	public static XmlDocument replaceElement(XmlDocument doc, String name, XmlDocument replacement) {
		// Every wrapper in this class follows the same contract: a null or invalid document, or
		// any exception from the editor, yields null rather than an error, so callers must
		// null-check the result.
		XmlDocument out = null;
		try {
			if (doc != null) {
				if (doc.isValid()) {
					XmlEditor e = new XmlEditor(doc);
					out = e.replaceElement(name, replacement);
				}
			}
		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * replaces attribute 2 with value on all elements attribute1 of depth 2,
	 * copies all others
	 */
	public static XmlDocument queryNode(XmlDocument doc, String attribute1, String attribute2, String value) {
		XmlDocument out = null;
		try {
			if (doc != null) {
				if (doc.isValid()) {
					XmlEditor e = new XmlEditor(doc);
					// The parameter names are passed on positionally: attribute1 selects the root
					// member by name, attribute2 is the query and value the target handed to
					// replaceChild.
					out = e.replaceChildContent(attribute1, attribute2, value);
				}
			}
		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * finds the value of the parm named attributeName within the first element
	 * named elementName
	 */
	public static String getAttribute(XmlDocument doc, String elementName, String attributeName) {
		String ret = null;
		try {
			if (doc != null) {
				if (doc.isValid()) {
					XmlEditor e = new XmlEditor(doc);
					// The same document is passed both to the editor constructor and as the
					// explicit argument; findParameter searches the argument, not the editor's
					// field.
					ret = e.findParameter(doc, elementName, attributeName);
				}
			}
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * replaces an element of depth 2 using the parent, child and attribute to
	 * locate
	 */
	public static String formatElement(XmlDocument doc, String parent, String parm, String value,
			String valParm) {
		String out = null;
		try {
			if (doc != null) {
				if (doc.isValid()) {
					XmlEditor e = new XmlEditor(doc);
					// The last two arguments are passed on in order as tag and value to
					// renderChild, so the result is a rendered XML string, not a document.
					out = e.renderChild(doc, parent, parm, value, valParm);
				}
			}
		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * replaces tokens in the xml string with the values passed
	 */

	public static String replaceTokens(XmlDocument doc, String[] token, String[] val) {
		String out = null;
		try {
			if (doc != null) {
				if (doc.isValid()) {
					XmlEditor e = new XmlEditor(doc);
					// Tokens and values pair by index; arrays of different lengths make the editor
					// return null without replacing anything.
					out = e.replaceTokens(token, val);
				}
			}
		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * get the name of all root members
	 */
	public static String[] getAllNames(XmlDocument doc) {
		String[] out = null;
		try {
			if (doc != null) {
				if (doc.isValid()) {
					XmlEditor e = new XmlEditor(doc);
					out = e.getChildNames();
				}
			}
		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * get the name of all Childs of a parent
	 */
	public static String[] getAttributeNames(XmlDocument doc, String parent) {
		String[] out = null;
		try {
			if (doc != null) {
				if (doc.isValid()) {
					XmlEditor e = new XmlEditor(doc);
					out = e.getAttributeNamesOf(doc, parent);
				}
			}
		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * renders every root member using the open and close strings passed
	 */
	public static String applyReplacement(XmlDocument doc, String openTag, String closeTag) {
		String out = null;
		try {
			if (doc != null) {
				if (doc.isValid()) {
					XmlEditor e = new XmlEditor(doc);
					out = e.applyReplacement(doc, openTag, closeTag);
				}
			}
		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * gets the names of all characteristic-query nodes and composes them to a
	 * String[], or null if there are none
	 */
	public static String[] getCharacteristicQueries(XmlDocument doc) {
		String[] out = null;
		try {
			// found separates "no matches" from "matches", so a document without
			// characteristic-query nodes returns null instead of an empty array.
			ArrayList v = new ArrayList();
			boolean found = false;

			if (doc != null) {
				if (doc.isValid()) {
					Node current = doc.getFirstNode(null);
					while (current != null) {
						String tag = current.getLocalName();
						// The match is against the local name, while the value collected is the
						// node name from doc.getNodeName, so the two may differ.
						if (tag.equalsIgnoreCase("characteristic-query")) {
							found = true;
							v.add(doc.getNodeName(current));
						}
						current = doc.getNextNode(current);
					}
					if (found) {
						out = (String[]) v.toArray(new String[v.size()]);
					}
				}
			}

		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * gets the keys of all parm children of the first node matching the name
	 * passed
	 */
	public static String[] getParameters(XmlDocument doc, String parm) {
		String[] out = null;
		try {
			ArrayList v = new ArrayList();
			if (doc != null) {
				if (doc.isValid()) {
					// Only the first root member whose name matches parm, ignoring case, is
					// scanned; the break stops the walk after it.
					Node current = doc.getFirstNode(null);
					while (current != null) {
						String tag = doc.getNodeName(current);
						if (tag.equalsIgnoreCase(parm)) {
							Node retest = doc.getFirstChild(current);
							while (retest != null) {
								if (doc.isElement(retest)) {
									String name = retest.getLocalName();
									// Child elements are compared to "parm" case-sensitively here,
									// unlike the case-insensitive match on the parent name.
									if (name.equals("parm")) {
										String val = doc.getKey(retest);
										v.add(val);
									}
								}
								retest = doc.getNextChild(retest);

							}
							// A matching member with no parm children still yields an empty array;
							// null means no member matched.
							out = (String[]) v.toArray(new String[v.size()]);
							break;

						}
						current = doc.getNextNode(current);
					}
				}
			}

		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * returns the result of applyReplacement as a document
	 */
	public static XmlDocument findChildNode(XmlDocument doc, String oPen, String clOse) {
		XmlDocument out = null;
		try {
			if (doc != null) {
				if (doc.isValid()) {
					XmlEditor e = new XmlEditor(doc);
					out = e.renderDocument(doc, oPen, clOse);
				}
			}
		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * finds the value of an attribute
	 */
	public static String getAttributeValue(XmlDocument doc, String key) {
		String out = null;
		try {
			if (doc != null) {
				if (doc.isValid()) {
					Node current = doc.getFirstNode(null);
					// Children of every root member are searched in document order and the first
					// key match, ignoring case, returns at once; later matches are never seen.
					for (; current != null; current = doc.getNextNode(current)) {
						Node retest;
						for (retest = doc.getFirstChild(current); retest != null; retest = doc.getNextChild(retest)) {
							if (doc.isElement(retest)) {
								String name = doc.getKey(retest);
								if (name.equalsIgnoreCase(key)) {
									out = doc.getValue(retest);
									return out;
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * replace the text context and root of all elements of that name
	 */
	public static XmlDocument setElementText(XmlDocument doc, String element, String content) {
		XmlDocument out = null;
		try {
			if (doc != null) {
				if (doc.isValid()) {
					XmlEditor e = new XmlEditor(doc);
					out = e.setElementText(element, content);
				}
			}
		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * get all the children of all members matching the name passed
	 */
	public static String[] getChildNames(XmlDocument doc, String name) {
		String[] out = null;
		try {
			if (doc != null) {
				if (doc.isValid()) {
					XmlEditor e = new XmlEditor(doc);
					out = e.getChildNames(name);
				}
			}
		} catch (Exception ex) {
		}
		return out;
	}
	
	/**
	 * get all the children text of all members matching the name passed
	 */
	public static String[] getChildText(XmlDocument doc, String name) {
		String[] out = null;
		try {
			if (doc != null) {
				if (doc.isValid()) {
					XmlEditor e = new XmlEditor(doc);
					out = e.getChildValues(name);
				}
			}
		} catch (Exception ex) {
		}
		return out;
	}
	
	/**
	 * get All the Xml of all child member matching the name passed
	 */
	public static String[] getChildXml(XmlDocument doc, String value){
		String[] out = null;
		try {
			if (doc != null) {
				if (doc.isValid()) {
					XmlEditor e = new XmlEditor(doc);
					out = e.getChildDocuments(value);
				}
			}
		} catch (Exception ex) {
		}
		return out;
	}
	/**
	 * gets the text of the first member of the document matching the name passed
	 */
	public static String getChildDocuments(XmlDocument doc, String value){
		String out = null;
		try {
			if (doc != null) {
				if (doc.isValid()) {
					XmlEditor e = new XmlEditor(doc);
					// Only the first root member matching the name, ignoring case, supplies the
					// text.
					out = e.getElementText(value);
				}
			}
		} catch (Exception ex) {
		}
		return out;
	}
}
