package com.symbol.xmlutil;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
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
 * A provisioning document (wap-provisioningdoc) parsed into a DOM tree.
 *
 * Characteristics are characteristic, characteristic-query and characteristic-error elements
 * (attributes type and version), parms are parm, parm-query and parm-error elements (attributes name, value,
 * desc). A -query element is marked; an -error element carries a desc attribute.
 *
 * @see com.symbol.xmlutil.XmlEditor
 */
public class XmlDocument
{
    private static final String ROOT = "wap-provisioningdoc";

    /** Descriptions of characteristic-error and parm-error answers */
    public static final String ERROR_OPERATION_FAILED = "Operation failed";
    public static final String OPERATION_FAILED = "Operation failed";
    public static final String ERROR_INVALID_VALUE = "Invalid value";
    public static final String INVALID_VALUE = "Invalid value";
    public static final String ERROR_NOT_SUPPORTED = "Not supported";
    public static final String NOT_SUPPORTED = "Not supported";
    public static final String ERROR_UNSUPPORTED = "Unsupported";
    public static final String UNSUPPORTED_PARAM = "Unsupported parm";
    public static final String ERROR_NOT_AVAILABLE = "Not available";
    public static final String INVALID_PARAM = "Invalid parm";
    public static final String ERROR_INVALID_PARAM = "Invalid parm";
    public static final String INVALID_PARAM_NAME = "Invalid parm name";
    public static final String ERROR_INVALID_PARM_NAME = "Invalid parm name";
    public static final String ERROR_INVALID_NAME = "Invalid name";
    public static final String INVALID_TYPE = "Invalid type";
    public static final String ERROR_MISSING_PARM = "Missing parm";
    public static final String ERROR_EMPTY_PARM = "Empty parm";
    public static final String ERROR_UNKNOWN_PARAM = "Unknown parm";
    public static final String ERROR_FAILURE = "Failure";
    public static final String GENERAL_FAILURE = "General failure";
    public static final String ERROR_FAILED = "Failed";
    public static final String ERROR_EXCEPTION = "Exception";
    public static final String PARAM_EXCEPTION = "Parm exception";
    public static final String ERROR_UNEXPECTED = "Unexpected error";
    public static final String BINDING_ERROR = "Binding error";

    private final String xml;
    private Element root;

    public XmlDocument (String xml)
    {
        this.xml = xml;
        try
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware (true);
            setFeature (f, XMLConstants.FEATURE_SECURE_PROCESSING, true);
            setFeature (f, "http://xml.org/sax/features/external-general-entities", false);
            setFeature (f, "http://xml.org/sax/features/external-parameter-entities", false);
            setFeature (f, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            f.setXIncludeAware (false);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler (new DefaultHandler());
            Document d = b.parse (new InputSource (new StringReader (xml)));
            root = d.getDocumentElement();
        }
        catch (Exception e)
        {
            root = null;
        }
    }

    /** Sets a parser feature where the platform's parser supports it */
    private static void setFeature (DocumentBuilderFactory f, String name, boolean value)
    {
        try
        {
            f.setFeature (name, value);
        }
        catch (Exception e)
        {
            // feature not supported by this parser
        }
    }

    /** Returns the parsed document, or null if the text is not a valid provisioning document */
    public static XmlDocument parse (String xml)
    {
        XmlDocument doc = new XmlDocument (xml);
        return doc.isValid() ? doc : null;
    }

