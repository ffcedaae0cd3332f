package com.symbol.xml;

import java.util.regex.Pattern;

import org.w3c.dom.Node;


/**
 * The provisioning document that XmlEditor, XmlElement and XmlParameter work on, under the names
 * that they call: the tags and the node tests of a com.symbol.xmlutil.XmlDocument.
 */
public class XmlDocument
{
	/** Descriptions of characteristic-error and parm-error answers */
	public static final String ERROR_FAILED = com.symbol.xmlutil.XmlDocument.ERROR_FAILED;
	public static final String ERROR_UNSUPPORTED = com.symbol.xmlutil.XmlDocument.ERROR_UNSUPPORTED;
	public static final String ERROR_INVALID_VALUE = com.symbol.xmlutil.XmlDocument.ERROR_INVALID_VALUE;
	public static final String TAG_INVALID_VALUE = com.symbol.xmlutil.XmlDocument.INVALID_VALUE;
	public static final String ERROR_INVALID_PARAM = com.symbol.xmlutil.XmlDocument.ERROR_INVALID_PARAM;
	public static final String ERROR_EXCEPTION = com.symbol.xmlutil.XmlDocument.ERROR_EXCEPTION;
	public static final String TAG_NOT_SUPPORTED = com.symbol.xmlutil.XmlDocument.ERROR_NOT_SUPPORTED;
	public static final String TAG_FAILURE = com.symbol.xmlutil.XmlDocument.ERROR_FAILURE;
	public static final String TAG_WRONG_VALUE = "Wrong value";
	public static final String PARM_ERROR = "Parm error";
	public static final String ERROR_PARAM = "Parm error";
	public static final String ERROR_UNKNOWN = "Unknown error";
	public static final String ERROR_DEFAULT = "Error";
	public static final String ERROR_VALUE = "Value error";
	public static final String ERROR_SETTING = "Setting error";
	public static final String ERROR_NAME = "Name error";

	public static final String ERROR = com.symbol.xmlutil.XmlDocument.ERROR_FAILURE;
	public static final String FAILED = com.symbol.xmlutil.XmlDocument.ERROR_FAILED;
	public static final String MISSING = com.symbol.xmlutil.XmlDocument.ERROR_MISSING_PARM;
	public static final String INVALID = com.symbol.xmlutil.XmlDocument.INVALID_VALUE;
	public static final String NOT_SUPPORTED = com.symbol.xmlutil.XmlDocument.ERROR_NOT_SUPPORTED;
	public static final String UNSUPPORTED_ERROR = com.symbol.xmlutil.XmlDocument.ERROR_UNSUPPORTED;
	public static final String ERR_TYPE_NOT_SUPPORTED = com.symbol.xmlutil.XmlDocument.INVALID_TYPE;
	public static final String ERR_VALUE_NULL = com.symbol.xmlutil.XmlDocument.ERROR_EMPTY_PARM;
	public static final String ERR_UNSUPPORTED_NAME = com.symbol.xmlutil.XmlDocument.ERROR_INVALID_NAME;

	private final com.symbol.xmlutil.XmlDocument doc;

	public XmlDocument(String xml)
	{
		doc = new com.symbol.xmlutil.XmlDocument(xml);
	}

	public boolean isValid() { return doc.isValid(); }
	public String toXmlString(boolean declaration) { return doc.toXml(declaration); }
	@Override
	public String toString() { return doc.toString(); }

