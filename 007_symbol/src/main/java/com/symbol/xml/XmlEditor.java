/*
 * Rebuilds the text of one wrapped XmlDocument by walking its nodes from firstNode through
 * nextNode, wrapping each node in an XmlElement and joining the rendered pieces between
 * documentHeader and documentFooter. XmlElement reads node details through this editor's document
 * field, so that field shapes how nodes are classified even when a method walks a different doc
 * passed in as an argument. Edits are returned as a new String or a newly parsed XmlDocument.
 * Exceptions are caught in every method, and a failed call returns null.
 */
package com.symbol.xml;

import java.util.regex.Matcher;

import org.w3c.dom.Node;

public class XmlEditor {
	/**
	 * Read directly by each XmlElement constructor as owner.document, so it must be set before any
	 * element is built.
	 */
	XmlDocument document;
	
	public XmlEditor(XmlDocument doc) {
		try {
			this.document = doc;
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
	
	/**
	 * Replaces the value of every node whose name matches tagType, ignoring case, and renders all
	 * other nodes unchanged with render(null, null). Returns null when no document is wrapped or
	 * when any step throws.
	 */
	public XmlDocument setChildValue(String tagType, String values) {
		XmlDocument doc = null;
		try {
			if(document != null) {
				StringBuilder sb = new StringBuilder();
				sb.append(XmlDocument.documentHeader());
				Node node = document.firstNode(null);
				while(node != null) {
					XmlElement child = new XmlElement(this, node);
					if(document.nodeName(node).equalsIgnoreCase(tagType)) {
						child.setValue(values);
					}
					sb.append(child.render(null, null));
					node = document.nextNode(node);
				}
				sb.append(XmlDocument.documentFooter());
				// The edited text becomes a new XmlDocument; the wrapped document is not written
				// to here.
				doc = new XmlDocument(sb.toString());
			}
		} catch (Exception ex) {
		}
		return doc;
	}
	
	/**
	 * Returns the whole re-rendered document, not a single value. Each element named tag gets
	 * token as its text, because render compares names with a case-sensitive equals, unlike the
	 * ignore-case checks in this class.
	 */
	public String findAttributeValue(XmlDocument doc, String tag, String token) {
		String text = null;
		try {
			text = XmlDocument.documentHeader();
			Node node = doc.firstNode(null);
			while(node != null) {
				XmlElement formatted = new XmlElement(this, node);
				text = text + formatted.render(tag, token);
				node = doc.nextNode(node);
			}
			text = text + XmlDocument.documentFooter();
		} catch (Exception ex) {
			text = null;
		}
		return text;
	}
	
	/**
	 * Only nodes named tag, ignoring case, go through renderFull. Its first argument is token,
	 * which renderFull passes down to parameters as their tag name, while attr and newValue follow
	 * it.
	 */
	public String renderElementWith(XmlDocument doc, String tag, String token, String attr, String newValue) {
		String text = null;
		try {
			text = XmlDocument.documentHeader();
			Node node = doc.firstNode(null);
			while(node != null) {
				if(doc.nodeName(node).equalsIgnoreCase(tag)) {
					XmlElement formatted = new XmlElement(this, node);
					text = text + formatted.renderFull(token, attr, newValue);
				} else {
					XmlElement formatted = new XmlElement(this, node);
					text = text + formatted.render(null, null);
				}
				node = doc.nextNode(node);
			}
			text = text + XmlDocument.documentFooter();
		} catch (Exception ex) {
			text = null;
		}
		return text;
	}
	
	/**
	 * Stops at the first node whose name matches and returns that element's value. Returns null
	 * when nothing matches or when the wrapped document is null, because the NullPointerException
	 * is caught.
	 */
	public String getCharacteristicValue(String tag) {
		String value = null;
		try {
			Node node = document.firstNode(null);
			while(node != null) {
				if(document.nodeName(node).equalsIgnoreCase(tag)) {
					XmlElement current = new XmlElement(this, node);
					return current.getValue();
				}
				node = document.nextNode(node);
			}
		} catch (Exception ex) {
		}
		return value;
	}
	
	public String replaceAllValues(String[] tokens, String[] replacements) {
		String text = null;
		try {
			// The two arrays must have equal lengths, otherwise the result is null. Replacements
			// run in order, so a later pattern sees the output of earlier ones. The replacement is
			// quoted, so '$' and '\' in a value are copied literally.
			if(document != null && tokens.length == replacements.length) {
				// The patterns run over document.toString(), so they see that representation of
				// the document.
				text = document.toString();
				for(int i = 0; i < tokens.length; i++) {
					String value1 = tokens[i];
					String value2 = replacements[i];
					text = text.replaceAll(XmlDocument.tokenPattern(value1), Matcher.quoteReplacement(XmlDocument.valueTag(value1, value2)));
				}
			}
		} catch (Exception ex) {
			text = null;
		}
		return text;
	}
	
	/**
	 * Looks only at the first matching node and returns the names of its labelled parameters
	 * through XmlElement.childCount. Returns null when no node matches.
	 */
	public String[] getChildValues(XmlDocument doc, String tag) {
		String[] values = null;
		try {
			Node node = doc.firstNode(null);
			while(node != null) {
				if(doc.nodeName(node).equalsIgnoreCase(tag)) {
					XmlElement current = new XmlElement(this, node);
					return current.childCount();
				}
				node = doc.nextNode(node);
			}
		} catch (Exception ex) {
		}
		return values;
	}
	
	/**
	 * Renders doc with attr's elements carrying type as their text, then parses that text. If the
	 * constructor throws, the result is null.
	 */
	public XmlDocument buildDocument(XmlDocument doc, String attr, String type) {
		XmlDocument node = null;
		try {
			String tagText = findAttributeValue(doc, attr, type);
			node = new XmlDocument(tagText);
		} catch (Exception ex) {
		}
		return node;
	}
	
	/**
	 * Text is null when the array lengths differ, and that null is still handed to the XmlDocument
	 * constructor.
	 */
	public XmlDocument buildReplaced(String[] tokens, String[] replacements) {
		XmlDocument doc = null;
		try {
			if(document != null) {
				String text = replaceAllValues(tokens, replacements);
				doc = new XmlDocument(text);
			}
		} catch (Exception ex) {
		}
		return doc;
	}
}