    /** A wap-provisioningdoc that holds characteristics only */
    public boolean isValid()
    {
        if (root == null || !ROOT.equals (root.getLocalName()))
        {
            return false;
        }
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if ((n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() > 0)
                    || (n.getNodeType() == Node.ELEMENT_NODE && !isCharacteristic (n)))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString()
    {
        return xml;
    }

    public String toXml (boolean declaration)
    {
        String body = xml.replaceFirst ("^\\s*<\\?xml[^>]*\\?>", "");
        return (declaration ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" : "") + body;
    }

    public static String nodeToString (Node node)
    {
        try
        {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty (OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter w = new StringWriter();
            t.transform (new DOMSource (node), new StreamResult (w));
            return w.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** First element under node (under the document element when node is null) */
    public Node firstChild (Node node)
    {
        return element ((node == null) ? root.getFirstChild() : node.getFirstChild(), false);
    }

    public Node nextChild (Node node)
    {
        return element (node.getNextSibling(), false);
    }

    public Node firstCharacteristic (Node node)
    {
        return element ((node == null) ? root.getFirstChild() : node.getFirstChild(), true);
    }

    public Node nextCharacteristic (Node node)
    {
        return element (node.getNextSibling(), true);
    }

    private Node element (Node n, boolean characteristic)
    {
        while (n != null && (n.getNodeType() != Node.ELEMENT_NODE || (characteristic && !isCharacteristic (n))))
        {
            n = n.getNextSibling();
        }
        return n;
    }

    public boolean isCharacteristic (Node node)
    {
        return node.getNodeType() == Node.ELEMENT_NODE && node.getLocalName().startsWith ("characteristic");
    }

    public boolean isParm (Node node)
    {
        return node.getNodeType() == Node.ELEMENT_NODE && node.getLocalName().startsWith ("parm");
    }

    /** A characteristic-query or parm-query */
    public boolean isMarked (Node node)
    {
        return node.getLocalName().endsWith ("-query");
    }

    /** A characteristic-error, or a parm-error that keeps the parm's value */
    public boolean hasDescAttr (Node node)
    {
        return node.getLocalName().endsWith ("-error") && (isCharacteristic (node) || attr (node, "value") != null);
    }

    /** A parm-error without a value (the answer to a parm-query) */
    public boolean hasDescText (Node node)
    {
        return node.getLocalName().endsWith ("-error") && isParm (node) && attr (node, "value") == null;
    }

    public String getCharacteristicType (Node node)
    {
        return attr (node, "type");
    }

    /** The version of a characteristic */
    public String getValue (Node node)
    {
        return attr (node, "version");
    }

    public String getAltValue (Node node)
    {
        return attr (node, "version");
    }

    public String getParmName (Node node)
    {
        return attr (node, "name");
    }

    public String getParmValue (Node node)
    {
        String value = attr (node, "value");
        return (value == null) ? "" : value;
    }

    private static String attr (Node node, String name)
    {
        Element e = (Element) node;
        return e.hasAttribute (name) ? e.getAttribute (name) : null;
    }

    public static String documentStart()
    {
        return "<" + ROOT + ">";
    }

    public static String documentEnd()
    {
        return "</" + ROOT + ">";
    }

    public static String charStart (String type)
    {
        return tag ("characteristic", "type", type, null, null, ">");
    }

    public static String charStartWithValue (String type, String value)
    {
        return tag ("characteristic", "type", type, value, null, ">");
    }

    public static String charEnd()
    {
        return "</characteristic>";
    }

    public static String charStartWithDesc (String type, String value, String desc)
    {
        return tag ("characteristic-error", "type", type, value, desc, ">");
    }

    public static String charEndWithDesc()
    {
        return "</characteristic-error>";
    }

    public static String charStartWithDescText (String type, String desc)
    {
        return charStartWithDesc (type, null, desc);
    }

    public static String charSelfClosingWithDescText (String type, String desc)
    {
        return tag ("characteristic-error", "type", type, null, desc, "/>");
    }

    public static String charEndWithDescText()
    {
        return charEndWithDesc();
    }

    public static String markedCharStart (String type)
    {
        return tag ("characteristic-query", "type", type, null, null, ">");
    }

    public static String markedCharStartWithValue (String type, String value)
    {
        return tag ("characteristic-query", "type", type, value, null, ">");
    }

    public static String markedCharSelfClosing (String type)
    {
        return tag ("characteristic-query", "type", type, null, null, "/>");
    }

    public static String markedCharSelfClosingWithValue (String type, String value)
    {
        return tag ("characteristic-query", "type", type, value, null, "/>");
    }

    public static String markedCharEnd()
    {
        return "</characteristic-query>";
    }

    public static String parm (String name, String value)
    {
        return tag ("parm", "name", name, value, null, "/>");
    }

    public static String parmWithDesc (String name, String value, String desc)
    {
        return tag ("parm-error", "name", name, value, desc, "/>");
    }

    public static String parmDescOnly (String name, String desc)
    {
        return tag ("parm-error", "name", name, null, desc, "/>");
    }

    public static String markedParm (String name)
    {
        return tag ("parm-query", "name", name, null, null, "/>");
    }

    private static String tag (String element, String key, String id, String value, String desc, String end)
    {
        return "<" + element + " " + key + "=\"" + escape (id) + "\""
                + ((value == null) ? "" : (key.equals ("type") ? " version=\"" : " value=\"") + escape (value) + "\"")
                + ((desc == null) ? "" : " desc=\"" + escape (desc) + "\"") + end;
    }

    private static String escape (String s)
    {
        return String.valueOf (s).replace ("&", "&amp;").replace ("<", "&lt;").replace (">", "&gt;").replace ("\"", "&quot;").replace ("\n", "&#10;").replace ("\r", "&#13;");
    }
}