	/** First top-level characteristic (node is null) or first characteristic under node */
	public Node firstChild(Node node) { return doc.firstCharacteristic(node); }
	public Node nextSibling(Node node) { return doc.nextCharacteristic(node); }
	public Node firstChildOf(Node node) { return doc.firstChild(node); }
	public Node nextSiblingOf(Node node) { return doc.nextChild(node); }
	public String nodeName(Node node) { return doc.getCharacteristicType(node); }
	public boolean isElement(Node node) { return doc.isCharacteristic(node); }
	public boolean isParam(Node node) { return doc.isParm(node); }
	public boolean isParm(Node node) { return doc.isParm(node); }
	public String paramName(Node node) { return doc.getParmName(node); }
	public String getParmName(Node node) { return doc.getParmName(node); }
	public String paramValue(Node node) { return doc.getParmValue(node); }
	public String getParmValue(Node node) { return doc.getParmValue(node); }
	public boolean isDescriptive(Node node) { return doc.hasDescAttr(node); }
	public boolean isLiteral(Node node) { return doc.hasDescAttr(node); }
	public boolean hasDescAttr(Node node) { return doc.hasDescText(node); }
	public boolean hasDescription(Node node) { return doc.hasDescText(node); }
	public boolean isBody(Node node) { return doc.isMarked(node); }
	public boolean isMethod(Node node) { return doc.isMarked(node); }
	public String defaultValue(Node node) { return doc.getAltValue(node); }
	public String value(Node node) { return doc.getValue(node); }

	public static String serializeNode(Node node) { return com.symbol.xmlutil.XmlDocument.nodeToString(node); }
	public static String docStart() { return com.symbol.xmlutil.XmlDocument.documentStart(); }
	public static String docEnd() { return com.symbol.xmlutil.XmlDocument.documentEnd(); }
	public static String openTag(String type) { return com.symbol.xmlutil.XmlDocument.charStart(type); }
	public static String openTagWithValue(String type, String value) { return com.symbol.xmlutil.XmlDocument.charStartWithValue(type, value); }
	public static String closeTag() { return com.symbol.xmlutil.XmlDocument.charEnd(); }
	public static String openTagWithAttr(String type, String value, String desc) { return com.symbol.xmlutil.XmlDocument.charStartWithDesc(type, value, desc); }
	public static String closeOpenTag() { return com.symbol.xmlutil.XmlDocument.charEndWithDesc(); }
	public static String descTag(String type, String desc) { return com.symbol.xmlutil.XmlDocument.charStartWithDescText(type, desc); }
	public static String emptyTagWithDesc(String type, String desc) { return com.symbol.xmlutil.XmlDocument.charSelfClosingWithDescText(type, desc); }
	public static String closeDescTag() { return com.symbol.xmlutil.XmlDocument.charEndWithDescText(); }
	public static String closeTagPlain(String type) { return com.symbol.xmlutil.XmlDocument.markedCharStart(type); }
	public static String openValueTag(String type, String value) { return com.symbol.xmlutil.XmlDocument.markedCharStartWithValue(type, value); }
	public static String openEmptyTag(String type) { return com.symbol.xmlutil.XmlDocument.markedCharSelfClosing(type); }
	public static String closeValueTag(String type, String value) { return com.symbol.xmlutil.XmlDocument.markedCharSelfClosingWithValue(type, value); }
	public static String closeSelfClosing() { return com.symbol.xmlutil.XmlDocument.markedCharEnd(); }
	public static String paramTag(String name, String value) { return com.symbol.xmlutil.XmlDocument.parm(name, value); }
	public static String buildValueParm(String name, String value) { return com.symbol.xmlutil.XmlDocument.parm(name, value); }
	public static String paramTagWithDesc(String name, String value, String desc) { return com.symbol.xmlutil.XmlDocument.parmWithDesc(name, value, desc); }
	public static String buildParm(String name, String value, String desc) { return com.symbol.xmlutil.XmlDocument.parmWithDesc(name, value, desc); }
	public static String buildDescribedParm(String name, String desc) { return com.symbol.xmlutil.XmlDocument.parmDescOnly(name, desc); }
	public static String buildMethodParm(String name) { return com.symbol.xmlutil.XmlDocument.markedParm(name); }

	/** Pattern of a parm with the given name, whatever its value, or of its parm-query (XmlEditor.replaceAllValues answers it with a value) */
	public static String tokenPattern(String name) { return "<parm(?:-query\\s+name=\"" + Pattern.quote(name) + "\"|\\s+name=\"" + Pattern.quote(name) + "\"\\s+value=\"[^\"]*\")\\s*/>"; }
}
