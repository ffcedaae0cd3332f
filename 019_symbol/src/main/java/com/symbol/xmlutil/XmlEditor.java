/*
 * Rebuilds or queries the document held in the xml field by walking its top-level nodes with
 * firstNode and nextNode. The rebuilding methods wrap each node in a new XmlElement, which reads
 * the node's parameters and child elements, and concatenate each element's rendering between
 * documentStart and documentEnd, changing only the elements picked by name or type. The lookup
 * methods stop at the first element whose name matches, ignoring case. Several methods search
 * their own XmlDocument argument instead of the field. Failures are swallowed and give null.
 */
package com.symbol.xmlutil;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class XmlEditor {
    /**
     * Read directly by the XmlElement and CharacteristicNode constructors through their owner, so
     * it must be set before any of them are built.
     */
    XmlDocument xml;

    public XmlEditor(XmlDocument xml) {
        try {
        	this.xml = xml;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public XmlDocument setElementText(String childName, String query) {
    	XmlDocument document = null;
        try {
            if (xml != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(XmlDocument.documentStart());
                Node node = xml.firstNode(null);
                while (node != null) {
                    XmlElement child = new XmlElement(this, node);
                    // Only matching elements get their label replaced by query; render is given
                    // null for current, which never equals a type, so no value substitution
                    // happens.
                    if (xml.getNodeName(node).equalsIgnoreCase(childName)) {
                        child.getCharacteristicValues(query);
                    }
                    sb.append(child.render(null, null));
                    node = xml.nextNode(node);
                }
                sb.append(XmlDocument.documentEnd());
                document = new XmlDocument(sb.toString());
            }
        }
        catch (Exception e) {
        }
        return document;
    }

    public XmlDocument replaceChildContent(String elementName, String characteristicToSearch, String characteristicValue) {
        XmlDocument document = null;

        try
        {
	        if (xml != null)
	        {
	            StringBuilder sb = new StringBuilder();
	            sb.append(XmlDocument.documentStart());
	            Node node = xml.firstNode(null);
	            XmlElement child;
	            while (node != null) {
	                child = new XmlElement(this, node);
	                if (xml.getNodeName(node).equalsIgnoreCase(elementName)) {
	                	// renderChildren writes characteristicValue into each parameter whose name
	                	// matches characteristicToSearch, ignoring case, before rendering the
	                	// element.
	                	sb.append(child.renderChildren(characteristicToSearch, characteristicValue));
	                } else {
	                	sb.append(child.render(null, null));
	                }
	                node = xml.nextNode(node);
	            }
	            sb.append(XmlDocument.documentEnd());
	            document = new XmlDocument(sb.toString());
	        }
        } 
        catch (Exception e) {
        }
        return document;
    }

    public String findParameter(XmlDocument xml, String elementName, String name) {
        String str = null;
        try {
            if (xml != null) {
                Node node = xml.firstNode(null);
                while (node != null)
                {
                    if (xml.getNodeName(node).equalsIgnoreCase(elementName)) {
                        Node child = xml.firstChild(node);
                        String value = "";
                        while (child != null) {
                            // The whole child list is scanned, so the last matching parameter
                            // wins: for two parameters named a with values 1 then 2 the result is
                            // 2, and an element with none yields the empty string.
                            value = xml.isParm(child) && xml.getParmName(child).equalsIgnoreCase(name) ? xml.getParmValue(child) : value;
                            child = xml.nextSibling(child);
                        }
                        // Returns on the first matching element; later elements of the same name
                        // are not searched, and a document with no match gives null.
                        return value;
                    }
                    node = xml.nextNode(node);
                }
            }
            return str;
        } catch (Exception e) {
            return str;
        }
    }

    public String renderChild(XmlDocument xml, String elementName, String name, String childValue, String suffix) {
        String str = null;
        try {
            String renRef = XmlDocument.documentStart();
            Node node = xml.firstNode(null);
            while (node != null) 
            {
                // Every element named elementName, not just the first, goes through formatAll,
                // which passes name, childValue and suffix down to each parameter's renderParam; a
                // null xml throws and yields null.
                if (xml.getNodeName(node).equalsIgnoreCase(elementName)) {
                    XmlElement child = new XmlElement(this, node);
                    renRef = renRef + child.formatAll(name, childValue, suffix);
	            } else {
	                XmlElement child2 = new XmlElement(this, node);
	                renRef = renRef + child2.render(null, null);
	            }
	            node = xml.nextNode(node);
	        }
	        return renRef + XmlDocument.documentEnd();
	    }catch (Exception e) {
	        return str;
	    }
    }

    public String getChildNames(String elementName) {
        String str = null;
        try {
        	String value;
            Node node = xml.firstNode(null);
            while (true)
            {
                if (node != null) 
                {
                    if (xml.getNodeName(node).equalsIgnoreCase(elementName)) {
                        // Returns the label of the first matching element; null when none matches.
                        value = new XmlElement(this, node).getChildNames();
                        break;
                    }
                    node = xml.nextNode(node);
                } else {
                	value = str;
                	break;
                }
            }
	        return value;
	    }catch (Exception e) {
            return str;
	    }
    }

    public String replaceTokens(String[] current, String[] newValue) {
        String str = null;
        try {
            int i = 0;
            String text;
            if (xml == null) {
                text = str;
            } else {
                text = str;
                // The arrays must have equal length, otherwise null is returned; pairs are applied
                // in array order, so a later replacement also sees text produced by an earlier
                // one.
                if (current.length == newValue.length) {
                    text = xml.toString();
                    while (i < current.length) {
                        // The attribute-name text and the replacement are both taken literally, and
                        // every occurrence is replaced.
                        text = text.replace(XmlDocument.attributeName(current[i]), XmlDocument.attribute(current[i], newValue[i]));
                        i++;
                    }
                }
            }
	        return text;
	    } catch (Exception e) {
            return str;
	    }
    }

    public String[] getChildNames() {
        String[] copy;
        String[] buf = null;
        try {
            ArrayList<String> list = new ArrayList<String>();
            if (xml == null) {
                copy = null;
            } else {
	            Node node = xml.firstNode(null);
	            if (node != null) {
	                while (node != null) {
	                    // Names of all top-level nodes are collected in order, duplicates kept;
	                    // the result is null when there are no nodes or no xml is set.
	                    list.add(xml.getNodeName(node));
	                    node = xml.nextNode(node);
	                }
	                copy = list.toArray(new String[list.size()]);
	            } else {
	            	copy = null;
	            }
            }
        } catch (Exception e) {
            copy = buf;
        }
        return copy;
    }

    public String[] getAttributeNamesOf(XmlDocument document, String elementName) {
        String[] str = null;
        try {
	        Node node = document.firstNode(null);
	        while (true) {
                if (node == null) {
                	break;
                } 
                
                else if (document.getNodeName(node).equalsIgnoreCase(elementName)) {
                	XmlElement child = new XmlElement(this, node);
                	// getEmpty lists the names of this element's parameters whose isEmpty flag was
                	// set; only the first matching element is used, and null means no element
                	// matched.
                	str = child.getEmpty();
                	break;
                }
                
                else {
	                node = document.nextNode(node);
	            }
	        }
            return str;
        } catch (Exception e) {
            return str;
        }
    }

    public String applyReplacement(XmlDocument xmlDocument, String characteristicValue, String value) {
        String str = null;
        try {
            String renRef = XmlDocument.documentStart();
            Node node = xmlDocument.firstNode(null);
            while (node != null) {
                XmlElement child = new XmlElement(this, node);
                // render passes characteristicValue down the whole tree, so any element or nested
                // element whose type equals it exactly, case included, is written with value.
                renRef = renRef + child.render(characteristicValue, value);
                node = xmlDocument.nextNode(node);
            }
            return renRef + XmlDocument.documentEnd();
        } catch (Exception e) {
            return str;
        }
    }

    public XmlDocument renderDocument(XmlDocument document, String characteristicValue, String value) {
    	XmlDocument newDocument = null;
        try {
            // If applyReplacement or the parse throws, the exception is swallowed and null is
            // returned.
            newDocument = new XmlDocument(applyReplacement(document, characteristicValue, value));
        } catch (Exception e) {
        }
        return newDocument;
    }
}
