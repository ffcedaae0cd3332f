package com.symbol.tool.xmlparser;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A provisioning document (wap-provisioningdoc) held as a DOM, with the node walks that XmlParser
 * and XmlHelper use and the form* builders that write its elements as text.
 */
public class XmlDoc
{
	public static final String ERR_UNKNOWN = "Unknown error";
	public static final String ERR_INVALID = "Invalid value";
	public static final String ERR_UNSUPPORTED = "Not supported";
	public static final String ERR_EXCEPTION = "Exception";
	public static final String ERR_MISSING = "Missing value";

	private Document document;

	/** A text that does not parse gives a document that is not valid; a null text throws. */
	public XmlDoc(String xml)
	{
		this(new InputSource(new StringReader(xml)));
	}

	public XmlDoc(File file)
	{
		this(new InputSource(file.toURI().toString()));
	}

	private XmlDoc(InputSource source)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			document = builder.parse(source);
		}
		catch (Exception e)
		{
			document = null;
		}
	}

	public boolean isValid()
	{
		return document != null;
	}

	/** The whole document, with the XML declaration when declaration is true. */
	public String toXmlWholeDoc(boolean declaration)
	{
		return isValid() ? serialize(document, !declaration) : null;
	}

	@Override
	public String toString()
	{
		return toXmlWholeDoc(false);
	}

	public static String nodeToString(Node node)
	{
		return serialize(node, true);
	}

	private static String serialize(Node node, boolean omitDeclaration)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** The first characteristic under parent, or under the document's root when parent is null. */
	public Node getFirstCharacteristic(Node parent)
	{
		Node node = getFirstSubNode(parent == null ? document.getDocumentElement() : parent);
		return node == null || isCharacteristic(node) ? node : getNextCharacteristic(node);
	}

	public Node getNextCharacteristic(Node node)
	{
		do
		{
			node = getNextSubNode(node);
		}
		while (node != null && !isCharacteristic(node));
		return node;
	}

	/** The first child element of node. */
	public Node getFirstSubNode(Node node)
	{
		Node child = node.getFirstChild();
		return child == null || child.getNodeType() == Node.ELEMENT_NODE ? child : getNextSubNode(child);
	}

	/** The next sibling element of node. */
	public Node getNextSubNode(Node node)
	{
		do
		{
			node = node.getNextSibling();
		}
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE);
		return node;
	}

	/** characteristic, characteristic-query, characteristic-error, characteristic-query-error */
	public boolean isCharacteristic(Node node)
	{
		return node.getNodeName().startsWith("characteristic");
	}

	/** parm, parm-query, parm-error, parm-query-error */
	public boolean isParm(Node node)
	{
		return node.getNodeName().startsWith("parm");
	}

	public boolean isQuery(Node node)
	{
		return node.getNodeName().contains("-query");
	}

	public boolean isError(Node node)
	{
		return node.getNodeName().endsWith("-error");
	}

	public String getCharacteristicType(Node node)
	{
		return attribute(node, "type");
	}

	public String getCharVersionValue(Node node)
	{
		return attribute(node, "version");
	}

	public String getQueryRecursiveValue(Node node)
	{
		return attribute(node, "recursive");
	}

	public String getParmName(Node node)
	{
		return attribute(node, "name");
	}

	public String getParmValue(Node node)
	{
		return attribute(node, "value");
	}

	/** The attribute's value, or null when the element does not have it. */
	private static String attribute(Node node, String name)
	{
		Element element = (Element) node;
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public static String formDocOpen()
	{
		return "<wap-provisioningdoc>";
	}

	public static String formDocClose()
	{
		return "</wap-provisioningdoc>";
	}

	public static String formCharOpen(String type)
	{
		return tag("characteristic", ">", "type", type);
	}

	public static String formCharOpen(String type, String version)
	{
		return tag("characteristic", ">", "type", type, "version", version);
	}

	public static String formCharClose()
	{
		return "</characteristic>";
	}

	public static String formCharError(String type, String version, String desc)
	{
		return tag("characteristic-error", "/>", "type", type, "version", version, "desc", desc);
	}

	public static String formCharErrorOpen(String type, String version, String desc)
	{
		return tag("characteristic-error", ">", "type", type, "version", version, "desc", desc);
	}

	public static String formCharErrorClose()
	{
		return "</characteristic-error>";
	}

	public static String formCharQuery(String type)
	{
		return tag("characteristic-query", "/>", "type", type);
	}

	public static String formCharQueryOpen(String type)
	{
		return tag("characteristic-query", ">", "type", type);
	}

	public static String formCharQueryClose()
	{
		return "</characteristic-query>";
	}

	public static String formCharQueryRecursive(String type, String recursive)
	{
		return tag("characteristic-query", "/>", "type", type, "recursive", recursive);
	}

	public static String formCharQueryRecursiveOpen(String type, String recursive)
	{
		return tag("characteristic-query", ">", "type", type, "recursive", recursive);
	}

	public static String formParm(String name, String value)
	{
		return tag("parm", "/>", "name", name, "value", value);
	}

	public static String formParmError(String name, String desc)
	{
		return tag("parm-error", "/>", "name", name, "desc", desc);
	}

	public static String formParmError(String name, String value, String desc)
	{
		return tag("parm-error", "/>", "name", name, "value", value, "desc", desc);
	}

	public static String formParmQuery(String name)
	{
		return tag("parm-query", "/>", "name", name);
	}

	public static String formParmQueryError(String name, String desc)
	{
		return tag("parm-query-error", "/>", "name", name, "desc", desc);
	}

	/** An element's start as text; attributes are name/value pairs, and a null value leaves its attribute out. */
	private static String tag(String element, String end, String... attributes)
	{
		StringBuilder sb = new StringBuilder("<").append(element);
		for (int i = 0; i < attributes.length; i += 2)
		{
			if (attributes[i + 1] != null)
			{
				sb.append(' ').append(attributes[i]).append("=\"").append(attributes[i + 1].replace("&", "&amp;")
						.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")).append('"');
			}
		}
		return sb.append(end).toString();
	}
}
